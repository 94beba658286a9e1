/**
 * Draws one label/value pair taken from two parallel arrays at a shared index. The label uses the
 * owner's text colour and the value is drawn in white just after it. The background is highlighted
 * while the row has focus.
 */
final class ItemStatRow extends Widget {
    private String[] names;
    private int index;
    private String[] values;
    private ItemInfoScreen owner;

    ItemStatRow(ItemInfoScreen owner, String[] names, int index, String[] values) {
        this.owner = owner;
        this.names = names;
        this.index = index;
        this.values = values;
    }

    protected final void ensureInit() {
        super.ensureInit();
        if (this.isFocused()) {
            this.setBgColor(1737242);
        } else {
            this.setBgColor(0);
        }

    }

    public final void render(DrawContext context) {
        super.render(context);
        context.setColor(this.owner.textColor);
        context.setFont(Main.defaultFont);
        context.drawString(this.names[this.index], 0, this.getHeight2() / 2, 6);
        context.setColor(16777215);
        // Value x is the label's width plus a 2-pixel gap, e.g. a 30-pixel label puts the value at
        // 32.
        context.drawString(this.values[this.index], Main.defaultFont.stringAdvance(this.names[this.index]) + 2, this.getHeight2() / 2, 6);
    }
}
