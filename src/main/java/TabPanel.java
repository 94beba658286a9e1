/**
 * Tabbed pane: a sideways-scrolling tab bar of ShortcutIcon tabs above a container that holds one
 * page at a time. Tab index i, entry i of tabNames and the page stored under that name stay
 * aligned, because addPage appends to all three. The active tab marks the page on show. Every
 * switch deactivates that tab, removes its page, activates the new tab, calls changeSelection,
 * adds the new page and reruns initIfNeeded.
 */
public class TabPanel extends ScrollPane {
    /**
     * Tab names in tab order; the position in this list matches the tab bar child index.
     */
    ObjectLinkedList tabNames;
    /**
     * The page for each tab name, looked up whenever a tab is switched in or out.
     */
    ObjectHashMap pages;
    public ScrollPane tabBar;
    /**
     * Height of the tab bar: the font height plus 4 pixels. In setSize the container gets the rest
     * of the panel height.
     */
    public int rowHeight;
    public ScrollPane container;
    private int tabColor;
    private int pendingCount;
    /**
     * Index of the current tab. Only changeSelection and onRelease write it, and handleEvent reads
     * it to focus the current tab.
     */
    private int selectedIndex;
    static String pageImage;
    static String pageImageAlt;
    /**
     * Layout style read by setPosition. Styles 1 and 2 place the bar and the container with
     * different offsets; any other value leaves them where they are.
     */
    private int tabStyle;
    public static final Widget emptyRenderer;
    static final Widget focusedLabel;
    static final Widget unfocusedLabel;
    static final Widget selector;
    static final Widget pointer;
    /**
     * Receives this panel and the new index on every selection change.
     */
    private ScrollListener pageListener;

    public TabPanel() {
        this.tabNames = new ObjectLinkedList();
        this.pages = new ObjectHashMap();
        this.rowHeight = Main.defaultFont.getHeight() + 4;
        this.tabColor = 15573248;
        this.pendingCount = 0;
        this.selectedIndex = 0;
        this.tabStyle = 0;
        this.setLabel("Этикетка");
        this.tabBar = new ScrollPane();
        // The tab bar scrolls sideways with a DragSlider, so the tabs together can be wider than
        // the panel.
        this.tabBar.setHorizontalScrollable(true);
        this.tabBar.setHorizontalBar(new DragSlider());
        this.container = new ScrollPane();
        this.tabBar.setLabel("Lab");
        this.container.setLabel("container");
    }

    public final void addPage(String name, ScrollPane page) {
        // The page takes the container's current size, so the panel should be sized before pages
        // are added.
        page.setSize(this.container.getWidth2(), this.container.getHeight2());
        this.tabNames.add(name);
        this.pages.put(name, page);
        String tabName = name;
        TabPanel panel = this;
        // The bar and the container are added as children only once, when the first page arrives.
        if (panel.tabBar.getParent() == null && panel.container.getParent() == null) {
           panel.addChild(panel.container);
           panel.addChild(panel.tabBar);
        }

        Widget tab;
        (tab = new ShortcutIcon(panel, tabName)).setSize(Main.defaultFont.stringAdvance(tabName) + 8, panel.rowHeight);
        int x = panel.tabBar.getX();
        int y = panel.tabBar.getY();

        // The new tab goes right after the existing ones. Tabs 40 and 52 pixels wide on a bar at x
        // 0 put it at x 92.
        for(int index = 0; index < panel.tabBar.getChildCount(); ++index) {
           x += panel.tabBar.getChild(index).getWidth2();
        }

        tab.setPosition(x, y);
        tab.setLabel("Этикетка" + panel.tabBar.getChildCount());
        panel.tabBar.addChild(tab);
        // Tab 0 is reactivated on every add, so it stays the active tab until selectPage or a key
        // moves the selection.
        panel.tabBar.getChild(0).setActive(true);
        panel.initIfNeeded();
        // Only the first page goes into the container; later pages enter it when their tab is
        // selected. The entry stored under this name is removed before the add, so the page is not
        // added twice.
        if (this.tabNames.size() == 1) {
           ScrollPane firstPage = page;
           tabName = name;
           panel = this;
           if (this.tabNames.contains(name)) {
              firstPage.setSize(panel.container.getWidth2(), panel.container.getHeight2());
              panel.container.removeChild((Widget)panel.pages.get(tabName));
              panel.container.addChild(firstPage);
              panel.pages.put(tabName, firstPage);
           }
        }

    }

