/**
 * Fills the widget's bounds with a bordered frame drawn from the page background image.
 */
final class PageBackgroundIcon extends Widget {
   public final void render(DrawContext context) {
      context.drawImageBorder(0, 0, width, height, "/pagebackground.png", 6, 6, 9, -6);
   }
}
