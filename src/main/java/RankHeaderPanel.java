/**
 * Draws the column captions above the ranking rows, one Display2.fps tall, in a single colour. The
 * captions sit at x 5 and at the same owner column positions that PlayerRowPanel uses.
 */
final class RankHeaderPanel extends Widget {
	private AuctionScreen owner;

	RankHeaderPanel(AuctionScreen owner) {
		this.owner = owner;
		this.setSize(this.owner.getInnerWidth(), Display2.fps);
		this.setPosition(0, 0);
	}

	public final void render(DrawContext ctx) {
		super.render(ctx);
		ctx.setColor(16777215);
		ctx.drawString("\u0417\u0432\u0430\u043d\u0438\u0435", 5, 0, 20);
		ctx.drawString("\u0418\u043d\u0442\u0435\u0433\u0440\u0430\u043b", AuctionScreen.getTopY(owner), 0, 20);
		ctx.drawString("\u041f\u043e\u0431\u0435\u0434\u0430", AuctionScreen.getMidY(owner), 0, 20);
		ctx.drawString("\u041e\u0442\u0440\u0438\u0446\u0430\u0442\u0435\u043b\u044c\u043d\u044b\u0439", AuctionScreen.getBottomY(owner), 0, 20);
	}
}