    public final void onRelease() {
        // Drops all tabs and pages and sets the selection back to 0. The listener and the style
        // are kept.
        this.tabNames.clear();
        this.pages.clear();
        this.container.removeAllChildren();
        this.tabBar.removeAllChildren();
        this.selectedIndex = 0;
    }

    public final void highlightPage(String name, int value) {
        // Every tab whose label equals the name is updated, so repeated names are all highlighted.
        for(int index = this.tabBar.getChildCount() - 1; index >= 0; --index) {
           ShortcutIcon tab;
           if (ShortcutIcon.getLabel(tab = (ShortcutIcon)this.tabBar.getChild(index)).equals(name)) {
              ShortcutIcon.setLimit(tab, 4);
              ShortcutIcon.resetCounter(tab, 0);
           }
        }

    }

    public final void selectPage(int target) {
        // Selecting the tab that is already active returns at once, so the listener is not
        // notified again.
        if (this.tabBar.getChild(target).isActive()) {
           return;
        }

        // The container is emptied first, so the old tab's page is gone even though the loop below
        // handles only the target.
        this.container.removeAllChildren();

        // After this loop the target is the only active tab.
        for(int index = 0; index < this.tabBar.getChildCount(); ++index) {
           if(index == target) {
              this.tabBar.getChild(target).setActive(true);
           } else {
              this.tabBar.getChild(index).setActive(false);
           }
        }

        int current = 0;

        // The active tab this loop finds is the target. It is deactivated and reactivated while
        // its page goes into the container and changeSelection updates the index and notifies the
        // listener.
        while(current < this.tabBar.getChildCount()) {
           if (!this.tabBar.getChild(current).isActive()) {
              ++current;
              continue;
           }

           this.tabBar.getChild(current).setActive(false);
           this.container.removeChild((Widget)this.pages.get(this.tabNames.get(current)));
           this.tabBar.getChild(target).setActive(true);
           this.changeSelection(target);
           this.container.addChild((Widget)this.pages.get(this.tabNames.get(target)));
           break;
        }

        int style = this.tabStyle;
        TabPanel panel = this;
        panel.tabStyle = style;
        panel.initIfNeeded();
    }

    protected final void onFocus() {
        super.onFocus();
        // Focus that enters the panel goes straight to the tab bar.
        this.tabBar.requestFocus();
    }

    public final int getBackgroundColor() {
        return this.tabColor;
    }

    public final void setBackgroundColor(int color) {
        this.tabColor = color;
    }

    public final int getFlag() {
        return pendingCount;
    }

    // The argument is ignored; the count is always reset to zero.
    public final void clearFlag(int value) {
        this.pendingCount = 0;
    }

    public final void setRenderer(Widget content) {
        this.container.setOverlay(content);
    }

    public final void setLayout(int style) {
        // Takes effect at the next setPosition call. setMode does the same thing.
        this.tabStyle = style;
    }

    public final void setSize(int width, int height) {
        // A 200-by-150 panel with a 16-pixel row height gives a 200-by-16 tab bar and a 200-by-134
        // container.
        super.setSize(width, height);
        this.tabBar.setSize(width, this.rowHeight);
        this.container.setSize(width, height - this.rowHeight);
    }

    public final void setPosition(int x, int y) {
        super.setPosition(x, y);
        // Style 1 places the container one pixel up under the bar. Style 2 indents the bar by 10
        // pixels and overlaps the container by 6.
        if (this.tabStyle == 1) {
           this.tabBar.setPosition(0, 0);
           this.container.setPosition(0, this.rowHeight - 1);
        } else if (this.tabStyle == 2) {
           this.tabBar.setPosition(10, 0);
           this.container.setPosition(0, this.rowHeight - 6);
        }

    }

    public final void setBgColor(int style) {
        // The style goes to every tab and to the container, not to the panel itself.
        for(int index = 0; index < this.tabBar.getChildCount(); ++index) {
           this.tabBar.getChild(index).setBgColor(style);
        }

        this.container.setBgColor(style);
    }

    public final void setListener(ScrollListener listener) {
        this.pageListener = listener;
    }

