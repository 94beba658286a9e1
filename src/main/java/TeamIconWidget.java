/**
 * Scroll pane as wide as the trade screen's main panel interior and as tall as the given value,
 * whose background shows screen.status centred at y 16 above a tiled divider line.
 */
final class TeamIconWidget extends ScrollPane {

    private int teamIndex;
    private TradeScreen screen;

    TeamIconWidget(TradeScreen screen, int shopIndex) {
        this.screen = screen;
        this.teamIndex = shopIndex;
        super.setSize(this.screen.mainPanel.getInnerWidth(), this.teamIndex);
        super.setOverlay(TabPanel.emptyRenderer);
    }

    public final void paintBackground(DrawContext g) {
        super.paintBackground(g);
        g.setColor(65280);
        g.drawString(screen.status, width / 2, 16, 3);
        g.fillTiledArea(7, 24, width - 14, 5, "/dispartline.png");
    }
}
