/**
 * 8-by-8 TextLabel whose paint step draws the up-arrow image at its centre.
 */
final class ArrowUpLabel extends TextLabel {
	ArrowUpLabel(AuctionBidWindow owner, String text) {
		super(text);
		this.setSize(8, 8);
	}

	public final void paint(DrawContext ctx) {
		ctx.drawImageAligned((Object)"/arrowUp.png", this.getWidth2() >> 1, this.getHeight2() >> 1, 3);
	}
}