    protected final void handleEvent(KeyEvent key) {
        // Flag 2 works only when the tab bar is not focused, and the key is consumed. Focus goes
        // to the selected tab if the container's first child is a ScrollPane, otherwise to the bar
        // itself.
        if (key.hasFlag(2)) {
            if (!this.tabBar.isFocused()) {
                ScrollPane content = this.container;

                while(content.getChild(0) != null) {
                    if (content.getChild(0) instanceof ScrollPane) {
                        ScrollPane tabs = this.tabBar;
                        TabPanel panel = this;
                        tabs.getChild(panel.selectedIndex).requestFocus();
                        break;
                    }

                    if (content.getChild(0) instanceof Widget) {
                        this.tabBar.requestFocus();
                        break;
                    }
                }
                key.consume();
            }
        } else if (key.hasFlag(64)) {
            // Flag 64 moves focus from the tab bar to the container's focus target, if there is
            // one, and consumes the key.
            if (!this.container.isFocused() && this.tabBar.isFocused()) {
                Widget first;
                if ((first = this.container.getFocusTarget()) != null) {
                    first.requestFocus();
                }
                key.consume();
            }
        } else if (key.hasFlag(4)) {
            if (this.tabBar.isFocused()) {
                int current = 0;

                while(current < this.tabBar.getChildCount()) {
                    if (!this.tabBar.getChild(current).isActive()) {
                        ++current;
                        continue;
                    }

                    this.tabBar.getChild(current).setActive(false);
                    this.container.removeChild((Widget)this.pages.get(this.tabNames.get(current)));
                    if (current == 0) {
                        this.tabBar.getChild(this.tabBar.getChildCount() - 1).setActive(true);
                        this.changeSelection(this.tabBar.getChildCount() - 1);
                        this.container.addChild((Widget)this.pages.get(this.tabNames.get(this.tabBar.getChildCount() - 1)));
                    } else {
                        this.tabBar.getChild(current - 1).setActive(true);
                        this.changeSelection(current - 1);
                        this.container.addChild((Widget)this.pages.get(this.tabNames.get(current - 1)));
                    }
                    break;
                }

                int style = this.tabStyle;
                TabPanel panel = this;
                panel.tabStyle = style;
                panel.initIfNeeded();
            }

            key.consume();
        } else if (key.hasFlag(32)) {
            if (this.tabBar.isFocused()) {
                int current = 0;

                while(current < this.tabBar.getChildCount()) {
                    if (!this.tabBar.getChild(current).isActive()) {
                        ++current;
                        continue;
                    }

                    this.tabBar.getChild(current).setActive(false);
                    this.container.removeChild((Widget)this.pages.get(this.tabNames.get(current)));
                    if (current == this.tabBar.getChildCount() - 1) {
                        this.tabBar.getChild(0).setActive(true);
                        this.changeSelection(0);
                        this.container.addChild((Widget)this.pages.get(this.tabNames.get(0)));
                    } else {
                        this.tabBar.getChild(current + 1).setActive(true);
                        this.changeSelection(current + 1);
                        this.container.addChild((Widget)this.pages.get(this.tabNames.get(current + 1)));
                    }
                    break;
                }

                int style = this.tabStyle;
                TabPanel panel = this;
                panel.tabStyle = style;
                panel.initIfNeeded();
            }

            key.consume();
        }

        // Every key, consumed or not, is still passed to the base class.
        super.handleEvent(key);
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    private void changeSelection(int index) {
        // The index is stored before the listener runs, so getSelectedIndex already returns the
        // new value inside the callback.
        this.selectedIndex = index;
        // Scrolls the tab bar so the newly selected tab is in view.
        this.tabBar.getChild(index).keepInView();
        if (this.pageListener != null) {
            this.pageListener.onScroll(this, index);
        }

    }

    public final void setMode(int style) {
        this.tabStyle = style;
    }

    static {
        // Shared by every panel: the page image paths and one instance of each tab icon widget.
        pageImage = "/page.png";
        pageImageAlt = "/page1.png";
        emptyRenderer = new PageBackgroundIcon();
        focusedLabel = new LabelFocusedIcon();
        unfocusedLabel = new LabelUnfocusedIcon();
        selector = new SelectorIcon();
        pointer = new PointerIcon();
    }

    /**
     * Static accessors that let other classes read the private style and trigger a selection
     * change.
     */
    static int getLayoutModeOf(TabPanel panel) {
        return panel.tabStyle;
    }

    static void selectIndexOf(TabPanel panel, int index) {
        panel.changeSelection(index);
    }
}
