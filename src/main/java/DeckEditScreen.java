/*
 * Edits a 16-slot deck (an 8-by-2 board of Hero cells) whose contents are built from, and written
 * back to, the parallel ClassNames arrays. Four tabbed ItemGrid2 pages (usable skills, bag,
 * records, equipment) act as sources. Items reach a slot through placeItem, either by number-key
 * flags 1 to 8 aimed at the board row now shown, or by dragging a selected cell onto the board.
 * placeItem replaces the slot's Hero and mirrors its fields into ClassNames at once. OK sends one
 * 5316 packet for each slot whose Hero reference differs from the construction-time snapshot,
 * while Back restores ClassNames from that snapshot. ensureInit keeps the name label and the timed
 * tooltip in step with the focused page's selection.
 */
import javax.microedition.lcdui.Image;

public final class DeckEditScreen extends DialogPanel implements ActionListener, EventListener {
	ItemGrid2 board;
	private ScrollPane container;
	private ScrollPane toggleButton;
	private ScrollPane keyToggleButton;
	private ScrollPane infoBar;
	Widget descriptionLabel;
	Widget nextButton;
	ItemGrid2[] slotPanels;
	private ScrollPane[] slotButtons;
	private Widget tooltip;
	TabPanel tabPanel;
	private int columns = 8;
	private int rows = 2;
	int buttonY = 57;
	/**
	 * Follows the board's scroll row (0 or 1) whenever the row toggle flag flips it.
	 */
	int keyMode = 0;
	String infoTextOne = "Соответствующее количество выбранной цели";
	String infoTextTwo = "Обновление, нажмите 9 для переключения";
	String currentName = "";
	Image emblem = GameScreen.getCachedImage(-1071696277);
	/**
	 * The 16 slots are the 8 columns times 2 rows shown on the board, so slot index = row * 8 +
	 * column.
	 */
	private Hero[] deckSlots;
	/**
	 * A reference copy made in the constructor. OK compares slots by identity, so only slots
	 * replaced by placeItem count as changed.
	 */
	private Hero[] savedSlots;
	/**
	 * Non-null only while a pointer drag that began on the selected cell is in progress.
	 */
	private Hero draggedItem;
	/**
	 * Last pointer position, used to turn each pointer event into a movement delta.
	 */
	private int pressX;
	private int pressY;
	/**
	 * Centre of the dragged icon. It is absolute while the press is checked and relative to this
	 * screen after that.
	 */
	private int dragX;
	private int dragY;
	TextLabel descriptionLabelText = new TextLabel("");
	/**
	 * Selection index of the focused page seen by the last ensureInit, used to decide when the
	 * tooltip reappears.
	 */
	private int lastSlotKind;
	/**
	 * Page index last seen with selection 0, so switching pages re-arms the tooltip.
	 */
	private int hoverSlot;
	private boolean needsRefresh = true;

