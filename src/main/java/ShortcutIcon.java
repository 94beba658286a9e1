/**
 * Tab button in a TabPanel. When it gains focus it deactivates every tab, removes the previously
 * active tab's page from the container, activates itself and adds its own page, found by its
 * label. It then refocuses the tab bar and reapplies the layout mode. While unfocused with a
 * nonzero limit, frame cycles through 2 * limit steps so that the label blinks between two colors.
 */
final class ShortcutIcon extends Widget {
    private final String label;
    private int limit;
    private int frame;
    private TabPanel owner;

    private ShortcutIcon(TabPanel owner, String label, byte unused) {
        this.owner = owner;
        this.label = label;
    }

    public final void render(DrawContext ctx) {
        super.render(ctx);
        DrawContext ctx1;
        int color;
        // The active tab while the bar has focus stops blinking and uses the background color.
        if (isActive() && owner.tabBar.isFocused()) {
            this.limit = 0;
            this.frame = 0;
            ctx1 = ctx;
            color = owner.getBackgroundColor();
        } else {
            ctx1 = ctx;
            // With limit 3, frames 0-2 draw in the flag color and frames 3-5 in the background
            // color; a limit of 0 or less never blinks.
            if (this.limit <= 0 || this.frame < this.limit) {
                color = owner.getFlag();
            } else {
                color = owner.getBackgroundColor();
            }
        }
        ctx1.setColor(color);
        ctx.setFont(Main.defaultFont);
        ctx.drawString(this.label, getWidth2() / 2, getHeight2() / 2, 3);
        ctx.setFont(Display2.backend);
    }

    public final void paint(DrawContext ctx) {
        Widget renderer;
        // Mode 1 paints label widgets and mode 2 selector or pointer widgets; other modes paint no
        // backdrop.
        switch (TabPanel.getLayoutModeOf(this.owner)) {
            case 1:
                renderer = isActive() ? TabPanel.focusedLabel : TabPanel.unfocusedLabel;
                break;
            case 2:
                renderer = isActive() ? TabPanel.selector : TabPanel.pointer;
                break;
            default:
                return;
        }
        renderer.setSize(getWidth2(), getHeight2());
        renderer.setPosition(0, 0);
        renderer.render(ctx);
    }

    protected final void ensureInit() {
        super.ensureInit();
        if (isFocused()) {
            for (int i = 0; i < this.owner.tabBar.getChildCount(); i++) {
                if (this.owner.tabBar.getChild(i).isActive()) {
                    // Looks up the old page through tabNames.get(i), which relies on tabNames
                    // being in the same order as the tab bar's children.
                    this.owner.container.removeChild((Widget) this.owner.pages.get(this.owner.tabNames.get(i)));
                }
                this.owner.tabBar.getChild(i).setActive(false);
            }
            setActive(true);
            TabPanel.selectIndexOf(this.owner, getIndex());
            this.owner.container.addChild((Widget) this.owner.pages.get(this.label));
            this.owner.tabBar.requestFocus();
            this.owner.setMode(TabPanel.getLayoutModeOf(this.owner));
            repaint();
            return;
        }
        if (this.limit != 0) {
            this.frame++;
            // Wraps frame into 0 to 2 * limit - 1, the blink cycle render uses.
            this.frame %= this.limit << 1;
            repaint();
        }
    }

    static String getLabel(ShortcutIcon icon) {
        return icon.label;
    }

    /**
     * Returns the limit it was given.
     */
    static int setLimit(ShortcutIcon icon, int limit) {
        icon.limit = limit;
        return limit;
    }

    /**
     * Ignores its second argument and always returns 0.
     */
    static int resetCounter(ShortcutIcon icon, int unused) {
        icon.frame = 0;
        return 0;
    }

    ShortcutIcon(TabPanel owner, String label) {
        this(owner, label, (byte) 0);
    }
}
