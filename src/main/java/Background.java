/**
 * Scroll pane that sets its own background colour, then paints a second solid colour over the area
 * inside its margins.
 */
final class Background extends ScrollPane {
    Background(MailReadScreen screen) {

        super.setBgColor(0x8f4d2d);
    }
    public final void paint(DrawContext ctx) {
        super.paint(ctx);
        ctx.setColor(0xe8954a);
        ctx.fillRect(this.margin.left, this.margin.top, this.getInnerWidth(), this.getInnerHeight());


    }

}
