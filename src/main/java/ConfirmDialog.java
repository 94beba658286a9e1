/**
 * A dialog with up to three soft keys, which reports the pressed key to one `ScrollListener`. Slot
 * 0 reports 0, slot 2 reports 1 and slot 1 reports 2.
 */
public final class ConfirmDialog extends CommandBar implements ItemFilter, ActionListener {
	private ScrollListener listener;

	private ConfirmDialog(int width, String title, String leftLabel, String middleLabel, String rightLabel) {
		super(width, title, leftLabel, middleLabel, rightLabel);
		// A slot only listens for presses when its label is non-empty.
		if(leftLabel != null && leftLabel.length() > 0) {
			getSlot0().addPointerListener(this);
		}
		if(middleLabel != null && middleLabel.length() > 0) {
			getSlot1().addPointerListener(this);
		}
		if(rightLabel != null && rightLabel.length() > 0) {
			getSlot2().addPointerListener(this);
		}
		centerOnScreen();
	}

	public ConfirmDialog(String title, String leftLabel, String middleLabel, String rightLabel) {
		this(UiHelper.dialogWidth(), title, leftLabel, middleLabel, rightLabel);
	}

	/**
	 * Fills in the left and right labels and leaves the middle null, so only slots 0 and 2
	 * respond.
	 */
	public ConfirmDialog(String title) {
		this(title, "\u0412\u044b\u0431\u0440\u0430\u0442\u044c", null, "\u041e\u0442\u043c\u0435\u043d\u0430");
	}

	public final void setListener(ScrollListener listener) {
		this.listener = listener;
	}

	/**
	 * With no listener set, presses do nothing.
	 */
	public final void onAction2(Widget source) {
		if(source == this.getSlot0()) {
			if(this.listener != null) {
				this.listener.onScroll(this, 0);
			}
		} else if(source == this.getSlot2()) {
			if(this.listener != null) {
				this.listener.onScroll(this, 1);
			}
		} else if(source == this.getSlot1() && this.listener != null) {
			this.listener.onScroll(this, 2);
		}

	}

	public final boolean accepts(BinaryPacketReader reader) {
		return false;
	}
}
