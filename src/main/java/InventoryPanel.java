/**
 * UI panel that keeps WarningFlash in step with its own visibility. In the big-UI layout it also
 * draws a row of slot icons over its scroll bars. The icons come from GameScreen's shared
 * instance: its entity list gives the positions and its layout mode picks the icon range.
 */
final class InventoryPanel extends UiComponent {

    public final void setVisible(boolean visible) {
        super.setVisible(visible);
        // Zeroes GameScreen.nextFrameTime on every visibility change, whether the panel is shown
        // or hidden.
        GameScreen.nextFrameTime = 0L;
        WarningFlash.instance.setVisible(visible);
    }

    protected final void ensureInit() {
        super.ensureInit();
        initIfNeeded();
    }

    public final void paintScrollBars(DrawContext context) {
        super.paintScrollBars(context);

        if (UiHelper.bigUi2) {
            context.setFont(Main.numberFont);
            context.setFont(Main.defaultFont);

            // Each layout mode owns a block of eight icons, so mode 2 draws icons 16 to 23.
            int index = GameScreen.getLayoutMode(GameScreen.instance) * 8;

            // Slots 4..11 of the entity list are drawn in this row.
            for (int j = 0; j < 8; j++) {
                ImageSprite2 slot = GameScreen.readEntity(GameScreen.instance)[j + 4];
                int x = slot.getX();
                int y = slot.getY();
                int width = slot.getWidth2();
                GameScreen.drawSlotIcon(GameScreen.instance, context, x, y, width, index, false);
                index++;
            }

            context.setFont(Main.defaultFont);
        }
    }
}
