/**
 * When its row is activated, records this item as the owner window's selected entry, which
 * NameRowItem compares against to highlight its row.
 */
final class ListActionListener implements ActionListener {
	private ItemInfo2 item;
	private TeamListWindow owner;

	ListActionListener(TeamListWindow owner, ItemInfo2 item) {
		this.owner = owner;
		this.item = item;
	}

	public final void onAction2(Widget widget) {
		TeamListWindow.setSelectedEntry(this.owner, this.item);
	}
}
