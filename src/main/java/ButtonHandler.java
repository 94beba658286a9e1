/**
 * Sets the target panel's background to a fixed color when a widget is shown, and back to the
 * color given at construction when hidden.
 */
final class ButtonHandler implements ScreenListener {
	private ScrollPane targetPanel;
	private int value;

	ButtonHandler(TabPanel owner, ScrollPane targetPanel, int value) {
		this.targetPanel = targetPanel;
		this.value = value;
	}

	public final void onShow(Widget source) {
		this.targetPanel.setBgColor(4874625);
	}

	public final void onHide(Widget source) {
		this.targetPanel.setBgColor(this.value);
	}
}
