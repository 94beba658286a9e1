/**
 * Dialog for five two-choice source settings. sourceFlags holds the live values, changed by the
 * toggle items through applyOption. savedFlags is the snapshot taken when the screen opens.
 * Confirming with slot 0 sends packet 1097 with an index and value byte for each flag that differs
 * from the snapshot, and clears the chat channel of any flag set to 0. Slot 2 writes the snapshot
 * back. Either way the screen then hides.
 */
public final class GameSettingsScreen extends DialogPanel implements ActionListener {
	public static final byte[] sourceFlags = new byte[5];
	private static final ObjectList sourceOptions;
	private static byte[] savedFlags;
	private ObjectList options;
	private IntHashMap optionItems;

	static {
		sourceOptions = new ObjectList();
		// Each row is a label followed by its choices, so each of the five rows offers two
		// choices, stored as 0 or 1 in sourceFlags.
		GameSettingsScreen.sourceOptions.addElement(
				new String[] { "\u0418\u0441\u0442\u043e\u0447\u043d\u0438\u043a", "\u0412\u044b\u043a\u043b", "\u0412\u043a\u043b" });
		GameSettingsScreen.sourceOptions.addElement(new String[] { "\u0420\u044f\u0434\u043e\u043c \u0441 \u043a\u0430\u043d\u0430\u043b\u043e\u043c",
				"\u0412\u044b\u043a\u043b", "\u0412\u043a\u043b" });
		GameSettingsScreen.sourceOptions.addElement(new String[] { "\u0413\u0440\u0443\u043f\u043f\u0430 \u043a\u0430\u043d\u0430\u043b\u0430", "\u0412\u044b\u043a\u043b",
				"\u0412\u043a\u043b" });
		GameSettingsScreen.sourceOptions.addElement(new String[] { "\u0413\u0438\u043b\u044c\u0434\u0438\u044f", "\u0412\u044b\u043a\u043b", "\u0412\u043a\u043b" });
		GameSettingsScreen.sourceOptions.addElement(new String[] { "\u0427\u0430\u0441\u0442\u043d\u044b\u0435 \u0427\u0430\u0442 \u0418\u0441\u0442\u043e\u0447\u043d\u0438\u043a",
				"\u0412\u044b\u043a\u043b", "\u0412\u043a\u043b" });
		GameSettingsScreen.savedFlags = Util.copyBytes(GameSettingsScreen.sourceFlags);
	}

	public GameSettingsScreen() {
		super("\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438 \u0438\u0433\u0440\u044b");
		this.options = new ObjectList();
		for (byte b = 0; b < 5; ++b) {
			this.options.addElement(BoxCache.valueOf(b));
		}
		this.optionItems = new IntHashMap();
		super.setSlot0(UiHelper.createOptionItem("\u0412\u044b\u0431\u0440\u0430\u0442\u044c"));
		super.setSlot2(UiHelper.createOptionItem("\u041d\u0430\u0437\u0430\u0434"));
		this.getSlot0().addPointerListener(this);
		this.getSlot2().addPointerListener(this);
		// After these two lines savedFlags holds a fresh copy of the values at opening, which
		// onAction2 compares against to find changes.
		System.arraycopy(GameSettingsScreen.sourceFlags, 0, GameSettingsScreen.savedFlags, 0, 5);
		GameSettingsScreen.savedFlags = Util.copyBytes(GameSettingsScreen.sourceFlags);
		final ItemList2 list = new ItemList2();
		list.setVerticalScrollable(true);
		list.setVerticalBar(new DragSlider());
		final Stateful iterator = this.options.iterator();
		while (iterator.isEnabled()) {
			final byte byteValue = ((Byte) iterator.getValue()).byteValue();
			final ToggleItem toggleItem = new ToggleItem(this, byteValue);
			list.addChild(toggleItem);
			this.optionItems.put(byteValue, toggleItem);
		}
		final Widget child = list.getChild(0);
		final int height2 = child.getHeight2();
		// The list height is cut down to whole rows: body 200, arrow height 10 and row 24 give 190
		// / 24 = 7 rows, so 168.
		list.setSize(this.getInnerWidth() - 10, (this.getBodyHeight() - ScrollArrowPanel.ARROW_HEIGHT) / height2 * height2);
		final ScrollArrowPanel scrollArrowPanel = new ScrollArrowPanel(list);
		scrollArrowPanel.centerAt(this.getInnerWidth() / 2, this.getBodyHeight() / 2);
		super.addChild(scrollArrowPanel);
		child.requestFocus();
	}

	// wraps the value around the option's choices (the first entry is the label)
	private static void cycleOption(final int index, int value) {
		final String[] array = (String[]) GameSettingsScreen.sourceOptions.elementAt(index);
		if (value < 0) {
			// There are n = array.length - 1 choices and one wrap is applied, so inputs from -n to
			// 2n - 1 land in 0..n - 1; with n 2, -1 becomes 1 and 2 becomes 0.
			value += array.length - 1;
		} else if (value >= array.length - 1) {
			value -= array.length - 1;
		}
		GameSettingsScreen.sourceFlags[index] = (byte) value;
	}

	public final void onAction2(final Widget widget) {
		if (widget == this.getSlot0()) {
			final Packet create = Packet.create(1097);
			for (byte b = 0; b < 5; ++b) {
				if (GameSettingsScreen.sourceFlags[b] != GameSettingsScreen.savedFlags[b]) {
					create.writeByte(b).writeByte(GameSettingsScreen.sourceFlags[b]);
					if (GameSettingsScreen.sourceFlags[b] == 0) {
						ChatScreen.clearChannel(b);
					}
				}
			}
			if (create.size() > 2) {
				create.send(false);
				UiHelper.createChooseDialog("\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438 \u0438\u0441\u0442\u043e\u0447\u043d\u0438\u043a\u0430 \u0431\u044b\u043b\u0438 \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u044b");
			}
		} else if (widget == this.getSlot2()) {
			for (int i = 0; i < 5; ++i) {
				if (GameSettingsScreen.sourceFlags[i] != GameSettingsScreen.savedFlags[i]) {
					// The saved value is already in range, so cycleOption stores it unchanged,
					// undoing live toggles.
					cycleOption(i, GameSettingsScreen.savedFlags[i]);
				}
			}
		}
		this.setVisible(false);
	}

	public static void setFlag(final byte index, final byte value) {
		// Setting both copies keeps the value from counting as a pending change on the next
		// confirm.
		GameSettingsScreen.savedFlags[index] = value;
		GameSettingsScreen.sourceFlags[index] = value;
	}

	static ObjectList getSourceOptions() {
		return GameSettingsScreen.sourceOptions;
	}

	static void applyOption(final ToggleItem toggleItem, final int index, final int value) {
		// Delegates to cycleOption, so out-of-range values from a toggle wrap around.
		cycleOption(index, value);
	}
}
