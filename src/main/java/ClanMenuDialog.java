/**
 * The dialog that displays clan member information.
 */
public final class ClanMenuDialog extends DialogPanel implements ItemFilter, ActionListener, ScrollListener,
		EventListener {
	/**
	 * Page data cache, keyed by page index.
	 */
	private IntHashMap pageCache = new IntHashMap();
	/**
	 * Clan member list.
	 */
	private ItemList2 itemList = new ItemList2();
	/**
	 * Current page index.
	 */
	private int pageIndex = 0;
	/**
	 * Total number of pages.
	 */
	private int pageCount = 0;
	/**
	 * Number of rows per page.
	 */
	private int rowsPerPage = 5;
	/**
	 * Height of each row.
	 */
	private final int rowHeight = Display2.fps + 2;
	/** Currently selected member. */
	private ItemInfo3 selected;
	/** The player's own member entry in the list. */
	private ItemInfo3 selfMember;
	/**
	 * Soft key label that opens the operation menu.
	 */
	private TextLabel operationLabel = UiHelper.createOptionItem("Операция");
	/**
	 * Soft key label that opens the interaction menu.
	 */
	private TextLabel interactionLabel = UiHelper.createOptionItem("Взаимодействие");
	/**
	 * Label for the first text of the clan info.
	 */
	private TextLabel statusLabel;
	/**
	 * Member count (current/max) label.
	 */
	private TextLabel countLabel;
	/**
	 * Clan ID.
	 */
	private int clanId;
	/**
	 * Current number of members in the clan.
	 */
	private int memberCount;
	/**
	 * Additional value read from the clan info.
	 */
	private int maxMembers;
	/**
	 * Clan icon file path.
	 */
	String iconPath = "/gonghui.png";
	/**
	 * Display names used for the member rows.
	 */
	private static final String[] memberTypeNames = { "Меч", "Закон", "Животноводство" };
	/**
	 * Page indicator (ValueSpinner).
	 */
	private ValueSpinner closeButton;

	/**
	 * Operation menu.
	 */
	UiComponent popupMenu;
	/**
	 * Operation menu items.
	 */
	private String[] commandMenu = { "Команды информации", "Выйти с клана", "Отмена" };

	/**
	 * Interaction menu items.
	 */
	private String[] memberMenu = { "Личка", "Отправить по электр. почте", "Пригласить в команду",
			"Просмотр информации", "Отмена" };

	/**
	 * Creates an instance of <code>ClanMenuDialog<code>.
	 */
	public ClanMenuDialog(int clanId) {
		// Sends request 1189 for this clan at the end of construction; the reply fills the pages
		// in accepts().
		super("Команды информации");
		// Operation label.
		setSlot0(this.operationLabel);
		this.operationLabel.addPointerListener(this);
		// Interaction label.
		setSlot1(this.interactionLabel);
		this.interactionLabel.addPointerListener(this);
		// Close button.
		setSlot2(UiHelper.createOptionItem("Закрыть"));
		getSlot2().addPointerListener(this);
		// Registers a key listener.
		this.addKeyListener(this);
		// Status panel.
		ScrollPane top = new ScrollPane();
		top.setPosition(0, 0);
		top.setOverlay(this.createSpacer());
		top.setSize(this.getInnerWidth(), this.rowHeight);
		// Status label.
		this.statusLabel = new TextLabel("");
		this.statusLabel.setPosition(0, 0);
		top.addChild(this.statusLabel);
		// Count label.
		this.countLabel = new TextLabel("");
		this.countLabel.setPosition(this.getInnerWidth() / 2, 0);
		top.addChild(this.countLabel);
		this.addChild(top);
		// The spinner starts with a maximum of 0 because no data has arrived yet; showPage()
		// raises it once pages exist.
		if (this.closeButton == null) {
			this.closeButton = new ValueSpinner((byte) 0, 0, this.pageCount);
			this.closeButton.centerAt(this.getInnerWidth() >> 1, this.getBodyHeight() - (this.closeButton.getHeight2() >> 1));
		}
		this.closeButton.setFocusable(false);
		this.closeButton.setListener(new ClanSelectListener(this));
		this.addChild(this.closeButton);
		Widget bottomBar = this.closeButton;
		this.itemList.setPosition(0, 0);
		this.itemList.setOverlay(this.createSpacer());
		this.itemList.setMargin(new Insets(5, 10, 5, 5));
		// The list stretches down to one pixel above the spinner, so the spinner must be placed
		// before this size is set.
		this.itemList.setSize(this.getInnerWidth(), bottomBar.getY() - this.itemList.getY() - 1);
		// Rows that fit the list, e.g. inner height 100 and row height 14 give 7. This must be set
		// before the 1189 reply arrives, because accepts() splits members into pages of this size.
		this.rowsPerPage = this.itemList.getInnerHeight() / this.rowHeight;
		this.addChild(this.itemList);
		setVisible(true);
		// Requests the data.
		Packet packet = Packet.create(1189);
		packet.writeInt(clanId);
		packet.send(true);
	}

	/**
	 * Shows the page.
	 * 
	 * @param page Page Index
	 */
	private void showPage(int page) {
		// Constrains the index.
		if (this.pageIndex < 0) {
			this.pageIndex = 0;
			return;
		}
		// The cache is looked up by the requested page, but rows are read at pageIndex. A missing
		// page steps pageIndex back, and an empty cache clears the list.
		if (this.pageCache.get(page) == null) {
			this.pageIndex--;
			if (this.pageIndex < 0) {
				this.pageIndex = 0;
				this.itemList.removeAllChildren();
				return;
			}
		}
		// pageIndex is only clamped when the requested page itself is out of range.
		if (page > this.pageCount - 1)
			this.pageIndex = this.pageCount - 1;
		else if (page < 0)
			this.pageIndex = 0;
		// Removes all.
		this.itemList.removeAllChildren();
		ClanMenuRow menuRow;
		ItemInfo3 info;
		ObjectList rows = (ObjectList) this.pageCache.get(this.pageIndex);
		// Adds all members.
		for (int idx = 0; idx < rows.size(); idx++) {
			info = (ItemInfo3) rows.elementAt(idx);
			menuRow = new ClanMenuRow(this, info);
			menuRow.addTickListener(new ClanMenuBuilder(this, info));
			this.itemList.addChild(menuRow);
		}
		if (this.itemList.getChildCount() > 0) {
			// Focusing the first row comes before the soft keys are chosen, which read the
			// selected member next.
			this.itemList.getChild(0).requestFocus();
			// Enables the operation and interaction labels.
			setSlot0(this.operationLabel);
			// The interaction soft key is hidden when the selected row is the player's own entry,
			// and selected must be non-null here.
			if (this.selected.equals(this.selfMember))
				// Disables the interaction label.
				setSlot1(null);
			else
				setSlot1(this.interactionLabel);
		} else {
			// With no rows on the page, the operation menu offers disbanding the clan instead of
			// leaving, and interaction is removed.
			this.commandMenu = new String[] { "Команды информации", "Роспуск клана", "Отмена" };
			setSlot1(null);
		}
		// Keeps the spinner range and position in step with the cached page count and current
		// index.
		this.closeButton.setMaxValue(this.pageCount);
		this.closeButton.setValue(this.pageIndex);
	}

	public final void onInit() {
		super.onInit();
	}

	/**
	 * Creates the list background.
	 * 
	 * @return Background widget
	 */
	private Widget createSpacer() {
		return new ListFrameBackground(this);
	}

	/**
	 * Handles <code>ActionEvent<code>.
	 * 
	 * @param widget source
	 */
	public final void onAction2(Widget widget) {
		// The soft keys are recognised by their label text, so these strings must match the ones
		// used when the labels were created.
		if (widget.equals(this.getSlot0())) {
			// Operation menu.
			if (((TextLabel) this.getSlot0()).getText()
					.equals("Операция")) {
				// Shows the client menu.
				this.showPopupMenu(this.commandMenu, (byte) 0);
				return;
			}
		}
		// Interaction menu.
		else if (widget.equals(this.getSlot1())) {
			// Shows the interaction menu.
			if (((TextLabel) this.getSlot1())
					.getText()
					.equals("Взаимодействие")) {
				this.showPopupMenu(this.memberMenu, (byte) 2);
				return;
			}
		}
		// Close button.
		else if (widget.equals(this.getSlot2()))
			// Closes this dialog.
			setVisible(false);
	}

	/**
	 * Shows popupMenu.
	 * 
	 * @param menu      Menu item
	 * @param alignment Used for the layout
	 */
	private void showPopupMenu(String[] menu, byte alignment) {
		// Shows popupMenu.
		this.popupMenu = UiHelper.createOptionMenu(menu, new ClanMenuListener(this));
		// handle() uses this label to tell popup key events from the dialog's own, so the two
		// strings must stay identical.
		this.popupMenu.setLabel("WindowMenuName");
		this.popupMenu.addKeyListener(this);
		// Alignment 0 puts the menu at the dialog's bottom-left. Alignment 2 centres it
		// horizontally along the bottom, and any other value leaves its position unchanged.
		if (alignment == 0)
			this.popupMenu.setPosition(this.getAbsX(), this.getAbsY() + this.getHeight2() - this.popupMenu.getHeight2());
		else if (alignment == 2)
			this.popupMenu.setPosition((this.getInnerWidth() - this.popupMenu.getWidth2()) >> 1, this.getAbsY()
					+ this.getHeight2() - this.popupMenu.getHeight2());
		// Shows the popup menu.
		this.popupMenu.setVisible(true);
	}

	/**
	 * Handles <code>KeyEvent<code>.
	 * 
	 * @param widget Source
	 * @param event  Information about the key
	 */
	public final void handle(Widget widget, KeyEvent event) {
		// Keys from the dialog page the list. Keys from the popup only close the popup, on flag
		// 4096.
		if (widget.getLabel() == null || !widget.getLabel().equals("WindowMenuName")) {
			// Moves to the previous page.
			if (event.hasFlag(1048580)) {
				this.movePage(1048580);
				return;
			}
			// Moves to the next page.
			if (event.hasFlag(4194336)) {
				this.movePage(4194336);
				return;
			}
		} else if (event.hasFlag(4096))
			widget.setVisible(false);
	}

	/**
	 * Moves to a previous or next page.
	 * 
	 * @param direction direction
	 */
	private void movePage(int direction) {
		// Moves the page.
		switch (direction) {
			// These case values must match the flags tested in handle(); any other value only
			// redraws the current page.
			case 1048580: // Page Up
				this.pageIndex--;
				break;
			case 4194336: // Page Down
				this.pageIndex++;
				break;
			default:
				break;
		}
		this.showPage(this.pageIndex);
	}

	/**
	 * Sends a simple command.
	 */
	private static void sendSimplePacket() {
		Packet packet = Packet.create(1180);
		packet.send(true);
	}

	/**
	 * Processes the clan packets.
	 */
	public final boolean accepts(BinaryPacketReader packet) {
		switch (packet.type) {
			// Reply to 1182. Flags 0 opens a ClanInfoDialog from the same packet, and any other
			// value closes this dialog.
			case 1182:
				// Succeeds or fails.
				if (packet.flags == 0)
					new ClanInfoDialog(packet);
				else
					// Closes this dialog.
					setVisible(false);
				return true;
			// View clan information.
			case 1189:
				// Fields must be read in the server's exact order. The count label shows the first
				// int after the status text, while the field maxMembers gets the third one.
				if (packet.flags == 0) {
					// Parses rows of data.
					ItemInfo3 info;
					// Reset.
					this.pageCount = 0;
					this.pageCache.clear();
					// Clan ID.
					this.clanId = packet.readInt();
					// Status text.
					String status = packet.readString();
					// Max Member count.
					int maxMembers = packet.readInt();
					// Current member count.
					this.memberCount = packet.readInt();
					this.maxMembers = packet.readInt();
					// Sets status and count.
					this.statusLabel.setText(status);
					this.countLabel.setText(this.memberCount + "/" + maxMembers);
					// Reads pages.
					for (int p = 0; p < this.memberCount && packet.available() != 0; p++) {
						ObjectList page = new ObjectList();
						// Reads rows.
						for (int n = 0; n < this.rowsPerPage; n++) {
							if (packet.available() > 0) {
								// Read rows.
								info = new ItemInfo3(this);
								// Fixed record layout: int, string, byte, int, two bytes, three
								// ignored ints, byte, then nine ints. Reading a field out of order
								// shifts every later row.
								info.typeId = packet.readInt();
								info.title = packet.readString();
								info.minLevel = packet.readByte();
								info.maxLevel = packet.readInt();
								info.value = packet.readByte();
								info.tier = packet.readByte();
								// Skipped values.
								packet.readInt();
								packet.readInt();
								packet.readInt();
								info.slotKind = packet.readByte();
								info.health = packet.readInt();
								info.mana = packet.readInt();
								info.attack = packet.readInt();
								info.armor = packet.readInt();
								info.speed = packet.readInt();
								info.price = packet.readInt();
								info.stock = packet.readInt();
								info.posX = packet.readInt();
								info.posY = packet.readInt();
								// Found myself.
								if (info.title.equals(GameScreen.instance.playerSprite.label))
									this.selfMember = info;
								// Add to page.
								page.addElement(info);
							}
						}
						this.pageCache.put(this.pageCount, page);
						this.pageCount++;
					}
					// pageIndex is kept across refreshes, so the same page is shown again, clamped
					// by showPage().
					this.showPage(this.pageIndex);
				} else
					// Closes this dialog.
					setVisible(false);
				return true;
			default:
				break;
		}
		return false;
	}

	/**
	 * Handles <code>ScrollEvent<code>.
	 * 
	 * @param widget Widget
	 * @param key
	 */
	public final void onScroll(Widget widget, int key) {
		// Left soft key.
		if (widget.getLabel().equals("SecondOKDialogName_解散")) {
			// Both confirm dialogs act the same way. Key 0 sends 1180 and closes both windows, and
			// key 1 closes only the confirm window.
			if (key == 0) {
				// OK.
				sendSimplePacket();
				// Closes.
				widget.setVisible(false);
				// Closes this dialog.
				setVisible(false);
			}
			// Right soft key.
			else if (key == 1)
				widget.setVisible(false);
		} else if (widget.getLabel().equals("SecondOKDialogName_ErrInfo")) {
			if (key == 0) {
				// OK.
				sendSimplePacket();
				// Closes.
				widget.setVisible(false);
				// Closes this dialog.
				setVisible(false);
			}
			// Right soft key.
			else if (key == 1)
				widget.setVisible(false);
		}
	}

	/**
	 * Requests the information of a clan member.
	 */
	static void sendClanAction(ClanMenuDialog dialog, int id) {
		// The reply to 1182 is handled in accepts().
		Packet packet = Packet.create(1182);
		packet.writeInt(id);
		packet.send(true);
	}

	/**
	 * Package-level static accessors that expose this dialog's private state to other classes.
	 */
	static ItemInfo3 getSelected(ClanMenuDialog dialog) {
		return dialog.selected;
	}

	static void setSelected(ClanMenuDialog dialog, ItemInfo3 info) {
		dialog.selected = info;
	}

	static ItemInfo3 getSelfMember(ClanMenuDialog dialog) {
		return dialog.selfMember;
	}

	static void setCommandMenu(ClanMenuDialog dialog, String[] menu) {
		dialog.commandMenu = menu;
	}

	static void setMemberMenu(ClanMenuDialog dialog, String[] menu) {
		dialog.memberMenu = menu;
	}

	static TextLabel getInteractionLabel(ClanMenuDialog dialog) {
		return dialog.interactionLabel;
	}

	static int getMemberCount(ClanMenuDialog dialog) {
		return dialog.memberCount;
	}

	static int getClanId(ClanMenuDialog dialog) {
		return dialog.clanId;
	}

	static ItemList2 getItemList(ClanMenuDialog dialog) {
		return dialog.itemList;
	}

	static int getRowHeight(ClanMenuDialog dialog) {
		return dialog.rowHeight;
	}

	static String[] getMemberTypeNames() {
		return memberTypeNames;
	}

	/**
	 * Only sets the index. Call changePage() to redraw with clamping.
	 */
	static void setPageIndex(ClanMenuDialog dialog, int index) {
		dialog.pageIndex = index;
	}

	static void changePage(ClanMenuDialog dialog, int index) {
		dialog.showPage(index);
	}
}
