/**
 * Keeps nine option bytes, loaded from the platform's "settings" store or taken from the defaults,
 * alongside a table of labels and choice names. The dialog lists options 1 to 8 and edits their
 * values live. On confirm it saves and, while in game, sends packets for the options that changed;
 * on back it restores the snapshot taken when it opened. Static helpers cycle single options and
 * persist them.
 */
public final class SettingsScreen extends DialogPanel implements ActionListener {
	private static final byte[] defaultValues = new byte[]{0, 0, 1, 1, 1, 0, 0, 0, 2};
	public static final byte[] values = new byte[9];
	/**
	 * Each entry is a label followed by its choices, so an option has length - 1 choices.
	 */
	private static final ObjectList optionTexts;
	/**
	 * Values as they were when the dialog opened, used to find changes on confirm and to restore
	 * them on back.
	 */
	private static byte[] savedValues;
	private ObjectList optionList;
	private IntHashMap tabs;

	static {
		ByteInputStream stream;
		// A stored record is read only if it is exactly 9 bytes; any other size falls back to the
		// defaults.
		if((stream = Main.platform.getReader("settings")) != null && stream.available() == 9) {
			stream.readFully(values);
		} else {
			System.arraycopy(defaultValues, 0, values, 0, 9);
		}

		(optionTexts = new ObjectList()).addElement(new String[]{"Музыка", "Выкл", "Вкл"});
		optionTexts.addElement(new String[]{"История игры", "Выкл", "Вкл"});
		optionTexts.addElement(new String[]{"Выбирать", "Высокий", "В", "Низкий"});
		optionTexts.addElement(new String[]{"Локальная карта", "Выкл", "Вкл"});
		optionTexts.addElement(new String[]{"Автоматическое пополнение", "Выкл", "10%", "20%", "30%", "40%", "50%"});
		optionTexts.addElement(new String[]{"Цитата", "Выкл", "Вкл"});
		optionTexts.addElement(new String[]{"Помеха в свободном режиме", "Выкл", "Вкл"});
		optionTexts.addElement(new String[]{"Команда распределения", "Порядок", "Случайно"});
		optionTexts.addElement(new String[]{"Параметры сообщений", "Выкл", "3 линии", "Пять элементов", "7 линий", "Полный экран"});
		optionTexts.addElement(new String[]{"PK", "Перемирие", "Убийство", "Зло"});

		savedValues = Util.copyBytes(values);
	}

	public SettingsScreen() {
		super("Настройки игры");
		this.optionList = new ObjectList();

		for(byte optionId = 0; optionId < 9; ++optionId) {
			this.optionList.addElement(BoxCache.valueOf(optionId));
		}

		this.tabs = new IntHashMap();
		super.setSlot0(UiHelper.createOptionItem("Выбрать"));
		super.setSlot2(UiHelper.createOptionItem("Назад"));
		this.getSlot0().addPointerListener(this);
		this.getSlot2().addPointerListener(this);
		System.arraycopy(values, 0, savedValues, 0, 9);
		savedValues = Util.copyBytes(values);
		// Id 0 is removed, so only options 1 to 8 get rows.
		this.optionList.removeElement(BoxCache.valueOf((byte)0));
		ItemList2 list;
		(list = new ItemList2()).setVerticalScrollable(true);
		list.setVerticalBar(new DragSlider());
		Stateful iterator = this.optionList.iterator();

		while(iterator.isEnabled()) {
			byte id = ((Byte)iterator.getValue()).byteValue();
			SelectItem item = new SelectItem(this, id);
			list.addChild(item);
			this.tabs.put(id, item);
		}

		Widget firstItem;
		int rowHeight = (firstItem = list.getChild(0)).getHeight2();
		// List height is rounded down to whole rows: with a body of 200, arrows of 20 and rows of
		// 30, 180 / 30 = 6 rows, which is 180 pixels.
		list.setSize(this.getInnerWidth() - 10, (this.getBodyHeight() - ScrollArrowPanel.ARROW_HEIGHT) / rowHeight * rowHeight);
		ScrollArrowPanel scrollPanel;
		(scrollPanel = new ScrollArrowPanel(list)).centerAt(this.getInnerWidth() / 2, this.getBodyHeight() / 2);
		super.addChild(scrollPanel);
		firstItem.requestFocus();
	}

