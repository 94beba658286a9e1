/**
 * Drives an item repair dialog with two item grids: an upper grid backed by ItemTable.gridSlots
 * and a scrollable lower grid backed by ItemTable.trashSlots, plus a three-button bar. The static
 * state chosen through setState decides which action label ensureInit puts on the first button,
 * and it rebuilds the buttons whenever focus or the selected entry changes. onAction2 turns
 * presses on those buttons and on the popup menu labels into outgoing packets. Each packet names
 * the grid (3 for the upper grid, 11 for the lower), the selected index and an item value. accepts
 * then reads the server's 5325 and 5326 replies and opens a ChoiceDialog or ChoiceDialog2 for the
 * item that has focus.
 */
public final class RepairScreen extends DialogPanel implements ItemFilter, ActionListener, EventListener {

    ItemGrid2 topPanel = new ItemGrid2();
    ItemGrid2 bottomPanel = new ItemGrid2();
    Widget menu;
    private ScrollPane container;
    /**
     * Passed to the lower grid's setupGrid, and also used as the divisor that turns selectedSlot
     * into the value for setSelCol, so both uses change together if this changes.
     */
    private int slotCount = 7;
    /**
     * Passed twice to the lower grid's setupGrid, in the two arguments that follow slotCount.
     */
    private int slotSize = 3;
    /**
     * Static, so it is shared by every instance and set only through setState. ensureInit maps 1
     * to "Разгрузить"/"Функции", 2 to "Укреплять", 3 to "Восстановление", 4 to "Разложение" and 5
     * to "Все ремонтные работы". Any other value leaves the buttons untouched.
     */
    private static int state = 0;

    /**
     * When non-null, the next ensureInit call shows the progress panel and resets this to null, so
     * each assignment triggers the panel once. The string's content is never read.
     */
    public static String pendingAction;
    public static boolean confirmed = false;
    /**
     * Static selection restored into the lower grid by the constructor. For example, 15 with
     * slotCount 7 gives setSelIndex(15) and setSelCol(15 / 7 = 2).
     */
    public static int selectedSlot = 0;

    private ScrollPane popupMenu;
    /**
     * Set by the duplicate scan in onAction2. It keeps the matching upper-grid entry, or the last
     * non-null entry scanned if none matched. "Противоположность" later compares this entry with
     * the lower selection.
     */
    private Hero selectedItem;
    /**
     * Only ever set to 1, when ensureInit shows the progress panel.
     */
    int progressPercent = 0;
    /**
     * Created lazily on the first pending action and then reused; later requests only re-add it or
     * make it visible again.
     */
    private Widget progressPanel;

