/**
 * Fills the widget's bounds with a bordered frame drawn from the tab panel's page image.
 */
final class SelectorIcon extends Widget {
   public final void render(DrawContext context) {
      context.drawImageBorder(0, 0, width, height, TabPanel.pageImage, 6, 7, 6, 7);
   }
}
