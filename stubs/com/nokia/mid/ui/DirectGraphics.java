/*
 * Stand-in for the Nokia UI API (com.nokia.mid.ui), which no registry serves.
 * Only what MainCanvas2 uses: drawImage with a flip/rotation manipulation,
 * done through the MIDP Graphics.drawRegion transforms.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DirectGraphics {
    public static final int FLIP_HORIZONTAL = 8192;
    public static final int FLIP_VERTICAL = 16384;
    public static final int ROTATE_90 = 90;
    public static final int ROTATE_180 = 180;
    public static final int ROTATE_270 = 270;

    private final Graphics graphics;

    DirectGraphics(Graphics graphics) {
        this.graphics = graphics;
    }

    // Nokia rotations turn counter-clockwise, MIDP transforms clockwise
    public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
        int transform;
        switch (manipulation) {
        case 0: transform = Sprite.TRANS_NONE; break;
        case FLIP_VERTICAL: transform = Sprite.TRANS_MIRROR_ROT180; break;
        case FLIP_HORIZONTAL: transform = Sprite.TRANS_MIRROR; break;
        case ROTATE_180: transform = Sprite.TRANS_ROT180; break;
        case FLIP_VERTICAL + ROTATE_90: transform = Sprite.TRANS_MIRROR_ROT270; break;
        case ROTATE_270: transform = Sprite.TRANS_ROT90; break;
        case ROTATE_90: transform = Sprite.TRANS_ROT270; break;
        case FLIP_HORIZONTAL + ROTATE_90: transform = Sprite.TRANS_MIRROR_ROT90; break;
        default: throw new IllegalArgumentException("manipulation " + manipulation);
        }
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y,
                anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }
}
