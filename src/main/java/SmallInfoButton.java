/**
 * 148-by-10 RichTextBox whose background is 1737242 while focused and 0 otherwise.
 */
final class SmallInfoButton extends RichTextBox {
	SmallInfoButton(PlayerInfoScreen owner, int x, int y) {
		super(148, 10);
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
