/**
 * Paints one row for a unit: a framed icon, the unit's name in its rank colour, and a
 * right-aligned count whose colour shows whether currentValue has reached maxValue.
 */
final class CounterPanel extends Widget {
   private int rowHeight;
   private Hero unit;
   private int currentValue;
   private int maxValue;
   private int rightX;

   CounterPanel(TradeDialog dialog, int rowHeight, Hero unit, int currentValue, int maxValue, int rightX) {
      this.rowHeight = rowHeight;
      this.unit = unit;
      this.currentValue = currentValue;
      this.maxValue = maxValue;
      this.rightX = rightX;
   }

   public final void paint(DrawContext context) {
      // The background colour is set on every paint, before the superclass fills the background.
      this.setBgColor(1587750);
      super.paint(context);
   }

   public final void render(DrawContext context) {
      super.render(context);
      IconWidget.drawFramedIcon(context, 1, this.rowHeight / 2, 6, this.unit.getAttack(), -1, false, 1);
      context.setColor(this.unit.getRank());
      context.drawString(this.unit.getName(), 21, this.rowHeight / 2, 6);
      // Equal counts as reached. For example, 5 of 5 takes the first colour and 4 of 5 takes the
      // second.
      if (this.currentValue >= this.maxValue) {
         context.setColor(65280);
      } else {
         context.setColor(16711680);
      }

      // Units in slot 2001 show only the maximum. All other units show "current / max", for
      // example "3 / 10".
      if (this.unit.getSlot() == 2001) {
         context.drawString(new StringBuffer().append("").append(this.maxValue).toString(), this.rightX - UiHelper.scrollBarWidth, this.rowHeight / 2, 10);
      } else {
         context.drawString(new StringBuffer().append(this.currentValue).append(" / ").append(this.maxValue).toString(), this.rightX - UiHelper.scrollBarWidth, this.rowHeight / 2, 10);
      }

      context.setFont(Display2.backend);
   }
}
