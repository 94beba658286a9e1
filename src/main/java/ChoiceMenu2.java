/*
 * Pick-list popups, most of them sent by the server, kept in a static registry keyed by screen
 * type. load reads a category, a type, a title and label/value pairs from a packet, first closing
 * any registered menu of the same type; openSendMenu builds a local list from item tiers. Keys
 * move the highlight, confirm sends packet 2006 with the type and chosen value, and cancel closes
 * the menu when its category is nonzero. Type 6 menus have two levels: labels of the form
 * "region#text" are first grouped by region id, then narrowed to one region's entries.
 */
import javax.microedition.lcdui.Image;

public final class ChoiceMenu2 extends UiComponent implements ActionListener {

    /**
     * Open menus by screen type; close removes the entry, and refresh looks up type 1.
     */
    private static IntHashMap registry = new IntHashMap();
    /**
     * A nonzero category lets the cancel key close the menu; openSendMenu sets 1.
     */
    private byte category;
    private int screenType;
    private String title;
    private ObjectList labels = new ObjectList();
    private ObjectList values = new ObjectList();
    private int selectedIndex;
    /**
     * For type 6 only: 0 while the region list is shown, 1 while one region's entries are shown.
     */
    private int submode;
    /**
     * Full label and value lists of a type 6 menu, kept here while labels and values hold the
     * filtered view.
     */
    private ObjectList savedLabels;
    private ObjectList savedValues;
    /**
     * At least 18 pixels, taller when the font row height is larger.
     */
    private int rowHeight = Math.max(18, Display2.fps);

    static void load(BinaryPacketReader reader) {
        ChoiceMenu2 menu = new ChoiceMenu2();
        menu.category = reader.readByte();
        menu.screenType = reader.readInt();
        // Closing an earlier menu of the same type first keeps one registry entry per type and
        // unlocks input for the menu being replaced.
        closeById(menu.screenType);
        registry.put(menu.screenType, menu);
        menu.title = reader.readString();
        // Pairs fill the rest of the packet, so a packet that ends after the title gives an empty
        // list.
        while (reader.available() > 0) {
            menu.labels.addElement(reader.readString());
            menu.values.addElement(BoxCache.valueOf(reader.readInt()));
        }
        // Type 6 moves the lists it read into the saved fields and starts on the region list.
        if (menu.screenType == 6) {
            menu.savedLabels = menu.labels;
            menu.savedValues = menu.values;
            menu.labels = new ObjectList();
            menu.values = new ObjectList();
            menu.showItemsForType();
        } else {
            menu.layoutItems();
        }
        menu.setVisible(true);
        if (menu.screenType == 1) {
            GameScreen.instance.tick(true);
        }
    }

    static void openSendMenu() {
        ChoiceMenu2 menu = new ChoiceMenu2();
        menu.screenType = 8;
        menu.category = 1;
        menu.title = "\u041e\u0442\u043f\u0440\u0430\u0432\u0438\u0442\u044c:";
        // Each tier except the current battle id becomes an option whose value is the tier type;
        // the last entry, with value 0, acts as cancel.
        short[] tiers = ItemRecord2.tiers;
        for (int i = 0, len = tiers.length; i < len; i++) {
            int type = tiers[i];
            if (type != GameScreen.instance.battle.id) {
                ItemRecord2 item = ItemRecord2.get(type);
                menu.labels.addElement(item.description);
                menu.values.addElement(BoxCache.valueOf(type));
            }
        }
        menu.labels.addElement("\u041e\u0442\u043c\u0435\u043d\u0430");
        menu.values.addElement(BoxCache.valueOf(0));
        menu.layoutItems();
        menu.setVisible(true);
    }

    static boolean isOpen(int id) {
        return registry.containsKey(1);
    }

    public static void refresh() {
        ChoiceMenu2 menu = (ChoiceMenu2) registry.get(1);
        if (menu != null) {
            menu.setVisible(false);
            menu.setVisible(true);
        }
    }

    ChoiceMenu2() {
        margin = new Insets(7, 9, 7, 9);
    }