	/**
	 * Wraps by one choice count only: option 4 has 6 choices, so 6 becomes 0 and -1 becomes 5;
	 * values further out are not brought into range.
	 */
	private static void setOptionValue(int index, int value) {
		String[] texts = (String[])optionTexts.elementAt(index);
		if(value < 0) {
			value += texts.length - 1;
		} else if(value >= texts.length - 1) {
			value -= texts.length - 1;
		}

		values[index] = (byte)value;
		switch(index) {
			// Option 8 also sets how many slots GameScreen uses: choices 0 to 3 give 0, 3, 5 and
			// 7, and choice 4 gives MAX_ACTIVE.
			case 8:
				switch(value) {
					case 0:
						GameScreen.availableSlots = 0;
						return;
					case 1:
						GameScreen.availableSlots = 3;
						return;
					case 2:
						GameScreen.availableSlots = 5;
						return;
					case 3:
						GameScreen.availableSlots = 7;
						return;
					case 4:
						GameScreen.availableSlots = GameScreen.MAX_ACTIVE;
					default:
				}
			default:
		}
	}

	public static void applyOption(int index, int value) {
		String[] texts = (String[])optionTexts.elementAt(index);
		if(value < 0) {
			value += texts.length - 1;
		} else if(value >= texts.length - 1) {
			value -= texts.length - 1;
		}

		// Packets go out only while the game display is visible; the value is stored either way.
		if(GameScreen.display.isVisible()) {
			if(index == 7) {
				Packet.create(2203).writeByte(value).send(false);
			}

			if(index == 2) {
				applySoundOption(value);
			}
		}

		setOptionValue(index, value);
	}

	/**
	 * Sends the choice plus one; choice 2 during a non-blocking battle also scans entity group 1
	 * for sprites other than the player, the entityId equal to GameScreen.count, and team members.
	 */
	private static void applySoundOption(int index) {
		Packet.create(1025).writeByte(index + 1).send(false);
		if(index == 2 && GameScreen.instance != null && GameScreen.instance.battle != null && !GameScreen.instance.battle.blocking) {
			IntHashMap group;
			if((group = (IntHashMap)GameScreen.instance.entities.get(1)) == null) {
				return;
			}

			Stateful iterator = group.iterator();

			while(iterator.isEnabled()) {
				Sprite sprite;
				if((sprite = (Sprite)iterator.getValue()) != GameScreen.instance.playerSprite && sprite.entityId != GameScreen.count && !TeamMenu.isMemberOf(sprite)) {
					iterator.reset();
				}
			}
		}

	}

	public static void saveSettings() {
		ByteArrayBuilder output;
		(output = Main.platform.openWriter("settings")).write(values);
		output.close();
	}

	/**
	 * Slot 0 saves and, while in game, sends packets only for options 7, 2 and 6 that differ from
	 * the snapshot; slot 2 restores the changed values without sending anything.
	 */
	public final void onAction2(Widget action) {
		if(action == this.getSlot0()) {
			saveSettings();
			if(GameScreen.display.isVisible()) {
				if(values[7] != savedValues[7]) {
					Packet.create(2203).writeByte(values[7]).send(false);
				}

				if(values[2] != savedValues[2]) {
					applySoundOption(values[2]);
				}

				if(values[6] != savedValues[6]) {
					Packet.create(1028).writeByte(values[6]).send(false);
				}
			}
		} else if(action == this.getSlot2()) {
			for(int i = 0; i < 9; ++i) {
				if(values[i] != savedValues[i]) {
					setOptionValue(i, savedValues[i]);
				}
			}
		}

		this.setVisible(false);
		if(!GameScreen.display.isVisible()) {
			MainMenuScreen.create();
		}

	}

	/**
	 * Resends options 7, 6 and 2 whatever their values, unlike the change checks in onAction2.
	 */
	public static void resetOptions() {
		Packet.create(2203).writeByte(values[7]).send(false);
		Packet.create(1028).writeByte(values[6]).send(false);
		applySoundOption(values[2]);
	}

	public static boolean isMusicOn() {
		return values[1] == 1;
	}

	public static void cycleVolume() {
		applyOption(2, values[2] + 1);
		saveSettings();
	}

	public static void cycleSpeed() {
		applyOption(3, values[3] + 1);
		saveSettings();
	}

	public static void cycleLevel() {
		// Option 8 stops at 4 here and at 0 in cycleLevelBack instead of wrapping, unlike volume
		// and speed, which wrap through applyOption.
		if(values[8] == 4) {
			return;
		}

		applyOption(8, values[8] + 1);
		saveSettings();
	}

	public static void cycleLevelBack() {
		if(values[8] == 0) {
			return;
		}

		applyOption(8, values[8] - 1);
		saveSettings();
	}

	static ObjectList getOptions() {
		return optionTexts;
	}

	static void setOptionFromItem(SelectItem item, int index, int value) {
		setOptionValue(index, value);
	}

}
