/**
 * Fills the widget's bounds with a bordered frame drawn from the unfocused-label image.
 */
final class LabelUnfocusedIcon extends Widget {
   public final void render(DrawContext context) {
      context.drawImageBorder(0, 0, width, height, "/labnofocus.png", 4, 4, 4, -4);
   }
}
