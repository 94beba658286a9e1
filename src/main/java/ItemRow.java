/**
 * Paints one row for members[rowIndex] of the dialog: an icon from the member's attack value, then
 * the name, "x" and the count. Counts above 10000 are shown divided by 10000 with a "W" suffix, so
 * 35000 shows as "3W". The font is reset to Display2.backend afterwards.
 */
final class ItemRow extends Widget {
	private int rowWidth;
	private int rowIndex;
	private BattleGroupDialog shopData;

	ItemRow(BattleGroupDialog shopData, int rowWidth, int rowIndex) {
		this.shopData = shopData;
		this.rowWidth = rowWidth;
		this.rowIndex = rowIndex;
	}

	public final void paint(DrawContext context) {
		this.setBgColor(1587750);
		super.paint(context);
	}

	public final void render(DrawContext context) {
		super.render(context);
		IconWidget.drawIcon(context, 1, this.rowWidth >> 1, 6, this.shopData.members[this.rowIndex].getAttack(), 0);
		context.setColor(9022146);
		int amount;
		if ((amount = this.shopData.members[this.rowIndex].getHealth()) > 10000) {
			context.drawString(this.shopData.members[this.rowIndex].getName() + "  x  " + amount / 10000 + "W", 22, this.rowWidth >> 1, 6);
		} else {
			context.drawString(this.shopData.members[this.rowIndex].getName() + "  x  " + amount, 22, this.rowWidth >> 1, 6);
		}

		context.setFont(Display2.backend);
	}
}
