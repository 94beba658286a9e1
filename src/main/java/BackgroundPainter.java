/**
 * Paints the bordered background image across the widget's full bounds, then selects the display
 * font.
 */
final class BackgroundPainter extends Widget {
	BackgroundPainter(ItemGrid itemGrid) {
	}

	public final void render(DrawContext ctx) {
		ctx.drawImageBorder(0, 0, this.width, this.height, "/backline.png", 3, 4, 3, -4);
		ctx.setFont(Display2.backend);
	}
}