    private void layoutItems() {
        // Width starts at the title length plus one in wide characters, grows to fit the widest
        // label plus 16 pixels, then adds the margins; height reserves one row for the title plus
        // one per label. A 9-character title with hanCharWidth 12 starts at 120.
        width = UiHelper.hanCharWidth * (title.length() + 1);
        Stateful it = labels.iterator();
        while (it.isEnabled()) {
            String label = (String) it.getValue();
            width = Math.max(width, 16 + Display2.backend.stringAdvance(label));
        }
        width += margin.left + margin.right;
        height = margin.top + margin.bottom + rowHeight * (labels.size() + 1);
        centerOnScreen();
    }

    private void showItemsForType() {
        labels.removeAllElements();
        values.removeAllElements();
        for (int i = 0; i < savedLabels.size(); i++) {
            // The part before '#' must parse as an int region id, or parseInt throws. Each region
            // is listed once, named from the world map's region table, with the region id as its
            // value.
            ObjectList parts = Util.splitByString((String) savedLabels.elementAt(i), "#");
            int regionId = Integer.parseInt((String) parts.elementAt(0));
            if (!values.contains(BoxCache.valueOf(regionId))) {
                labels.addElement(WorldMapScreen.regions.get(regionId));
                values.addElement(BoxCache.valueOf(regionId));
            }
        }
        selectedIndex = 0;
        submode = 0;
        layoutItems();
    }

    /**
     * Keeps the entries whose region id matches, showing the text after '#' and the saved value at
     * the same index; for "3#Port" and region 3 the row reads "Port".
     */
    private void showItemsFor(int regionId) {
        labels.removeAllElements();
        values.removeAllElements();
        for (int i = 0; i < savedLabels.size(); i++) {
            ObjectList parts = Util.splitByString((String) savedLabels.elementAt(i), "#");
            int filter = Integer.parseInt((String) parts.elementAt(0));
            if (regionId == filter) {
                labels.addElement(parts.elementAt(1));
                values.addElement(savedValues.elementAt(i));
            }
        }
        selectedIndex = 0;
        submode = 1;
        layoutItems();
    }

    public final void paintBackground(DrawContext graphics) {
        UiHelper.drawHintFrame(graphics, this);
        graphics.setFont(Main.defaultFont);
        graphics.setColor(0xFFFFFF);
        // y is the middle of each row, and the first row holds the title.
        int y = margin.top + rowHeight / 2;
        graphics.drawString(title, margin.left, y, 6);
        y += rowHeight;
        Image arrowIcon = ResourceCache.loadImageUncached("/arrow04.png");
        for (int i = 0; i < labels.size(); i++) {
            graphics.setColor(i == selectedIndex ? 0xFFC500 : 0x89AAC2);
            graphics.drawString((String) labels.elementAt(i), margin.left + 10, y, 6);
            // Type 6 draws an arrow on every row: at the left in the entry view, at the right edge
            // in the region view.
            if (screenType == 6) {
                if (submode == 1) {
                    graphics.drawImageAligned(arrowIcon, margin.left, y, 6);
                } else {
                    graphics.drawImageTiled(arrowIcon, 2, width - margin.right, y, 10);
                }
            }
            y += rowHeight;
        }
    }

