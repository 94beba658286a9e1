/**
 * Paged list of Contact entries: a scrollable vertical list fills the inner area, and a footer
 * strip below it holds left and right arrow buttons around a page indicator. Pages live in
 * pageMap, keyed by page index, each an ObjectList of Contact; pageMap and pageCount are public
 * and only read here, so they must be filled before showPage runs. showPage rebuilds the list from
 * the page at pageIndex and focuses its first entry. Key events step pageIndex back or forward
 * within 0 to pageCount - 1 and show that page.
 */
public final class ItemGrid extends ScrollPane implements ActionListener, EventListener {
    public ItemGrid(final MailboxFrame screen, final ItemList2 list, int width, int height) {
        this.screen = screen;
        this.list = list;
        this.pageMap = new IntHashMap();
        setSize(width, height);
        setOverlay(UiHelper.dimStyle);

        final Insets margin = new Insets(7, 7, 7, 7);

        setMargin(margin);

        // Computed after setMargin, so the inner height already excludes the 7-pixel insets; 10
        // pixels are held back for the footer strip below. For example, inner height 210 and row
        // height 20 give 200 / 20 + 1 = 11 rows.
        this.rowsPerPage = (getInnerHeight() - 10) / MailboxFrame.rowHeight + 1;

        // Width equals the pane's inner width; height leaves the same 10 pixels free for the
        // footer.
        list.setSize(getWidth2() - margin.left - margin.right,
                getInnerHeight() - 10);
        list.setMargin(new Insets(3, 3, 3, 3));
        addChild(list);
        list.setOverlay(new BackgroundPainter(this));
        list.setVerticalScrollable(true);
        list.setVerticalBar(new DragSlider());

        ScrollPane p;
        (p = new ScrollPane()).setFocusable(false);
        // The footer strip is 60 by 10 pixels and never takes focus itself.
        p.setSize(60, 10);

        Widget b;
        (b = MailboxFrame.createLeftArrowButton())
                .addPointerListener((ActionListener)this);
        // The shift binds looser than the minus, so this is (strip height - button height) / 2. A
        // 6-pixel button in the 10-pixel strip sits at y 2.
        b.setPosition(0, p.getHeight2() - b.getHeight2() >> 1);
        p.addChild(b);

        (b = MailboxFrame.createRightArrowButton())
                .addPointerListener((ActionListener)this);
        // Right arrow sits flush against the strip's right edge, centred vertically the same way.
        b.setPosition(p.getWidth2() - b.getWidth2(), p.getHeight2() - b.getHeight2() >> 1);
        p.addChild(b);

        PageIndicator2 i;
        (i = new PageIndicator2(this, "", p))
                .centerAt(p.getWidth2() >> 1, p.getHeight2() >> 1);
        p.addChild(i);

        // Centres the strip horizontally in the inner area, with its top on the list's bottom
        // edge. A 200-pixel list and 10-pixel strip give a centre y of 205.
        p.centerAt(getInnerWidth() >> 1, list.getHeight2() + (p.getHeight2() >> 1));

        addChild(p);

        // Registers the grid for its own key events, so page flips reach handle.
        addKeyListener((EventListener)this);
    }

    public final void setListener(final EventHandler listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds the list from pageMap at pageIndex, not at page. If page has no entry, pageIndex
     * steps back by one; below 0 it is reset to 0 and the list is emptied. A page past the end
     * moves pageIndex to the last page, and a negative one moves it to 0. Each Contact gets a
     * SelectionCanvas plus a SlotFocusListener, which Widget calls on focus gain and loss.
     */
    public final void showPage(final int page) {
        if (this.pageMap.get(page) == null) {
            --this.pageIndex;
            if (this.pageIndex < 0) {
                this.pageIndex = 0;
                this.list.removeAllChildren();
                return;
            }
        }
        if (page > this.pageCount - 1) {
            this.pageIndex = this.pageCount - 1;
        }
        else if (page < 0) {
            this.pageIndex = 0;
        }
        this.list.removeAllChildren();
        final ItemGrid grid = this;
        final ObjectList pageItems = (ObjectList) grid.pageMap.get(this.pageIndex);
        for (int i = 0; i < pageItems.size(); ++i) {
            final Contact p = (Contact)pageItems.elementAt(i);
            final SelectionCanvas c = new SelectionCanvas(this, p);
            final SlotFocusListener listener = new SlotFocusListener(this, p);
            c.addTickListener(listener);
            grid.list.addChild(c);
        }
        // With entries the first takes focus; an empty page clears the screen's slot 0 instead.
        if (this.list.getChildCount() > 0) {
            this.list.getChild(0).requestFocus();
        }
        else {
            this.screen.setSlot0(null);
        }
    }

    @Override
    public final void onAction2(final Widget source) {
    }

    @Override
    public final void handle(final Widget source, final KeyEvent event) {
        // The first flag value steps back a page unless already on page 0; the second steps
        // forward unless on the last page.
        if (event.hasFlag(1048580)) {
            if (this.pageIndex > 0) {
                --this.pageIndex;
                this.showPage(this.pageIndex);
            }
        }
        else if (event.hasFlag(4194336) && this.pageIndex < this.pageCount - 1) {
            ++this.pageIndex;
            this.showPage(this.pageIndex);
            return;
        }
    }

    public ItemList2 list;
    /**
     * Number of rows a page can show, set once in the constructor.
     */
    public int rowsPerPage = 0;
    /**
     * Index of the page the list shows; showPage reads it.
     */
    public int pageIndex = 0;
    public int pageCount;
    public IntHashMap pageMap;
    private MailboxFrame screen;
    private EventHandler listener;

    /**
     * Static accessors let helper classes reach the private screen and listener.
     */
    static MailboxFrame getScreen(final ItemGrid grid) {
        return grid.screen;
    }

    static EventHandler getListener(final ItemGrid grid) {
        return grid.listener;
    }
}
