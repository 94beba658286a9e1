/**
 * Shows a paged list of teams built once from a packet. The constructor reads a clan flag and then
 * fixed-layout records, packs them into pages keyed by index in pageList, and shows page 0.
 * changePage and the key handler both set pageIndex before calling showPage, which draws the page
 * at pageIndex. selectedEntry is set from outside through setSelectedEntry, and the slot-1 key
 * sends that entry's id.
 */
public final class TeamListWindow extends DialogPanel implements ActionListener, EventListener {
	
	private IntHashMap pageList;
	private ItemList2 listPanel = new ItemList2();
	private int pageIndex;
	private int pageCount;
	private int itemsPerPage;
	private final int rowHeight;
	private ItemInfo2 selectedEntry;
	
	CounterBar pageBar=new CounterBar();	//页码
	private TextLabel infoButton;	//开启
	private TextLabel clanButton;	//我的宗族
	
//  -----------------------------------------------构造方法开始-----------------------------------------------	
	
	private TeamListWindow(BinaryPacketReader msg) {		
		super("\u0421\u043f\u0438\u0441\u043e\u043a \u043a\u043e\u043c\u0430\u043d\u0434\u044b");
		
		pageList        = new IntHashMap();
		infoButton 		= UiHelper.createOptionItem("\u0412\u043a\u043b");
		clanButton 		= UiHelper.createOptionItem("\u041c\u043e\u0439 \u043a\u043b\u0430\u043d");
		pageIndex 		= 0;// 默认页码
		pageCount 		= 0;
		itemsPerPage 	= 5;
		// rowHeight is Display2.fps plus 2 and decides how many rows fit on a page.
		rowHeight 		= Display2.fps + 2;

		setSlot1(infoButton);
		infoButton.addPointerListener(this);

		setSlot2(UiHelper.createOptionItem("\u0417\u0430\u043a\u0440\u044b\u0442\u044c"));
		getSlot2().addPointerListener(this);
		addKeyListener(this);

		// 初始化组件
		listPanel.setSize(getInnerWidth(), getBodyHeight()-20);
		listPanel.setPosition(0, 0);
		listPanel.setOverlay(new TopBanner());
		listPanel.setMargin(new Insets(5, 5, 5, 5));
		addChild(listPanel);

		pageBar = new CounterBar();
		// Subtraction binds tighter than >>, so x is half of list width minus bar width; e.g. 240
		// and 80 give 80, centring the bar.
		pageBar.setPosition(listPanel.getWidth2() -pageBar.getWidth2() >> 1, getBodyHeight() - pageBar.getHeight2());
		listPanel.setHeight(getBodyHeight() - pageBar.getHeight2());
		// Recomputed after the list shrinks to make room for the bar, replacing the initial 5;
		// e.g. inner height 100 and rowHeight 20 give 5.
		itemsPerPage = listPanel.getInnerHeight() / rowHeight;// 单页条数
		pageBar.setListener(new RefreshListener(this));
		addChild(pageBar);

		//读取是否有宗族
		if (msg.readInt()> 0) {
			setSlot0(clanButton);
			clanButton.addPointerListener(this);
		}

		// 读取页码内容
		while (msg.available() > 0) {
			ItemInfo2 item;
			ObjectList items = new ObjectList();

			// Each page reads up to itemsPerPage records of int id, string title, int x and int y;
			// records with an empty title are consumed but dropped, so a page can hold fewer rows.
			for (int i = 0; i < itemsPerPage; i++) {
				if (msg.available() > 0) {
					item = new ItemInfo2(this);
					item.id = msg.readInt();
					item.title = msg.readString();
					item.x = msg.readInt();
					item.y = msg.readInt();

					if (item.title.length() > 0) {
						items.addElement(item);
					}
				}
			}

			// Pages are keyed 0, 1, 2 and on in read order, so pageCount ends as the number of
			// pages.
			pageList.put(pageCount, items);
			pageCount++;
		}

		pageBar.setCount(pageCount);
		showPage(pageIndex);
	}

