/*
 * Toolbar-sized banner for a CommentWindow: a 16x16 icon at the left edge, vertically centered,
 * and a line of text built from the window title.
 */
import javax.microedition.lcdui.Image;

final class HintPanel extends Widget {
    private CommentWindow window;

    HintPanel(CommentWindow window) {
        this.window = window;
        this.setPosition(0, 0);
        this.setSize(window.toolbar.getInnerWidth(), window.toolbar.getInnerHeight());
    }

    public final void render(DrawContext ctx) {
        Image icon = ResourceCache.loadImageUncached("/hintIcon.png");
        ctx.drawImageRegion(icon, 0, 0, 16, 16, 0, this.height >> 1, 6);
        ctx.setFont(Display2.backend);
        ctx.setColor(15573248);
        // Since + binds tighter than >>, x is (innerWidth + iconWidth) / 2; an inner width of 200
        // and an icon width of 16 give 108.
        ctx.drawString("To [" + window.title + "] \u0412 \u0432\u043e\u043f\u0440\u043e\u0441\u0435",
            this.getInnerWidth() + icon.getWidth() >> 1, this.getInnerHeight() >> 1,
            3);
    }
}
