/**
 * One row of a dialog list on the synthesis screen. It shows a Hero's icon, the Hero's name
 * coloured by getRank(), and a count at the right edge whose colour depends on whether
 * currentValue has reached maxValue.
 */
final class MemberRowItem extends Widget {
    private int rowHeight;
    private Hero unit;
    private int currentValue;
    private int maxValue;
    private DialogPanel dialog;

    MemberRowItem(SynthesisScreen screen, int rowHeight, Hero unit, int currentValue, int maxValue, DialogPanel dialog) {
        this.rowHeight = rowHeight;
        this.unit = unit;
        this.currentValue = currentValue;
        this.maxValue = maxValue;
        this.dialog = dialog;
    }

    public final void paint(DrawContext context) {
        // The background colour is set again on every paint, so it overrides any colour set
        // elsewhere.
        this.setBgColor(1587750);
        super.paint(context);
    }

    public final void render(DrawContext context) {
        super.render(context);
        // The count is placed at the dialog's inner width minus the scroll bar width, so the
        // scroll bar never covers it.
        int rightX = this.dialog.getInnerWidth();
        // The icon, the name and the count all use rowHeight / 2 as their y.
        IconWidget.drawFramedIcon(context, 1, this.rowHeight / 2, 6, this.unit.getAttack(), -1, false, 1);
        context.setFont(Display2.backend);
        context.setColor(this.unit.getRank());
        context.drawString(this.unit.getName(), 21, this.rowHeight / 2, 6);
        // 5 of 5 or 6 of 5 takes the first colour; 3 of 5 takes the second.
        if (this.currentValue >= this.maxValue) {
            context.setColor(65280);
        } else {
            context.setColor(16711680);
        }

        // Slot 2001 shows only maxValue, for example "5". Any other slot shows "current / max",
        // for example "3 / 5".
        if (this.unit.getSlot() == 2001) {
            context.drawString(new StringBuffer().append("").append(this.maxValue).toString(), rightX - UiHelper.scrollBarWidth, this.rowHeight / 2, 10);
        } else {
            context.drawString(new StringBuffer().append(this.currentValue).append(" / ").append(this.maxValue).toString(), rightX - UiHelper.scrollBarWidth, this.rowHeight / 2, 10);
        }
    }
}
