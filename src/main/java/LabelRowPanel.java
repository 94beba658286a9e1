/**
 * Draws one label/value row from two parallel string arrays, picking both entries by the fixed
 * index, and swaps its background between two colors as focus changes.
 */
final class LabelRowPanel extends Widget {
   private String[] labels;
   private int index;
   private String[] values;
   private ItemInfoScreen screen;

   LabelRowPanel(ItemInfoScreen screen, String[] labels, int index, String[] values) {
      this.screen = screen;
      this.labels = labels;
      this.index = index;
      this.values = values;
   }

   @Override
   protected final void ensureInit() {
      super.ensureInit();
      if (this.isFocused()) {
         // Checked on every ensureInit call, so the background follows focus without a separate
         // focus listener.
         this.setBgColor(1737242);
      } else {
         this.setBgColor(0);
      }
   }

   @Override
   public final void render(DrawContext context) {
      super.render(context);
      context.setColor(this.screen.textColor);
      context.setFont(Main.defaultFont);
      context.drawString(this.labels[this.index], 0, this.getHeight2() / 2, 6);
      context.setColor(16777215);
      // The value starts 2 pixels past the label's advance width, so a label 40 pixels wide puts
      // it at x 42.
      context.drawString(
         this.values[this.index],
         Main.defaultFont.stringAdvance(this.labels[this.index]) + 2,
         this.getHeight2() / 2,
         6
      );
   }
}
