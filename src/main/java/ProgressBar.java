/**
 * Timed progress bar, 162 by 23 pixels and centred on screen, that fills from 0 to 100 percent as
 * GameMidlet.startTime nears the end time fixed at construction. ensureInit recomputes the
 * percentage each call and repaints only when it changes. The value stays at 99 or below until the
 * deadline passes, then becomes 100; by default the bar then hides itself.
 */
public final class ProgressBar extends UiComponent {
    public ProgressBar(long duration) {
        if (duration <= 0) {
            throw new IllegalArgumentException();
        }
        this.duration = duration;
        this.endTime = GameMidlet.startTime + duration;
        setSize(162, 23);
        centerOnScreen();
    }
    public final void paint(DrawContext ctx) {
        ctx.drawImageBorder(0, 0, width, height, "/jindukuang01.png", 6, 12, 6, -12);
        // The fill width scales with percent: 50 percent of a 162-pixel bar is (162 - 24) * 50 /
        // 100 = 69 pixels.
        ctx.fillTiledAreaFlipped(12, 6, (width - 24) * percent / 100, height - 12, "/jindutiao01.png", 4, 0, 4, 11, 0);
        if (showLabel) {
            ctx.setColor(0xFFFFFF);
            ctx.setFont(Main.defaultFont);
            ctx.drawString("\u0413\u0440\u0430\u0444\u0438\u043A" + percent + "%", getWidth2() / 2, getHeight2() / 2, 3);
            ctx.setFont(Display2.backend);
        }
    }
    protected final void ensureInit() {
        super.ensureInit();
        if (percent >= 100) {
            return;
        }
        if (GameMidlet.startTime >= endTime) {
            percent = 100;
            if (autoHide) {
                setVisible(false);
            }
            return;
        }
        // Share of time elapsed. Duration 10000 with 2500 left gives 100 - 250000 / 10000 = 75.
        long p = 100 - ((endTime - GameMidlet.startTime) * 100) / duration;
        if (p < 0) {
            p = 0;
        }
        long r = Math.min(p, 99);
        if (r != percent) {
            percent = (int) r;
            repaint();
        }
    }
    public final void hideLabel(boolean hide) {
        showLabel = false;
    }
    private final long duration;
    private final long endTime;
    private int percent;
    private boolean showLabel = true;
    private boolean autoHide = true;
    public final void disableAutoHide(boolean disable) {
        autoHide = false;
    }
}
