/*
 * Draws a bordered panel from /backline.png: 8x8 cells at the four corners, the four edges filled
 * from slices of the same sheet between them, and a solid color over the inside.
 */
import javax.microedition.lcdui.Image;

final class BackLineFrame extends Widget {
    public final void render(DrawContext ctx) {
        Image image = ResourceCache.loadImageUncached("/backline.png");
        ctx.drawImageRegion(image, 0, 0, 8, 8, 0, 0, 20);
        ctx.drawImageRegionTiled(image, 0, 0, 8, 8, 2, this.width, 0, 24);
        ctx.drawImageRegion(image, 0, 8, 8, 8, 0, this.height, 36);
        ctx.drawImageRegionTiled(image, 0, 8, 8, 8, 2, this.width, this.height, 40);
        ctx.fillTiledAreaScaled(0, 8, 8, this.height - 16, image, 0, 4, 8, 5);
        ctx.fillTiledAreaScaled(8, 0, this.width - 16, 8, image, 4, 0, 4, 8);
        ctx.fillTiledAreaScaled(8, this.height - 8, this.width - 16, 8, image, 4, 8, 4, 8);
        ctx.fillTiledAreaFlipped(this.width - 8, 8, 8, this.height - 16, image, 0, 4, 8, 5, 2);
        ctx.setColor(7223583);
        // Inset by 8 on every side, so the fill meets the 8-pixel border cells exactly.
        ctx.fillRect(8, 8, this.width - 16, this.height - 16);
    }
}
