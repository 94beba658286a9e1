/**
 * Paints an item's stats as a two-column, three-row grid. Each cell is a label in
 * PlayerInfoScreen.BACKGROUND_COLOR followed by its value in 16777215, placed at the label's font
 * advance. Rows sit at y 0, Display2.fps and twice that, and the right column starts at half the
 * width minus 3. Values come from PlayerInfoScreen static getters applied to the held screen.
 */
final class ItemStatsPanel extends Widget {
	private PlayerInfoScreen item;

	ItemStatsPanel(PlayerInfoScreen item) {
		this.item = item;
	}

	public final void render(DrawContext ctx) {
		super.render(ctx);
		ctx.setFont(Main.defaultFont);
		ctx.setColor(PlayerInfoScreen.BACKGROUND_COLOR);
		ctx.drawString("Редкость:", 0, 0, 20);
		ctx.setColor(16777215);
		ctx.drawString(PlayerInfoScreen.getSubtitle(this.item), Main.defaultFont.stringAdvance("Редкость:"), 0, 20);
		ctx.setColor(PlayerInfoScreen.BACKGROUND_COLOR);
		ctx.drawString("Оценка:", this.getWidth2() / 2 - 3, 0, 20);
		ctx.setColor(16777215);
		ctx.drawString(PlayerInfoScreen.getCaption(this.item), this.getWidth2() / 2 - 3 + Main.defaultFont.stringAdvance("Оценка:"), 0, 20);
		ctx.setColor(PlayerInfoScreen.BACKGROUND_COLOR);
		ctx.drawString("Долговечность:", 0, Display2.fps, 20);
		ctx.setColor(16777215);
		// Durability reads as getLevel over the spacing field, so 30 and 50 give "30/50".
		ctx.drawString((new StringBuffer()).append(PlayerInfoScreen.getLevel(this.item)).append("/").append(this.item.spacing).toString(), Main.defaultFont.stringAdvance("Долговечность:"), Display2.fps, 20);
		ctx.setColor(PlayerInfoScreen.BACKGROUND_COLOR);
		ctx.drawString("Вес:", this.getWidth2() / 2 - 3, Display2.fps, 20);
		ctx.setColor(16777215);
		ctx.drawString((new StringBuffer()).append(ItemTable.formatPrice(PlayerInfoScreen.getExtra(this.item))).append("kg").toString(), this.getWidth2() / 2 - 3 + Main.defaultFont.stringAdvance("Вес:"), Display2.fps, 20);
		ctx.setColor(PlayerInfoScreen.BACKGROUND_COLOR);
		ctx.setColor(16777215);
		// The info text has no label and starts at x 10.
		ctx.drawString(PlayerInfoScreen.getInfo(this.item), 10, Display2.fps << 1, 20);
		ctx.setColor(PlayerInfoScreen.BACKGROUND_COLOR);
		ctx.drawString("Цена продажи:", this.getWidth2() / 2 - 3, Display2.fps << 1, 20);
		ctx.setColor(16777215);
		// Appending an empty string only turns the score into text.
		ctx.drawString((new StringBuffer()).append(PlayerInfoScreen.getScore(this.item)).append("").toString(), this.getWidth2() / 2 - 3 + Main.defaultFont.stringAdvance("Цена продажи:"), Display2.fps << 1, 20);
	}
}
