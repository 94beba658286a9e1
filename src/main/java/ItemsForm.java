/**
 * Builds a tabbed dialog from a packet. For each tab it reads a title and a list of (id, text)
 * rows, keeps every row in that tab's ObjectList, and shows one page of them at a time in the
 * tab's ItemList2. Both tab switches and CounterBar pager changes arrive through onScroll, which
 * calls showPage to rebuild the visible page. scrollPositions remembers each tab's first shown
 * row, so returning to a tab restores its page. The info option sends the selected row's id as a
 * type 1212 packet, and accepts turns a 1212 reply into either a UiHelper dialog or a text dialog.
 */
public final class ItemsForm extends DialogPanel implements ItemFilter, ActionListener, ScrollListener {

    public static void show(BinaryPacketReader r) {
        // The constructor reads all tab data from r and already makes the form visible before this
        // call.
        new ItemsForm(r).setVisible(true);
    }
    private String[] tabTitles;
    private ObjectList[] itemLists;
    private ItemList2[] tabPanels;
    /**
     * For each tab, the list index of the first row on its current page; showPage always sets it
     * to a multiple of itemsPerPage.
     */
    private int[] scrollPositions;
    /**
     * Rows per page is taken once from the first tab panel and then used for every tab.
     */
    private int itemsPerPage;
    private TabPanel tabs;
    private CounterBar pager;
    private TextLabel infoButton;
    private TextLabel closeButton;

    private ItemsForm(BinaryPacketReader r) {
        super("Журнал сражений");
        this.infoButton = UiHelper.createOptionItem("Инфо"); // info / details
        this.closeButton = UiHelper.createOptionItem("Закрыть"); // close
        this.tabs = new TabPanel();
        this.pager = new CounterBar();
        this.tabs.setLayout(1);
        // The tabs get the body height minus the pager's height, leaving a strip for the pager
        // beneath them.
        this.tabs.setSize(this.getInnerWidth(), this.getBodyHeight() - this.pager.getHeight2());
        this.tabs.onInit();
        // The reads must follow this order: a tab count, then for each tab a title, a row count
        // and that many (id, text) pairs.
        int tabCount = r.readCount();
        this.tabTitles = new String[tabCount];
        this.tabPanels = new ItemList2[tabCount];
        this.scrollPositions = new int[tabCount];
        this.itemLists = new ObjectList[tabCount];
        for (int t = 0; t < tabCount; t++) {
            this.tabPanels[t] = new ItemList2();
            this.tabTitles[t] = r.readString();
            int rowCount = r.readCount();
            this.itemLists[t] = new ObjectList();
            for (int i = 0; i < rowCount; i++) {
                int rowId = r.readCount();
                String text = r.readString();
                // Rows are numbered from 1 in packet order, and rowId is the value the info option
                // later sends.
                NumberedRow row = new NumberedRow(this, i + 1, rowId, text);
                this.itemLists[t].addElement(row);
            }
            this.tabs.addPage(this.tabTitles[t], this.tabPanels[t]);
            this.tabPanels[t].setOverlay(TabPanel.emptyRenderer);
            this.tabPanels[t].setMargin(new Insets(6, 6, 9, 6));
        }
        this.tabs.setPosition(0, 0);
        // This runs after the pages are added and sized. For example, an inner height of 120 with
        // Display2.fps of 12 gives 10 rows per page.
        this.itemsPerPage = this.tabPanels[0].getInnerHeight() / Display2.fps;
        this.addChild(this.pager);
        // Centers the pager horizontally within the strip left below the tabs.
        this.pager.centerAt(this.getInnerWidth() / 2, this.getBodyHeight() - this.pager.getHeight2() / 2);
        this.pager.setListener((ScrollListener) this);
        this.pager.setFocusable(false);
        this.setSlot0(this.infoButton);
        this.setSlot2(this.closeButton);
        this.infoButton.addPointerListener((ActionListener) this);
        this.closeButton.addPointerListener((ActionListener) this);
        this.tabs.setListener((ScrollListener) this);
        this.tabs.setMode(1);
        this.tabs.setBackgroundColor(15573248);
        this.tabs.clearFlag(0);
        this.addChild(this.tabs);
        this.tabs.requestFocus();
        // Page 0 is selected before showPage(0) because showPage reads the selected tab index.
        this.tabs.selectPage(0);
        this.showPage(0);
        this.setVisible(true);
    }