	public static void  showTeamList(BinaryPacketReader msg) {
		TeamListWindow window = new TeamListWindow(msg);
		window.setVisible(true);
	}	

//  -----------------------------------------------构造方法结束-----------------------------------------------
		
	
//  -----------------------------------------------普通类方法开始-----------------------------------------------	
	// 显示指定页的队伍列表
	private void showPage(int page) {		
		// A negative pageIndex is reset to 0 without drawing anything.
		if (pageIndex < 0) {
			pageIndex = 0;
			return;
		}
	
		// If the requested page is absent, pageIndex steps back one; with no pages at all it falls
		// below 0, so the list is cleared and the method returns, which is the path taken when the
		// packet held no records.
		if (pageList.get(page) == null) {
			pageIndex -= 1;
			if (pageIndex < 0) {
				pageIndex = 0;
				listPanel.removeAllChildren();
				return;
			}
		}
	
		// Clamps pageIndex when page lies past the last page; the page drawn below is the one at
		// pageIndex, not page, so callers must set pageIndex first.
		if (page > pageCount - 1) {
			pageIndex = pageCount - 1;
			if (pageIndex < 0)
				pageIndex = 0;
		} else if (page < 0)
			pageIndex = 0;
	
		listPanel.removeAllChildren();
		ObjectList items = (ObjectList) pageList.get(pageIndex);
		if (items == null)
			return;
	
		ItemInfo2 item;
		for (int i = 0; i < items.size(); i++) {
			item = (ItemInfo2) items.elementAt(i);
	
			NameRowItem nameRow = new NameRowItem(this, item);
			nameRow.addPointerListener(new ListActionListener(this, item));
			listPanel.addChild(nameRow);
		}
	
		// Focus goes to the first row so key input lands on the list.
		if (listPanel.getChildCount() > 0)
			listPanel.getChild(0).requestFocus();
	}
	
	public final void onAction2(Widget from) {
		if (from.equals(getSlot0())) {
			new ClanMenuDialog(ClassNames.instance.clanId);
			return;
		}
	
		if (from.equals(getSlot1())) {
			// Sends packet 0x49e with the selected entry's id; without a selection the press does
			// nothing.
			if (selectedEntry != null) {
				int charId = selectedEntry.id;
				Packet pkt = Packet.create(0x49e);
				pkt.writeInt(charId);
				pkt.send(true);
			}
			return;
		}
	
		if (from.equals(getSlot2()))
			setVisible(false);
	}
	
	// 左右键翻页
	public final void handle(Widget from, KeyEvent event) {
		// The first flag pages back and the second forward; the bounds checks stop at the first
		// and last page, and pageBar.setIndex keeps the counter in step.
		if (event.hasFlag(1048580)) {
			if (pageIndex > 0) {
				pageIndex--;
				showPage(pageIndex);
				pageBar.setIndex(pageIndex);
			}
		} else if (event.hasFlag(4194336)) {
			if (pageIndex < pageCount - 1) {
				pageIndex++;
				showPage(pageIndex);
				pageBar.setIndex(pageIndex);
			}
		} 
	} 	
//  -----------------------------------------------普通类方法结束-----------------------------------------------

	static void changePage(TeamListWindow window, int page) {
		// pageIndex is set before showPage because showPage draws the page at pageIndex.
		window.pageIndex = page;
		window.showPage(page);
	}

	static ItemList2 getListPanel(TeamListWindow window) {
		return window.listPanel;
	}

	static int getRowHeight(TeamListWindow window) {
		return window.rowHeight;
	}

	static ItemInfo2 getSelectedEntry(TeamListWindow window) {
		return window.selectedEntry;
	}

	static void setSelectedEntry(TeamListWindow window, ItemInfo2 entry) {
		window.selectedEntry = entry;
	}
}
