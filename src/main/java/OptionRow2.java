/**
 * One settings row. It draws labels[index] followed directly by values[index], with the value
 * colored by PlayerInfoScreen.computeColor for that index. The background changes when the row is
 * focused.
 */
final class OptionRow2 extends Widget {
    private String[] labels;
    private int index;
    private String[] values;
    private PlayerInfoScreen source;

    OptionRow2(PlayerInfoScreen source, String[] labels, int index, String[] values) {
        this.source = source;
        this.labels = labels;
        this.index = index;
        this.values = values;
    }

    protected final void ensureInit() {
        super.ensureInit();
        // Checked on each ensureInit, so the highlight follows focus changes.
        if (isFocused()) {
            this.setBgColor(1737242);
            return;
        }
        this.setBgColor(0);
    }

    public final void render(DrawContext ctx) {
        super.render(ctx);
        ctx.setFont(Main.defaultFont);
        ctx.setColor(PlayerInfoScreen.BACKGROUND_COLOR);
        ctx.drawString(this.labels[this.index], 0, 10, 6);
        ctx.setColor(PlayerInfoScreen.computeColor(this.source, this.index));
        // The value starts at the label's pixel advance, so the two read as one line.
        ctx.drawString(this.values[this.index], Main.defaultFont.stringAdvance(this.labels[this.index]), 10, 6);
    }
}
