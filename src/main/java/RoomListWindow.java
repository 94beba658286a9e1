/**
 * Room list dialog with two tabs, each holding entries for its rooms. Each tab is an ItemList2
 * page filled from an ObjectList of LevelEntry rows, and a CounterBar below the tabs pages through
 * them. The first room-data packet builds the window, and later packets rebuild both lists in
 * place while packets are ignored whenever ready is true. refreshPage shows one page of the
 * selected tab, keeping a per-tab offset in pageOffsets, and it is driven by tab changes, pager
 * changes and paging keys. The soft keys close the window, open a function menu, or send a join
 * request with the selected room id.
 */
public final class RoomListWindow extends DialogPanel
        implements ActionListener, ScrollListener, IntCallback, EventListener {
    private static final String tabNames[] = new String[]{"\u0412 \u043e\u0436\u0438\u0434\u0430\u043d\u0438\u0438",
            "\u0418\u0433\u0440\u044b"};

    private TextLabel functionsButton = UiHelper.createOptionItem("\u0424\u0443\u043d\u043a\u0446\u0438\u0438");
    private TextLabel joinButton = UiHelper.createOptionItem("\u041f\u0440\u0438\u0441\u043e\u0435\u0434\u0438\u043d\u0438\u0442\u044c\u0441\u044f");
    private TextLabel closeButton = UiHelper.createOptionItem("\u0417\u0430\u043a\u0440\u044b\u0442\u044c");

    private TabPanel tabPanel = new TabPanel();

    private CounterBar scrollBar = new CounterBar();

    /**
     * Per-tab arrays, all indexed by the selected tab: visible list, first-row offset of the
     * current page, and all entries for that tab.
     */
    private ItemList2 pages[];
    /**
     * Rows per page, computed once in the constructor; refreshPage divides by it, so it must not
     * be 0.
     */
    private int pageSize;
    private int pageOffsets[];
    private ObjectList pageLists[];

    /**
     * While true, handleRoomData ignores every packet. It starts true and hiding the window sets
     * it back to true.
     */
    public static boolean ready = true;

    private static RoomListWindow instance;


    private UiComponent contextMenu;

    /**
     * Packet layout, shared with the constructor: two ints, a map name, an access byte, then for
     * each tab an int count followed by that many (int room id, byte level) pairs.
     */
    public static void handleRoomData(BinaryPacketReader packet) {

        if (ready) {
            return;
        }

        // With no window open, the whole packet goes to the constructor, which reads it in the
        // same layout.
        if (instance == null) {
            instance = new RoomListWindow(packet);
            instance.setVisible(true);
            return;
        }

        final RoomListWindow window = instance;
        final BinaryPacketReader reader = packet;

        // The two leading ints are the level range, used only for the caption the first time; here
        // they are skipped so the reader stays aligned.
        reader.readInt();
        reader.readInt();

        String mapName = reader.readString();
        byte access = reader.readByte();

        window.pageLists[0].removeAllElements();

        int count = reader.readInt();

        for (int i = 0; i < count; i++) {
            int roomId = reader.readInt();
            byte level = reader.readByte();

            // Every entry shares the packet's map name and access byte; i is its position within
            // its own tab.
            LevelEntry entry = new LevelEntry(window, i, roomId, mapName, level, access);

            window.pageLists[0].addElement(entry);

        }

        window.pageLists[1].removeAllElements();

        count = reader.readInt();

        for (int i = 0; i < count; i++) {
            int roomId = reader.readInt();
            byte level = reader.readByte();

            LevelEntry entry = new LevelEntry(window, i, roomId, mapName, level, access);

            window.pageLists[1].addElement(entry);

        }

        // Redraws the selected tab after both lists are rebuilt; the other tab redraws when
        // selected.
        window.refreshPage();
    }


    private RoomListWindow(BinaryPacketReader packet) {
        super("");


        {
            int minLevel = packet.readInt();
            int maxLevel = packet.readInt();

            // A range of 10 to 20 yields the caption "Lv10--Lv20" followed by the fixed text.
            setCaption(
                    "Lv" + minLevel + "--"
                            + "Lv" + maxLevel + "\u0421\u043f\u0438\u0441\u043e\u043a \u043f\u043e\u043b\u0435\u0439"
            );

        }

        tabPanel.setLayout(1);

        // The tabs leave room below them for one Display2.fps-high strip and the pager.
        tabPanel.setSize(getInnerWidth(), getBodyHeight() - Display2.fps - scrollBar.getHeight2());
        tabPanel.onInit();

        pages = new ItemList2[tabNames.length];
        pageOffsets = new int[tabNames.length];
        pageLists = new ObjectList[tabNames.length];

        String mapName;
        byte access;
        int listCount;

        {
            mapName = packet.readString();
            access = packet.readByte();

            pages[0] = new ItemList2();
            // Registers this window with each page list, which fits the accept(int) selection
            // callback that toggles the join button.
            pages[0].addEntry(this);

            pageLists[0] = new ObjectList();

            listCount = packet.readInt();

            for (int i = 0; i < listCount; i++) {
                int roomId = packet.readInt();
                byte level = packet.readByte();

                LevelEntry entry = new LevelEntry(this, i, roomId, mapName, level, access);

                pageLists[0].addElement(entry);

            }

            tabPanel.addPage(tabNames[0], pages[0]);

        }

        {

            pages[1] = new ItemList2();
            pages[1].addEntry(this);

            pageLists[1] = new ObjectList();

            listCount = packet.readInt();

            for (int i = 0; i < listCount; i++) {
                int roomId = packet.readInt();
                byte level = packet.readByte();

                LevelEntry entry = new LevelEntry(this, i, roomId, mapName, level, access);

                pageLists[1].addElement(entry);

            }

            tabPanel.addPage(tabNames[1], pages[1]);

        }

        tabPanel.setPosition(0, 0);

        // Rows per page are the page's inner height divided by the row height Display2.fps, e.g.
        // 200 / 20 gives 10. This must run after addPage has sized the pages.
        pageSize = pages[0].getInnerHeight() / Display2.fps;

        addChild(scrollBar);
        scrollBar.centerAt(getInnerWidth() / 2, getBodyHeight() - (scrollBar.getHeight2() / 2));
        scrollBar.setListener(this);
        scrollBar.setFocusable(false);

        setSlot0(functionsButton);
        setSlot1(joinButton);
        setSlot2(closeButton);


        functionsButton.addPointerListener(this);
        joinButton.addPointerListener(this);
        closeButton.addPointerListener(this);

        // The join button stays hidden until accept reports a selected row.
        joinButton.setVisible(false);
        tabPanel.setListener(this);

        tabPanel.setMode(1);

        tabPanel.setBackgroundColor(0xEDA100);
        tabPanel.clearFlag(0);

        addChild(tabPanel);
        tabPanel.requestFocus();
        tabPanel.selectPage(0);


        // Runs after pageSize and the pager are set, since refreshPage reads both.
        refreshPage();
        setVisible(true);
    }

    public final void setVisible(boolean visible) {
        super.setVisible(visible);

        // Hiding the window frees the singleton and sets ready, so the next packet handled after
        // ready is cleared builds a new window.
        if (!visible) {
            instance = null;
            ready = true;
        }
    }

    public final void onAction2(Widget c) {

        if (c == closeButton) {
            setVisible(false);
        }

        if (c == functionsButton) {
            String items[] = new String[3];

            items[0] = "\u0414\u043e\u0431\u0430\u0432\u0438\u0442\u044c";
            items[1] = "\u041e\u0431\u043d\u043e\u0432\u0438\u0442\u044c \u0441\u043f\u0438\u0441\u043e\u043a";
            items[2] = "\u041e\u0442\u043c\u0435\u043d\u0430";

            // The menu gets a fixed label so handle can tell its key events apart from those of
            // the page lists.
            contextMenu = UiHelper.createOptionMenu(items, new ListCommandListener(this));

            contextMenu.setLabel("WindowMenuName");

            contextMenu.addKeyListener(this);

            // The menu is placed at the window's bottom-left corner.
            contextMenu.setPosition(getAbsX(),
                    getAbsY() + getHeight2() - contextMenu.getHeight2());

            contextMenu.setVisible(true);
        }

        if (c == joinButton) {
            // The join button is visible only after accept gets an index other than -1, so a row
            // is selected when this runs.
            ItemList2 list = pages[tabPanel.getSelectedIndex()];
            LevelEntry selectedEntry = (LevelEntry) list
                    .getChild(list.findSelectedIndex());

            int roomId = selectedEntry.roomId;

            final Packet request = Packet.create(1259);

            request.writeInt(roomId);
            // Sends packet 1259 with the room id of the selected entry.
            request.send(true);
        }


    }


    private void refreshPage() {
        final int index = tabPanel.getSelectedIndex();

        // Records the page chosen on the pager as a row offset, e.g. page 2 with 10 rows per page
        // gives offset 20.
        pageOffsets[index] = scrollBar.getIndex2() * pageSize;

        pages[index].removeAllChildren();


        // The page count rounds up, so 25 entries at 10 rows per page give 3 pages. An empty list
        // gives (−1 / 10) + 1 = 1, because Java integer division truncates toward zero.
        scrollBar.setCount(((pageLists[index].size() - 1) / pageSize) + 1);
        // Pulls an offset past the end back to the last page's start; 25 entries with offset 30
        // become 20, and an empty list stays at 0.
        if (pageOffsets[index] >= pageLists[index].size()) {
            pageOffsets[index] = ((pageLists[index].size() - 1) / pageSize) * pageSize;
        }
        scrollBar.setIndex(pageOffsets[index] / pageSize);

        int start = (scrollBar.getIndex2() * pageSize);
        int rowCount = 0;
        int rows = pageSize;

        // Adds at most pageSize entries, stopping early at the end of the list.
        while ((rowCount < rows) && (start < pageLists[index].size())) {
            pages[index].addChild(
                    (Widget) (pageLists[index].elementAt(start)));

            rowCount++;
            start++;
        }

        pages[index].onInit();

        int offset = pageOffsets[index];


        // Focuses the first row of the shown page; an empty tab gets no focus request.
        if (pageLists[index].size() > 0) {
            ((LevelEntry) pageLists[index].elementAt(offset)).requestFocus();
        }
    }


    public final void onScroll(Widget b, int w) {
        // On a tab switch, the pager is restored from that tab's saved offset and count. An empty
        // tab is not redrawn.
        if (b == tabPanel) {
            final int index = tabPanel.getSelectedIndex();

            if (pageLists[index].size() > 0) {
                scrollBar.setIndex(pageOffsets[index] / pageSize);
                scrollBar.setCount(((pageLists[index].size() - 1) / pageSize) + 1);

                refreshPage();

            }

            return;
        }

        if (b == scrollBar) {
            refreshPage();
        }

    }

    public final void handle(Widget b, KeyEvent event) {


        // Events not from the labelled function menu count only when they come from the visible
        // page list.
        if (b.getLabel() == null || !b.getLabel().equals("WindowMenuName")) {


            if (b != pages[tabPanel.getSelectedIndex()]) {
                return;
            }

            int categoryIndex = scrollBar.getIndex2();
            final int totalPages = scrollBar.getCount();

            // One flag steps to the previous page and the other to the next; each stops at the
            // first or last page.
            if (event.hasFlag(1048580)) {
                int count = categoryIndex;

                if (count > 0) {
                    categoryIndex--;
                }

                scrollBar.setIndex(categoryIndex);
                refreshPage();


            } else if (event.hasFlag(4194336)) {
                int count = categoryIndex;
                int total = totalPages;

                if (count < (total - 1)) {
                    categoryIndex++;
                }

                scrollBar.setIndex(categoryIndex);
                refreshPage();
            }

        } else {

            // For the function menu, this flag hides it.
            if (event.hasFlag(4096)) {

                b.setVisible(false);
            }
        }
    }


    public final void accept(int index) {
        if (index == -1)
            joinButton.setVisible(false);
        else
            joinButton.setVisible(true);
    }

    public final void ensureInit() {
        super.ensureInit();
    }


    static TabPanel getTabPanel(RoomListWindow w) {
        return w.tabPanel;
    }

    /**
     * Sends packet 1260 carrying the chosen mode as one byte.
     */
    static void sendSelection(RoomListWindow w, int mode) {
        final Packet packet = Packet.create(1260);
        packet.writeByte(mode);

        packet.send(true);
    }

    /**
     * Sends an empty packet 1258.
     */
    static void sendRefresh(RoomListWindow w) {
        final Packet packet = Packet.create(1258);
        packet.send(false);

    }

    static UiComponent getContextMenu(RoomListWindow w) {
        return w.contextMenu;
    }

    static CounterBar getScrollBar(RoomListWindow w) {
        return w.scrollBar;
    }

    static void refreshPageOf(RoomListWindow w) {
        w.refreshPage();
    }

}