	public DeckEditScreen(String tab) {
		super(null);
		this.board = new ItemGrid2();
		this.board.enableNames(true);
		this.board.enableNumbers(true);
		this.deckSlots = new Hero[16];

		// Rebuilds each slot from the ClassNames arrays. Only slots with a non-zero kind get
		// health 1, which the emptiness test in placeItem and the icon test in paintScrollBars
		// read.
		for(int i = 0; i < 16; ++i) {
			this.deckSlots[i] = new Hero();
			this.deckSlots[i].setPower(ClassNames.powers[i]);
			this.deckSlots[i].setPoints(ClassNames.points[i]);
			this.deckSlots[i].setIntellect((int)ClassNames.kinds[i]);
			this.deckSlots[i].setSkillOne(ClassNames.skillOnes[i]);
			if (ClassNames.kinds[i] != 0) {
				this.deckSlots[i].setHealth(1);
			}
		}

		this.savedSlots = new Hero[16];
		System.arraycopy(this.deckSlots, 0, this.savedSlots, 0, 16);
		// The three branches differ only in the fifth argument: 5 when a larger screen has no big
		// UI, 1 otherwise.
		if (ItemTradeWindow.getScreenType() <= ItemTradeWindow.screenMedium) {
			this.board.setupGrid(this.columns, this.rows, 1, UiHelper.bigUi2 ? 38 : 16, 1, this.deckSlots);
		} else if (UiHelper.bigUi) {
			this.board.setupGrid(this.columns, this.rows, 1, UiHelper.bigUi2 ? 38 : 16, 1, this.deckSlots);
		} else {
			this.board.setupGrid(this.columns, this.rows, 1, UiHelper.bigUi2 ? 38 : 16, 5, this.deckSlots);
		}

		this.container = new TitleLabel(this);
		this.board.alignment = 0;
		// Centres the board in the container. Subtraction binds tighter than >>, so an inner width
		// of 200 and a board width of 160 give x = 20.
		this.board
				.setPosition(
						this.container.getInnerWidth()
								- this.board.getWidth2() >> 1,
						this.container.getInnerHeight()
								- this.board.getInnerHeight() >> 1);
		this.board.setFocusable(false);
		this.toggleButton = new ToggleOptionPane(this);
		// Without the big UI the toggle is a thin 4-pixel black bar as tall as the board.
		// Otherwise it is a 34-pixel-wide button.
		if (!UiHelper.bigUi) {
			this.toggleButton.setSize(4, this.board.getHeight2());
			this.toggleButton.setBgColor(0);
		} else {
			this.toggleButton.setSize(34, this.buttonY);
		}

		this.toggleButton.setPosition(
				1 + this.board.getX() + this.board.getWidth2(), this.board
						.getY()
						+ (this.board.getHeight2()
								- this.toggleButton.getHeight2() >> 1));
		this.toggleButton.setFocusable(false);
		this.keyToggleButton = new ToggleMarker(this);
		this.toggleButton.setLabel("Переключатель с ключом");
		this.keyToggleButton.setSize(4, this.board.getHeight2());
		// The key toggle sits 6 pixels right of the board. It is only added to the container when
		// the big UI is off.
		this.keyToggleButton.setPosition(this.board.getX()
				+ this.board.getWidth2() + 6,
				this.board.getY() + (this.board.getHeight2()
						- this.toggleButton.getHeight2() >> 1));
		this.keyToggleButton.setBgColor(0);
		this.infoBar = new DualLabel(this);
		this.infoBar.setSize(this.board.getWidth2() - 2,
				(Display2.fps << 1) + 4);
		this.infoBar.setPosition(this.board.getX(),
				this.board.getY() + this.board.getHeight2() + 1);
		// Makes the container tall enough for the board's offset, the board and the info bar below
		// it.
		this.container.setHeight(this.infoBar.getHeight2()
				+ this.board.getHeight2() + this.board.getY());
		ItemTradeWindow.getScreenType();
		this.container.setPosition(0, 0);
		this.container.addChild(this.board);
		this.container.addChild(this.infoBar);
		this.container.addChild(this.toggleButton);
		if (!UiHelper.bigUi) {
			this.container.addChild(this.keyToggleButton);
		}

		this.addChild(this.container);
		this.slotButtons = new ScrollPane[4];
		this.slotPanels = new ItemGrid2[4];

		for (int page = 0; page < 4; ++page) {
			this.slotPanels[page] = new ItemGrid2();
			this.slotPanels[page].setListener(new ClearTextAction(this));
			this.slotButtons[page] = new AutoSelectFirst(this);
			if (UiHelper.bigUi) {
				this.slotButtons[page].setMargin(new Insets(20, 6, 20, 6));
			} else {
				this.slotButtons[page].setMargin(new Insets(6, 6, 6, 6));
			}

			// Small and medium screens use style 0, larger screens use 3 with the big UI or 4
			// without it.
			int gridStyle = 0;
			if (ItemTradeWindow.getScreenType() > ItemTradeWindow.screenMedium) {
				if (UiHelper.bigUi) {
					gridStyle = 3;
				} else {
					gridStyle = 4;
				}
			}

			if (page == 0) {
				this.slotPanels[page].enableNames(true);
				ObjectList usable = new ObjectList();
				Hero[] skills = ItemTable.idSlots;
				int skillCount = skills.length;

				// Only skills whose SkillData record exists and has a cooldown of 0 or less are
				// offered on the first page.
				for (int index = 0; index < skillCount; ++index) {
					Hero skill = skills[index];
					SkillData skillData = SkillData.find(skill.getSlot(),
							skill.getLevel());
					if (skillData != null && skillData.cooldown <= 0) {
						usable.addElement(skill);
					}
				}

				// The grid is 7 wide with at least 2 rows, for example 9 usable skills give max(2,
				// 2) = 2 rows and 14 cells, and cells 9 to 13 are filled with new empty items.
				int rowCount = Math.max(2, Util.ceilDiv(usable.size(), 7));
				Hero[] cells = new Hero[rowCount * 7];
				usable.toArray(cells);

				for (int index = usable.size(); index < cells.length; ++index) {
					cells[index] = ItemTable.newItem();
				}

				this.slotPanels[page].setupGrid(7, rowCount, 2,
						UiHelper.bigUi2 ? 38 : 20, gridStyle, cells);
			} else if (page == 1) {
				this.slotPanels[page]
						.setupGrid(7, 3, 2, UiHelper.bigUi2 ? 38 : 20, gridStyle,
								ItemTable.bagSlots);
			} else if (page == 2) {
				// (length + 6) / 7 rounds up, so 15 records need 3 rows of 7.
				this.slotPanels[page].setupGrid(7,
						(ItemTable.itemRecords.length + 6) / 7, 2,
						UiHelper.bigUi2 ? 38 : 20, gridStyle,
						ItemTable.itemRecords);
			} else if (page == 3) {
				this.slotPanels[page]
						.setupGrid(7, 15, 2, UiHelper.bigUi2 ? 38 : 20, gridStyle,
								ItemTable.equipSlots);
			}

			this.slotPanels[page].tick(true);
			this.slotPanels[page].alignment = 3;
			this.slotButtons[page].addChild(this.slotPanels[page]);
		}

		this.descriptionLabel = new ArrowUpButton3(this);
		this.descriptionLabel.setLabel("О");
		this.nextButton = new ArrowDownButton2(this);
		this.nextButton.setLabel("Следующий");
		this.tabPanel = new TabPanel();
		this.tabPanel.setLabel("Панель вкладки");
		this.tabPanel.setLayout(1);
		this.tabPanel.setRenderer(TabPanel.emptyRenderer);
		// The tab panel's height comes from the records page's grid height plus the tab row and 15
		// or 48 pixels of padding. It is 8 pixels wider than the board only on small and medium
		// screens.
		if (ItemTradeWindow.getScreenType() <= ItemTradeWindow.screenMedium) {
			this.tabPanel
					.setSize(this.board.getWidth2() + 8,
							this.slotPanels[2].getHeight2()
									+ this.tabPanel.rowHeight + 15);
		} else if (UiHelper.bigUi) {
			this.tabPanel
					.setSize(this.board.getWidth2(),
							this.slotPanels[2].getHeight2()
									+ this.tabPanel.rowHeight + 48);
		} else {
			this.tabPanel
					.setSize(this.board.getWidth2(),
							this.slotPanels[2].getHeight2()
									+ this.tabPanel.rowHeight + 15);
		}

		// Centred horizontally and pinned to the bottom of the body.
		this.tabPanel.setPosition(
				(this.getInnerWidth() - this.tabPanel.getWidth2()) / 2,
				this.getBodyHeight() - this.tabPanel.getHeight2());
		this.tabPanel.addPage("Навыки", this.slotButtons[0]);
		this.tabPanel.addPage("Употребить", this.slotButtons[1]);
		this.tabPanel.addPage("Особенности", this.slotButtons[2]);
		this.tabPanel.addPage("Реквизит", this.slotButtons[3]);
		// The starting page is chosen by matching the tab label text. Any other value keeps the
		// panel's default page.
		if ("Употребить".equals(tab)) {
			this.tabPanel.selectPage(1);
		} else if ("Реквизит".equals(tab)) {
			this.tabPanel.selectPage(3);
		}

		this.tabPanel.setMode(1);
		this.addChild(this.tabPanel);
		// Centres the item-name label in the vertical gap between the bottom of the container and
		// the top of the tab panel.
		this.descriptionLabelText.centerAt(this.getInnerWidth() >> 1, this
				.container.getY()
				+ this.container.getHeight2()
				+ (this.tabPanel.getY() - (this.container.getY() + this.container
						.getHeight2()) >> 1));
		this.addChild(this.descriptionLabelText);
		this.descriptionLabel.setPosition(this.getInnerWidth()
				- this.descriptionLabel.getWidth2() >> 1, this.tabPanel.getY()
				+ this.tabPanel.rowHeight);
		if (UiHelper.bigUi) {
			this.nextButton.setPosition(this.getInnerWidth()
					- this.nextButton.getWidth2() >> 1, this.descriptionLabel.getY()
					+ this.slotPanels[2].getHeight2() + 15);
		} else {
			this.nextButton.setPosition(this.getInnerWidth()
					- this.nextButton.getWidth2() >> 1, this.descriptionLabel.getY()
					+ this.slotPanels[2].getHeight2() + 4);
		}

		this.addChild(this.descriptionLabel);
		this.addChild(this.nextButton);
		// OK and Back are slot 0 and slot 2. Listening on them routes both into onAction2.
		this.setSlot0(UiHelper.createOptionItem("OK"));
		this.setSlot2(UiHelper.createOptionItem("Назад"));
		this.getSlot0().addPointerListener(this);
		this.getSlot2().addPointerListener(this);
		this.keyToggleButton.setFocusable(false);
		this.tabPanel.requestFocus();
		this.tooltip = new TimedMessageLabel(this);
		this.tooltip.setFocusable(false);
		this.addKeyListener(this);
	}

