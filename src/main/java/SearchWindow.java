/**
 * Builds the auction search dialog for one item category: a name field for every category, plus
 * four option spinners (labelled Класс, Тип, Уровень, Пол) for categories 0 to 2. Rows are stacked
 * in a scroll pane by addRow, which returns the next free y, and the name field and spinners are
 * chained for UP/DOWN focus moves. When the first soft-key slot fires, onAction2 collects the
 * name, the category and each spinner's selection (-1 for a spinner that was never created) into
 * one AuctionWindow.sendAuctionAction call and hides the dialog; the other slot only hides it.
 */
public final class SearchWindow extends DialogPanel implements ActionListener {
	/**
	 * Category given to the constructor; it is sent as the first argument of the search and is
	 * read through getMode.
	 */
	private byte mode;
	private ScrollPane body;
	private TextInputForm nameField;
	ValueSpinner primary;
	ValueSpinner secondary;
	ValueSpinner tertiary;
	ValueSpinner quaternary;
	String[] primaryLabels = {"Нет", "Фехтовальщик", "Мастер", "Пастор"};
	int[] primaryCodes = {-1, 0, 1, 2};
	String[] secondaryLabelsA = {"Нет", "Меч"};
	int[] secondaryCodesA = {-1, 0};
	String[] secondaryLabelsB = {"Нет", "Закон"};
	int[] secondaryCodesB = {-1, 1};
	String[] secondaryLabelsC = {"Нет", "Му"};
	int[] secondaryCodesC = {-1, 2};
	String[] subLabels = {"Нет", "Шлем", "Плечи", "Загрузка", "Пояс", "Штаны", "Обувь", "Щит"};
	int[] subCodes = {-1, 0, 2, 3, 5, 6, 7, 11};
	String[] altLabels = {"Нет", "Ожерелье", "Браслет", "Кольцо"};
	int[] altCodes = {-1, 1, 4, 9};
	String[] extraLabels = {"Нет", "М", "Ж"};
	int[] extraCodes = {-1, 0, 1};
	/**
	 * Seven level steps, so the level spinner ranges over 0..6; namesA, namesB and namesC all
	 * return this same shared array.
	 */
	private static String[] levels = {"0", "10", "20", "30", "40", "50", "60"};

	// category: 0 weapons, 1 armour, 2 jewellery, 3 materials, 4 consumables
	public SearchWindow(byte category) {
		super("Поиск");
		this.mode = category;
		this.body = new ScrollPane();
		this.body.setSize(this.getInnerWidth(), this.getBodyHeight());
		this.body.setMargin(new Insets(5, 5, 5, 5));
		this.body.setPosition(0, 0);
		int y = 0;
		TextLabel nameLabel = new TextLabel("Название:");
		// The field takes the row width left after the label and a 10-pixel gap, so the
		// right-aligned field and the label do not overlap.
		this.nameField = new TextInputForm("", 12, 0, this.body.getInnerWidth() - nameLabel.getWidth2() - 10, 1, true);
		y = this.addRow(nameLabel, this.nameField, y);
		Widget last = this.nameField;
		// Categories 3 and 4 get only the name row; their spinner fields stay null, which
		// selectionOf turns into -1.
		if (category <= 2) {
			// The Тип spinner's length follows the category: 0 gives 2 entries (range 0..1), 1
			// gives 8 (0..7), 2 gives 4 (0..3).
			String[] secondaryLabels = category == 0 ? this.secondaryLabelsA : (category == 1 ? this.subLabels : this.altLabels);
			this.primary = this.createSpinner(this.primaryLabels.length, (byte) 0);
			this.secondary = this.createSpinner(secondaryLabels.length, (byte) 1);
			this.tertiary = this.createSpinner(levels.length, (byte) 2);
			this.quaternary = this.createSpinner(this.extraLabels.length, (byte) 3);
			y = this.addRow(new TextLabel("Класс:"), this.primary, y);
			y = this.addRow(new TextLabel("Тип:"), this.secondary, y);
			y = this.addRow(new TextLabel("Уровень:"), this.tertiary, y);
			// No row follows, so the next y returned here is not needed.
			this.addRow(new TextLabel("Пол:"), this.quaternary, y);
			ValueSpinner[] spinners = {this.primary, this.secondary, this.tertiary, this.quaternary};
			// Chains focus: the name field's DOWN goes to the first spinner, and each spinner's UP
			// goes back to the widget before it and its DOWN on to the next.
			for (int i = 0; i < spinners.length; ++i) {
				last.setChild("DOWN", spinners[i]);
				spinners[i].setChild("UP", last);
				last = spinners[i];
			}
		}

		this.addChild(this.body);
		this.nameField.requestFocus();
		this.setSlot0(UiHelper.createOptionItem("Поиск"));
		this.setSlot2(UiHelper.createOptionItem("Назад"));
		this.getSlot0().addPointerListener(this);
		this.getSlot2().addPointerListener(this);
	}

	private ValueSpinner createSpinner(int count, byte tabMode) {
		// Range is 0..count-1; the spinner is half the body's inner width wide.
		ValueSpinner spinner = new ValueSpinner((byte) 2, 0, count - 1, this.body.getInnerWidth() / 2);
		spinner.setCaption("Нет");
		// Starts with no choice, so the "Нет" caption shows until the user picks a value.
		spinner.setSelected(-1);
		spinner.setListener(new TabListener(this, tabMode));
		return spinner;
	}

	private int addRow(TextLabel label, Widget control, int y) {
		ScrollPane row = new ScrollPane();
		label.setColor(15573248);
		row.setWidth(this.body.getInnerWidth());
		row.setHeight(Math.max(label.getHeight2(), control.getHeight2()));
		// The shift binds after the subtraction, so this is (rowHeight - labelHeight) / 2; for a
		// 20-pixel row and a 14-pixel label the label sits at y = 3.
		label.setPosition(0, row.getHeight2() - label.getHeight2() >> 1);
		// The control is right-aligned: its x is the row width minus its own width.
		control.setPosition(row.getWidth2() - control.getWidth2(), row.getHeight2() - control.getHeight2() >> 1);
		row.addChild(label);
		row.addChild(control);
		row.setPosition(0, y);
		this.body.addChild(row);
		// Adds a 5-pixel gap below each row.
		return y + row.getHeight2() + 5;
	}

	private static int selectionOf(ValueSpinner spinner) {
		// Lets onAction2 treat a missing spinner like an unset one.
		return spinner == null ? -1 : spinner.getSelected();
	}

	public final void onAction2(Widget source) {
		if (source == this.getSlot0()) {
			// Argument order is category, level, type, name, class, gender; each selection is
			// narrowed to a byte.
			AuctionWindow.sendAuctionAction(this.mode, (byte) selectionOf(this.tertiary), (byte) selectionOf(this.secondary), this.nameField.getText(), (byte) selectionOf(this.primary), (byte) selectionOf(this.quaternary));
			this.setVisible(false);
		} else if (source == this.getSlot2()) {
			this.setVisible(false);
		}
	}

	/**
	 * Static accessor for the private category byte.
	 */
	static byte getMode(SearchWindow window) {
		return window.mode;
	}

	static String[] namesA() {
		return levels;
	}

	static String[] namesB() {
		return levels;
	}

	static String[] namesC() {
		return levels;
	}
}