    /**
     * The info path takes the selected child of the current tab's visible page and sends its
     * rowId; the reply is handled in accepts.
     */
    public final void onAction2(Widget source) {
        if (source == this.closeButton) {
            this.setVisible(false);
        } else if (source == this.infoButton) {
            int idx = this.tabs.getSelectedIndex();
            int selected = this.tabPanels[idx].findSelectedIndex();
            // getChild indexes the panel's visible children, which showPage filled from the
            // current page only.
            NumberedRow row = (NumberedRow) this.tabPanels[idx].getChild(selected);
            int id = row.rowId;
            Packet packet = Packet.create(1212);
            packet.writeInt(id);
            packet.send(true);
        }
    }

    /**
     * Rebuilds the selected tab's panel for page n. With 25 rows and 10 per page, the count is
     * (25-1)/10+1 = 3, and page 2 shows rows 20 to 24. An empty list still gives a count of 1,
     * because -1/10 truncates to 0.
     */
    private void showPage(int n) {
        int idx = this.tabs.getSelectedIndex();
        this.scrollPositions[idx] = n * this.itemsPerPage;
        this.tabPanels[idx].removeAllChildren();
        this.pager.setCount((this.itemLists[idx].size() - 1) / this.itemsPerPage + 1);
        this.pager.setIndex(this.scrollPositions[idx] / this.itemsPerPage);
        // The rows shown start at the pager's getIndex2 page times itemsPerPage, not at n
        // directly.
        int pager2index = this.pager.getIndex2() * this.itemsPerPage;
        int i = 0;
        // Stops after itemsPerPage rows or at the end of the list, whichever comes first.
        while (i < this.itemsPerPage && pager2index < this.itemLists[idx].size()) {
            this.tabPanels[idx].addChild((Widget) this.itemLists[idx].elementAt(pager2index));
            ++i;
            ++pager2index;
        }
        this.tabPanels[idx].onInit();
        // The size check keeps elementAt from running on an empty list; otherwise the page's first
        // row gets focus.
        if (this.itemLists[idx].size() > 0) {
            ((NumberedRow) this.itemLists[idx].elementAt(this.scrollPositions[idx])).requestFocus();
        }
    }

    /**
     * For a tab change, n is the new tab index, so the pager is reset from that tab's saved
     * position and row count before the redraw. A pager change only redraws.
     */
    public final void onScroll(Widget source, int n) {
        if (source == this.tabs) {
            this.pager.setIndex(this.scrollPositions[n] / this.itemsPerPage);
            this.pager.setCount((this.itemLists[n].size() - 1) / this.itemsPerPage + 1);
            this.showPage(this.pager.getIndex2());
        } else if (source == this.pager) {
            this.showPage(this.pager.getIndex2());
        }
    }

    @Override
    public final boolean accepts(BinaryPacketReader r) {
        // Only type 1212 is handled and returns true; any other type returns false.
        switch (r.type) {
            case 1212: {
                // A nonzero flags value passes the packet to UiHelper; zero means it carries a
                // title and body text for a new dialog.
                if (r.flags != 0) {
                    UiHelper.createDialogFromSource(r);
                } else {
                    String title = r.readString();
                    String text = r.readString();
                    DialogPanel big = new DialogPanel(title);
                    // The text box is sized to the new dialog's inner area.
                    RichTextBox widget = new RichTextBox(big.getInnerWidth(), big.getInnerHeight());
                    widget.setText(text);
                    big.addChild(widget);
                    TextLabel closeBtn = UiHelper.createOptionItem("Закрыть");
                    closeBtn.addPointerListener(UiHelper.defaultListener);
                    big.setSlot2(closeBtn);
                    big.setVisible(true);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * These static accessors let other classes reach the private pager and showPage.
     */
    static CounterBar getPager(ItemsForm f) {
        return f.pager;
    }

    static void showPageFor(ItemsForm f, int page) {
        f.showPage(page);
    }

}
