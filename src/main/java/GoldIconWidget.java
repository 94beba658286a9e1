/**
 * Square gold icon, 38 pixels when UiHelper.bigUi2 is set and 20 otherwise, that draws a second
 * gold image over the first while the other trader offers gold and adds a frame when focused.
 */
final class GoldIconWidget extends Widget {
	
	GoldIconWidget(TradeScreen screen) {
		if (UiHelper.bigUi2) {
			this.setSize(38, 38);
		}
		else {
			this.setSize(20, 20);
		}

	}

	public final void render(DrawContext c) {
		super.render(c);

		c.drawImageAligned("/gold1.png", getWidth2() >> 1, getHeight2() >> 1, 3);

		if (TradeScreen.otherTraderGold > 0) {
			c.drawImageAligned("/gold0.png", getWidth2() >> 1, getHeight2() >> 1, 3);
		}

		if (isFocused()) {
			c.setColor(16776960);

			c.drawRect(0, 0, this.width - 1, this.height - 1);
		}
	}
}
