final class NameLabelScreen extends Widget {
    NameLabelScreen(SupportScreen screen) {
    }

    public final void render(DrawContext ctx) {
        super.render(ctx);
        ctx.setFont(Main.defaultFont);
        ctx.setColor(0);
        ctx.drawString("Название:", 0, this.getHeight2() / 2, 6);
        // Restores Display2.backend as the font after drawing the label.
        ctx.setFont(Display2.backend);
    }
}
