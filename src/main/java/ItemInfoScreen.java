/**
 * Builds a modal item-detail panel from the static item fields, so those must be set before
 * construction. itemType picks the layout. Type 4 shows weight, capacity and description. Type 3
 * shows weight, price, wait time, description and level. Types 1, 5, 7, 8 and 9 share a five-row
 * layout with a category title and a level row. Rows go into a scrollable list that sits between
 * the title and the close button. Pressing close hides the panel.
 */
public final class ItemInfoScreen extends UiComponent implements ActionListener {
    /**
     * Selects the layout; it and the statics below are read only in the constructor.
     */
    public static int itemType;
    public static String itemName;
    public static short weight;
    public static int sellPrice;
    public static int waitTime;
    public static int capacity;
    public static byte level;
    public static String description;
    private TextLabel titleLabel;
    /**
     * Shared with the row widgets, which read it for their label colour.
     */
    int textColor = 15573248;
    private ItemList2 menuList = new ItemList2();
    private TextLabel labelField;
    /**
     * Holds only the most recently created row while the list is filled.
     */
    private Widget currentRow;

    public ItemInfoScreen() {
        this.setSize(UiHelper.dialogWidth(), UiHelper.screenWidthCapped());
        this.setOverlay(UiHelper.hintStyle);
        this.setMargin(new Insets(7, 7, 7, 7));
        this.titleLabel = new TextLabel(itemName);
        this.addChild(this.titleLabel);
        this.setSlot2(UiHelper.createOptionItem("Закрыть"));
        this.titleLabel.centerAt(this.getWidth2() / 2, this.titleLabel.getHeight2() / 2);
        this.menuList = new ItemList2();
        // The list starts two title heights plus 5 pixels below the title. Its height subtracts 35
        // pixels, two title heights and the close button's height from the inner height.
        this.menuList.setPosition(5, this.titleLabel.getY() + (this.titleLabel.getHeight2() << 1) + 5);
        this.menuList.setSize(this.getInnerWidth() - 10, this.getInnerHeight() - 35 - (this.titleLabel.getHeight2() << 1) - this.getSlot2().getHeight2());
        DragSlider scrollBar;
        (scrollBar = UiHelper.createPanel()).tick(false);
        this.menuList.setVerticalScrollable(true);
        this.menuList.setVerticalBar(scrollBar);
        int i;
        // Types 4 and 3 are handled in this branch. Any type outside 1, 3, 4, 5, 7, 8 and 9 adds
        // no rows, leaving only the title and the close button.
        if (itemType != 1 && itemType != 5 && itemType != 7 && itemType != 9 && itemType != 8) {
            if (itemType == 4) {
                this.labelField = new TextLabel("Сокровище");
                this.labelField.setFont(Main.defaultFont);
                this.labelField.setFgColor(this.textColor);
                // Types 4 and 3 place the category label at x 0; the shared layout uses x 5.
                this.labelField.setPosition(0, this.labelField.getHeight2());
                this.addChild(this.labelField);
                String[] treasureLabels = new String[]{"Вес:", "Вместимость:", "Описание: "};
                // Values line up by index with their labels. The description value is empty
                // because its text goes into the box added after the rows.
                String[] treasureValues = new String[]{weight + "", capacity + "", ""};

                for (i = 0; i < treasureLabels.length; ++i) {
                    this.currentRow = new LabelItem(this, treasureLabels, i, treasureValues);
                    // Every row is fixed at 148 by 20 pixels.
                    this.currentRow.setSize(148, 20);
                    this.menuList.addChild(this.currentRow);
                }

                RichTextBox treasureDescription;
                (treasureDescription = new ColoredTimerPanel(this, 148 - scrollBar.getWidth2(), 100)).setFgColor(16777215);
                treasureDescription.setText(description);
                treasureDescription.computeHeight();
                this.menuList.addChild(treasureDescription);
            } else if (itemType == 3) {
                this.labelField = new TextLabel("Выкинуть предмет");
                this.labelField.setFont(Main.defaultFont);
                this.labelField.setFgColor(this.textColor);
                this.labelField.setPosition(0, this.labelField.getHeight2());
                this.addChild(this.labelField);
                String[] discardLabels = new String[]{"Вес:", "Цена продажи:", "Время ожидания: ", "Описание: "};
                String[] discardValues = new String[]{weight + "", sellPrice + "", waitTime + "", ""};

                for (i = 0; i < discardLabels.length; ++i) {
                    this.currentRow = new LabelRowPanel(this, discardLabels, i, discardValues);
                    this.currentRow.setSize(148, 20);
                    this.menuList.addChild(this.currentRow);
                }

                RichTextBox discardDescription;
                (discardDescription = new RepeatingPanel(this, 148 - scrollBar.getWidth2(), 100)).setFgColor(16777215);
                discardDescription.setText(description);
                discardDescription.computeHeight();
                this.menuList.addChild(discardDescription);
                // For type 3 the level row comes after the description.
                this.currentRow = new LevelRowPanel(this);
                this.currentRow.setSize(148, 20);
                this.menuList.addChild(this.currentRow);
            }
        } else {
            if (itemType == 7) {
                this.labelField = new TextLabel("Преобразить карты");
            } else if (itemType == 5) {
                this.labelField = new TextLabel("Ловушка");
            } else if (itemType == 9) {
                this.labelField = new TextLabel("Платные реквизиты ");
            } else if (itemType == 8) {
                this.labelField = new TextLabel("Кортеж");
            } else {
                this.labelField = new TextLabel("Расходные материалы");
            }

            this.labelField.setFont(Main.defaultFont);
            this.labelField.setFgColor(this.textColor);
            this.labelField.setPosition(5, this.titleLabel.getHeight2());
            this.addChild(this.labelField);
            String[] statLabels = new String[]{"Вес:", "Цена продажи:", "Время ожидания: ", "Вместимость:", "Описание: "};
            // Only this layout formats weight through ItemTable.formatPrice; the other layouts
            // concatenate the raw number.
            String[] statValues = new String[]{ItemTable.formatPrice(weight) + "", sellPrice + "", waitTime + "", capacity + "", ""};

            for (i = 0; i < statLabels.length; ++i) {
                this.currentRow = new ItemStatRow(this, statLabels, i, statValues);
                this.currentRow.setSize(148, 20);
                this.menuList.addChild(this.currentRow);
            }

            RichTextBox statDescription;
            (statDescription = new ItemActionBar(this, 148 - scrollBar.getWidth2(), 100)).setFgColor(16777215);
            statDescription.setText(description);
            statDescription.computeHeight();
            this.menuList.addChild(statDescription);
            this.currentRow = new LevelStatRow(this);
            this.currentRow.setSize(148, 20);
            this.menuList.addChild(this.currentRow);
        }

        ScrollArrowPanel arrowPanel;
        (arrowPanel = new ScrollArrowPanel(this.menuList)).setPosition(5, this.titleLabel.getY() + (this.titleLabel.getHeight2() << 1));
        this.addChild(arrowPanel);
        // Focus goes to the first row so it draws highlighted; this is skipped when the type added
        // no rows.
        if (this.menuList.getChildCount() > 0) {
            this.menuList.getChild(0).requestFocus();
        }

        this.centerOnScreen();
        // Centring happens first, then the close button goes to the inner bottom-right corner.
        this.getSlot2().setPosition(this.getInnerWidth() - this.getSlot2().getWidth2(), this.getInnerHeight() - this.getSlot2().getHeight2());
        this.getSlot2().addPointerListener(this);
    }

    public final void onAction2(Widget source) {
        // Only the close button is handled; other sources are ignored.
        if (source == this.getSlot2()) {
            this.setVisible(false);
        }

    }
}