    public RepairScreen(String caption) {
        super(null);
        GameScreen.getCachedImage(-1071696277);
        setCaption("Name_交易时需要取消的窗口_4");

        int gridTop;
        // The upper grid's layout depends on the screen type and on UiHelper.bigUi2. Every branch
        // also sets gridTop, the grid's vertical offset: 14 for medium-or-smaller and large
        // screens, 10 for the other type, 30 otherwise.
        if (ItemTradeWindow.getScreenType() <= ItemTradeWindow.screenMedium) {
            topPanel.setupGrid(6, 2, 2, UiHelper.bigUi2 ? 38 : 20, 3, ItemTable.gridSlots);
            gridTop = 14;
        } else if (ItemTradeWindow.getScreenType() == ItemTradeWindow.screenOther) {
            if (UiHelper.bigUi2) {
                gridTop = 10;
                topPanel.setupGrid(6, 2, 2, 38, 4, ItemTable.gridSlots);
            } else {
                gridTop = 10;
                topPanel.setupGrid(6, 2, 2, 20, 12, ItemTable.gridSlots);
            }
        } else if (ItemTradeWindow.getScreenType() == ItemTradeWindow.screenLarge) {
            gridTop = 14;
            topPanel.setupGrid(6, 2, 2, UiHelper.bigUi2 ? 38 : 20, 9, ItemTable.gridSlots);
        } else {
            gridTop = 30;
            topPanel.setupGrid(6, 2, 2, UiHelper.bigUi2 ? 38 : 20, 9, ItemTable.gridSlots);
        }

        // Shift binds looser than subtraction, so this centers the grid horizontally: an inner
        // width of 240 and a grid width of 200 give x = 40 >> 1 = 20.
        topPanel.setPosition(getInnerWidth() - topPanel.getWidth2() >> 1, gridTop);
        topPanel.enableLocked(true);
        container = new ScrollPane();
        container.setOverlay(TabPanel.emptyRenderer);
        // The container adds 12 to the grid's width below, which matches this margin of 6 on the
        // left and 6 on the right.
        container.setMargin(new Insets(6, 6, 6, 6));
        // The lower grid follows the same screen-type split, but it has no separate branch for
        // large screens; those fall into the final else.
        if (ItemTradeWindow.getScreenType() <= ItemTradeWindow.screenMedium) {
            bottomPanel.setupGrid(slotCount, slotSize, slotSize, 20, 0, ItemTable.trashSlots);
        } else if (ItemTradeWindow.getScreenType() == ItemTradeWindow.screenOther) {
            if (UiHelper.bigUi2) {
                bottomPanel.setupGrid(slotCount, slotSize, slotSize, 38, 0, ItemTable.trashSlots);
            } else {
                bottomPanel.setupGrid(slotCount, slotSize, slotSize, 20, 10, ItemTable.trashSlots);
            }
        } else {
            bottomPanel.setupGrid(slotCount, slotSize, slotSize, UiHelper.bigUi2 ? 38 : 20, 5, ItemTable.trashSlots);
        }

        // The grid sits at the origin because its position is relative to the scroll container,
        // which carries the margin.
        bottomPanel.setPosition(0, 0);
        // Restores the last remembered selection from the static selectedSlot, so a new screen
        // opens where the previous one left off.
        bottomPanel.setSelIndex(selectedSlot);
        bottomPanel.setSelCol(selectedSlot / slotCount);
        container.setSize(bottomPanel.getWidth2() + 12, bottomPanel.getHeight2() + 15);
        container.addChild(bottomPanel);
        // Links each grid to the other, the upper one under "DOWN" and the lower one under "UP",
        // so the two grids are joined for navigation.
        topPanel.setChild("DOWN", bottomPanel);
        bottomPanel.setChild("UP", topPanel);
        menu = new RepairInfoWidget(this);
        // These first size and position values place the info widget just under the upper grid.
        // Its size is replaced below, once the container width is known.
        menu.setSize(topPanel.getWidth2() - 4, Main.defaultFont.getHeight() * 3);
        menu.setPosition(topPanel.getX() + 2, topPanel.getY() + topPanel.getHeight2());
        menu.setOverlay(GroupListWindow.newSpacer());
        menu.setFocusable(false);
        // Centers the container horizontally and aligns its bottom edge with the bottom of the
        // dialog body.
        container.setPosition(getInnerWidth() - container.getWidth2() >> 1, getBodyHeight() - container.getHeight2());

        // Medium-or-smaller screens give the info widget one font line of height and other screens
        // two. Both use the container's width, so the widget lines up with the lower grid.
        if (ItemTradeWindow.getScreenType() <= ItemTradeWindow.screenMedium) {
            menu.setSize(container.getWidth2(), Main.defaultFont.getHeight());
        } else {
            menu.setSize(container.getWidth2(), Main.defaultFont.getHeight() << 1);
        }

        // Re-centers the resized widget horizontally but keeps the y set earlier.
        menu.setPosition(getInnerWidth() - menu.getWidth2() >> 1, menu.getY());
        addChild(topPanel);
        addChild(menu);
        addChild(container);
        // The lower grid gets focus first, so the first button update offers the lower-grid
        // actions.
        bottomPanel.requestFocus();
        // The third button is the "Назад" button; onAction2 hides the dialog when it is pressed.
        setSlot2(UiHelper.createOptionItem("Назад"));
        getSlot2().addPointerListener(this);
        getSlot2().setFocusable(false);
    }

