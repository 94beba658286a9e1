/**
 * Paints a frame after the scroll pane's own painting. It draws end pieces and tiled strips from
 * jinenglist.png along the top (5 pixels) and the bottom (14 pixels), three dark 3- or 4-pixel
 * bands down each side, and a black fill.
 */
final class FrameBackground extends ScrollPane {
  public final void paint(DrawContext displayContext) {
    super.paint(displayContext);
    displayContext.drawImageRegion("/jinenglist.png", 0, 0, 26, 5, 0, 0, 0);
    displayContext.drawImageRegionTiled("/jinenglist.png", 0, 0, 26, 5, 2, this.getWidth2(), 0, 24);
    displayContext.setColor(0x1a2326);
    // The side bands start at y 5 and are height - 19 tall, so they fit exactly between the
    // 5-pixel top strip and the 14-pixel bottom strip.
    displayContext.fillRect(0, 5, 3, this.getHeight2() - 19);
    displayContext.fillRect(this.getWidth2() - 3, 5, 3, this.getHeight2() - 19);
    displayContext.setColor(0x11181b);
    displayContext.fillRect(3, 5, 3, this.getHeight2() - 19);
    displayContext.fillRect(this.getWidth2() - 6, 5, 3, this.getHeight2() - 19);
    displayContext.setColor(0xc1113);
    displayContext.fillRect(6, 5, 4, this.getHeight2() - 19);
    displayContext.fillRect(this.getWidth2() - 10, 5, 4, this.getHeight2() - 19);
    displayContext.setColor(0);
    // This fill comes after super.paint, so it covers whatever the pane drew between x 10 and
    // width - 10, above the bottom strip.
    displayContext.fillRect(10, 0, this.getWidth2() - 20, this.getHeight2() - 14);
    displayContext.drawImageRegion("/jinenglist.png", 0, 5, 26, 14, 0, this.getHeight2(), 0x24);
    displayContext.drawImageRegionTiled("/jinenglist.png", 0, 5, 26, 14, 2, this.getWidth2(), this.getHeight2(), 0x28);
    // Fills the middle of the bottom strip between the two 26-pixel end pieces, which is width -
    // 52 wide.
    displayContext.fillTiledAreaFlipped(26, this.getHeight2() - 14, this.getWidth2() - 52, 14, "/jinenglist.png", 10, 5, 16, 14, 0);
  }
}
