/**
 * A tab bar that, after its normal background, draws "SP:" and the current ClassNames.skillPoints
 * anchored 5 pixels in from its inner width. It then switches the font to Display2.backend, which
 * SkillCell also draws with.
 */
final class StatusHeader extends TabPanel {
    StatusHeader(SkillWindow window) {
    }

    public final void paintBackground(DrawContext ctx) {
        super.paintBackground(ctx);
        ctx.setFont(Main.defaultFont);
        ctx.setColor(15573248);
        ctx.drawString("SP:" + ClassNames.skillPoints, this.getInnerWidth() - 5, 2, 24);
        ctx.setFont(Display2.backend);
    }
}
