/**
 * Puts the auction form's rules label in slot 1 when the sender is shown and clears slot 1 when it
 * is hidden.
 */
final class NavigationListener implements ScreenListener {
	private AuctionForm game;

	NavigationListener(AuctionForm game) {
		this.game = game;
	}

	public final void onShow(Widget sender) {
		this.game.setSlot1(AuctionForm.getRulesLabel(this.game));
	}

	public final void onHide(Widget sender) {
		this.game.setSlot1(null);
	}
}
