/**
 * Draws the level row of the item panel: the label "Уровень:" followed by the static
 * ItemInfoScreen.level. Focus highlight and colours match ItemStatRow.
 */
final class LevelStatRow extends Widget {
    private ItemInfoScreen owner;

    LevelStatRow(ItemInfoScreen owner) {
        this.owner = owner;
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
        context.drawString("Уровень:", 0, this.getHeight2() / 2, 6);
        context.setColor(16777215);
        // The value starts 2 pixels after the label's measured width.
        context.drawString(ItemInfoScreen.level + "", Main.defaultFont.stringAdvance("Уровень:") + 2, this.getHeight2() / 2, 6);
    }
}
