/**
 * Row widget for an NpcData: name at the left, an outline while focused, and a coordinate pair at
 * the right edge.
 */
final class CoordinateLabel extends Widget {
	NpcData player;

	CoordinateLabel(NpcData player) {
		this.player = player;
		this.height = Display2.fps;
	}

	public final void render(DrawContext ctx) {
		if (this.isFocused()) {
			ctx.setColor(16776960);
			ctx.drawRect(0, 0, this.width - 1, this.height - 1);
		}

		ctx.setColor(fgColor);
		ctx.drawString(player.name, 2, this.height / 2, 6);
		// Both fields are divided by 16, so y 160 and range 48 show as (10,3).
		ctx.drawString((new StringBuffer()).append("(").append(player.y / 16).append(",").append(player.range / 16).append(")").toString(), this.width, this.height / 2, 10);
	}
}
