/**
 * Draws a label in Main.defaultFont and then its value in Display2.backend, with the value
 * starting at the label's advance measured in Display2.backend. The fixed 162×20 box picks its
 * background colour from focus on each ensureInit.
 */
final class ServerLabel extends Widget {
    private String label;
    private String value;

    ServerLabel(PlayerInfoScreen parent, String label, String value) {
        this.label = label;
        this.value = value;
        this.setSize(162, 20);
    }

    protected final void ensureInit() {
        super.ensureInit();
        if (this.isFocused()) {
            this.setBgColor(1737242);
        } else {
            this.setBgColor(0);
        }

    }

    public final void render(DrawContext ctx) {
        super.render(ctx);
        ctx.setFont(Main.defaultFont);
        ctx.setColor(PlayerInfoScreen.BACKGROUND_COLOR);
        ctx.drawString(this.label, 0, 10, 6);
        ctx.setFont(Display2.backend);
        ctx.setColor(16777215);
        ctx.drawString(this.value, Display2.backend.stringAdvance(this.label), 10, 6);
    }
}
