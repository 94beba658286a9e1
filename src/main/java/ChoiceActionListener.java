final class ChoiceActionListener implements ScrollListener {

	private String key;

	ChoiceActionListener(PacketHandler handler, String key) {
		this.key = key;
	}

	public final void onScroll(Widget source, int choice) {
		// "Закрыть" gives up waiting for the GM, "Продолжать ждать" only hides the dialog
		if (choice == 1) {
			CommentWindow.sendRequest(this.key);
		}
		source.setVisible(false);
	}
}
