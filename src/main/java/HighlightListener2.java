/**
 * Sets a widget's background to a fixed highlight colour on onShow, and restores the colour given
 * at construction on onHide.
 */
final class HighlightListener2 implements ScreenListener {
    private int color;

    HighlightListener2(AuctionForm form, int color) {
        this.color = color;
    }

    public final void onShow(Widget widget) {
        widget.setBgColor(4874625);
    }

    public final void onHide(Widget widget) {
        widget.setBgColor(this.color);
    }
}
