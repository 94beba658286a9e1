/**
 * Builds a four-tab arena ranking dialog from a server packet read in tab order. Each tab's block
 * is a skipped byte, an entry count, that many (id, name, score) triples that become ranked
 * ClanMemberRow objects, then an id, label and amount for the tab's summary row. All rows of a tab
 * stay in entryLists, and showPage copies only the rowsPerPage-sized slice chosen by the
 * CounterBar into that tab's page widget. Switching tabs through onScroll restores the tab's
 * remembered page, shows or hides the Info button and refreshes the summary row under the counter.
 * Key events on the page step the counter.
 */
public final class ArenaRatingScreen extends DialogPanel implements ActionListener, ScrollListener, EventListener
{
	/**
	 * The number of names sets the size of every per-tab array, and their order must match the
	 * order of the tab blocks in the packet.
	 */
	private static final String[] tabNames = new String[] { "Личка", "Команда 2v2", "Команда 3v3", "Команда 4v4" };
	private CounterBar list;
	private TabPanel tabs;
	private TextLabel infoButton;
	private TextLabel closeButton;
	private ClanMemberRow detailView;
	private ItemList2[] pages;
	private int rowsPerPage;
	/**
	 * Per tab, the absolute index of the first visible row (page number times rowsPerPage), so a
	 * tab reopens on the page it was left at.
	 */
	private int[] scrollPositions;
	/**
	 * Holds every row of each tab, while a page widget only holds the current slice.
	 */
	private ObjectList[] entryLists;
	private ItemRecord[] tabInfo;
	
	public static void open(BinaryPacketReader source)
	{
		new ArenaRatingScreen(source).setVisible(true);
	}
	
	private ArenaRatingScreen(BinaryPacketReader source)
	{
		super("Рейтинг арены на этой неделе");
		infoButton = UiHelper.createOptionItem("Инфо");
		closeButton = UiHelper.createOptionItem("Закрыть");
		tabs = new TabPanel();
		list = new CounterBar();
		tabs.setLayout(1);
		// The tab area gives up one row of Display2.fps height, the same unit that rowsPerPage is
		// counted in, plus the counter bar's height.
		tabs.setSize(getInnerWidth(), getBodyHeight() - Display2.fps - list.getHeight2());
		tabs.onInit();
		pages = new ItemList2[tabNames.length];
		scrollPositions = new int[tabNames.length];
		entryLists = new ObjectList[tabNames.length];
		tabInfo = new ItemRecord[tabNames.length];
		for (int index = 0; index < tabNames.length; index++)
		{
			pages[index] = new ItemList2();
			// The leading byte of each tab block is read and dropped so that the following count
			// lines up with the stream.
			source.readByte();
			int n = source.readInt();
			entryLists[index] = new ObjectList();
			for (int j = 0; j < n; j++)
			{
				int playerId = source.readInt();
				String playerName = source.readString();
				int score = source.readInt();
				// The rank is the 1-based position in the packet, so the server's order is the
				// displayed order.
				ClanMemberRow entry = new ClanMemberRow(this, j + 1, playerId, playerName, score);
				entryLists[index].addElement(entry);
			}
			tabs.addPage(tabNames[index], pages[index]);
			pages[index].setOverlay(TabPanel.emptyRenderer);
			pages[index].setMargin(new Insets(6, 6, 9, 6));
			// The summary fields come after the entries, so this must run after the inner loop has
			// consumed them.
			tabInfo[index] = new ItemRecord(this);
			tabInfo[index].index = source.readInt();
			tabInfo[index].label = source.readString();
			tabInfo[index].amount = source.readInt();
		}
		tabs.setPosition(0, 0);
		tabs.setListener(this);
		tabs.setMode(1);
		tabs.setBackgroundColor(15573248);
		tabs.clearFlag(0);
		addChild(tabs);
		// For example, an inner height of 200 and a row height of 18 give 11 rows per page.
		rowsPerPage = (pages[0].getInnerHeight() / Display2.fps);
		list.centerAt(getInnerWidth() / 2, tabs.getY() + tabs.getHeight2() + Display2.fps / 2);
		list.setListener(this);
		list.setFocusable(false);
		addChild(list);
		detailView = new ClanMemberRow(this);
		detailView.isPlaceholder = true;
		detailView.setPosition(0, list.getY() + list.getHeight2());
		addChild(detailView);
		updateInfo();
		setSlot2(closeButton);
		closeButton.addPointerListener(this);
		tabs.requestFocus();
		tabs.selectPage(0);
		showPage();
	}
	
