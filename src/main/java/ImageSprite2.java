/*
 * Each constructor passes its arguments to the six-argument one. The shorter forms default to the
 * whole image, source origin 0,0 and transform 0. The given width and height become the widget
 * size, and paint draws a region of that size from srcX,srcY at the widget's origin.
 */
import javax.microedition.lcdui.Image;

// A widget showing an image, or a region of it, with an optional transform.
public class ImageSprite2 extends Widget {
    private Image image;
    private int srcX;
    private int srcY;
    private int transform;

    public ImageSprite2(Image image) {
        this(image, 0, 0, image.getWidth(), image.getHeight(), 0);
    }

    public ImageSprite2(Image image, int transform) {
        this(image, 0, 0, image.getWidth(), image.getHeight(), transform);
    }

    public ImageSprite2(Image image, int srcX, int srcY, int w, int h) {
        this(image, srcX, srcY, w, h, 0);
    }

    public ImageSprite2(Image image, int srcX, int srcY, int w, int h, int transform) {
        this.image = image;
        this.srcX = srcX;
        this.srcY = srcY;
        this.transform = transform;
        setSize(w, h);
    }

    public void paint(DrawContext ctx) {
        super.paint(ctx);
        // The region uses the widget's current width and height, so resizing the widget changes
        // how much of the image is drawn.
        ctx.drawImageRegionTiled(image, srcX, srcY, width, height, transform, 0, 0, 20);
    }
}
