/**
 * A rich text box built with the given width and a fixed height of 100 that highlights its
 * background while focused.
 */
final class RepeatingPanel extends RichTextBox {
   RepeatingPanel(ItemInfoScreen screen, int width, int height) {
      super(width, 100);
   }

   @Override
   protected final void ensureInit() {
      super.ensureInit();
      if (this.isFocused()) {
         this.setBgColor(1737242);
      } else {
         this.setBgColor(0);
      }
   }
}
