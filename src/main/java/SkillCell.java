/**
 * Draws one row of a SkillWindow learn list for the knownSkills entry at its index. It draws a
 * framed icon from getAttack, the display name, and a second line built from getScore and getExp.
 * The text colour depends on both focus and whether getReserve is 1, which gives four possible
 * colours.
 */
final class SkillCell extends Widget {
    private int index;
    private SkillWindow owner;

    SkillCell(SkillWindow owner, int index) {
        this.owner = owner;
        this.index = index;
        super.setBgColor(0);
        // The row is twice Display2.fps tall, and the second text line is drawn at y = fps, so the
        // two lines split the cell evenly.
        super.setSize(this.owner.learnPanel.getWidth2(), Display2.fps << 1);
    }

    public final void render(DrawContext ctx) {
        super.render(ctx);
        // The array is read on each render, so the cell shows whatever loadSkills last stored at
        // this index.
        Hero hero = SkillWindow.getKnownSkills(owner)[this.index];
        IconWidget.drawFramedIcon(ctx, 0, 0, 20, hero.getAttack(), -1, true, 1);
        ctx.setFont(Display2.backend);
        if (isFocused()) {
            if (hero.getReserve() == 1) {
                ctx.setColor(65280);
            } else {
                ctx.setColor(16711680);
            }

            // Text starts getRowHeight() pixels from the left, to the right of the icon drawn at x
            // 0.
            ctx.drawString(hero.getDisplayName(), SkillWindow.getRowHeight(), 0, 20);
            ctx.drawString(new StringBuffer().append("\u9700\u8981SP").append(hero.getScore()).append(" ").append("\u89d2\u8272LV").append(hero.getExp()).toString(), SkillWindow.getRowHeight(), Display2.fps, 20);
        } else {
            // Unfocused rows use different colours from focused rows but still tell reserve 1
            // apart from other values.
            if (hero.getReserve() == 1) {
                ctx.setColor(1737242);
            } else {
                ctx.setColor(8789504);
            }

            ctx.drawString(hero.getDisplayName(), SkillWindow.getRowHeight(), 0, 20);
            ctx.drawString(new StringBuffer().append("\u9700\u8981SP").append(hero.getScore()).append(" ").append("\u89d2\u8272LV").append(hero.getExp()).toString(), SkillWindow.getRowHeight(), Display2.fps, 20);
        }

    }
}
