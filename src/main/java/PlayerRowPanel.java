/**
 * Draws one ranking row for an ArenaEntry. The tertiary, secondary and primary values are drawn at
 * the x positions AuctionScreen reports for the owner, and the label and detail are joined by a
 * dot at x 0. Each column has one colour when focused and another otherwise. The row takes its
 * width from the owner's list and its height from the owner's padding.
 */
final class PlayerRowPanel extends Widget {
	private ArenaEntry info;
	private AuctionScreen owner;

	PlayerRowPanel(AuctionScreen owner, ArenaEntry info) {
		this.owner = owner;
		this.info = info;
		this.setSize(AuctionScreen.getList(this.owner).getWidth2(), AuctionScreen.getPadding(this.owner));
	}

	public final void render(DrawContext ctx) {
		super.render(ctx);
		ctx.setFont(Display2.backend);
		if (this.isFocused()) {
			ctx.setColor(16711680);
		} else {
			ctx.setColor(9311744);
		}

		ctx.drawString(new StringBuffer().append("").append(this.info.tertiary).toString(), AuctionScreen.getBottomY(this.owner), this.getHeight2() >> 1, 6);
		if (this.isFocused()) {
			ctx.setColor(65280);
		} else {
			ctx.setColor(1737242);
		}

		ctx.drawString(new StringBuffer().append("").append(this.info.secondary).toString(), AuctionScreen.getMidY(this.owner), this.getHeight2() >> 1, 6);
		if (this.isFocused()) {
			ctx.setColor(16750592);
		} else {
			ctx.setColor(9194496);
		}

		ctx.drawString(new StringBuffer().append("").append(this.info.primary).toString(), AuctionScreen.getTopY(this.owner), this.getHeight2() >> 1, 6);
		// The name must end at least 5 units before the column placed by getTopY.
		int w = AuctionScreen.getTopY(this.owner) - 5;
		String name = new StringBuffer().append(this.info.label).append(".").append(this.info.detail).toString();
		if (Display2.backend.stringAdvance(name) > w) {
			// Shortens the name to the longest prefix narrower than w and appends "..". If no
			// prefix fits, the name is left whole.
			for (int i = name.length() - 1; i > 0; --i) {
				if (Display2.backend.stringAdvance(name.substring(0, i)) < w) {
					name = new StringBuffer().append(name.substring(0, i)).append("..").toString();
					break;
				}
			}
		}

		if (this.isFocused()) {
			ctx.setColor(65280);
		} else {
			ctx.setColor(1737242);
		}

		ctx.drawString(name, 0, this.getHeight2() >> 1, 6);
	}
}
