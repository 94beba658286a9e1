/**
 * A row in the team list window showing an entry's title. It is sized to the list panel's width
 * minus 10 and the window's row height, and is highlighted when focused or when its item is the
 * window's selected entry.
 */
final class NameRowItem extends Widget {
	private ItemInfo2 item;
	private TeamListWindow owner;

	NameRowItem(TeamListWindow owner, ItemInfo2 item) {
		this.owner = owner;
		this.item = item;
		this.setSize(TeamListWindow.getListPanel(owner).getWidth2() - 10, TeamListWindow.getRowHeight(owner));
	}

	public final void render(DrawContext ctx) {
		super.render(ctx);
		if (this.isFocused() || TeamListWindow.getSelectedEntry(this.owner) == this.item) {
			ctx.setColor(0xff00);
		} else {
			ctx.setColor(0x1a821a);
		}
		ctx.setFont(Display2.backend);
		String name = this.item.title;
		// The text starts at x 20, so it may use the row width minus 20.
		int maxWidth = this.getWidth2() - 20;
		// Shorten the title with ".." until it fits in the row.
		if (Display2.backend.stringAdvance(name) > maxWidth) {
			// Tries prefixes from the longest down and keeps the first one narrower than maxWidth.
			// If none fits, the full title is drawn unchanged.
			for (int i = this.item.title.length() - 1; i > 0; --i) {
				if (Display2.backend.stringAdvance(this.item.title.substring(0, i)) < maxWidth) {
					name = this.item.title.substring(0, i) + "..";
					break;
				}
			}
		}
		ctx.drawString(name, 20, this.getHeight2() >> 1, 6);
	}
}
