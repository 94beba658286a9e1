/**
 * Text box whose background turns highlighted while it has focus and black otherwise; the check
 * reruns on each ensureInit.
 */
final class ItemActionBar extends RichTextBox {
    ItemActionBar(ItemInfoScreen owner, int width, int height) {
        super(width, 100);
    }

    protected final void ensureInit() {
        super.ensureInit();
        if (this.isFocused()) {
            this.setBgColor(1737242);
        } else {
            this.setBgColor(0);
        }

    }
}
