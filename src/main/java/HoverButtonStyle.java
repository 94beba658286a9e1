/**
 * Swaps a widget's background colour: one value on show, another on hide.
 */
final class HoverButtonStyle implements ScreenListener {
    HoverButtonStyle(PlayerInfoDialog owner) {
    }

    public final void onShow(Widget widget) {
        widget.setBgColor(4874625);
    }

    public final void onHide(Widget widget) {
        widget.setBgColor(11307880);
    }
}
