final class TimedNotice extends Widget {
    private long expireTime;
    private NoticeEntry host;

    TimedNotice(NoticeEntry host) {
        this.host = host;
    }

    public final void render(DrawContext g) {
        super.render(g);
        g.setFont(Main.defaultFont);

        if (this.host.source.getItem().getQuality() > 0) {
            g.setColor(QualityColors.colorOf(this.host.source.getItem()));
        } else {
            g.setColor(16777215);
        }

        if (this.host.text != null) {
           g.drawString(this.host.text, this.getWidth2() / 2, this.getHeight2() / 2, 3);
        }
    }

    protected final void ensureInit() {
        super.ensureInit();
        if (this.isVisible() && System.currentTimeMillis() > this.expireTime) {
           this.setVisible(false);
        }
    }

    public final void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
           this.expireTime = System.currentTimeMillis() + 1200L;
        }
    }

    public final void paint(DrawContext g) {
        super.paint(g);
        g.fillRect(0, 0, this.width, this.height, this.host.background);
    }
}