    protected final void handleEvent(KeyEvent event) {
        // Each branch consumes the event and returns, so one event triggers at most one action.
        if (event.isConsumed()) {
            return;
        }
        // Flag 2 moves the highlight up and flag 64 moves it down, stopping at the ends without
        // wrapping.
        if (event.hasFlag(2)) {
            if (selectedIndex > 0) {
                selectedIndex--;
                repaint();
            }
            event.consume();
            return;
        }
        if (event.hasFlag(64)) {
            if (selectedIndex < labels.size() - 1) {
                selectedIndex++;
                repaint();
            }
            event.consume();
            return;
        }
        // Flag 2304 confirms; on a type 6 region list it opens that region's entries instead of
        // sending.
        if (event.hasFlag(2304)) {
            if (screenType == 6 && submode == 0) {
                showItemsFor(((Integer) values.elementAt(selectedIndex)).intValue());
            } else {
                confirmSelection();
            }
            event.consume();
            return;
        }
        // Flag 4096 steps back from a region's entries to the region list; otherwise it closes the
        // menu only when its category is nonzero.
        if (event.hasFlag(4096)) {
            if (screenType == 6 && submode == 1) {
                showItemsForType();
            } else if (category != 0) {
                close();
            }
            event.consume();
            return;
        }
        // Flags 4 and 32 only switch between the two levels of a type 6 menu.
        if (event.hasFlag(4)) {
            if (screenType == 6 && submode == 1) {
                showItemsForType();
            }
            event.consume();
            return;
        }
        if (event.hasFlag(32)) {
            if (screenType == 6 && submode == 0) {
                showItemsFor(((Integer) values.elementAt(selectedIndex)).intValue());
            }
            event.consume();
            return;
        }
        if (event.isPointerPressedIn(this)) {
            // Row 0 is the title, so subtracting one maps the first label to index 0. With margin
            // 7 and rowHeight 18, a press at y 40 gives (40 - 7) / 18 - 1 = 0.
            int rowIndex = (event.getRelativeY(this) - margin.top) / rowHeight - 1;
            if (rowIndex >= 0 && rowIndex < labels.size()) {
                selectedIndex = rowIndex;
                if (screenType == 6 && submode == 0) {
                    showItemsFor(((Integer) values.elementAt(selectedIndex)).intValue());
                } else {
                    confirmSelection();
                }
            }
            event.consume();
            return;
        }
        // Releases inside the menu are consumed as well.
        if (event.isPointerReleasedIn(this)) {
            event.consume();
        }
    }

    /**
     * Hides the menu, drops its registry entry and unlocks game input.
     */
    private void close() {
        setVisible(false);
        registry.remove(screenType);
        GameScreen.instance.unlockInput();
    }

    public static void closeById(int id) {
        ChoiceMenu2 menu = (ChoiceMenu2) registry.get(id);
        if (menu != null) {
            menu.close();
        }
    }

    private void confirmSelection() {
        // Type 1 menus stay open after confirming; all other types close first.
        if (screenType != 1) {
            close();
        }
        if (screenType == 8) {
            // Value 0 is the cancel entry built by openSendMenu.
            if (((Integer) values.elementAt(selectedIndex)).intValue() == 0) {
                setVisible(false);
                return;
            }
            // Sending is free when the fare is zero or when any queued quest task's order is in
            // the free-teleport id list; otherwise a confirm dialog naming the fare and the chosen
            // label is shown, and this menu handles its OK and cancel presses.
            boolean free = GameParams.teleportFare == 0;
            if (!free) {
                Stateful it = QuestScreen.taskQueue.iterator();
                while (it.isEnabled()) {
                    DialogData task = (DialogData) it.getValue();
                    if (Util.indexOf2(GameParams.freeTeleportTaskIds, task.order) >= 0) {
                        free = true;
                    }
                }
            }
            if (!free) {
                ConfirmDialog confirm = new ConfirmDialog(
                        "\u041d\u0443\u0436\u043d\u043e \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u044c" + GameParams.teleportFare
                                + "\u0417\u043e\u043b\u043e\u0442\u043e"
                                + ((String) labels.elementAt(selectedIndex)) + "\u042d\u0442\u043e?",
                        "OK", null, "\u041e\u0442\u043c\u0435\u043d\u0430");
                confirm.getSlot0().addPointerListener(this);
                confirm.getSlot2().addPointerListener(this);
                confirm.setVisible(true);
                return;
            }
        }
        // Packet 2006 carries the screen type and the chosen value.
        Packet.create(2006)
                .writeInt(screenType)
                .writeInt(((Integer) values.elementAt(selectedIndex)).intValue())
                .send(true);
    }

    /**
     * Called from the fare dialog: only its first slot sends the request, and either choice hides
     * the dialog.
     */
    public final void onAction2(Widget source) {
        if (source == source.getRootScreen().getSlot0()) {
            Packet.create(2006)
                    .writeInt(screenType)
                    .writeInt(((Integer) values.elementAt(selectedIndex)).intValue())
                    .send(true);
        }
        source.getRootScreen().setVisible(false);
    }
}
