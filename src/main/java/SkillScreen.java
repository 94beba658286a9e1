/**
 * Skill-learning dialog built around an item grid of 6 columns and as many rows as the id slots
 * need, with page buttons above and below it, a non-focusable bar under it and a floating tooltip.
 * Its third option slot closes it. ensureInit adds the first two options only while the selected
 * cell has a non-empty name and removes them when the name becomes empty; they open a deck editor
 * or a match panel for the selected item. ensureInit also shows the tooltip when the selection
 * changes and places it beside the selected cell.
 */
public final class SkillScreen extends DialogPanel implements ActionListener {

    ItemGrid2 list;
    private Widget headerButton;
    Widget confirmButton;
    Widget nextButton;
    private Widget tooltip;
    /**
     * Set to 6 in the constructor; the tooltip placement in ensureInit also divides by 6.
     */
    private int gridColumns;
    private int gridRows;
    private int tooltipOffsetY;
    /**
     * Selection index recorded the last time the tooltip was shown or hidden; ensureInit compares
     * it with the current index to detect a move.
     */
    private int lastSelection;
    /**
     * Lets the tooltip show once on cell 0 when the index has not changed; it starts true so that
     * the first show works.
     */
    private boolean selectionChanged;

    public SkillScreen() {
        super("\u0418\u0437\u0443\u0447\u0438\u0442\u044c \u043d\u0430\u0432\u044b\u043a\u0438");
        gridColumns = 6;
        // With 14 id slots, ceilDiv(14, 6) gives 3 rows; an empty slot list still gets 1 row.
        gridRows = Math.max(1, Util.ceilDiv(ItemTable.idSlots.length, gridColumns));
        tooltipOffsetY = 35;
        GameScreen.getCachedImage(-1071696277);
        selectionChanged = true;
        list = new ItemGrid2();
        list.enableNames(true);
        // Small and medium screens pass 2 as setupGrid's fifth argument and place the grid at y
        // 15; larger screens pass 5 and use y 35.
        if (ItemTradeWindow.getScreenType() <= ItemTradeWindow.screenMedium) {
            list.setupGrid(gridColumns, gridRows, 4, UiHelper.bigUi2 ? 38 : 20, 2, ItemTable.idSlots);
            list.setPosition(getWidth2() / 2 - list.getWidth2() / 2, 15);
        } else {
            list.setupGrid(gridColumns, gridRows, 4, UiHelper.bigUi2 ? 38 : 20, 5, ItemTable.idSlots);
            list.setPosition(getWidth2() / 2 - list.getWidth2() / 2, 35);
        }
        headerButton = new AvatarPreview(this);
        confirmButton = new PrevPageButton(this);
        confirmButton.setSize(8, 4);
        // Centred on the grid, 4 pixels above its top; nextButton sits at the grid's bottom edge.
        confirmButton.setPosition(list.getX() + list.getWidth2() / 2 - 4, list.getY() - 4);
        confirmButton.setLabel("\u041e");
        nextButton = new NextPageButton(this);
        nextButton.setSize(8, 4);
        nextButton.setLabel("\u0421\u043b\u0435\u0434\u0443\u044e\u0449\u0438\u0439");
        nextButton.setPosition(list.getX() + list.getWidth2() / 2 - 4, list.getY() + list.getHeight2());
        addChild(confirmButton);
        addChild(nextButton);
        headerButton.setSize(list.getWidth2() - 4, 22);
        // The bar is pinned to the bottom of the body and inset 2 pixels on each side of the grid.
        headerButton.setPosition(list.getX() + 2, getBodyHeight() - headerButton.getHeight2());
        headerButton.setFocusable(false);
        addChild(list);
        addChild(headerButton);
        tooltip = new AutoCloseDialog(this);
        tooltip.setFocusable(false);
        addChild(tooltip);
        setSlot2(UiHelper.createOptionItem("\u0417\u0430\u043a\u0440\u044b\u0442\u044c"));
        getSlot2().addPointerListener(this);
        getSlot2().setFocusable(false);
        // The grid takes focus, so the tooltip branch of ensureInit runs from the start.
        list.requestFocus();
    }

