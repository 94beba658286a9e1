// A frame drawn from one image (a path or an Image) stretched around the widget's edges;
// used as a widget's overlay or style.
public final class NinePatchFrame extends Widget {
    private Object image;
    private int top;
    private int left;
    private int bottom;
    private int right;

    public NinePatchFrame(Object image, int top, int left, int bottom, int right) {
        this.image = image;
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    public void paint(DrawContext ctx) {
        ctx.drawImageBorder(0, 0, width, height, image, top, left, bottom, right);
    }
}
