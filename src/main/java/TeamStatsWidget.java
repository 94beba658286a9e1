/**
 * Scroll pane at the origin, sized to the main panel's inner width and the given height, whose
 * background draws the screen title centred at y 16 above a tiled divider line.
 */
final class TeamStatsWidget extends ScrollPane {
	
	private int teamIndex;

	private TradeScreen teamScreen;

	TeamStatsWidget(TradeScreen teamScreen, int teamIndex) {
		this.teamScreen = teamScreen;

		this.teamIndex = teamIndex;

		super.setSize(this.teamScreen.mainPanel.getInnerWidth(), this.teamIndex);

		super.setPosition(0, 0);

		super.setOverlay(TabPanel.emptyRenderer);
	}

	public final void paintBackground(DrawContext g) {
		super.paintBackground(g);
		g.setColor(65280);
		g.setFont(Display2.backend);
		g.drawString(new StringBuffer().append(teamScreen.title).append("").toString(), width / 2, 16, 3);
		g.fillTiledArea(7, 24, width - 14, 5, "/dispartline.png");
	}
}
