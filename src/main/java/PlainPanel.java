/**
 * Widget that draws only the shared hint frame from UiHelper.
 */
final class PlainPanel extends Widget {
    public final void render(DrawContext ctx) {
        UiHelper.drawHintFrame(ctx, this);
    }
}
