/**
 * Toggle checkbox control.
 * <p>Renders a checkbox image; while inactive, a black fill is drawn inside it.
 * Toggles its state on events carrying flag 256 or targeting this checkbox.</p>
 */
public final class Checkbox extends Widget {
    /**
     * Creates a checkbox with default dimensions.
     */
    public Checkbox() {
        // Default size is 16x16, or 34x34 when bigUi2 is set.
        super.setSize(16, 16);
        if (UiHelper.bigUi2 ) {
            this.setSize(34, 34);
        }
    }

    public final void render(DrawContext g) {
        g.drawImage("/checkbox.png", 1, 1);    // Render checkbox background image.
        // When inactive, the black fill is inset to start at (4, 4). It is 26 px square for the
        // large UI and 8 px otherwise.
        if (!this.active) {
            g.setColor(0x000000);
            if (UiHelper.bigUi2 ) {
                g.fillRect(1 + 3, 1+ 3, 26, 26);
            } else {
                g.fillRect(1 + 3, 1+ 3, 8, 8);
            }
        }

        if (this.isFocused()) {
            g.setColor(0xffffff);
            if (UiHelper.bigUi2 ) {
                // The focus frame spans the whole widget. Each side is size minus one, e.g. 33 for
                // a 34-px box.
                g.drawRect(0, 0, 33, 33);
            } else {
                g.drawRect(0, 0, 15, 15);
            }
        }
    }

    protected final void handleEvent(KeyEvent evt) {
        // The state toggles on flag 256 or on a pointer press inside this box. The event still
        // goes on to the base handler either way.
        if (evt.hasFlag(256) || evt.isPointerPressedIn(this)) {
            this.setActive(!this.active);
        }
        super.handleEvent(evt);
    }
}
