/**
 * Callback pair notified when a widget is shown and when it is hidden.
 */
public interface ScreenListener {
	void onShow(Widget screen);

	void onHide(Widget screen);
}
