/**
 * Paints the normal dialog background and then overlays the shared dim style on the body, starting
 * offset pixels below the top margin. It saves the clip, shifts the origin to the style's corner
 * and clips to the style's size minus 3 px. After rendering it undoes the shift and restores the
 * clip, so later painting sees the original state.
 */
final class ScrolledPanel extends DialogPanel {
    private int offset;

    ScrolledPanel(MainMenuScreen menu, String title, int offset) {
        super(title);
        this.offset = offset;
    }

    public final void paintBackground(DrawContext g) {
        super.paintBackground(g);
        int clipX = g.getLogicalClipX();
        int clipY = g.getLogicalClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        // The overlay height is the body height minus offset, so a larger offset leaves more of
        // the dialog undimmed above it.
        UiHelper.dimStyle.setBounds(4, offset + margin.top, getInnerWidth(), getBodyHeight() - offset);
        g.setOrigin(UiHelper.dimStyle.getX(), UiHelper.dimStyle.getY());
        g.intersectLogicalClip(0, 0, UiHelper.dimStyle.getWidth2(), UiHelper.dimStyle.getHeight2() - 3);
        UiHelper.dimStyle.render(g);
        g.setOrigin(-UiHelper.dimStyle.getX(), -UiHelper.dimStyle.getY());
        g.setLogicalClip(clipX, clipY, clipWidth, clipHeight);
    }
}
