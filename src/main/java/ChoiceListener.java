/**
 * Handles the choice from a confirmation dialog: state 0 sends action 1 with the stored index and
 * hides the menu, its input and the dialog; any other state only hides the dialog.
 */
final class ChoiceListener implements ScrollListener {

	private int index;
	private ConfirmDialog owner;
	private GoldBidListener menu;

	ChoiceListener(GoldBidListener menu, int index, ConfirmDialog owner) {
		this.menu = menu;
		this.index = index;
		this.owner = owner;
	}

	public final void onScroll(Widget source, int state) {
		if (state == 0) {
			menu.input.setVisible(false);
			GuildWindow.sendAction((byte) 1, index);
			InfoForm.getMenu(menu.owner).setVisible(false);
			menu.input.setVisible(false);
			owner.setVisible(false);
		} else {
			owner.setVisible(false);
		}
	}
}