    public final void onAction2(Widget source) {
        // The first slot hides this screen and opens a deck editor; the second opens a match panel
        // for the selected item and keeps this screen open.
        if (source == getSlot0()) {
            setVisible(false);
            new DeckEditScreen(null).setVisible(true);
        } else if (source == getSlot1()) {
            MatchInfoPanel fighter = new MatchInfoPanel("\u0421\u043c\u0435\u0440\u0442\u0435\u043b\u044c\u043d\u044b\u0439 \u0443\u0434\u0430\u0440");
            fighter.showMatch(list.getSelectedItem());
            fighter.setVisible(true);
        } else if (source == getSlot2()) {
            setVisible(false);
        }
    }

    protected final void ensureInit() {
        super.ensureInit();
        // Options are added when none exist and the selected item has a non-empty name, and
        // removed when they exist and the name is null or empty.
        if (getSlot0() == null && list.getSelectedItem() != null
                && !list.getSelectedItem().getName().equals("")) {
            setSlot0(UiHelper.createOptionItem("\u0423\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c"));
            getSlot0().addPointerListener(this);
            setSlot1(UiHelper.createOptionItem("\u0412\u043a\u043b"));
            getSlot1().addPointerListener(this);
            getSlot0().setFocusable(false);
            getSlot1().setFocusable(false);
        } else if (getSlot0() != null && (list.getSelectedItem().getName() == null
                || list.getSelectedItem().getName().equals(""))) {
            setSlot0(null);
            setSlot1(null);
        }
        if (list.isFocused()) {
            // Empty cells hide the tooltip and record their index, so moving back to a named cell
            // counts as a change.
            if (list.getSelectedItem().getName() == null || list.getSelectedItem().getName().equals("")) {
                lastSelection = list.getSelIndex();
                tooltip.setVisible(false);
            } else {
                tooltip.setSize(Main.defaultFont.stringAdvance(list.getSelectedItem().getName()),
                        Math.max(18, Display2.fps));
                // A hidden tooltip reappears when the index differs from the one recorded; on
                // index 0 it also needs selectionChanged, so it shows there once.
                if (!tooltip.isVisible() && lastSelection != list.getSelIndex()) {
                    selectionChanged = true;
                    lastSelection = list.getSelIndex();
                    tooltip.setVisible(true);
                } else if (!tooltip.isVisible() && lastSelection == list.getSelIndex() && list.getSelIndex() == 0) {
                    if (selectionChanged) {
                        selectionChanged = false;
                        tooltip.setVisible(true);
                    }
                    lastSelection = list.getSelIndex();
                }
                // Columns 0 to 2 put the tooltip's left edge at the cell, using the item's
                // getWisdom and getLuck values as x and y offsets; columns 4 and 5 put its right
                // edge 25 pixels past that x; column 3 centres it over the grid. Selection 9 is
                // column 3, so it is centred.
                if (list.getSelIndex() % 6 < 3) {
                    tooltip.setPosition(
                            list.getX() + list.getSelectedItem().getWisdom(),
                            list.getY() + list.getSelectedItem().getLuck() + tooltipOffsetY);
                } else if (list.getSelIndex() % 6 > 3) {
                    tooltip.setPosition(
                            list.getX() + list.getSelectedItem().getWisdom() + 25 - tooltip.getWidth2(),
                            list.getY() + list.getSelectedItem().getLuck() + tooltipOffsetY);
                } else {
                    tooltip.setPosition(list.getWidth2() / 2 - tooltip.getWidth2() / 2 + list.getX(),
                            list.getY() + tooltipOffsetY);
                }
            }
        }
    }
}
