/**
 * Drop-down list of the owner form's choices that shows visibleRows of them from topIndex with a
 * highlighted cursor. Picking a row writes it into the form as text, returns focus to the form and
 * notifies it.
 */
final class ItemList extends UiComponent {
	int visibleRows;
	private int cursor;
	private int topIndex;

	private TextInputForm owner;

	ItemList(TextInputForm owner) {
		this.owner = owner;
		this.bgColor = 16777215;
		this.fgColor = 0;
	}

	protected final void handleEvent(KeyEvent event) {
		// Flag 2 moves the cursor back one row, and scrolls the window up when the cursor passes
		// its top.
		if(event.hasFlag(2)) {
			if(this.cursor > 0) {
				--this.cursor;
				if(this.cursor < this.topIndex) {
					--this.topIndex;
				}
			}
		} else if(event.hasFlag(64)) {
			// The cursor stops at the last choice; moving past the window's bottom scrolls the
			// window down one row.
			if(this.cursor < TextInputForm.getChoices(this.owner).length - 1) {
				++this.cursor;
				if(this.cursor >= this.topIndex + this.visibleRows) {
					++this.topIndex;
				}
			}
		} else if(event.isPointerPressedIn(this)) {
			// The row comes from the tap height: with a line height of 12, a tap 30 pixels down
			// picks topIndex + 2, clamped to the last choice.
			this.cursor = this.topIndex + event.getRelativeY(this) / TextInputForm.getLineHeight(this.owner);
			if(this.cursor >= TextInputForm.getChoices(this.owner).length) {
				this.cursor = TextInputForm.getChoices(this.owner).length - 1;
			}

			this.selectItem();
		} else if(event.hasFlag(2304)) {
			this.selectItem();
		} else if(event.isPressed()) {
			this.setVisible(false);
			this.owner.requestFocus();
			// Mask 67043328 covers bits 16 to 25, where keyToFlag puts digit keys, so digit
			// presses still reach the form after the list closes.
			if(event.hasFlag(67043328)) {
				this.owner.handleEvent(event);
			}
		}

		this.repaint();
	}

	private void selectItem() {
		this.setVisible(false);
		this.owner.setText(TextInputForm.getChoices(this.owner)[this.cursor]);
		this.owner.requestFocus();
		TextInputForm.notifyChanged(this.owner, (byte)1);
	}

	public final void onInit() {
		this.setSize(this.owner.width - this.owner.margin.left - this.owner.margin.right,
			this.visibleRows * TextInputForm.getLineHeight(this.owner) + 2);
	}

	public final void paintBackground(DrawContext g) {
		super.paint(g);
		g.setColor(this.fgColor);
		g.fillRect(1, 1 + (this.cursor - this.topIndex) * TextInputForm.getLineHeight(this.owner),
			this.width, TextInputForm.getLineHeight(this.owner));
		g.setColor(16742400);
		g.drawRect(0, 0, this.width - 1, this.height - 1);
		g.setFont(Display2.backend);
		int textY = TextInputForm.getLineHeight(this.owner) / 2;

		for(int row = 0; row < this.visibleRows; ++row) {
			g.setColor(row + this.topIndex == this.cursor ? this.bgColor : this.fgColor);
			g.drawString(TextInputForm.getChoices(this.owner)[row + this.topIndex], 1, textY, 6);
			textY += TextInputForm.getLineHeight(this.owner);
		}

	}
}
