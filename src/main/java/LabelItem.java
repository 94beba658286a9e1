/**
 * Focusable row that shows one entry from two parallel label arrays at the same index: the left
 * label in the owner's text color, then the right label in white starting 2 pixels past the left
 * label's advance width, both at half the row height. Both arrays need an element at index. The
 * background changes with focus, as in ColoredTimerPanel.
 */
final class LabelItem extends Widget {
   private String[] leftLabels;
   private int index;
   private String[] rightLabels;
   private ItemInfoScreen owner;

   LabelItem(ItemInfoScreen owner, String[] leftLabels, int index, String[] rightLabels) {
      this.owner = owner;
      this.leftLabels = leftLabels;
      this.index = index;
      this.rightLabels = rightLabels;
   }

   protected final void ensureInit() {
      super.ensureInit();
      if (this.isFocused()) {
         this.setBgColor(1737242);
      } else {
         this.setBgColor(0);
      }

   }

   public final void render(DrawContext dc) {
      super.render(dc);
      dc.setColor(this.owner.textColor);
      dc.setFont(Main.defaultFont);
      dc.drawString(this.leftLabels[this.index], 0, this.getHeight2() / 2, 6);
      dc.setColor(16777215);
      dc.drawString(this.rightLabels[this.index], Main.defaultFont.stringAdvance(this.leftLabels[this.index]) + 2, this.getHeight2() / 2, 6);
   }
}