    /**
     * Dispatches by source. The first button acts according to its current label, the second sends
     * an item info request, and the third closes the dialog. Any other source is treated as a
     * label from the popup menu built for "Функции".
     */
    public final void onAction2(Widget src) {
        Hero selected;
        Packet pkt;

        if (src == getSlot0()) {
            if (((TextLabel) getSlot0()).getText().equals("Функции")) {
                // Scans the upper grid for an occupied entry whose getSlot() is positive and whose
                // getSkillFive() equals the lower selection's. A match adds "Противоположность" to
                // the menu and leaves that entry in selectedItem.
                boolean dup = false;
                selected = bottomPanel.getSelectedItem();
                int i = 0;

                while (true) {
                    if (i >= ItemTable.gridSlots.length) {
                        break;
                    }

                    if (ItemTable.gridSlots[i] != null) {
                        selectedItem = ItemTable.gridSlots[i];
                        if (selectedItem.getSlot() > 0 && selected.getSkillFive() == selectedItem.getSkillFive()) {
                            dup = true;
                            break;
                        }
                    }

                    i++;
                }

                // Only the menu built here includes "Противоположность", so that option is offered
                // only after a match has been found.
                if (dup) {
                    popupMenu = UiHelper.createOptionMenuAt(getSlot0(), new String[]{"Предметы", "Противоположность", "Расшатывание", "Выбросить", "Отмена"}, this);
                } else {
                    popupMenu = UiHelper.createOptionMenuAt(getSlot0(), new String[]{"Предметы", "Расшатывание", "Выбросить", "Отмена"}, this);
                }

                popupMenu.setLabel("Name_交易时需要取消的窗口_4");
                popupMenu.setVisible(true);
                // Registering this object as the key listener lets handle hide the menu on the
                // listed key flags or on a pointer press on the third button.
                popupMenu.addKeyListener(this);
                return;
            }

            if (((TextLabel) getSlot0()).getText().equals("Разгрузить")) {
                // Moves the selected upper-grid entry: first the source grid (3), then its index
                // and getHealth() value, then the other grid (11). The "Предметы" branch below
                // writes the same fields with 11 and 3 swapped.
                pkt = Packet.create(5307);
                pkt.writeByte(3);
                pkt.writeByte(topPanel.getSelIndex());
                pkt.writeInt(topPanel.getSelectedItem().getHealth());
                pkt.writeByte(11);
                pkt.send(true);
                repaint();
                return;
            }

            if (((TextLabel) getSlot0()).getText().equals("Восстановление")) {
                // The four item actions share one packet layout: grid code, selected index, the
                // entry's getHealth(), then an action byte. "Восстановление" sends 1, "Укреплять"
                // 2, "Разложение" 3, and "Все ремонтные работы" 5 with zeroed item fields. accepts
                // reads incoming 5325 packets and opens a dialog by the same mode values.
                pkt = Packet.create(5325);
                if (topPanel.isFocused()) {
                    pkt.writeByte(3);
                    pkt.writeByte(topPanel.getSelIndex());
                    pkt.writeInt(topPanel.getSelectedItem().getHealth());
                } else {
                    // If neither grid has focus, nothing is sent.
                    if (!bottomPanel.isFocused()) {
                        return;
                    }

                    pkt.writeByte(11);
                    pkt.writeByte(bottomPanel.getSelIndex());
                    pkt.writeInt(bottomPanel.getSelectedItem().getHealth());
                }

                pkt.writeByte(1);
                pkt.send(false);
                return;
            }

            if (((TextLabel) getSlot0()).getText().equals("Укреплять")) {
                pkt = Packet.create(5325);
                if (topPanel.isFocused()) {
                    pkt.writeByte(3);
                    pkt.writeByte(topPanel.getSelIndex());
                    pkt.writeInt(topPanel.getSelectedItem().getHealth());
                } else {
                    if (!bottomPanel.isFocused()) {
                        return;
                    }

                    pkt.writeByte(11);
                    pkt.writeByte(bottomPanel.getSelIndex());
                    pkt.writeInt(bottomPanel.getSelectedItem().getHealth());
                }

                pkt.writeByte(2);
                pkt.send(false);
                return;
            }

            if (((TextLabel) getSlot0()).getText().equals("Разложение")) {
                pkt = Packet.create(5325);
                if (topPanel.isFocused()) {
                    pkt.writeByte(3);
                    pkt.writeByte(topPanel.getSelIndex());
                    pkt.writeInt(topPanel.getSelectedItem().getHealth());
                } else {
                    if (!bottomPanel.isFocused()) {
                        return;
                    }

                    pkt.writeByte(11);
                    pkt.writeByte(bottomPanel.getSelIndex());
                    pkt.writeInt(bottomPanel.getSelectedItem().getHealth());
                }

                pkt.writeByte(3);
                pkt.send(false);
                return;
            }

            // This request names no item; grid, index and value are all zero and only the action
            // byte 5 matters.
            if (((TextLabel) getSlot0()).getText().equals("Все ремонтные работы")) {
                pkt = Packet.create(5325);
                pkt.writeByte(0);
                pkt.writeByte(0);
                pkt.writeInt(0);
                pkt.writeByte(5);
                pkt.send(false);
                return;
            }
        } else {
            if (src == getSlot1()) {
                // The "Инфо" request sends the focused grid's code, its selected index and the
                // entry's getPower(), not its getHealth(). Nothing is sent when neither grid has
                // focus.
                if (topPanel.isFocused()) {
                    PacketHandler.sendAction((byte) 3, (byte) topPanel.getSelIndex(), topPanel.getSelectedItem().getPower());
                } else {
                    if (!bottomPanel.isFocused()) {
                        return;
                    }

                    PacketHandler.sendAction((byte) 11, (byte) bottomPanel.getSelIndex(), bottomPanel.getSelectedItem().getPower());
                }

                return;
            }

            if (src == getSlot2()) {
                setVisible(false);
                return;
            }

            // Only popup menu labels should reach this point; any other source that is not a
            // TextLabel would fail the cast.
            TextLabel label = (TextLabel) src;
            String selection;
            if ((selection = label.getText()).equals("Предметы")) {
                // Moves the selected lower-grid entry to the upper grid: source code 11 first,
                // destination code 3 last.
                pkt = Packet.create(5307);
                pkt.writeByte(11);
                pkt.writeByte(bottomPanel.getSelIndex());
                pkt.writeInt(bottomPanel.getSelectedItem().getHealth());
                pkt.writeByte(3);
                pkt.send(true);
                repaint();
            } else if (selection.equals("Противоположность")) {
                selected = bottomPanel.getSelectedItem();
                // The comparison opens only when both the scanned upper entry and the lower
                // selection exist and have a positive getSlot(). It sends each entry with its own
                // grid code.
                if (selectedItem != null && selectedItem.getSlot() > 0 && selected != null && selected.getSlot() > 0) {
                    TeamSetupForm dlg;
                    (dlg = new TeamSetupForm("Сравнение")).setVisible(true);
                    TeamSetupForm.sendSelection((byte) 3, selectedItem);
                    TeamSetupForm.sendSelection((byte) 11, selected);
                }
            } else {
                if (selection.equals("Расшатывание")) {
                    // An entry whose getSkillSix() is 0 only produces a message. The early return
                    // skips the final line, so the popup menu stays visible.
                    if (bottomPanel.getSelectedItem().getSkillSix() == 0) {
                        UiHelper.createChooseDialog("Оборудование не является обязательным");
                        return;
                    }

                    pkt = Packet.create(5351);
                    pkt.writeByte(11);
                    pkt.writeByte(bottomPanel.getSelIndex());
                    pkt.send(true);
                    repaint();
                } else if (selection.equals("Выбросить")) {
                    // Dropping an item asks for confirmation first. The ConfirmDialog's result
                    // goes to a DialogResultListener that holds both this screen and the dialog.
                    ConfirmDialog dlg;
                    (dlg = new ConfirmDialog("Определить падение" + bottomPanel.getSelectedItem().getName() + "?")).setListener(new DialogResultListener(
                            this, dlg));
                    dlg.setVisible(true);
                } else if (selection.equals("Отмена")) {
                    popupMenu.setVisible(false);
                }
            }

            // Reached by every menu branch except the early return above, so picking an option
            // closes the popup.
            popupMenu.setVisible(false);
        }
    }

