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
        UiHelper.defaultListener.setBounds(4, offset + ArrowIcon.size, getInnerWidth(), getBodyHeight() - offset);
        g.setOrigin(UiHelper.defaultListener.getX(), UiHelper.defaultListener.getY());
        g.intersectLogicalClip(0, 0, UiHelper.defaultListener.getWidth2(), UiHelper.defaultListener.getHeight2() - 3);
        UiHelper.defaultListener.render(g);
        g.setOrigin(-UiHelper.defaultListener.getX(), -UiHelper.defaultListener.getY());
        g.setLogicalClip(clipX, clipY, clipWidth, clipHeight);
    }
}
