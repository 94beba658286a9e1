/**
 * Shows a dialog with a prompt text box above one input field, plus two option slots for choosing
 * and going back. The constructor sizes the field from the digit count of maxValue and attaches a
 * NumberInputFilter bound to maxValue. The dialog height adds up the prompt, field, margins, the
 * first slot's height and 10. The no-argument form passes Integer.MAX_VALUE and then sets the
 * field's maximum length to 12. onInit places the first slot at the bottom left and the third at
 * the bottom right, 39 pixels above the bottom, before the superclass runs. Pressing the first
 * slot calls the listener's onScroll with index 0, if a listener is set; the third slot hides the
 * dialog.
 */
public final class FriendNameDialog extends UiComponent implements ActionListener {
	TextInputForm nameField;
	ScrollListener listener;

	public FriendNameDialog(String prompt, int inputMode, int maxValue) {
		this.setWidth(UiHelper.dialogWidth());
		Insets margin = new Insets(5, 10, 5, 10);
		this.setMargin(margin);
		RichTextBox promptBox = new RichTextBox(this.getInnerWidth(), 130);
		this.nameField = new TextInputForm("", String.valueOf(maxValue).length(), inputMode, this.getInnerWidth(), 1, true);
		promptBox.setText(prompt);
		promptBox.computeHeight();
		promptBox.setFocusable(false);
		this.nameField.setPosition(0, promptBox.getHeight2());
		this.nameField.setBgColor(10798);
		this.nameField.setFgColor(65280);
		this.nameField.addListener(new NumberInputFilter(this, maxValue));
		this.setSlot0(UiHelper.createOptionItem("Выбрать"));
		this.setSlot2(UiHelper.createOptionItem("Назад"));
		this.setHeight(promptBox.getHeight2() + this.nameField.getHeight2() + margin.top + margin.bottom + this.getSlot0().getHeight2() + 10);
		this.centerOnScreen();
		this.addChild(promptBox);
		this.addChild(this.nameField);
		this.nameField.requestFocus();
		this.setOverlay(UiHelper.hintStyle);
		this.getSlot0().addPointerListener((ActionListener) this);
		this.getSlot2().addPointerListener((ActionListener) this);
	}

	public FriendNameDialog() {
		this("Пожалуйста, введите ник друга", 0, Integer.MAX_VALUE);
		this.nameField.setMaxLength(12);
	}

	public final void setListener(ScrollListener listener) {
		this.listener = listener;
	}

	public final void onInit() {
		if (this.slots[0] != null) {
			this.slots[0].initIfNeeded();
			this.slots[0].setPosition(0, this.height - 39);
		}

		if (this.slots[2] != null) {
			this.slots[2].initIfNeeded();
			this.slots[2].setPosition(this.width - this.slots[2].getWidth2() - 22, this.height - 39);
		}

		super.onInit();
	}

	public final String getName() {
		return this.nameField.getText();
	}

	public final void onAction2(Widget source) {
		if (source.equals(this.getSlot0())) {
			if (this.listener != null) {
				this.listener.onScroll(this, 0);
			}
		} else if (source.equals(this.getSlot2())) {
			this.setVisible(false);
		}

	}
}
