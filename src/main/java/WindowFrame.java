/*
 * Paints a decorative window frame. The corners and edges come from 8x8 regions of the backline
 * image, the inside is filled with a solid colour, and a tu image with an arrow is centred at the
 * top and repeated at the bottom. All three images are fetched through the uncached loader on
 * every paint.
 */
import javax.microedition.lcdui.Image;

final class WindowFrame extends Widget {

    public final void render(DrawContext g) {
        Image backline = ResourceCache.loadImageUncached("/backline.png");
        Image arrowUp = ResourceCache.loadImageUncached("/arrowUp.png");
        Image tuImage;
        // The frame is inset from the top and bottom by the tu image's height minus 2, so the
        // decorative images overlap the border.
        int edge = (tuImage = ResourceCache.loadImageUncached("/tu_tu.png")).getHeight() - 2;
        g.drawImageRegion(backline, 0, 0, 8, 8, 0, edge + 0, 20);
        g.drawImageRegionTiled(backline, 0, 0, 8, 8, 2, this.width, edge + 0, 24);
        g.drawImageRegion(backline, 0, 8, 8, 8, 0, this.height - edge, 36);
        g.drawImageRegionTiled(backline, 0, 8, 8, 8, 2, this.width, this.height - edge, 40);
        // The left and right edges stretch the middle strip of the backline tile vertically. The
        // right edge uses the flipped variant with the value 2.
        g.fillTiledAreaScaled(0, edge + 8, 8, this.height - 16 - edge * 2, backline, 0, 4, 8, 5);
        g.fillTiledAreaScaled(8, edge + 0, this.width - 16, 8, backline, 4, 0, 4, 8);
        g.fillTiledAreaScaled(8, this.height - 8 - edge, this.width - 16, 8, backline, 4, 8, 4, 8);
        g.fillTiledAreaFlipped(this.width - 8, 8, 8, this.height - 16 - edge, backline, 0, 4, 8, 5, 2);
        g.setColor(7223583);
        // Fills everything inside the 8 px border before the top and bottom decorations are drawn
        // over it.
        g.fillRect(8, 8, this.width - 16, this.height - 16);
        g.drawImageAligned(tuImage, this.width >> 1, 0, 17);
        g.drawImageTiled(tuImage, 3, this.width >> 1, this.height, 33);
        // Each arrow sits 2 px inside its tu image at the same centre point.
        g.drawImageAligned(arrowUp, this.width >> 1, 2, 17);
        g.drawImageTiled(arrowUp, 3, this.width >> 1, this.height - 2, 33);
    }
}
