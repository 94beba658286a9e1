/**
 * On any scroll of the page bar, reloads the team list window at the bar's current index; delta is
 * ignored.
 */
final class RefreshListener implements ScrollListener {
	private TeamListWindow owner;

	RefreshListener(TeamListWindow owner) {
		this.owner = owner;
	}

	public final void onScroll(Widget source, int delta) {
		TeamListWindow.changePage(this.owner, this.owner.pageBar.getIndex2());
	}
}
