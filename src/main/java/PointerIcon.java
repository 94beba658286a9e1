/**
 * Draws a bordered frame from the tab panel's alternate page image, leaving the bottom three
 * pixels uncovered.
 */
final class PointerIcon extends Widget {
   public final void render(DrawContext context) {
      context.drawImageBorder(0, 0, width, height - 3, TabPanel.pageImageAlt, 2, 2, 0, 2);
   }
}
