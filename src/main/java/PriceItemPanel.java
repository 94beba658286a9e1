/**
 * Draws a separator strip along the panel's top. Below it, centred, draws the selected item's name
 * coloured by getRank(), with "X" and the count appended when getHealth() is not 1.
 */
final class PriceItemPanel extends Widget {
    private SynthesisScreen owner;

    PriceItemPanel(SynthesisScreen owner) {
        this.owner = owner;
    }

    public final void render(DrawContext context) {
        super.render(context);
        context.fillTiledArea(0, 0, this.width, 5, "/dispartline.png");
        Hero item = SynthesisScreen.getSelectedItem(this.owner);
        // With no selected item or no name, only the separator strip is drawn.
        if (item != null && item.getName() != null) {
            context.setFont(Display2.backend);
            context.setColor(item.getRank());
            if (item.getHealth() == 1) {
                context.drawString(item.getName(), this.getWidth2() >> 1, 5, 17);
            } else {
                // For example, a name "Gem" with getHealth() 3 draws "GemX3".
                context.drawString(new StringBuffer().append(item.getName()).append("X").append(item.getHealth()).toString(), this.getWidth2() >> 1, 5, 17);
            }
        }
    }
}
