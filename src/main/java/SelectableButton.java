/**
 * 148-by-100 RichTextBox that uses background 1737242 when focused and 0 when not.
 */
final class SelectableButton extends RichTextBox {
	SelectableButton(PlayerInfoScreen owner, int x, int y) {
		super(148, 100);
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