    // Swaps the action buttons to match the focused grid and the current mode
    protected final void ensureInit() {
        super.ensureInit();
        // Each state branch follows one pattern. With no first button yet, it creates the action
        // button and "Инфо" only when the focused entry has a non-zero getHealth(). With buttons
        // present, a zero getHealth() removes both, and a non-zero one replaces them when the
        // label does not match. Removing the buttons sends the next call back to the create path.
        if (state == 1) {
            if (getSlot0() == null) {
                if (topPanel.isFocused()) {
                    if (topPanel.getSelectedItem().getHealth() != 0) {
                        setSlot0(UiHelper.createOptionItem("Разгрузить"));
                        getSlot0().addPointerListener(this);
                        getSlot0().setFocusable(false);
                        setSlot1(UiHelper.createOptionItem("Инфо"));
                        getSlot1().addPointerListener(this);
                        getSlot1().setFocusable(false);
                    }
                } else if (bottomPanel.isFocused() && bottomPanel.getSelectedItem().getHealth() != 0) {
                    setSlot0(UiHelper.createOptionItem("Функции"));
                    getSlot0().addPointerListener(this);
                    getSlot0().setFocusable(false);
                    setSlot1(UiHelper.createOptionItem("Инфо"));
                    getSlot1().addPointerListener(this);
                    getSlot1().setFocusable(false);
                }
            } else if (topPanel.isFocused()) {
                if (topPanel.getSelectedItem().getHealth() == 0) {
                    setSlot0(null);
                    setSlot1(null);
                } else if (topPanel.getSelectedItem().getHealth() != 0) {
                    // State 1 is the only state with different labels per grid. Here the buttons
                    // are swapped only when the current label belongs to the lower grid
                    // ("Функции"), and the reverse swap happens further down.
                    if (((TextLabel) getSlot0()).getText().equals("Функции")) {
                        setSlot0(UiHelper.createOptionItem("Разгрузить"));
                        getSlot0().addPointerListener(this);
                        getSlot0().setFocusable(false);
                        setSlot1(UiHelper.createOptionItem("Инфо"));
                        getSlot1().addPointerListener(this);
                        getSlot1().setFocusable(false);
                    }
                }
            } else if (bottomPanel.isFocused()) {
                if (bottomPanel.getSelectedItem().getHealth() == 0) {
                    setSlot0(null);
                    setSlot1(null);
                } else if (bottomPanel.getSelectedItem().getHealth() != 0) {
                    if (((TextLabel) getSlot0()).getText().equals("Разгрузить")) {
                        setSlot0(UiHelper.createOptionItem("Функции"));
                        getSlot0().addPointerListener(this);
                        getSlot0().setFocusable(false);
                        setSlot1(UiHelper.createOptionItem("Инфо"));
                        getSlot1().addPointerListener(this);
                        getSlot1().setFocusable(false);
                    }
                }
            }
        } else if (state == 2) {
            if (getSlot0() == null) {
                if (topPanel.isFocused()) {
                    if (topPanel.getSelectedItem().getHealth() != 0) {
                        setSlot0(UiHelper.createOptionItem("Укреплять"));
                        getSlot0().addPointerListener(this);
                        getSlot0().setFocusable(false);
                        setSlot1(UiHelper.createOptionItem("Инфо"));
                        getSlot1().addPointerListener(this);
                        getSlot1().setFocusable(false);
                    }
                } else if (bottomPanel.isFocused() && bottomPanel.getSelectedItem().getHealth() != 0) {
                    setSlot0(UiHelper.createOptionItem("Укреплять"));
                    getSlot0().addPointerListener(this);
                    getSlot0().setFocusable(false);
                    setSlot1(UiHelper.createOptionItem("Инфо"));
                    getSlot1().addPointerListener(this);
                    getSlot1().setFocusable(false);
                }
            } else if (topPanel.isFocused()) {
                if (topPanel.getSelectedItem().getHealth() == 0) {
                    setSlot0(null);
                    setSlot1(null);
                } else if (topPanel.getSelectedItem().getHealth() != 0) {
                    // States 2 to 5 use the same label for both grids, so they rebuild only when
                    // the current label is something else, such as after setState switched modes.
                    if (!((TextLabel) getSlot0()).getText().equals("Укреплять")) {
                        setSlot0(UiHelper.createOptionItem("Укреплять"));
                        getSlot0().addPointerListener(this);
                        getSlot0().setFocusable(false);
                        setSlot1(UiHelper.createOptionItem("Инфо"));
                        getSlot1().addPointerListener(this);
                        getSlot1().setFocusable(false);
                    }
                }
            } else if (bottomPanel.isFocused()) {
                if (bottomPanel.getSelectedItem().getHealth() == 0) {
                    setSlot0(null);
                    setSlot1(null);
                } else if (bottomPanel.getSelectedItem().getHealth() != 0) {
                    if (!((TextLabel) getSlot0()).getText().equals("Укреплять")) {
                        setSlot0(UiHelper.createOptionItem("Укреплять"));
                        getSlot0().addPointerListener(this);
                        getSlot0().setFocusable(false);
                        setSlot1(UiHelper.createOptionItem("Инфо"));
                        getSlot1().addPointerListener(this);
                        getSlot1().setFocusable(false);
                    }
                }
            }
        } else if (state == 3) {
            if (getSlot0() == null) {
                if (topPanel.isFocused()) {
                    if (topPanel.getSelectedItem().getHealth() != 0) {
                        setSlot0(UiHelper.createOptionItem("Восстановление"));
                        getSlot0().addPointerListener(this);
                        getSlot0().setFocusable(false);
                        setSlot1(UiHelper.createOptionItem("Инфо"));
                        getSlot1().addPointerListener(this);
                        getSlot1().setFocusable(false);
                    }
                } else if (bottomPanel.isFocused() && bottomPanel.getSelectedItem().getHealth() != 0) {
                    setSlot0(UiHelper.createOptionItem("Восстановление"));
                    getSlot0().addPointerListener(this);
                    getSlot0().setFocusable(false);
                    setSlot1(UiHelper.createOptionItem("Инфо"));
                    getSlot1().addPointerListener(this);
                    getSlot1().setFocusable(false);
                }
            } else if (topPanel.isFocused()) {
                if (topPanel.getSelectedItem().getHealth() == 0) {
                    setSlot0(null);
                    setSlot1(null);
                } else if (topPanel.getSelectedItem().getHealth() != 0) {
                    if (!((TextLabel) getSlot0()).getText().equals("Восстановление")) {
                        setSlot0(UiHelper.createOptionItem("Восстановление"));
                        getSlot0().addPointerListener(this);
                        getSlot0().setFocusable(false);
                        setSlot1(UiHelper.createOptionItem("Инфо"));
                        getSlot1().addPointerListener(this);
                        getSlot1().setFocusable(false);
                    }
                }
            } else if (bottomPanel.isFocused()) {
                if (bottomPanel.getSelectedItem().getHealth() == 0) {
                    setSlot0(null);
                    setSlot1(null);
                } else if (bottomPanel.getSelectedItem().getHealth() != 0) {
                    if (!((TextLabel) getSlot0()).getText().equals("Восстановление")) {
                        setSlot0(UiHelper.createOptionItem("Восстановление"));
                        getSlot0().addPointerListener(this);
                        getSlot0().setFocusable(false);
                        setSlot1(UiHelper.createOptionItem("Инфо"));
                        getSlot1().addPointerListener(this);
                        getSlot1().setFocusable(false);
                    }
                }
            }
        } else if (state == 4) {
            if (getSlot0() == null) {
                if (topPanel.isFocused()) {
                    if (topPanel.getSelectedItem().getHealth() != 0) {
                        setSlot0(UiHelper.createOptionItem("Разложение"));
                        getSlot0().addPointerListener(this);
                        getSlot0().setFocusable(false);
                        setSlot1(UiHelper.createOptionItem("Инфо"));
                        getSlot1().addPointerListener(this);
                        getSlot1().setFocusable(false);
                    }
                } else if (bottomPanel.isFocused() && bottomPanel.getSelectedItem().getHealth() != 0) {
                    setSlot0(UiHelper.createOptionItem("Разложение"));
                    getSlot0().addPointerListener(this);
                    getSlot0().setFocusable(false);
                    setSlot1(UiHelper.createOptionItem("Инфо"));
                    getSlot1().addPointerListener(this);
                    getSlot1().setFocusable(false);
                }
            } else if (topPanel.isFocused()) {
                if (topPanel.getSelectedItem().getHealth() == 0) {
                    setSlot0(null);
                    setSlot1(null);
                } else if (topPanel.getSelectedItem().getHealth() != 0) {
                    if (!((TextLabel) getSlot0()).getText().equals("Разложение")) {
                        setSlot0(UiHelper.createOptionItem("Разложение"));
                        getSlot0().addPointerListener(this);
                        getSlot0().setFocusable(false);
                        setSlot1(UiHelper.createOptionItem("Инфо"));
                        getSlot1().addPointerListener(this);
                        getSlot1().setFocusable(false);
                    }
                }
            } else if (bottomPanel.isFocused()) {
                if (bottomPanel.getSelectedItem().getHealth() == 0) {
                    setSlot0(null);
                    setSlot1(null);
                } else if (bottomPanel.getSelectedItem().getHealth() != 0) {
                    if (!((TextLabel) getSlot0()).getText().equals("Разложение")) {
                        setSlot0(UiHelper.createOptionItem("Разложение"));
                        getSlot0().addPointerListener(this);
                        getSlot0().setFocusable(false);
                        setSlot1(UiHelper.createOptionItem("Инфо"));
                        getSlot1().addPointerListener(this);
                        getSlot1().setFocusable(false);
                    }
                }
            }
        } else if (state == 5) {
            if (getSlot0() == null) {
                if (topPanel.isFocused()) {
                    if (topPanel.getSelectedItem().getHealth() != 0) {
                        setSlot0(UiHelper.createOptionItem("Все ремонтные работы"));
                        getSlot0().addPointerListener(this);
                        getSlot0().setFocusable(false);
                        setSlot1(UiHelper.createOptionItem("Инфо"));
                        getSlot1().addPointerListener(this);
                        getSlot1().setFocusable(false);
                    }
                } else if (bottomPanel.isFocused() && bottomPanel.getSelectedItem().getHealth() != 0) {
                    setSlot0(UiHelper.createOptionItem("Все ремонтные работы"));
                    getSlot0().addPointerListener(this);
                    getSlot0().setFocusable(false);
                    setSlot1(UiHelper.createOptionItem("Инфо"));
                    getSlot1().addPointerListener(this);
                    getSlot1().setFocusable(false);
                }
            } else if (topPanel.isFocused()) {
                if (topPanel.getSelectedItem().getHealth() == 0) {
                    setSlot0(null);
                    setSlot1(null);
                } else if (topPanel.getSelectedItem().getHealth() != 0) {
                    if (!((TextLabel) getSlot0()).getText().equals("Все ремонтные работы")) {
                        setSlot0(UiHelper.createOptionItem("Все ремонтные работы"));
                        getSlot0().addPointerListener(this);
                        getSlot0().setFocusable(false);
                        setSlot1(UiHelper.createOptionItem("Инфо"));
                        getSlot1().addPointerListener(this);
                        getSlot1().setFocusable(false);
                    }
                }
            } else if (bottomPanel.isFocused()) {
                if (bottomPanel.getSelectedItem().getHealth() == 0) {
                    setSlot0(null);
                    setSlot1(null);
                } else if (bottomPanel.getSelectedItem().getHealth() != 0) {
                    if (!((TextLabel) getSlot0()).getText().equals("Все ремонтные работы")) {
                        setSlot0(UiHelper.createOptionItem("Все ремонтные работы"));
                        getSlot0().addPointerListener(this);
                        getSlot0().setFocusable(false);
                        setSlot1(UiHelper.createOptionItem("Инфо"));
                        getSlot1().addPointerListener(this);
                        getSlot1().setFocusable(false);
                    }
                }
            }
        }

        // The panel text is the fixed "Разложение", whatever string pendingAction held.
        // getParent() decides whether the panel still has to be added or was added before and only
        // needs showing again.
        if (pendingAction != null) {
            String text = "Разложение";
            progressPercent = 1;
            if (progressPanel == null) {
                progressPanel = new ProgressPanel(this, text);
                progressPanel.centerAt(7, 98);
                progressPanel.setSize(162, 23);
            }

            if (progressPanel.getParent() == null) {
                addChild(progressPanel);
            } else {
                progressPanel.setVisible(true);
            }

            pendingAction = null;
        }
    }

