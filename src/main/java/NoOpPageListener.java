/**
 * Screen listener that does nothing when shown or hidden.
 */
final class NoOpPageListener implements ScreenListener {

    NoOpPageListener(TradeScreen screen) {
    }

    public final void onShow(Widget source) {
    }

    public final void onHide(Widget source) {
    }
}
