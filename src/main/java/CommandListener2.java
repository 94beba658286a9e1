final class CommandListener2 implements ScrollListener {
	private ConfirmDialog screen;
	private AuctionBidDialog owner;

	CommandListener2(AuctionBidDialog owner, ConfirmDialog screen) {
		this.owner = owner;
		this.screen = screen;
	}

	public final void onScroll(Widget source, int index) {
		if(index == 0) {
			AuctionWindow.sendLotPurchase(this.owner.hero.getItemId(), this.owner.hero.getQuantity(), (byte)1);
			this.owner.setVisible(false);
		}

		this.screen.setVisible(false);
	}
}
