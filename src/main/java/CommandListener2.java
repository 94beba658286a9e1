/**
 * Index 0 on the confirm dialog sends the lot purchase from the hero's two values and hides the
 * bid dialog; any index closes the confirm dialog.
 */
final class CommandListener2 implements ScrollListener {
	private ConfirmDialog screen;
	private AuctionBidDialog owner;

	CommandListener2(AuctionBidDialog owner, ConfirmDialog screen) {
		this.owner = owner;
		this.screen = screen;
	}

	public final void onScroll(Widget source, int index) {
		if(index == 0) {
			AuctionWindow.sendLotPurchase(this.owner.hero.getScore2(), this.owner.hero.getCount2(), (byte)1);
			this.owner.setVisible(false);
		}

		this.screen.setVisible(false);
	}
}