	public final void handle(Widget source, KeyEvent event) {
		// This flag flips the board between its two rows, which changes which eight slots the
		// number keys and drops target.
		if (event.hasFlag(33554432)) {
			if (this.board.getScrollRow() == 0) {
				this.board.setScrollRow(1);
				this.keyMode = 1;
			} else {
				this.board.setScrollRow(0);
				this.keyMode = 0;
			}

			this.repaint();
		}

		// The next eight flags are consecutive powers of two that map to keys 1 to 8. They act
		// only while a source grid has focus.
		if (this.slotPanels[0].isFocused() || this.slotPanels[1].isFocused()
				|| this.slotPanels[2].isFocused()
				|| this.slotPanels[3].isFocused()) {
			if (event.hasFlag(131072)) {
				this.placeItem(1);
			} else if (event.hasFlag(262144)) {
				this.placeItem(2);
			} else if (event.hasFlag(524288)) {
				this.placeItem(3);
			} else if (event.hasFlag(1048576)) {
				this.placeItem(4);
			} else if (event.hasFlag(2097152)) {
				this.placeItem(5);
			} else if (event.hasFlag(4194304)) {
				this.placeItem(6);
			} else if (event.hasFlag(8388608)) {
				this.placeItem(7);
			} else if (event.hasFlag(16777216)) {
				this.placeItem(8);
			}
		}

		byte type = event.getType();
		// Types 10, 11 and 12 are handled as press, release and move of a drag, and only when the
		// focused child is one of the source grids.
		if (type == 10 || type == 11 || type == 12) {
			Widget focused = this.getRootScreen().getChild();

			for (int page = 0; page < this.slotPanels.length; ++page) {
				if (focused == this.slotPanels[page]) {
					switch (type) {
					case 10:
						// Centre of the grid's selected cell in absolute coordinates.
						this.dragX = this.slotPanels[page].getCellX(this.slotPanels[page]
								.getSelIndex())
								+ this.slotPanels[page].getAbsX()
								+ this.slotPanels[page].getCellSize() / 2;
						this.dragY = this.slotPanels[page].getCellY(this.slotPanels[page]
								.getSelIndex())
								+ this.slotPanels[page].getAbsY()
								+ this.slotPanels[page].getCellSize() / 2;
						this.pressX = event.getX();
						this.pressY = event.getY();
						// A drag starts only if the press lands inside the selected cell. The
						// centre is then made relative to this screen, matching the board centres
						// computed on release.
						if (Rectangle.containsPoint(this.pressX, this.pressY,
								this.dragX - this.slotPanels[page].getCellSize() / 2,
								this.dragY - this.slotPanels[page].getCellSize() / 2,
								this.slotPanels[page].getCellSize(),
								this.slotPanels[page].getCellSize())) {
							this.draggedItem = this.slotPanels[page]
									.getSelectedItem();
							this.dragX -= this.getAbsX();
							this.dragY -= this.getAbsY();
							return;
						}
						break;
					case 11:
						if (this.draggedItem != null) {
							// Adds the last movement before the drop test.
							this.dragX += event.getX() - this.pressX;
							this.dragY += event.getY() - this.pressY;

							// drop onto the board cell whose centre is within 8 pixels
							for (int cell = this.board.getRows()
									* this.board.getCols() - 1; cell >= 0; --cell) {
								int cellCenterX = this.board.getCellX(cell)
										+ this.board.getAbsX()
										+ this.board.getCellSize() / 2
										- this.getAbsX();
								int cellCenterY = this.board.getCellY(cell)
										+ this.board.getAbsY()
										+ this.board.getCellSize() / 2
										- this.getAbsY();
								if (Math.abs(this.dragX - cellCenterX) <= 8
										&& Math.abs(this.dragY - cellCenterY) <= 8) {
									// cell % 8 + 1 keeps only the column, and placeItem adds the
									// current scroll row. For example cell 11 gives key 4, which
									// is slot 3 when scroll row 0 is shown.
									this.placeItem(cell % 8 + 1);
									break;
								}
							}

							// The drag ends whether or not a board cell matched.
							this.draggedItem = null;
							this.repaint();
						}
						break;
					case 12:
						if (this.draggedItem != null) {
							this.dragX += event.getX() - this.pressX;
							this.dragY += event.getY() - this.pressY;
							// The press point moves with each event, so the next delta is measured
							// from here.
							this.pressX = event.getX();
							this.pressY = event.getY();
							this.repaint();
							return;
						}
					}
					break;
				}
			}
		}

	}

