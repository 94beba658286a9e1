/*
 * Draws a bordered panel from /paperBg.png: 7x7 cells at the corners, with the bottom ones taken
 * from source row 12. The edges are filled from narrow slices between the corner cells, and a
 * solid color covers the inside.
 */
import javax.microedition.lcdui.Image;

final class PaperFrame extends Widget {
    public final void render(DrawContext ctx) {
        Image image = ResourceCache.loadImageUncached("/paperBg.png");
        ctx.drawImageRegion(image, 0, 0, 7, 7, 0, 0, 20);
        ctx.drawImageRegionTiled(image, 0, 0, 7, 7, 2, this.width, 0, 24);
        ctx.drawImageRegion(image, 0, 12, 7, 7, 0, this.height, 36);
        ctx.drawImageRegionTiled(image, 0, 12, 7, 7, 2, this.width, this.height, 40);
        ctx.fillTiledAreaScaled(0, 7, 8, this.height - 14, image, 0, 8, 7, 4);
        ctx.fillTiledAreaScaled(7, 0, this.width - 14, 7, image, 8, 0, 3, 7);
        ctx.fillTiledAreaScaled(7, this.height - 7, this.width - 14, 7, image, 8, 12, 3, 7);
        ctx.fillTiledAreaFlipped(this.width - 7, 7, 8, this.height - 14, image, 0, 8, 7, 4, 2);
        ctx.setColor(11307880);
        // Inset by 7, the size of a corner cell.
        ctx.fillRect(7, 7, this.width - 14, this.height - 14);
    }
}
