/*
 * Widget that draws one row: an image vertically centred at the left, a label, and a gold icon at
 * the right edge. When the auction form holds a non-empty auction, an icon and a level number are
 * added. While the widget is focused, a yellow frame blinks around the image.
 */
import javax.microedition.lcdui.Image;

final class InjuryScreen extends Widget {
	private AuctionForm game;

	InjuryScreen(AuctionForm game) {
		this.game = game;
	}

	public final void render(DrawContext graphics) {
		final Image chest = ResourceCache.loadImageUncached("/nonpack.png");

		graphics.drawImageAligned(chest, 1, ((super.getHeight2()) >> 1), 6);
		graphics.setColor(0x89AA42);

		if ((this.game.auction != null) && (this.game.auction.getCount() > 0)) {
			final int x = 1 + (chest.getWidth() >> 1);
			final int y = ((super.getHeight2()) >> 1);
			final int tier = this.game.auction.getAttack();
			IconWidget.drawIcon(graphics, x, y, 3, tier, 1);
			graphics.drawString(this.game.auction.getLevel2() + "", (super
					.getWidth2() - 20), (super.getHeight2() >> 1), 10);
		}

		graphics.drawString("\u0425\u0440\u0430\u043d\u0435\u043d\u0438\u0435 \u0432\u0437\u043d\u043e\u0441:",
				UiHelper.bigUi2 ? 48 : 25,
				((super.getHeight2()) >> 1), 6);
		graphics.drawImageAligned((Object) "/gold.png",
				(super.width - 5), ((super.getHeight2()) >> 1), 10);

		// currentTimeMillis()/500 % 2 equals 0 on alternate half-second spans. For example,
		// 1000–1499 ms draws the frame and 1500–1999 ms does not.
		if (super.isFocused() && (System.currentTimeMillis() / 500 % 2 == 0)) {
			graphics.setColor(0xffff00);
			graphics.drawRect(0, ((super.getHeight2() - (chest.getHeight())) >> 1),
					chest.getWidth() + 1, chest.getHeight() + 1);
		}
	}
}
