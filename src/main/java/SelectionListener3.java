/**
 * When its widget is shown, makes this ArenaEntry the owner's focus. Hiding the widget changes
 * nothing.
 */
final class SelectionListener3 implements ScreenListener {
	private ArenaEntry node;
	private AuctionScreen owner;

	SelectionListener3(AuctionScreen owner, ArenaEntry node) {
		this.owner = owner;
		this.node = node;
	}

	public final void onShow(Widget source) {
		this.owner.focus = this.node;
	}

	public final void onHide(Widget w) {
	}
}
