/**
 * On any show event it receives, focuses the spinner unless it already has focus; hide events are
 * ignored.
 */
final class VisibilityListener
	implements ScreenListener
{
	private ValueSpinner screen;

	VisibilityListener(ValueSpinner screen)
	{
		this.screen = screen;
	}

	public final void onShow(Widget widget)
	{
		if (!this.screen.isFocused())
			this.screen.requestFocus();
	}

	public final void onHide(Widget widget)
	{
	}
}
