/**
 * Fixed 162x20 row that shows a label followed by a white value, with a highlighted background
 * while focused.
 */
final class TextLabelWidget extends Widget {
    private String label;
    private String value;

    TextLabelWidget(TeamSetupForm form, String label, String value) {
        this.label = label;
        this.value = value;
        this.setSize(162, 20);
    }

    /**
     * The background is recomputed on each update, so it follows focus changes.
     */
    protected final void ensureInit() {
        super.ensureInit();
        if(this.isFocused()) {
            this.setBgColor(1737242);
        }
        else {
            this.setBgColor(0);
        }
    }

    public final void render(DrawContext context) {
        super.render(context);
        context.setColor(PlayerInfoScreen.BACKGROUND_COLOR);
        context.drawString(this.label, 0, 10, 6);
        context.setFont(Display2.backend);
        context.setColor(16777215);
        // The value starts where the label ends, with the label's width measured in the backend
        // font.
        context.drawString(this.value, Display2.backend.stringAdvance(this.label), 10, 6);
    }
}
