/**
 * Square icon for a TradeScreen that draws a gold image, overlays a second gold image while
 * pendingCount is positive, and outlines itself when focused.
 */
final class GoldIconWidget2 extends Widget {
    private TradeScreen stack;

    GoldIconWidget2(TradeScreen tradeScreen) {
        super();
        this.stack = tradeScreen;
        // 38 pixels square in the big UI mode, otherwise 20.
        if(UiHelper.bigUi2) {
            this.setSize(38, 38);
        }
        else {
            this.setSize(20, 20);
        }
    }

    public final void render(DrawContext context) {
        super.render(context);
        context.drawImageAligned("/gold1.png", this.getWidth2() >> 1, this.getHeight2() >> 1, 3);
        if(this.stack.pendingCount > 0) {
            context.drawImageAligned("/gold0.png", this.getWidth2() >> 1, this.getHeight2() >> 1, 3);
        }

        if(this.isFocused()) {
            context.setColor(0xFFFF00);
            // Width - 1 and height - 1 keep the outline inside the bounds.
            context.drawRect(0, 0, this.width - 1, this.height - 1);
        }
    }
}
