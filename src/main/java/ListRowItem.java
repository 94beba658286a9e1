/**
 * Row widget showing labels[rowIndex] in PlayerInfoScreen.BACKGROUND_COLOR and values[rowIndex]
 * right after it, in the colour computeColor returns for the owner and row. Its background is
 * 1737242 while focused and 0 otherwise.
 */
final class ListRowItem extends Widget {
	private String[] labels;
	private int rowIndex;
	private String[] values;
	private PlayerInfoScreen owner;

	ListRowItem(PlayerInfoScreen owner, String[] labels, int rowIndex, String[] values) {
		this.owner = owner;
		this.labels = labels;
		this.rowIndex = rowIndex;
		this.values = values;
	}

	protected final void ensureInit() {
		super.ensureInit();
		if (this.isFocused()) {
			this.setBgColor(1737242);
		} else {
			this.setBgColor(0);
		}

	}

	public final void render(DrawContext ctx) {
		super.render(ctx);
		ctx.setFont(Main.defaultFont);
		ctx.setColor(PlayerInfoScreen.BACKGROUND_COLOR);
		// rowIndex must be a valid index into both arrays.
		ctx.drawString(labels[rowIndex], 0, 10, 6);
		ctx.setColor(PlayerInfoScreen.computeColor(owner, rowIndex));
		ctx.drawString(values[rowIndex], Main.defaultFont.stringAdvance(labels[rowIndex]), 10, 6);
	}
}
