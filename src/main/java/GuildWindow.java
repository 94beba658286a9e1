/**
 * The window of my group (society): pages of members, the group menu and the member menu.
 */
public final class GuildWindow extends DialogPanel implements ItemFilter, ActionListener, ScrollListener,
		EventListener {
	/**
	 * Member pages, keyed by page index.
	 */
	private IntHashMap pageCache = new IntHashMap();
	/**
	 * Member list.
	 */
	private ItemList2 memberList = new ItemList2();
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
	/**
	 * Group ID.
	 */
	private int groupId;
	/** The player's own member entry. */
	private PlayerProfile self;
	/** Currently selected member. */
	private PlayerProfile target;
	/**
	 * Position icons (8x12 each: chairman, vice-president, recruiter, member).
	 */
	String roleIcons = "/gonghui.png";
	/**
	 * The open popup menu.
	 */
	UiComponent popup;
	/**
	 * Group menu items (set for the focused member).
	 */
	private String[] groupOptions;
	/**
	 * Member menu items (set for the focused member).
	 */
	private String[] memberOptions;
	/**
	 * Slot 0 opens the group menu and slot 1 the member menu. setTarget hides slot 1 when the
	 * target is the player's own entry.
	 */
	private TextLabel operationLabel = UiHelper.createOptionItem("Операция");
	private TextLabel interactionLabel = UiHelper.createOptionItem("Взаимодействие");
	/**
	 * Group name label.
	 */
	private TextLabel nameLabel;
	/**
	 * Member count (current/max) label.
	 */
	private TextLabel countLabel;
	/**
	 * Page indicator.
	 */
	private ValueSpinner pager;

	/**
	 * Lays out the top row (name and member count), the pager at the bottom and the member list
	 * between them. It then works out rowsPerPage and asks for the members; the 1134 reply fills
	 * the pages in accepts.
	 */
	public GuildWindow(int groupId) {
		super("Моя группа");
		this.groupId = groupId;
		this.operationLabel.addPointerListener(this);
		this.interactionLabel.addPointerListener(this);
		setSlot2(UiHelper.createOptionItem("Закрыть"));
		getSlot2().addPointerListener(this);
		this.addKeyListener(this);
		ScrollPane top = new ScrollPane();
		top.setPosition(0, 0);
		top.setOverlay(new FooterPanel(this));
		top.setSize(this.getInnerWidth(), this.rowHeight);
		this.nameLabel = new TextLabel("");
		this.nameLabel.setPosition(0, 0);
		top.addChild(this.nameLabel);
		this.countLabel = new TextLabel("");
		this.countLabel.setPosition(this.getInnerWidth() / 2, 0);
		top.addChild(this.countLabel);
		this.addChild(top);
		// Created with pageCount 0; showPage raises its maximum once pages exist.
		this.pager = new ValueSpinner((byte) 0, 0, this.pageCount);
		this.pager.centerAt(this.getInnerWidth() >> 1, this.getBodyHeight() - (this.pager.getHeight2() >> 1));
		this.pager.setFocusable(false);
		this.pager.setListener(new PageChangeListener(this));
		this.addChild(this.pager);
		this.memberList.setPosition(0, top.getHeight2());
		this.memberList.setOverlay(new FooterPanel(this));
		this.memberList.setMargin(new Insets(5, 10, 5, 5));
		// The list takes the height between the top row and the pager.
		this.memberList.setSize(this.getInnerWidth(), this.pager.getY() - this.memberList.getY() - 1);
		// rowsPerPage must be set before a 1134 reply is split into pages. If Display2.fps were
		// 16, rowHeight would be 18, and an inner height of 100 would give 5 rows.
		this.rowsPerPage = this.memberList.getInnerHeight() / this.rowHeight;
		this.addChild(this.memberList);
		requestMembers(groupId);
	}

	/**
	 * Shows a page of members.
	 */
	private void showPage(int page) {
		// Clamps to 0..pageCount-1. With pageCount 0 the page first becomes -1 and then 0.
		if (page > this.pageCount - 1)
			page = this.pageCount - 1;
		if (page < 0)
			page = 0;
		this.pageIndex = page;
		this.memberList.removeAllChildren();
		// A page that was never received, as with an empty group, leaves the list empty.
		ObjectList rows = (ObjectList) this.pageCache.get(page);
		if (rows != null) {
			for (int i = 0; i < rows.size(); i++) {
				PlayerProfile member = (PlayerProfile) rows.elementAt(i);
				MemberRow row = new MemberRow(this, member);
				row.addTickListener(new GroupMenuHandler(this, member));
				this.memberList.addChild(row);
			}
		}
		// With no rows, both menu slots are cleared so no menu can open on nobody.
		if (this.memberList.getChildCount() > 0) {
			setSlot0(this.operationLabel);
			this.memberList.getChild(0).requestFocus();
		} else {
			setSlot0(null);
			setSlot1(null);
		}
		this.pager.setMaxValue(this.pageCount);
		this.pager.setValue(this.pageIndex);
	}

	public final void onAction2(Widget widget) {
		// The slots open their menus only once the options have been set. Slot 2 closes the
		// window.
		if (widget == this.getSlot0() && this.groupOptions != null) {
			this.showPopup(this.groupOptions, false);
		} else if (widget == this.getSlot1() && this.memberOptions != null) {
			this.showPopup(this.memberOptions, true);
		} else if (widget == this.getSlot2()) {
			setVisible(false);
		}
	}

	private void showPopup(String[] items, boolean centered) {
		this.popup = UiHelper.createOptionMenu(items, new MenuActionHandler(this));
		// This label is how handle tells the popup's key events from the window's own.
		this.popup.setLabel("WindowMenuName");
		this.popup.addKeyListener(this);
		// The member menu is centred across the inner width and the group menu sits at the
		// window's left. Both rest on the window's bottom edge.
		if (centered)
			this.popup.setPosition((this.getInnerWidth() - this.popup.getWidth2()) >> 1, this.getAbsY()
					+ this.getHeight2() - this.popup.getHeight2());
		else
			this.popup.setPosition(this.getAbsX(), this.getAbsY() + this.getHeight2() - this.popup.getHeight2());
		this.popup.setVisible(true);
	}

	public final void handle(Widget widget, KeyEvent event) {
		if (widget.getLabel() == null || !widget.getLabel().equals("WindowMenuName")) {
			// Outside the popup, these key masks move back or forward one page, never past the
			// first or last page.
			if (event.hasFlag(1048580) && this.pageIndex > 0) {
				this.showPage(this.pageIndex - 1);
			} else if (event.hasFlag(4194336) && this.pageIndex < this.pageCount - 1) {
				this.showPage(this.pageIndex + 1);
			}
		} else if (event.hasFlag(4096)) {
			widget.setVisible(false);
		}
	}

	/**
	 * Answers the confirmations opened by the menus (dissolve, kick, leave).
	 */
	public final void onScroll(Widget widget, int key) {
		String label = widget.getLabel();
		// Any key but 0 just closes the confirmation. For key 0, the label picks the action.
		if (key != 0) {
			widget.setVisible(false);
		} else if (label.equals("SecondOKDialogName_解散") || label.equals("SecondOKDialogName_ErrInfo")) {
			// Sends 1145 with no body and closes both the confirmation and the window.
			Packet.create(1145).send(true);
			widget.setVisible(false);
			setVisible(false);
		} else if (label.equals("SecondOKDialogName_踢人")) {
			// The id sent is the target's getExperience value, which accepts fills from the first
			// int of each member record.
			if (this.target != null)
				getMemberList(this.target.getExperience());
			widget.setVisible(false);
		}
	}

	public final boolean accepts(BinaryPacketReader packet) {
		switch (packet.type) {
			case 1134:
				// A nonzero flag means the server refused, so the window closes and shows the
				// server's dialog instead.
				if (packet.flags == 0) {
					this.pageCount = 0;
					this.pageCache.clear();
					this.self = null;
					this.target = null;
					this.groupId = packet.readInt();
					this.nameLabel.setText(packet.readString());
					int memberCount = packet.readInt();
					int maxMembers = packet.readInt();
					this.countLabel.setText(memberCount + "/" + maxMembers);
					// After the header (i32 group id, string name, i32 count, i32 max), each
					// record is i32 id, string nickname, three i8 values and six i32 values.
					while (packet.available() > 0) {
						ObjectList page = new ObjectList();
						// A page ends when it is full or the data runs out, so 12 members with 5
						// rows per page give pages of 5, 5 and 2.
						for (int n = 0; n < this.rowsPerPage && packet.available() > 0; n++) {
							PlayerProfile member = new PlayerProfile();
							member.setExperience(packet.readInt());
							member.setNickname(packet.readString());
							member.setRank(packet.readByte());
							member.setFlagsA(packet.readByte());
							member.setSlot(packet.readByte());
							member.setLevel(packet.readInt());
							member.setPoints(packet.readInt());
							member.setBonus(packet.readInt());
							member.setDepositExp(packet.readInt());
							member.setCoins(packet.readInt());
							member.setGems(packet.readInt());
							// The own entry is found by nickname against the player sprite's
							// label, so playerSprite must be set by now.
							if (member.getNickname().equals(GameScreen.instance.playerSprite.label))
								this.self = member;
							page.addElement(member);
						}
						this.pageCache.put(this.pageCount, page);
						this.pageCount++;
					}
					// The group id and rank are published only when the own entry was found.
					if (this.self != null) {
						ClassNames.instance.groupId = this.groupId;
						ClassNames.instance.rankIndex = this.self.getRank();
					}
					// pageIndex survives a reload, so a refresh after a kick stays on the same
					// page, and showPage clamps it if the list shrank.
					this.showPage(this.pageIndex);
				} else {
					setVisible(false);
					UiHelper.createDialogFromSource(packet);
				}
				return true;
			case 1139:
			case 1140:
				// A successful position change or expulsion asks for the member list again so the
				// pages show the change.
				if (packet.flags == 0)
					requestMembers(this.groupId);
				else
					UiHelper.createDialogFromSource(packet);
				return true;
			default:
				break;
		}
		// Other packet types are left for other listeners.
		return false;
	}

	/**
	 * Requests the member list of the group.
	 */
	private static void requestMembers(int groupId) {
		Packet packet = Packet.create(1134);
		packet.writeInt(groupId);
		packet.send(true);
	}

	/**
	 * Deposits into the group: kind 1 gold, 2 UAH.
	 */
	static void sendAction(byte kind, int amount) {
		// Body: i8 kind, then i32 amount.
		Packet packet = Packet.create(1135);
		packet.writeByte(kind);
		packet.writeInt(amount);
		packet.send(true);
	}

	/**
	 * Changes a member's position: 1 chairman, 2 vice-president, 3 recruiter, 4 member.
	 */
	static void sendRequest(int memberId, byte position) {
		// Body: i32 member id, then i8 position.
		Packet packet = Packet.create(1139);
		packet.writeInt(memberId);
		packet.writeByte(position);
		packet.send(true);
	}

	/**
	 * Expels a member from the group.
	 */
	static void getMemberList(int memberId) {
		// Sends 1140, the expel request, with the member id. The reply comes back through accepts
		// case 1140.
		Packet packet = Packet.create(1140);
		packet.writeInt(memberId);
		packet.send(true);
	}

	/**
	 * Static accessors give the helper listeners built with this window access to its private
	 * state.
	 */
	static void setTarget(GuildWindow window, PlayerProfile member) {
		window.target = member;
		// Slot 1 is hidden for the player's own entry, so no member menu can open on oneself.
		window.setSlot1(member == window.self ? null : window.interactionLabel);
	}

	static PlayerProfile selfOf(GuildWindow window) {
		return window.self;
	}

	static PlayerProfile targetOf(GuildWindow window) {
		return window.target;
	}

	static int groupOf(GuildWindow window) {
		return window.groupId;
	}

	static void setGroupOptions(GuildWindow window, String[] options) {
		window.groupOptions = options;
	}

	static void setMemberOptions(GuildWindow window, String[] options) {
		window.memberOptions = options;
	}

	static ItemList2 listOf(GuildWindow window) {
		return window.memberList;
	}

	static int rowHeight(GuildWindow window) {
		return window.rowHeight;
	}

	static void showPage(GuildWindow window, int page) {
		window.showPage(page);
	}

	/**
	 * Sets the index without redrawing; showPage is what refreshes the list and the pager.
	 */
	static void setCurrentPage(GuildWindow window, int page) {
		window.pageIndex = page;
	}
}
