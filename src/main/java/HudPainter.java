/**
 * Paints a header bar: the player's attack value as a framed icon at the origin, then in white a
 * "+gold" prefix (only when gold is nonzero) and the player's name, centred vertically.
 */
final class HudPainter extends Widget {
	
	private ChoiceDialog game;

	HudPainter(ChoiceDialog chs) {
		this.game = chs;
	}

	public final void render(DrawContext c) {
		super.render(c);
		IconWidget.drawFramedIcon(c, 0, 0, 20, game.player.getAttack(), -1, false, 1);
		c.setFont(Display2.backend);
		c.setColor(0xFFFFFF);
		String s;
		if (ChoiceDialog.getGold() != 0) {
			s = new StringBuffer().append("+").append(ChoiceDialog.getGold()).toString();
		}else {s = "";}
		c.drawString(new StringBuffer().append(s)
				.append(game.player.getName()).toString(), 20, getHeight2() / 2,
				6);
	}
}
