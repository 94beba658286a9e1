/**
 * Hides itself a short time after being shown. setVisible(true) sets a deadline 1200 ms ahead.
 * Each ensureInit pass then compares the clock with that deadline and hides the widget once it has
 * passed. Showing it again restarts the wait.
 */
final class AutoCloseDialog extends Widget {
    private long closeDeadline;
    AutoCloseDialog(SkillScreen screen) {
    }
    public final void render(DrawContext g) {
        super.render(g);
        g.setFont(Display2.backend);
        g.setColor(16777215);
    }

    protected final void ensureInit() {
        super.ensureInit();
        if (this.isVisible() && System.currentTimeMillis() > this.closeDeadline) {
            this.setVisible(false);
        }

    }

    public final void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            this.closeDeadline = System.currentTimeMillis() + 1200L;
        }

    }

    public final void paint(DrawContext g) {
        super.paint(g);
    }
}
