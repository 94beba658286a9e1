/*
 * Strategy for copying a rectangular image region to screen coordinates.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

interface ImageDrawer {
    void drawSprite(Graphics graphics, Image image, int srcX, int srcY, int width, int height, int pack, int screenX, int screenY);
}