	public final void paintScrollBars(DrawContext context) {
		super.paintScrollBars(context);
		if (this.draggedItem != null) {
			// The icon is drawn unless the item counts as empty (enabled with health 0 or less).
			// The orange outline is drawn in every case, sized by page 0's cells.
			if (!this.draggedItem.isEnabled()
					|| this.draggedItem.getHealth() > 0) {
				IconWidget.drawIcon(context, this.dragX, this.dragY, 3,
						this.draggedItem.getAttack(), 1);
			}

			context.setColor(16762880);
			context.drawRect(this.dragX - this.slotPanels[0].getCellSize() / 2,
					this.dragY - this.slotPanels[0].getCellSize() / 2,
					this.slotPanels[0].getCellSize(),
					this.slotPanels[0].getCellSize());
		}
	}

	private void placeItem(int key) {
		short itemId = 0;
		// Key 1 to 8 becomes a column, and each scroll row adds 8, so key 3 with scroll row 1
		// gives slot 10.
		int slot = key - 1 + (this.board.getScrollRow() << 3);
		Hero selected;
		int kind;
		// An empty selected cell clears the slot with kind 0 and id 0. Otherwise the tab decides
		// the kind: 9 for skills, 1 for bag, 14 for records, 12 for equipment.
		if ((selected = this.slotPanels[this.tabPanel.getSelectedIndex()]
				.getSelectedItem()).isEnabled() && selected.getHealth() <= 0) {
			kind = 0;
		} else if (this.tabPanel.getSelectedIndex() == 0) {
			kind = 9;
			itemId = selected.getPower();
		} else if (this.tabPanel.getSelectedIndex() == 1) {
			kind = 1;
			itemId = selected.getPower();
			// Bag ids 2022 to 2025 are ignored without any message, and tier-2 bag items show a
			// dialog instead of being placed.
			if (itemId >= 2022 && itemId <= 2025) {
				return;
			}

			if (selected.getTier() == 2) {
				UiHelper.createChooseDialog("Не можете добавить в панель");
				return;
			}
		} else if (this.tabPanel.getSelectedIndex() == 2) {
			kind = 14;
			itemId = selected.getPower();
		} else {
			kind = 12;
			itemId = selected.getPower();
		}

		Hero placed;
		// The kind selects the ItemTable lookup that produces the slot's Hero, and kind 0 gets a
		// new empty item.
		switch (kind) {
		case 1:
			placed = ItemTable.copyBagItem(itemId);
			break;
		case 9:
			placed = ItemTable.findAuxItem(itemId);
			break;
		case 12:
			placed = ItemTable.copyEquipItem(itemId);
			break;
		case 14:
			placed = ItemTable.findRecordItem(itemId);
			break;
		default:
			placed = ItemTable.newItem();
		}

		// Replacing the reference marks the slot as changed for OK, even when the same item is
		// placed again.
		this.deckSlots[slot] = placed;
		this.deckSlots[slot].setIntellect(kind);
		// Records which cell of the source grid the item came from.
		this.deckSlots[slot]
				.setElement((byte) this.slotPanels[this.tabPanel
						.getSelectedIndex()].getSelIndex());
		if (kind == 1) {
			// A bag item carries its current count as health.
			this.deckSlots[slot].setHealth(ItemTable.countItem(itemId));
		}

		// ClassNames is updated right away, which is why Back has to restore it from the snapshot.
		ClassNames.powers[slot] = itemId;
		ClassNames.points[slot] = this.deckSlots[slot].getAttack();
		ClassNames.kinds[slot] = (byte) kind;
		ClassNames.skillOnes[slot] = this.deckSlots[slot].getSkillOne();
	}

