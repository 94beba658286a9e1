/*
 * Draws a framed panel on each render. Corner and edge pieces come from 8x8 regions of
 * backline.png, the inside is filled brown, and tu_tu.png is drawn centred at the top and at the
 * bottom.
 */
import javax.microedition.lcdui.Image;

final class BorderPanel extends Widget {
  public final void render(DrawContext displayContext) {
    Image backline = ResourceCache.loadImageUncached("/backline.png");
    Image tuTu;
    // The horizontal borders are moved inward by the tu_tu height minus 2, e.g. 18 pixels for a
    // 20-pixel image, so both images overlap them.
    int borderY = (tuTu = ResourceCache.loadImageUncached("/tu_tu.png")).getHeight() - 2;
    displayContext.drawImageRegion(backline, 0, 0, 8, 8, 0, 0 + borderY, 0x14);
    displayContext.drawImageRegionTiled(backline, 0, 0, 8, 8, 2, this.width, 0 + borderY, 0x18);
    displayContext.drawImageRegion(backline, 0, 8, 8, 8, 0, this.height - borderY, 0x24);
    displayContext.drawImageRegionTiled(backline, 0, 8, 8, 8, 2, this.width, this.height - borderY, 0x28);
    // The side edges run between the corner pieces, which leaves height - 16 - 2 * borderY.
    displayContext.fillTiledAreaScaled(0, 0 + borderY + 8, 8, this.height - 16 - borderY * 2, backline, 0, 4, 8, 5);
    displayContext.fillTiledAreaScaled(8, 0 + borderY, this.width - 16, 8, backline, 4, 0, 4, 8);
    displayContext.fillTiledAreaScaled(8, this.height - 8 - borderY, this.width - 16, 8, backline, 4, 8, 4, 8);
    displayContext.fillTiledAreaFlipped(this.width - 8, 8, 8, this.height - 16 - borderY, backline, 0, 4, 8, 5, 2);
    displayContext.setColor(0x6e391f);
    // Solid fill for everything inside the 8-pixel border.
    displayContext.fillRect(8, 8, this.width - 16, this.height - 16);
    displayContext.drawImageAligned(tuTu, this.width >> 1, 0, 0x11);
    displayContext.drawImageTiled(tuTu, 3, this.width >> 1, this.height, 0x21);
  }
}
