/**
 * Fills the widget's bounds with a bordered frame drawn from the focused-label image.
 */
final class LabelFocusedIcon extends Widget {
   public final void render(DrawContext context) {
      context.drawImageBorder(0, 0, width, height, "/labfocus.png", 5, 4, 3, -4);
   }
}