	private void updateInfo()
	{
		int selectedIndex = tabs.getSelectedIndex();
		// An empty label stands for no summary entry, and the detail row is then cleared with zero
		// and null.
		if (tabInfo[selectedIndex].label.length() == 0)
		{
			detailView.setMember(0, null, 0);
		}
		else
		{
			detailView.setMember(tabInfo[selectedIndex].index, tabInfo[selectedIndex].label,
					tabInfo[selectedIndex].amount);
		}
	}
	
	@Override
	public final void onAction2(Widget component)
	{
		if (component == closeButton)
		{
			// Closing does not return, so the Info check below still runs, but it cannot match the
			// close button.
			setVisible(false);
		}
		if (component == infoButton)
		{
			ItemList2 page = pages[tabs.getSelectedIndex()];
			int selectedIndex = page.findSelectedIndex();
			// Requires a selected row, and the first tab is excluded, which matches onScroll
			// removing the Info button there.
			if ((selectedIndex >= 0) && (tabs.getSelectedIndex() > 0))
			{
				int playerId = ((ClanMemberRow) page.getChild(selectedIndex)).playerId;
				Packet packet;
				(packet = Packet.create(1182)).writeInt(playerId);
				packet.send(true);
			}
		}
	}
	
	private void showPage()
	{
		int tab = tabs.getSelectedIndex();
		// Converts the counter's page number into the tab's stored start index before the page is
		// rebuilt.
		scrollPositions[tab] = (list.getIndex2() * rowsPerPage);
		pages[tab].removeAllChildren();
		// Page count is (size - 1) / rowsPerPage + 1. With 25 entries and 11 rows this gives 3. An
		// empty list gives 1, because -1 / 11 truncates to 0.
		list.setCount((entryLists[tab].size() - 1) / rowsPerPage + 1);
		list.setIndex(scrollPositions[tab] / rowsPerPage);
		int i = list.getIndex2() * rowsPerPage;
		// Stops after rowsPerPage rows or at the end of the list, so the last page may be short.
		for (int j = 0; (j < rowsPerPage) && (i < entryLists[tab].size()); j++, i++)
		{
			pages[tab].addChild((Widget) entryLists[tab].elementAt(i));
		}
		pages[tab].onInit();
		// Focuses the first row of the shown page. The guard skips an empty tab, which has no row
		// to focus.
		if (entryLists[tab].size() > 0)
		{
			((ClanMemberRow) entryLists[tab].elementAt(scrollPositions[tab])).requestFocus();
		}
	}
	
	public final void onScroll(Widget component, int i)
	{
		// A tab change restores that tab's page and count before rebuilding, then refreshes the
		// summary row for the new tab.
		if (component == tabs)
		{
			int tab = tabs.getSelectedIndex();
			if (tab == 0)
			{
				setSlot1(null);
			}
			else
			{
				setSlot1(infoButton);
				infoButton.addPointerListener(this);
			}
			list.setIndex(scrollPositions[tab] / rowsPerPage);
			list.setCount((entryLists[tab].size() - 1) / rowsPerPage + 1);
			showPage();
			updateInfo();
			return;
		}
		if (component == list)
		{
			showPage();
		}
	}
	
	/**
	 * Only keys on the active tab's page are handled. The two flag sets step the page back or
	 * forward, kept within 0 to count - 1.
	 */
	public final void handle(Widget component, KeyEvent event)
	{
		if (component == pages[tabs.getSelectedIndex()])
		{
			int selectedIndex = list.getIndex2();
			int count = list.getCount();
			if (event.hasFlag(1048580))
			{
				if (selectedIndex > 0)
				{
					selectedIndex--;
				}
				list.setIndex(selectedIndex);
				showPage();
				return;
			}
			if (event.hasFlag(4194336))
			{
				if (selectedIndex < count - 1)
				{
					selectedIndex++;
				}
				list.setIndex(selectedIndex);
				showPage();
			}
		}
	}
	
	// Accessor for the page indicator.
	static CounterBar listOf(ArenaRatingScreen screen)
	{
		return screen.list;
	}
	
	// Accessor that refreshes the current page.
	static void showPageOf(ArenaRatingScreen screen)
	{
		screen.showPage();
	}
}
