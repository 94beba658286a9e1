/**
 * Shows a forge dialog where the player picks an item from grids of worn and bagged items and
 * sends forge requests to the server for it. open chooses a constructor. The one-argument
 * constructor puts leftGrid above a two-page tab panel of bag grids. The two-argument constructor
 * puts one bag grid in a scroll pane instead. Grid selection and show events go through
 * showWornItem or showBagItem, which set selectedItem and its guard byte and fill the soft-key
 * slots. onAction2 then reads the pressed slot's label to pick a request. Replies of types 5325
 * and 5326 reach accepts, which opens choice dialogs; their answers return through onScroll, which
 * may send follow-up requests for selectedItem.
 */
public final class ForgeDialog
	extends DialogPanel
	implements ItemFilter, ActionListener, ItemSelectListener2, ScreenListener, ScrollListener
{
	/**
	 * Stays 0 in the synthesis layout; the two-argument constructor stores its mode here, and
	 * showWornItem checks it for 3.
	 */
	private int mode = 0;

	/**
	 * Selections in leftGrid go to showWornItem; rightGrid and extraGrid selections go to
	 * showBagItem.
	 */
	private ItemGrid2 leftGrid = new ItemGrid2();
	private ItemGrid2 rightGrid = new ItemGrid2();
	/**
	 * Set up and added only by the one-argument constructor, where it becomes the first tab page.
	 */
	private ItemGrid2 extraGrid = new ItemGrid2();

	private TextLabel durabilityLabel = new TextLabel("Долговечность:");
	private TabPanel panel = new TabPanel();

	/**
	 * Y at which paint draws the selected item, set once by each constructor.
	 */
	private int listTop;
	private TextLabel actionButton;
	private TextLabel closeButton;
	private TextLabel infoButton;
	private TextLabel unloadButton;

	/**
	 * Assigned only for items with a positive slot and never cleared. Choosing an empty cell
	 * clears the slot buttons instead, so no action can run on a stale item.
	 */
	private Hero selectedItem = null;

	/**
	 * When set, the 8-10 reinforce branch of onScroll skips the furnace prompt and sends with flag
	 * 1. It then resets this to false, so each set applies to one request.
	 */
	public static boolean skipConfirm = false;
	private Hero reinforceItem;
	/**
	 * Item id that onScroll looks up in the bag with ItemTable.findBagItem before offering the
	 * furnace.
	 */
	private short reinforceItemId = 3264;

	/**
	 * Mode 1 builds the synthesis layout, and modes 2 to 4 the single-list layout with matching
	 * buttons. Any value outside 1 to 5 throws IllegalArgumentException.
	 */
	public static void open(int mode) {
		switch (mode) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				if (mode == 1) {
					new ForgeDialog(null).setVisible(true);
				} else if (mode != 5) {
					new ForgeDialog(null, mode).setVisible(true);
				}
				break;
			default:
				throw new IllegalArgumentException();
		}
	}

	/**
	 * Draws after the superclass so the text lies on top. Type 1 items get full info from
	 * ListScreen.drawItemInfo; others get only their name. Both are centred at width >> 1, for
	 * example x 120 on a 240-wide dialog.
	 */
	public final void paint(DrawContext g) {
		super.paint(g);
		if (selectedItem != null) {
			g.setColor(0xFFFFFF);
			if (selectedItem.getType() == 1) {
				ListScreen.drawItemInfo(g, selectedItem, width >> 1, listTop);
			} else {
				g.drawString(selectedItem.getName(), width >> 1, listTop, 3);
			}
		}
	}

	// Single-argument constructor: synthesis mode with tabbed item lists
	private ForgeDialog(String type) {
		super(null);
		new ScrollPane();
		setLabel("Name_交易时需要取消的窗口_ZhuangBeiDeal");
		// Must run before setSlot2(closeButton) below, because setupButtons creates closeButton.
		setupButtons(1);

		panel.setLayout(1);
		panel.setPosition(0, 0);
		panel.setBgColor(0);

		// The screen type picks the grid arguments and vertical offsets. UiHelper.bigUi2 picks a
		// cell size of 38 or 20 in every setup call.
		if (ItemTradeWindow.getScreenType() <= ItemTradeWindow.screenMedium) {
			leftGrid.setupGrid(6, 2, 2, UiHelper.bigUi2 ? 38 : 20, 2, ItemTable.gridSlots);
			leftGrid.setPosition((getInnerWidth() - leftGrid.getWidth2()) >> 1, 0);
			leftGrid.setFocusable(true);
			leftGrid.setListener(this);
			rightGrid.setup(2, UiHelper.bigUi2 ? 38 : 20, 0, ItemTable.trashSlots);
			extraGrid.setup(2, UiHelper.bigUi2 ? 38 : 20, 0, ItemTable.bagSlots);
		} else {
			leftGrid.setupGrid(6, 2, 2, UiHelper.bigUi2 ? 38 : 20, 5, ItemTable.gridSlots);
			leftGrid.setFocusable(true);
			leftGrid.setListener(this);
			if (ItemTradeWindow.getScreenType() == ItemTradeWindow.screenLarge) {
				rightGrid.setup(2, UiHelper.bigUi2 ? 38 : 20, 2, ItemTable.trashSlots);
				extraGrid.setup(2, UiHelper.bigUi2 ? 38 : 20, 0, ItemTable.bagSlots);
				leftGrid.setPosition((getInnerWidth() - leftGrid.getWidth2()) >> 1, 0);
			} else {
				rightGrid.setup(3, UiHelper.bigUi2 ? 38 : 20, 3, ItemTable.trashSlots);
				extraGrid.setup(3, UiHelper.bigUi2 ? 38 : 20, 3, ItemTable.bagSlots);
				leftGrid.setPosition((getInnerWidth() - leftGrid.getWidth2()) >> 1, 10);
			}
		}

		rightGrid.setListener(this);

		leftGrid.setChild("DOWN", panel);
		rightGrid.setChild("UP", panel);

		ScrollPane rightScroll = new ScrollPane();
		// The extra 12 and 15 pixels leave room for the 6-pixel margin set on each side below.
		rightScroll.setSize(rightGrid.getWidth2() + 12, rightGrid.getHeight2() + 15);
		rightScroll.setOverlay(TabPanel.emptyRenderer);
		rightScroll.setMargin(new Insets(6, 6, 6, 6));
		rightScroll.addChild(rightGrid);
		// The panel's height adds rowHeight on top of the page content, for the tab row.
		panel.setSize(rightScroll.getWidth2(), rightScroll.getHeight2() + panel.rowHeight);
		// Centres the panel and places it just above durabilityLabel. For example, body height
		// 300, label height 20 and panel height 150 give y 130.
		panel.setPosition((getInnerWidth() - panel.getWidth2()) >> 1, getBodyHeight() - durabilityLabel.getHeight2() - panel.getHeight2());
		durabilityLabel.setPosition(panel.getX(), getBodyHeight() - durabilityLabel.getHeight2());
		durabilityLabel.setFocusable(false);

		extraGrid.setListener(this);
		panel.setChild("UP", leftGrid);
		extraGrid.setChild("UP", leftGrid);
		leftGrid.addTickListener(this);
		rightGrid.addTickListener(this);
		extraGrid.addTickListener(this);

		ScrollPane extraScroll = new ScrollPane();
		// Uses rightGrid's size so both pages match; the two grids get identical setup arguments
		// on every screen branch.
		extraScroll.setSize(rightGrid.getWidth2() + 12, rightGrid.getHeight2() + 15);
		extraScroll.setOverlay(TabPanel.emptyRenderer);
		extraScroll.setMargin(new Insets(6, 6, 6, 6));
		extraScroll.addChild(extraGrid);
		panel.addPage("Вещи", extraScroll);
		panel.addPage("Предметы", rightScroll);

		addChild(leftGrid);
		addChild(durabilityLabel);
		setSlot2(closeButton);
		// Centres the info line in the gap between leftGrid and the panel. For example, grid y 0
		// and height 100, panel y 160 and margin.top 4 give 100 + 30 + 4 = 134.
		listTop = (leftGrid.getY() + leftGrid.getHeight2() + (((panel.getY() - (leftGrid.getY() + leftGrid.getHeight2())) >> 1) + margin.top));

		panel.setMode(1);
		panel.setBackgroundColor(0xEDA100);
		panel.clearFlag(0);
		panel.setRenderer(TabPanel.emptyRenderer);
		addChild(panel);
		panel.requestFocus();
	}

	// Two-argument constructor: the other forge modes with a single item list
	private ForgeDialog(String type, int mode) {
		super(null);
		new ScrollPane();
		setLabel("Name_交易时需要取消的窗口_ZhuangBeiDeal");
		this.mode = mode;

		// Here the mode picks which action button text and label are created.
		setupButtons(mode);

		if (ItemTradeWindow.getScreenType() <= ItemTradeWindow.screenMedium) {
			leftGrid.setupGrid(6, 2, 2, UiHelper.bigUi2 ? 38 : 20, 3, ItemTable.gridSlots);
			leftGrid.setPosition((getInnerWidth() - leftGrid.getWidth2()) >> 1, 0);
			leftGrid.setFocusable(true);
			leftGrid.setListener(this);
			rightGrid.setup(3, UiHelper.bigUi2 ? 38 : 20, 0, ItemTable.trashSlots);
		} else {
			leftGrid.setupGrid(6, 2, 2, UiHelper.bigUi2 ? 38 : 20, 5, ItemTable.gridSlots);
			if (ItemTradeWindow.getScreenType() == ItemTradeWindow.screenLarge) {
				leftGrid.setPosition((getInnerWidth() - leftGrid.getWidth2()) >> 1, 0);
			} else {
				leftGrid.setPosition((getInnerWidth() - leftGrid.getWidth2()) >> 1, 10);
			}
			leftGrid.setFocusable(true);
			leftGrid.setListener(this);
			rightGrid.setup(3, UiHelper.bigUi2 ? 38 : 20, 3, ItemTable.trashSlots);
		}

		rightGrid.setListener(this);

		// With no tab panel, leftGrid links straight to rightGrid.
		leftGrid.setChild("DOWN", rightGrid);
		rightGrid.setChild("UP", leftGrid);

		leftGrid.addTickListener(this);
		rightGrid.addTickListener(this);

		ScrollPane rightScroll = new ScrollPane();
		rightScroll.setSize(rightGrid.getWidth2() + 12, rightGrid.getHeight2() + 15);
		// Its size is set on the line above, so the width and height read here are already final.
		rightScroll.setPosition((getInnerWidth() - rightScroll.getWidth2()) >> 1, getBodyHeight() - durabilityLabel.getHeight2() - rightScroll.getHeight2());
		rightScroll.setOverlay(TabPanel.emptyRenderer);
		rightScroll.setMargin(new Insets(6, 6, 6, 6));
		rightScroll.addChild(rightGrid);
		durabilityLabel.setPosition(rightScroll.getX(), getBodyHeight() - durabilityLabel.getHeight2());
		durabilityLabel.setFocusable(false);

		addChild(leftGrid);
		addChild(rightScroll);
		addChild(durabilityLabel);
		setSlot2(closeButton);
		// Same centring as in the synthesis layout, measured against rightScroll instead of the
		// panel.
		listTop = (leftGrid.getY() + leftGrid.getHeight2() + (((rightScroll.getY() - (leftGrid.getY() + leftGrid.getHeight2())) >> 1) + margin.top));

		rightGrid.requestFocus();
	}

	/**
	 * Creates new buttons on each call. Each action button's label is the key onAction2 compares,
	 * so its text and label must stay paired. btnType must be 1 to 5, or actionButton is left
	 * unset before addPointerListener is called on it.
	 */
	private void setupButtons(int btnType) {
		switch (btnType) {
			case 1:
				actionButton = UiHelper.createOptionItem("Синтез");
				actionButton.setLabel("ButtonName_合成");
				break;
			case 2:
				actionButton = UiHelper.createOptionItem("Укрепить");
				actionButton.setLabel("ButtonName_强化");
				break;
			case 3:
				actionButton = UiHelper.createOptionItem("Восст-ние пароля");
				actionButton.setLabel("ButtonName_修理");
				break;
			case 4:
				actionButton = UiHelper.createOptionItem("Разложение");
				actionButton.setLabel("ButtonName_分解");
				break;
			case 5:
				actionButton = UiHelper.createOptionItem("Все восстановленные работы");
				actionButton.setLabel("ButtonName_全部修理");
				break;
		}

		unloadButton = UiHelper.createOptionItem("Разгрузить");
		unloadButton.setLabel("ButtonName_卸下");
		closeButton = UiHelper.createOptionItem("Закрыть");
		infoButton = UiHelper.createOptionItem("Инфо");

		unloadButton.addPointerListener(this);
		actionButton.addPointerListener(this);
		closeButton.addPointerListener(this);
		infoButton.addPointerListener(this);
	}


	/**
	 * For an item with a positive slot, mode 3 shows the action button in slot 0 and other modes
	 * show the unload button. Otherwise it clears both slots and the durability text.
	 */
	private void showWornItem(Hero item) {
		if (item != null && item.getSlot() > 0) {
			if (mode == 3) {
				setSlot0(actionButton);
			} else {
				setSlot0(unloadButton);
			}
			infoButton.setLabel("ButtonName_查看身上装备");
			setSlot1(infoButton);
			selectedItem = item;
			// Guard 3 marks the item as worn. The repair branch of onAction2 sends this guard back
			// as its first byte.
			selectedItem.setGuard((byte) 3);
			if (durabilityLabel != null) {
				// For example, skillThree 45 and skillFour 60 show "Долговечность:45/60".
				durabilityLabel.setText("Долговечность:" + item.getSkillThree() + "/" + item.getSkillFour());
			}
		} else {
			if (durabilityLabel != null) {
				durabilityLabel.setText("Долговечность:");
			}
			setSlot0(null);
			setSlot1(null);
		}
	}

	/**
	 * Detects synthesis by the action button's text; there only items with type 2 and tier 2 get
	 * the action. In every other mode the action is always offered.
	 */
	private void showBagItem(Hero item) {
		if (item != null && item.getSlot() > 0) {
			infoButton.setLabel("ButtonName_查看背包装备");
			if (actionButton.getText().equals("Синтез")) {
				setSlot0(null);
				if (item.getType() == 2 && item.getTier() == 2) {
					setSlot0(actionButton);
				}
			} else {
				setSlot0(actionButton);
			}
			setSlot1(infoButton);
			selectedItem = item;
			// Guard 11 matches the byte 11 that onAction2 sends for bag operations.
			selectedItem.setGuard((byte) 11);
			if (durabilityLabel != null) {
				durabilityLabel.setText("Долговечность:" + item.getSkillThree() + "/" + item.getSkillFour());
			}
		} else {
			if (durabilityLabel != null) {
				durabilityLabel.setText("Долговечность:");
			}
			setSlot0(null);
			setSlot1(null);
		}
	}


	/**
	 * While PacketHandler.busy is raised, rebuilds the durability text from the current
	 * selectedItem, then lowers the flag so this runs once per raise.
	 */
	public final void ensureInit() {
		super.ensureInit();
		if (PacketHandler.busy) {
			if (selectedItem != null) {
				if (durabilityLabel != null) {
					durabilityLabel.setText("Долговечность:" + selectedItem.getSkillThree() + "/" + selectedItem.getSkillFour());
				}
			} else if (durabilityLabel != null) {
				durabilityLabel.setText("Долговечность:");
			}
			PacketHandler.busy = false;
		}
	}

	// --- ItemSelectListener2 implementation ---
	public final void onItemSelected(ItemGrid2 grid, int pos, Hero item) {
		// Worn and bag handling differ only in the buttons offered and the guard byte set.
		if (grid.equals(leftGrid)) {
			showWornItem(item);
		} else if (grid.equals(rightGrid)) {
			showBagItem(item);
		} else if (grid.equals(extraGrid)) {
			showBagItem(item);
		}
	}

	// --- ActionListener implementation ---
	public final void onAction2(Widget action) {
		// Slots 0 and 1 hold widgets only after selectedItem has been assigned, so it is non-null
		// here. Repair reuses the item's own guard (3 or 11), while the other forge operations
		// always send 11.
		if (action == getSlot0()) {
			if (action.getLabel().equals("ButtonName_修理")) {
				sendForge(selectedItem.getGuard(), selectedItem.getElement(), 1, (byte) 1);
			} else if (action.getLabel().equals("ButtonName_全部修理")) {
				sendForge((byte) 11, selectedItem.getElement(), 1, (byte) 5);
			} else if (action.getLabel().equals("ButtonName_分解")) {
				sendForge((byte) 11, selectedItem.getElement(), 1, (byte) 3);
			} else if (action.getLabel().equals("ButtonName_卸下")) {
				PacketHandler.sendPosition(3, selectedItem.getElement(), 1, 11, -1);
			} else if (action.getLabel().equals("ButtonName_强化")) {
				sendForge((byte) 11, selectedItem.getElement(), 1, (byte) 2);
			} else if (action.getLabel().equals("ButtonName_合成")) {
				// Synthesis goes out as packet 5326 through sendReinforce with first byte 1, not
				// through sendForge.
				sendReinforce((byte) 1, selectedItem.getElement(), 1, (byte) 4);
			}
		} else if (action == getSlot1()) {
			if (action.getLabel().equals("ButtonName_查看背包装备")) {
				// The first byte tells the server which side the item sits on: 11 for the bag, 3
				// for worn.
				PacketHandler.sendAction((byte) 11, selectedItem.getElement(), selectedItem.getSlot());
			} else if (action.getLabel().equals("ButtonName_查看身上装备")) {
				PacketHandler.sendAction((byte) 3, selectedItem.getElement(), selectedItem.getSlot());
			}
		} else if (action == getSlot2()) {
			setVisible(false);
		}
	}

	// --- ScreenListener implementation ---
	public final void onShow(Widget s) {
		// When a grid is shown, rebuilds the buttons from that grid's current selection.
		if (s == rightGrid) {
			showBagItem(rightGrid.getSelectedItem());
			return;
		} else if (s == leftGrid) {
			showWornItem(leftGrid.getSelectedItem());
			return;
		} else if (s == extraGrid) {
			showBagItem(extraGrid.getSelectedItem());
		}
	}

	/**
	 * Hiding any of the three grids clears the action and info slots; other widgets are ignored.
	 */
	public final void onHide(Widget s) {
		if (s == rightGrid || s == leftGrid || s == extraGrid) {
			setSlot1(null);
			setSlot0(null);
			return;
		}
	}

	/**
	 * Writes a 5325 packet of two bytes, an int and the mode byte; accepts handles the reply of
	 * the same type.
	 */
	private static void sendForge(byte one, byte two, int count, byte mode) {
		Packet p = Packet.create(5325);
		p.writeByte(one);
		p.writeByte(two);
		p.writeInt(1);
		p.writeByte(mode);
		p.send(true);
	}

	/**
	 * Same as sendRepair with flag 0.
	 */
	public static void sendReinforce(byte one, byte two, int count, byte mode) {
		sendRepair(one, two, count, mode, (byte) 0);
	}

	/**
	 * Writes a 5326 packet with a trailing flag byte. onScroll sends flag 1 after the furnace is
	 * used or skipConfirm is set.
	 */
	public static void sendRepair(byte one, byte two, int count, byte mode, byte flag) {
		Packet p = Packet.create(5326);
		p.writeByte(one);
		p.writeByte(two);
		p.writeInt(count);
		p.writeByte(mode);
		p.writeByte(flag);
		p.send(true);
	}

	// --- Packet message dispatch ---
	public final boolean accepts(BinaryPacketReader reader) {
		// Returns true for types 5325 and 5326 to mark the packet handled, and false for all other
		// types.
		switch (reader.type) {
			case 5325: {
				// A non-zero flags value means the body is passed to
				// UiHelper.createDialogFromSource and nothing else is read.
				if (reader.flags != 0) {
					UiHelper.createDialogFromSource(reader);
					break;
				}

				reader.readInt();
				byte op = reader.readByte();
				int goldCost = 0;
				// Only op 3 carries a gold cost int before the records.
				if (op == 3) {
					goldCost = reader.readInt();
				}
				ObjectList names = new ObjectList();
				ObjectList amounts = new ObjectList();
				ObjectList prices = new ObjectList();
				ObjectList types = new ObjectList();
				// Each record holds a short amount, a string name, a short type and an int price,
				// read until the reader is empty. The four lists stay index-aligned.
				while (reader.available() > 0) {
					Short amount = BoxCache.valueOf(reader.readShort());
					amounts.addElement(amount);
					names.addElement(reader.readString());
					types.addElement(BoxCache.valueOf(reader.readShort()));
					prices.addElement(BoxCache.valueOf(reader.readInt()));
				}
				// Zero records yield empty arrays, and the dialog is still opened.
				String[] nameArr = new String[names.size()];
				int[] amountArr = new int[names.size()];
				int[] priceArr = new int[names.size()];
				short[] typesArr = new short[names.size()];
				for (int index = 0; index < names.size(); index++) {
					nameArr[index] = (String) names.elementAt(index);
					amountArr[index] = ((Short) amounts.elementAt(index)).shortValue();
					typesArr[index] = ((Short) types.elementAt(index)).shortValue();
					priceArr[index] = ((Integer) prices.elementAt(index)).intValue();
				}
				// For op 4 the prompt stays null.
				String prompt = null;
				if (op == 1) {
					prompt = "Восстановление требует следующих пунктов, восстановить? ";
				} else if (op == 2) {
					prompt = "В Укрепление необходимы следующие пункты, убедитесь, укрепить? ";
				} else if (op == 3) {
					// Joined without spaces: a cost of 500 gives "Золото нужно500Подтвердить,
					// распад? ".
					prompt = "Золото нужно" + goldCost + "Подтвердить, распад? ";
				}
				if (op != 5) {
					ChoiceDialog choiceDialog;
					if (op == 3) {
						choiceDialog = new ChoiceDialog(selectedItem, nameArr, priceArr, amountArr, typesArr, prompt, "Реквизит разложения", "Разложение", "Отмена");
					} else {
						choiceDialog = new ChoiceDialog(selectedItem, nameArr, priceArr, amountArr, typesArr, prompt, "Выбрать", null, "Отмена");
					}
					choiceDialog.setLabel("Name_交易时需要取消的窗口_ZhuangbeiDialogue");
					// The listener receives this dialog and op, so the choice can be acted on per
					// operation.
					choiceDialog.setListener(new UpgradeChoiceListener(this, op));
					choiceDialog.setVisible(true);
				}
				break;
			}

			case 5326: {
				if (reader.flags != 0) {
					UiHelper.createDialogFromSource(reader);
					break;
				}

				String msg = reader.readString();
				// An empty message ends handling before any further fields are read.
				if (msg.length() == 0) {
					break;
				}

				int rank = reader.readInt();
				byte subType = reader.readByte();
				// Sub-type 3 clears both slot buttons before the dialog opens.
				if (subType == 3) {
					setSlot0(null);
					setSlot1(null);
				}

				ObjectList codes = new ObjectList();
				ObjectList names = new ObjectList();
				ObjectList costs = new ObjectList();
				ObjectList counts = new ObjectList();
				// Each record holds a short code, a string, a short cost and an int count.
				while (reader.available() > 0) {
					codes.addElement(BoxCache.valueOf(reader.readShort()));
					names.addElement(reader.readString());
					costs.addElement(BoxCache.valueOf(reader.readShort()));
					counts.addElement(BoxCache.valueOf(reader.readInt()));
				}

				// The option setters are called only when at least one record arrived.
				if (codes.size() > 0) {
					ChoiceDialog2.setOptions(codes);
					ChoiceDialog2.setLeftOptions(names);
					ChoiceDialog2.setExtraOptions(costs);
					ChoiceDialog2.setRightOptions(counts);
				}

				// ChoiceDialog2 is configured through static setters, so these calls must come
				// before the constructor below.
				ChoiceDialog2.setTitle(msg);
				ChoiceDialog2.setResult(rank);
				ChoiceDialog2.setDialogMode(subType);
				ChoiceDialog2 dialog = new ChoiceDialog2(selectedItem);
				dialog.setLabel("Name_交易时需要取消的窗口_4");
				dialog.setVisible(true);
				break;
			}

			default:
				return false;
		}
		return true;
	}

	// --- ScrollListener implementation ---
	public final void onScroll(Widget source, int selected) {
		if (source.getLabel().equals("DialogName_强化等级4-7")) {
			if (selected == 0) {
				sendReinforce((byte) 11, selectedItem.getElement(), 1, (byte) 2);
			}
			source.setVisible(false);
			return;
		} else if (source.getLabel().equals("DialogName_强化等级8-10")) {
			if (selected == 0) {
				// Re-reads the bag on each confirm, so the stored reinforceItem reflects the
				// current inventory.
				reinforceItem = ItemTable.findBagItem(reinforceItemId);
				if (!ForgeDialog.skipConfirm) {
					if (reinforceItem != null) {
						// The dialog's icon array holds the found item's getAttack value.
						short[] icons = {reinforceItem.getAttack()};
						ChoiceDialog choiceDialog = new ChoiceDialog(
							selectedItem,
							new String[]{"Укрепление печи"},
							new int[]{1},
							new int[]{reinforceItemId},
							icons,
							"Использовать \"супер повышенной печи?\"",
							"Выбрать",
							null,
							"Отмена"
						);
						choiceDialog.setLabel("DialogName_使用强化炉");
						choiceDialog.setListener(this);
						choiceDialog.setVisible(true);
					} else {
						// Without the item in the bag, asks whether to buy one; the answer returns
						// here under the "DialogName_是否购买强化炉" label.
						ConfirmDialog confirm = new ConfirmDialog("В настоящее время число супер-печи расширенной равно 0, перейдите в магазин, чтобы купить. Теперь вам нужно купить", "Да", null, "Нет");
						confirm.setLabel("DialogName_是否购买强化炉");
						confirm.setListener(this);
						confirm.setVisible(true);
					}
				} else {
					ForgeDialog.skipConfirm = false;
					sendRepair((byte) 11, selectedItem.getElement(), 1, (byte) 2, (byte) 1);
				}
			}
			source.setVisible(false);
			return;
		} else if (source.getLabel().equals("DialogName_是否购买强化炉")) {
			// Choice 0 calls PacketHandler.sendReady; any other choice still sends the reinforce
			// with flag 1.
			if (selected == 0) {
				PacketHandler.sendReady();
			} else {
				sendRepair((byte) 11, selectedItem.getElement(), 1, (byte) 2, (byte) 1);
			}
			source.setVisible(false);
			return;
		} else if (source.getLabel().equals("DialogName_使用强化炉")) {
			if (selected == 0) {
				// Choice 0 uses one furnace item through ItemTable.useItem, drops the reference
				// and sends with flag 1. Choice 1 sends with flag 0.
				if (reinforceItem != null) {
					ItemTable.useItem((byte) 1, reinforceItem.getElement(), (byte) 1, null, true);
					reinforceItem = null;
				}
				sendRepair((byte) 11, selectedItem.getElement(), 1, (byte) 2, (byte) 1);
				source.setVisible(false);
				return;
			} else if (selected == 1) {
				sendRepair((byte) 11, selectedItem.getElement(), 1, (byte) 2, (byte) 0);
			}
			source.setVisible(false);
			return;
		}
	}

	/**
	 * Static accessor that lets code outside the instance read the dialog's selectedItem.
	 */
	static Hero getSelectedItem(ForgeDialog forgeDialog) {
		return forgeDialog.selectedItem;
	}

}
