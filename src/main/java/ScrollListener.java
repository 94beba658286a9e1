/**
 * Callback that receives the widget that moved and its new position.
 */
public interface ScrollListener
{
	void onScroll(Widget component, int pos);
}