	public final void onAction2(Widget source) {
		if (source == this.getSlot0()) {
			boolean changed = false;

			// Each slot whose Hero is no longer the snapshot's object sends slot, kind, power and
			// attack. The dialog appears only if at least one packet was sent.
			for (int slot = 0; slot < 16; ++slot) {
				if (this.deckSlots[slot] != this.savedSlots[slot]) {
					Packet packet;
					(packet = Packet.create(5316)).writeByte(slot);
					packet.writeByte(this.deckSlots[slot].getIntellect());
					packet.writeShort(this.deckSlots[slot].getPower());
					packet.writeShort(this.deckSlots[slot].getAttack());
					packet.send(false);
					changed = true;
				}
			}

			if (changed) {
				UiHelper.createChooseDialog("Панель настройки были обновлены");
			}

			this.setVisible(false);
		} else if (source == this.getSlot1()) {
			// Slot 1 opens a detail panel for the selected item of the current page.
			MatchInfoPanel infoPanel;
			(infoPanel = new MatchInfoPanel("Смертельный удар")).showMatch(this.slotPanels[this.tabPanel
					.getSelectedIndex()].getSelectedItem());
			infoPanel.setVisible(true);
		} else if (source == this.getSlot2()) {
			this.setVisible(false);

			// Rewrites all four ClassNames arrays from the snapshot taken at construction.
			for (int slot = 0; slot < this.savedSlots.length; ++slot) {
				ClassNames.powers[slot] = this.savedSlots[slot].getPower();
				ClassNames.points[slot] = this.savedSlots[slot].getAttack();
				ClassNames.kinds[slot] = (byte) this.savedSlots[slot]
						.getIntellect();
				ClassNames.skillOnes[slot] = this.savedSlots[slot]
						.getSkillOne();
			}
		}

	}

