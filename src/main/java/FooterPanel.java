/**
 * Paints a framed pane from regions of "/jinenglist.png" and solid fills: a 5-pixel top strip,
 * three colour bands down each side, a filled interior, and a 14-pixel bottom edge with a tiled
 * middle. Every piece is measured from getWidth2() and getHeight2(), so the frame follows the size
 * the pane is given.
 */
final class FooterPanel extends ScrollPane {
    FooterPanel(GuildWindow menu) {
    }

    public final void paint(DrawContext g) {
        super.paint(g);
        g.drawImageRegion("/jinenglist.png", 0, 0, 26, 5, 0, 0, 0);
        g.drawImageRegionTiled("/jinenglist.png", 0, 0, 26, 5, 2, this.getWidth2(), 0, 24);
        // The side bands start at y 5 and are the height minus 19 tall. This leaves the 5-pixel
        // top strip and the 14-pixel bottom edge uncovered.
        g.setColor(1712934);
        g.fillRect(0, 5, 3, this.getHeight2() - 19);
        g.fillRect(this.getWidth2() - 3, 5, 3, this.getHeight2() - 19);
        g.setColor(1120283);
        g.fillRect(3, 5, 3, this.getHeight2() - 19);
        g.fillRect(this.getWidth2() - 6, 5, 3, this.getHeight2() - 19);
        g.setColor(790803);
        g.fillRect(6, 5, 4, this.getHeight2() - 19);
        g.fillRect(this.getWidth2() - 10, 5, 4, this.getHeight2() - 19);
        g.setColor(0);
        // Drawn after the side bands, this fill covers x 10 to the width minus 10, from the top
        // down to the bottom edge.
        g.fillRect(10, 0, this.getWidth2() - 20, this.getHeight2() - 14);
        g.drawImageRegion("/jinenglist.png", 0, 5, 26, 14, 0, this.getHeight2(), 36);
        g.drawImageRegionTiled("/jinenglist.png", 0, 5, 26, 14, 2, this.getWidth2(), this.getHeight2(), 40);
        // The bottom middle is tiled between x 26 and the width minus 26, so its width is the pane
        // width minus 52.
        g.fillTiledAreaFlipped(26, this.getHeight2() - 14, this.getWidth2() - 52, 14, "/jinenglist.png", 10, 5, 16, 14, 0);
    }
}