    /**
     * Used as the popup menu's key listener. It hides whichever component sent the event when
     * either flag is set or when the pointer was pressed on the third button.
     */
    public final void handle(Widget source, KeyEvent event) {
        if (event.hasFlag(2097408) || event.hasFlag(4096) || event.isPointerPressedIn(getSlot2())) {
            ((UiComponent) source).setVisible(false);
        }
    }

    /**
     * Changes the mode for every instance. Existing buttons pick up the new label on the next
     * ensureInit call.
     */
    public static void setState(int i) {
        state = i;
    }

    /**
     * Claims only packet types 5325 and 5326, returning true for them and false for all others so
     * other handlers can take them. A non-zero flags value means the reply is shown as a dialog
     * built from the packet instead of being parsed.
     */
    public final boolean accepts(BinaryPacketReader packet) {
        switch (packet.type) {
            case 5325:
                if (packet.flags != 0) {
                    UiHelper.createDialogFromSource(packet);
                } else {
                    int gold = packet.readInt();
                    byte mode = packet.readByte();
                    ObjectList equipList = new ObjectList();
                    ObjectList trashIndexes = new ObjectList();
                    ObjectList tempList = new ObjectList();
                    ObjectList rewardList = new ObjectList();

                    // Entries are read until the packet is exhausted
                    while (packet.available() > 0) {
                        // Each entry has four fields in this order: a short, a string, a short and
                        // an int. The order of reads must match the sender's layout exactly, or
                        // every later field shifts.
                        trashIndexes.addElement(BoxCache.valueOf(packet.readShort()));
                        equipList.addElement(packet.readString());
                        rewardList.addElement(BoxCache.valueOf(packet.readShort()));
                        tempList.addElement(BoxCache.valueOf(packet.readInt()));
                    }

                    // The four lists always grow together, so each has equal length. A reply with
                    // two entries gives arrays of length 2 whose elements at the same position
                    // belong together.
                    String[] equipNames = new String[equipList.size()];
                    int[] itemIndexes = new int[equipList.size()];
                    int[] rewardAmounts = new int[equipList.size()];
                    short[] itemCodes = new short[equipList.size()];

                    for (int index = 0; index < equipList.size(); ++index) {
                        equipNames[index] = (String) equipList.elementAt(index);
                        itemIndexes[index] = ((Short) trashIndexes.elementAt(index)).shortValue();
                        itemCodes[index] = ((Short) rewardList.elementAt(index)).shortValue();
                        rewardAmounts[index] = ((Integer) tempList.elementAt(index)).intValue();
                    }

                    Hero selectedItem = null;
                    // This local shadows the selectedItem field; it is null when neither grid has
                    // focus.
                    if (topPanel.isFocused()) {
                        selectedItem = topPanel.getSelectedItem();
                    } else if (this.bottomPanel.isFocused()) {
                        selectedItem = this.bottomPanel.getSelectedItem();
                    }

                    String title = null;
                    // ChoiceDialog is configured through static setters before it is built, so
                    // these calls must come before the constructor below.
                    ChoiceDialog.setMode((int) mode);
                    if (topPanel.isFocused()) {
                        ChoiceDialog.setContainerId(3);
                    } else if (this.bottomPanel.isFocused()) {
                        ChoiceDialog.setContainerId(11);
                    }

                    // The index comes from the lower grid whenever the upper one lacks focus, even
                    // if the lower one is not focused either.
                    ChoiceDialog.setSelectedSlot(topPanel.isFocused() ? topPanel.getSelIndex() : this.bottomPanel.getSelIndex());
                    ChoiceDialog.setGold(gold);
                    // Mode 4 and any unlisted mode leave the title null. Mode 5 reads
                    // rewardAmounts[0], so a mode 5 reply must carry at least one entry.
                    if (mode == 1) {
                        title = "Восст-ние требует следующих пунктов, чтобы подтвердить, восстановить? ";
                    } else if (mode == 2) {
                        title = "Укрепление необходимы следующие пункты, убедитесь, укрепить? ";
                    } else if (mode == 3) {
                        title = "Конечно, это разложение?";
                    } else if (mode == 5) {
                        title = "Восстановление" + gold + "Одно оборудование, принять золото"
                                + rewardAmounts[0] + "Продолжить?";
                    }

                    (mode != 5 ? (mode == 3
                            ? new ChoiceDialog(selectedItem, equipNames, rewardAmounts, itemIndexes, itemCodes,
                            title, "Использование благословения", "Не благословил", "Отмена")
                            : new ChoiceDialog(selectedItem, equipNames, rewardAmounts, itemIndexes, itemCodes,
                            title, "Выбрать", null, "Отмена"))
                            : new ChoiceDialog(title, "Выбрать", "Отмена")).setVisible(true);
                }

                return true;
            case 5326:
                if (packet.flags != 0) {
                    UiHelper.createDialogFromSource(packet);
                    return true;
                } else {
                    // The reply starts with its own title text, then gold and mode. The entries
                    // after that use the same four-field layout as type 5325.
                    String text = packet.readString();
                    int gold = packet.readInt();
                    byte mode = packet.readByte();
                    ObjectList itemIndexes = new ObjectList();
                    ObjectList itemNames = new ObjectList();
                    ObjectList itemCodes = new ObjectList();
                    ObjectList quantities = new ObjectList();

                    while (packet.available() > 0) {
                        itemIndexes.addElement(BoxCache.valueOf(packet.readShort()));
                        itemNames.addElement(packet.readString());
                        itemCodes.addElement(BoxCache.valueOf(packet.readShort()));
                        quantities.addElement(BoxCache.valueOf(packet.readInt()));
                    }

                    // With no entries, the four list setters are not called, so this reply does
                    // not replace ChoiceDialog2's lists.
                    if (itemIndexes.size() > 0) {
                        ChoiceDialog2.setOptions(itemIndexes);
                        ChoiceDialog2.setLeftOptions(itemNames);
                        ChoiceDialog2.setExtraOptions(itemCodes);
                        ChoiceDialog2.setRightOptions(quantities);
                    }

                    ChoiceDialog2.setTitle(text);
                    ChoiceDialog2.setResult(gold);
                    ChoiceDialog2.setDialogMode(mode);
                    // Falls back to the lower grid's selection whenever the upper grid lacks
                    // focus.
                    Hero selected = topPanel.isFocused() ? topPanel.getSelectedItem() : this.bottomPanel.getSelectedItem();
                    (new ChoiceDialog2(selected)).setVisible(true);
                    return true;
                }
            default:
                return false;
        }
    }
}
