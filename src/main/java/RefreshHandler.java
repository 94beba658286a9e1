/**
 * On scroll, stores the owner's scroll bar index as its index and then selects that index.
 */
final class RefreshHandler implements ScrollListener {
	private AuctionScreen owner;

	RefreshHandler(AuctionScreen owner) {
		this.owner = owner;
	}

	public final void onScroll(Widget source, int value) {
		AuctionScreen.setIndex(this.owner, this.owner.scrollBar.getIndex2());
		AuctionScreen.selectIndex(this.owner, AuctionScreen.getIndex(this.owner));
	}
}
