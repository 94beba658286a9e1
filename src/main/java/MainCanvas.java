/*
 * Full-screen MIDP canvas that delegates painting to Display2.paintFrame and forwards input. Key
 * presses and releases become KeyEvent posts typed 0 and 1, and pointer presses, releases and
 * drags go to Display2.dispatchPointer as 10, 11 and 12. Size changes go to
 * Display2.onSizeChanged.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class MainCanvas extends Canvas implements ImageDrawer {
    MainCanvas() {
        super.setFullScreenMode(true);
    }

    protected final void paint(Graphics g) {
        Display2.paintFrame(g);
    }

    public final void drawSprite(Graphics g, Image image, int srcX, int srcY, int w, int h,
        int transform, int x, int y) {
        // MIDP treats an anchor of 0 as top-left, so x and y place the region's top-left corner.
        g.drawRegion(image, srcX, srcY, w, h, transform, x, y, 0);
    }

    protected final void keyPressed(int keyCode) {
        KeyEvent.post((byte) 0, keyCode);
    }

    protected final void keyReleased(int keyCode) {
        KeyEvent.post((byte) 1, keyCode);
    }

    protected final void pointerDragged(int x, int y) {
        Display2.dispatchPointer((byte) 12, x, y);
    }

    protected final void pointerPressed(int x, int y) {
        Display2.dispatchPointer((byte) 10, x, y);
    }

    protected final void pointerReleased(int x, int y) {
        Display2.dispatchPointer((byte) 11, x, y);
    }

    protected final void showNotify() {
        this.setFullScreenMode(true);
    }

    protected final void sizeChanged(int newWidth, int newHeight) {
        Display2.onSizeChanged(newWidth, newHeight);
    }
}