	@Override
	protected final void ensureInit() {
		super.ensureInit();

		// Only the first focused source grid is handled, and the method then returns.
		for (int page = 0; page < this.slotPanels.length; ++page) {
			if (this.slotPanels[page].isFocused()) {
				if (this.slotPanels[page].getSelectedItem().getName() != null
						&& !this.slotPanels[page].getSelectedItem().getName()
								.equals("")) {
					// The tooltip is the name's pixel width plus 6 wide and 18 high.
					this.tooltip.setSize(
							Display2.backend.stringAdvance(this.slotPanels[page]
									.getSelectedItem().getName()) + 6, 18);
					// The tooltip reappears when the selection index differs from the last one
					// seen. With index 0 repeated, it reappears only after a page change has set
					// needsRefresh.
					if (!this.tooltip.isVisible()
							&& this.lastSlotKind != this.slotPanels[page]
									.getSelIndex()) {
						this.needsRefresh = true;
						this.lastSlotKind = this.slotPanels[page].getSelIndex();
						this.hoverSlot = page;
						this.tooltip.setVisible(true);
					} else if (!this.tooltip.isVisible()
							&& this.lastSlotKind == this.slotPanels[page]
									.getSelIndex()
							&& this.slotPanels[page].getSelIndex() == 0) {
						if (this.hoverSlot != page) {
							this.needsRefresh = true;
							this.hoverSlot = page;
						}

						if (this.needsRefresh) {
							this.needsRefresh = false;
							this.tooltip.setVisible(true);
						}

						this.lastSlotKind = this.slotPanels[page]
								.getSelIndex();
					}

					this.currentName = this.slotPanels[page]
							.getSelectedItem().getName();
					this.descriptionLabelText.setText(this.currentName);
					int labelY = this.descriptionLabelText.getY();
					this.descriptionLabelText
							.setPosition(
									this.getInnerWidth()
											- this.descriptionLabelText
													.getWidth2() >> 1, labelY);
					// The cell's column in the 7-wide grid places the tooltip. Columns 0 to 2 put
					// it at the item's offset, columns 4 to 6 put its right edge 25 pixels past
					// that offset, and column 3 (the only case left) centres it over the page, for
					// example index 10 gives column 3.
					if (this.slotPanels[page].getSelIndex() % 7 < 3) {
						this.tooltip
								.setPosition(
										this.tabPanel.getX()
												+ this.slotPanels[page]
														.getSelectedItem()
														.getWisdom(),
										this.tabPanel.getY()
												+ this.slotPanels[page]
														.getSelectedItem()
														.getLuck());
					} else if (this.slotPanels[page].getSelIndex() % 7 > 3) {
						this.tooltip
								.setPosition(
										this.tabPanel.getX()
												+ this.slotPanels[page]
														.getSelectedItem()
														.getWisdom()
												+ 25 - this.tooltip.getWidth2(),
										this.tabPanel.getY()
												+ this.slotPanels[page]
														.getSelectedItem()
														.getLuck());
					} else if (this.slotPanels[page].getSelIndex() % 7 <= 3) {
						this.tooltip.setPosition(
								this.slotPanels[page].getWidth2() / 2
										- this.tooltip.getWidth2() / 2
										+ this.tabPanel.getX(),
								this.tabPanel.getY());
					}
				} else {
					// An empty or null name hides the tooltip and still records the index.
					this.lastSlotKind = this.slotPanels[page].getSelIndex();
					this.tooltip.setVisible(false);
				}

				return;
			}
		}

	}
}
