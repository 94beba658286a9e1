/**
 * Widget that shows the host screen's display name for a short time. Each setVisible(true) sets an
 * expiry time 1200 ms ahead, and ensureInit hides the widget once the clock passes it. The text
 * colour follows the selected item of the host's preview.
 */
final class TimedNotice extends Widget {
    private long expireTime;
    private CharacterViewScreen host;

    TimedNotice(CharacterViewScreen host) {
        this.host = host;
    }

    public final void render(DrawContext g) {
        super.render(g);
        g.setFont(Main.defaultFont);

        // Items with a grade above 0 colour the text by their getRank() value; otherwise a fixed
        // default colour is used.
        if (this.host.preview.getSelectedItem().getGrade() > 0) {
            g.setColor(this.host.preview.getSelectedItem().getRank());
        } else {
            g.setColor(16777215);
        }

        // Nothing is written when displayName is null.
        if (this.host.displayName != null) {
           g.drawString(this.host.displayName, this.getWidth2() / 2, this.getHeight2() / 2, 3);
        }
    }

    protected final void ensureInit() {
        super.ensureInit();
        // Checked on each ensureInit call, so the widget hides on the first call after the 1200 ms
        // have passed.
        if (this.isVisible() && System.currentTimeMillis() > this.expireTime) {
           this.setVisible(false);
        }
    }

    public final void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
           // Showing the widget again while it is already visible restarts the 1200 ms.
           this.expireTime = System.currentTimeMillis() + 1200L;
        }
    }

    public final void paint(DrawContext g) {
        super.paint(g);
        // The whole widget area is tiled with the host's frame image.
        g.fillTiledArea(0, 0, this.width, this.height, this.host.frameImage);
    }
}
