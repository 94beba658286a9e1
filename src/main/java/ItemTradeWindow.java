/**
 * Builds one tabbed window of item pages, set up by a mode number from 0 to 9. Each page is a
 * ListScreen over an ItemTable array or list, and selectedItem (written through the static
 * setSelectedItem) is the item every action works on. A soft-key press reaches onAction2, which
 * looks at the pressed widget's label. It then sends a packet at once, hands the item to the trade
 * handler, or opens a QuantityDialog or ConfirmDialog named after the action. The dialog's answer
 * comes back to onSlotChanged or onScroll, which match that name to pick the packet and kind code,
 * and purchase replies reach onItemChanged. The static layoutMode and articles fields are shared
 * by every window.
 */
public final class ItemTradeWindow extends DialogPanel implements ActionListener, ItemChoiceListener, ScreenListener, ScrollListener, SlotListener, EventListener {
    /**
     * Label painted over the window by paintScrollBars while it is non-null. ensureInit clears it,
     * and other classes set it only through setOverlay.
     */
    private TextLabel overlay2;
    /**
     * Expiry time for overlay2, compared with GameMidlet.startTime in ensureInit and written only
     * through setLastTime.
     */
    private long lastTime;
    /**
     * When set, the close key reports onScroll(this, 1) to this listener instead of hiding the
     * window, so hiding is left to the listener.
     */
    private ScrollListener resultListener;

    public final void setResultListener(ScrollListener listener) {
        this.resultListener = listener;
    }
    /**
     * Holds one page per item group. Each page is built shorter than the body by tabs.rowHeight so
     * the page list and the tab row share the body height.
     */
    private TabPanel tabs = new TabPanel();
    /**
     * Values returned by getScreenType. They are public, static and not final, so any code can
     * reassign them and change what getScreenType reports.
     */
    public static byte screenSmall = 1;
    public static byte screenMedium = 2;
    public static byte screenWide = 3;
    public static byte screenLarge = 4;
    public static byte screenOther = 5;
    /**
     * Static and shared by all windows. It is set to 1 by the sell, trade and inventory set-ups
     * and by openPackageWindow, and to 0 by the three shop set-ups. The storage, auction, mail and
     * insert set-ups leave the value written by whichever window was built last.
     */
    public static byte layoutMode = 0;
    /**
     * Placed in slot 2 by every set-up. onAction2 treats a slot-2 press as a close only while this
     * label still equals 'Закрыть'.
     */
    private TextLabel closeButton = UiHelper.createOptionItem("Закрыть");
    /**
     * The two purchase keys share the text 'Купить' but are separate instances. Each is passed to
     * createSlotPanel with its own name string ('Button_买入材料' or 'Button_买入消耗品'), and onAction2
     * branches on that name.
     */
    private TextLabel buyMaterialButton = UiHelper.createOptionItem("Купить");
    private TextLabel buyConsumableButton = UiHelper.createOptionItem("Купить");
    private TextLabel viewItemButton = UiHelper.createOptionItem("Инфо");
    private TextLabel featuresButton = UiHelper.createOptionItem("Функции");
    private TextLabel buyButton = UiHelper.createOptionItem("Купить");
    /**
     * The item every action acts on, null until setSelectedItem runs. onAction2, onSlotChanged and
     * onScroll call methods on it directly, so a selection must exist before any action key is
     * pressed or dialog answer arrives.
     */
    private Hero selectedItem = null;
    /**
     * Receives the item, a kind code and a count for mail, insert and auction actions. The mail
     * and auction paths skip the call when this is null, while the insert branches require it to
     * be set.
     */
    private ActionListener2 tradeHandler;
    private TextLabel functionsButton = UiHelper.createOptionItem("Функции");
    /**
     * Left key of the bag page in the inventory set-up. Its name 'ButtonLeftName_消耗' makes
     * onAction2 open an option menu whose entries depend on the item's tier.
     */
    private TextLabel consumeButton = UiHelper.createOptionItem("Функции");
    private TextLabel itemsButton = UiHelper.createOptionItem("Предметы");
    private TextLabel viewButton = UiHelper.createOptionItem("Инфо");
    /**
     * Right key of the last inventory page. It listens to this window but starts hidden, and
     * getTransformButton gives other classes access to it.
     */
    private TextLabel transformButton = UiHelper.createOptionItem("Преобразование");
    private TextLabel discardButton = UiHelper.createOptionItem("Выбросить");
    private TextLabel tempButton = UiHelper.createOptionItem("Функции");
    private TextLabel storeButton = UiHelper.createOptionItem("Хранение");
    private TextLabel mailButton = UiHelper.createOptionItem("Почта");
    private TextLabel insertButton = UiHelper.createOptionItem("Вставить");
    private TextLabel pickButton = UiHelper.createOptionItem("Выбрать");
    /**
     * Target position sent as the last argument of the trade and storage packets (those whose
     * fourth sendPosition argument is 4 or 2). It stays -1 until setSlot is called.
     */
    private int slot = -1;
    /**
     * Created only in initSellMode, so getSellButton returns null for windows built in any other
     * mode.
     */
    private TextLabel sellButton;
    /**
     * Most recent option menu opened from slot 0. It is labelled 'WindowMenuName' so that handle,
     * added as its key listener, can recognise and hide it.
     */
    UiComponent menu = null;
    /**
     * Last array given to showArticles. It is kept in a static field, so it outlives the menu and
     * is visible to every window.
     */
    public static Hero[] articles;
    public static byte kind;
    public static int count;
    public static Hero[] reserveItems;

    /**
     * Shortcut for createWindowForMode with price level 2 and the price type string '金币'. Only
     * modes 2, 3 and 7 use these two values.
     */
    public static ItemTradeWindow createWindow(byte type) {
        return createWindowForMode(type, (byte) 2, "金币");
    }

    /**
     * Creates the window, runs the init method chosen by the mode and shows it. A mode outside 0
     * to 9 runs no init method, so initTabs never attaches the tab panel and the window shows with
     * no pages or keys.
     */
    public static ItemTradeWindow createWindowForMode(byte mode, byte priceLevel, String priceType) {
        ItemTradeWindow window = new ItemTradeWindow(null);
        switch (mode) {
            case 0:
                window.initInventoryMode();
                break;
            case 1:
                window.initSellMode();
                break;
            case 2:
                window.initEquipShopMode(priceType, priceLevel);
                break;
            case 3:
                window.initSupplyShopMode(priceType, priceLevel);
                break;
            case 4:
                window.initTradeMode();
                break;
            case 5:
                window.initStorageMode();
                break;
            case 6:
                window.initAuctionMode();
                break;
            case 7:
                window.initMallMode(priceType, priceLevel);
                break;
            case 8:
                window.initMailMode();
                break;
            case 9:
                window.initInsertMode();
                break;
            default:
                break;
        }

        // Shown for every mode, including the unmatched ones.
        window.setVisible(true);
        return window;
    }

    /**
     * The text argument is not used, and super receives null. The tab panel is sized and placed
     * here, but initTabs adds it as a child only after the pages exist.
     */
    private ItemTradeWindow(String text) {
        super(null);
        this.tabs.setLayout(1);
        // The panel covers the full body at (0, 0); pages inside it are sized to getBodyHeight()
        // minus tabs.rowHeight, leaving room for the tab row.
        this.tabs.setSize(this.getInnerWidth(), this.getBodyHeight());
        this.tabs.setPosition(0, 0);
        this.tabs.setBgColor(0);
    }

    /**
     * Checks the capped screen width first and the dialog width only where needed. 208 gives
     * screenSmall and 220 gives screenMedium whatever the dialog width. 320 with a 240 dialog
     * gives screenWide, and 240 with a 240 dialog gives screenLarge. Anything else, for example
     * 320 with a 200 dialog, gives screenOther.
     */
    public static byte getScreenType() {
        if (UiHelper.screenWidthCapped() == 208) {
            return screenSmall;
        } else if (UiHelper.screenWidthCapped() == 220) {
            return screenMedium;
        } else if (UiHelper.screenWidthCapped() == 320 && UiHelper.dialogWidth() == 240) {
            return screenWide;
        } else {
            return (UiHelper.screenWidthCapped() == 240 && UiHelper.dialogWidth() == 240) ? screenLarge : screenOther;
        }
    }

    /**
     * Picks a colour in steps. A null item gives 16777215 (0xFFFFFF). If the item's getPriority is
     * above ClassNames.instance.getLevel(), the result is 16711680 (0xFF0000). Otherwise the tint
     * for its getStrength is used. Example: priority 3 at level 10 with subtype 0 and strength 1
     * gives 0xFF0000.
     */
    public static int getItemColor(Hero item) {
        int o = 16777215;
        if (item != null) {
            if (item.getPriority() > ClassNames.instance.getLevel()) {
                o = 16711680;
            } else {
                o = getTintForState(item.getStrength());
            }
        }

        // 16777215 also means that no colour has been chosen yet, so only a non-null item still at
        // 0xFFFFFF takes ItemTable's rarity colour for its grade. A priority or tint result of
        // 0xFF0000 is kept. Example: subtype 0 and strength 0 leave 0xFFFFFF, so the rarity colour
        // is used.
        if (item != null && o == 16777215) {
            o = ItemTable.getRarityColor(item.getGrade());
        }

        return o;
    }

    /**
     * Each inner case list falls through to its default. A listed state therefore sets 16711680
     * and the shared return gives it back, while an unlisted state returns 16777215. Subtype 0
     * marks states 1 and 2, subtype 1 marks 0, 2 and 5, and subtype 2 marks 0, 1 and 4. Any other
     * subtype returns 16777215 for every state. Example: subtype 1 with state 5 gives 16711680,
     * and with state 1 gives 16777215.
     */
    public static int getTintForState(int state) {
        int tint;
        switch (ClassNames.instance.subtype) {
            case 0:
                tint = 16777215;
                switch (state) {
                    case 1:
                    case 2:
                        tint = 16711680;
                    default:
                        return tint;
                }
            case 1:
                tint = 16777215;
                switch (state) {
                    case 0:
                    case 2:
                    case 5:
                        tint = 16711680;
                    default:
                        return tint;
                }
            case 2:
                tint = 16777215;
                switch (state) {
                    case 0:
                    case 1:
                    case 4:
                        tint = 16711680;
                    default:
                        return tint;
                }
        }

        return 16777215;
    }

    /**
     * Returns true at the first item whose getSlot is zero or more. An empty array, or one where
     * every slot is negative, returns false. The supply-shop set-up uses this to decide whether a
     * page is added at all.
     */
    private static boolean hasAnyCount(Hero[] items) {
        for (int i = 0; i < items.length; ++i) {
            if (items[i].getSlot() >= 0) {
                return true;
            }
        }

        return false;
    }

    public final void setTradeHandler(ActionListener2 handler) {
        this.tradeHandler = handler;
    }

    /**
     * Closes by name, through Display2.closeNamed, the discard, storage, auction, trade and sell
     * dialogs this class labels, and the 'WindowMenuName' option menu. Each string must match the
     * label given when the dialog was created, or that dialog stays open.
     */
    public static void registerDialogNames() {
        Display2.closeNamed("SecondOKDialog_丢弃临时");
        Display2.closeNamed("SecondOKDialog_丢弃材料");
        Display2.closeNamed("SecondOKDialog_丢弃消耗");
        Display2.closeNamed("SecondOKDialog_确认寄存消耗");
        Display2.closeNamed("SecondOKDialog_确认寄存任务");
        Display2.closeNamed("SecondOKDialog_确认寄存材料");
        Display2.closeNamed("SecondOKDialog_确认寄存消耗");
        Display2.closeNamed("SecondOKDialog_确认寄存装备");
        Display2.closeNamed("SecondOKDialog_确认拍卖选取材料");
        Display2.closeNamed("SecondOKDialog_确认拍卖选取消耗");
        Display2.closeNamed("SecondOKDialog_确认拍卖选取装备");
        Display2.closeNamed("NumDialogName_丢弃消耗");
        Display2.closeNamed("NumDialogName_丢弃临时");
        Display2.closeNamed("NumDialogName_丢弃材料");
        Display2.closeNamed("NumDialogName_寄存临时");
        Display2.closeNamed("NumDialogName_寄存任务");
        Display2.closeNamed("NumDialogName_寄存材料");
        Display2.closeNamed("NumDialogName_寄存消耗");
        Display2.closeNamed("NumDialogName_寄存装备");
        Display2.closeNamed("NumDialogName_拍卖选取临时");
        Display2.closeNamed("NumDialogName_拍卖选取材料");
        Display2.closeNamed("NumDialogName_拍卖选取消耗");
        Display2.closeNamed("NumDialogName_拍卖选取装备");
        Display2.closeNamed("NumDialogName_确定装备交易");
        Display2.closeNamed("NumDialogName_确定消耗交易");
        Display2.closeNamed("NumDialogName_确定材料交易");
        Display2.closeNamed("NumDialogName_确定临时交易");
        Display2.closeNamed("NumDialogName_Sell临时");
        Display2.closeNamed("NumDialogName_Sell材料");
        Display2.closeNamed("NumDialogName_Sell消耗");
        Display2.closeNamed("NumDialogName_Sell装备");
        Display2.closeNamed("SecondOKDialogName_Sell临时");
        Display2.closeNamed("SecondOKDialogName_Sell材料");
        Display2.closeNamed("SecondOKDialogName_Sell消耗");
        Display2.closeNamed("SecondOKDialogName_Sell装备");
        Display2.closeNamed("WindowMenuName");
    }

    /**
     * Must be called before trade or storage actions, because those packets send this value;
     * without the call they send -1.
     */
    public final void setSlot(int slot) {
        this.slot = slot;
    }

    // Pads the list to at least 21 cells and to whole rows of 7 with empty items.
    public static Hero[] toItemArray(ObjectList list) {
        Hero[] items;
        // Worked sizes: 0 to 21 entries give 21 cells, and 22 entries give (3 + 1) * 7 = 28.
        // Exactly 28 entries give (4 + 1) * 7 = 35, because size / 7 + 1 adds a row even when the
        // size is already a multiple of 7.
        if (list.size() <= 21) {
            items = new Hero[21];
        } else {
            items = new Hero[(list.size() / 7 + 1) * 7];
        }

        for (int i = 0; i < items.length; ++i) {
            if (i < list.size()) {
                items[i] = (Hero) list.elementAt(i);
            } else {
                // Cells past the end of the list get a fresh ItemTable.newItem() instead of null,
                // so no cell of the result is null.
                items[i] = ItemTable.newItem();
            }
        }

        return items;
    }

    /**
     * Same as createSlotPanelWithFlag with the tick flag false. Only the shop set-ups use it.
     */
    private ListScreen createSlotPanel(Hero[] elements, TextLabel leftLabel, String leftName, TextLabel rightLabel, String rightName) {
        return createSlotPanelWithFlag(elements, leftLabel, leftName, rightLabel, rightName, false);
    }

    /**
     * Builds one page: a ListScreen over the items, as wide as the body and as tall as the body
     * minus tabs.rowHeight, ticked with the flag and with canClose false. MapTileClickHandler
     * receives the two keys and their name strings. Those names are the strings onAction2 compares
     * with the slot widgets' labels, so a new action needs a name here and a matching branch
     * there. A null key and null name give a page side with no key.
     */
    private ListScreen createSlotPanelWithFlag(Hero[] elements, TextLabel leftLabel, String leftName, TextLabel rightLabel, String rightName, boolean flag) {
        ListScreen panel;
        (panel = new ListScreen(elements, this.getInnerWidth(), this.getBodyHeight() - this.tabs.rowHeight)).tick(flag);
        panel.canClose = false;
        // The handler gets the panel itself, and the window also listens for the panel's ticks
        // through addTickListener.
        panel.setListener(new MapTileClickHandler(this, leftLabel, leftName, rightLabel, rightName, panel));
        panel.addTickListener(this);
        return panel;
    }

    /**
     * A page with a single name and no keys, used by the sell set-up. ItemDetailHandler receives
     * only that name, one of the 'ButtonName_Sell…' strings handled in onAction2. Unlike
     * createSlotPanelWithFlag, canClose is left unchanged and the tick flag is always true.
     */
    private ListScreen createSimplePanel(Hero[] elements, String leftName) {
        ListScreen panel;
        (panel = new ListScreen(elements, this.getInnerWidth(), this.getBodyHeight() - this.tabs.rowHeight)).tick(true);
        panel.setListener(new ItemDetailHandler(this, leftName));
        panel.addTickListener(this);
        return panel;
    }

    /**
     * Finishes the tab panel, then attaches it and gives it focus. Every init method calls this
     * once, after its addPage calls; openPackageWindow calls it after selecting a page.
     */
    private void initTabs() {
        this.tabs.setMode(1);
        this.tabs.setBackgroundColor(15573248);
        // Flag 0 is cleared and the empty renderer set before addChild, and requestFocus comes
        // after it, so focus goes to a panel already in the window.
        this.tabs.clearFlag(0);
        this.tabs.setRenderer(TabPanel.emptyRenderer);
        this.addChild(this.tabs);
        this.tabs.requestFocus();
    }

    /**
     * Key listener added to the slot-0 option menus. A widget labelled 'WindowMenuName' is hidden
     * when the event has flag 2097408 or 4096, or when it is a pointer press inside the slot-2
     * key. Other widgets and events are ignored.
     */
    public final void handle(Widget widget, KeyEvent event) {
        if (event.hasFlag(2097408) || event.hasFlag(4096) || event.isPointerPressedIn(this.getSlot2())) {
            if (widget.getLabel().equals("WindowMenuName")) {
                ((UiComponent) widget).setVisible(false);
            }
        }

    }

    /**
     * Four pages over the same four ItemTable arrays as the trade set-up, each with a
     * 'ButtonName_Sell…' name that onAction2 turns into a quantity prompt or a confirm. The window
     * label 'Name_交易时需要取消的窗口_4' is also given by the inventory, storage and auction set-ups.
     */
    private void initSellMode() {
        this.closeButton.setLabel("Закрыть");
        this.closeButton.addPointerListener(this);
        this.setSlot2(this.closeButton);
        this.sellButton = UiHelper.createOptionItem("Продать");
        this.viewButton.addPointerListener(this);
        this.sellButton.addPointerListener(this);
        ListScreen panel = this.createSimplePanel(ItemTable.trashSlots, "ButtonName_Sell装备");
        this.tabs.addPage("Предметы", panel);
        panel = this.createSimplePanel(ItemTable.bagSlots, "ButtonName_Sell消耗");
        this.tabs.addPage("Вещи", panel);
        panel = this.createSimplePanel(ItemTable.reserveSlots, "ButtonName_Sell材料");
        this.tabs.addPage("Материал", panel);
        panel = this.createSimplePanel(ItemTable.equipSlots, "ButtonName_Sell临时");
        this.tabs.addPage("Реквизит", panel);
        this.initTabs();
        layoutMode = 1;
        this.setLabel("Name_交易时需要取消的窗口_4");
    }

    /**
     * Each page pairs a local 'Выбрать' key with that page's '…交易' name and viewButton with
     * 'ButtonName_查看'. The chosen item is sent with this.slot, so setSlot should be called on the
     * returned window. This set-up sets no window label.
     */
    private void initTradeMode() {
        TextLabel chooseButton = UiHelper.createOptionItem("Выбрать");
        this.closeButton.setLabel("Закрыть");
        this.closeButton.addPointerListener(this);
        this.setSlot2(this.closeButton);
        chooseButton.addPointerListener(this);
        this.viewButton.addPointerListener(this);
        ListScreen panel = this.createSlotPanelWithFlag(ItemTable.trashSlots, chooseButton, "ButtonName_装备交易", this.viewButton, "ButtonName_查看", true);
        this.tabs.addPage("Предметы", panel);
        panel = this.createSlotPanelWithFlag(ItemTable.bagSlots, chooseButton, "ButtonName_消耗交易", this.viewButton, "ButtonName_查看", true);
        this.tabs.addPage("Вещи", panel);
        panel = this.createSlotPanelWithFlag(ItemTable.reserveSlots, chooseButton, "ButtonName_材料交易", this.viewButton, "ButtonName_查看", true);
        this.tabs.addPage("Материал", panel);
        panel = this.createSlotPanelWithFlag(ItemTable.equipSlots, chooseButton, "ButtonName_临时交易", this.viewButton, "ButtonName_查看", true);
        this.tabs.addPage("Реквизит", panel);
        this.initTabs();
        layoutMode = 1;
    }

    /**
     * Builds five pages. The first uses OpponentCheckHandler instead of a slot handler and starts
     * with itemsButton, renamed 'ButtonName_进入装备', in slot 0. The task page has no left key, and
     * the last page pairs tempButton with the hidden transformButton.
     */
    private void initInventoryMode() {
        this.closeButton.setLabel("Закрыть");
        this.closeButton.addPointerListener(this);
        this.setSlot2(this.closeButton);
        TextLabel orderButton = UiHelper.createOptionItem("Порядок");
        this.setSlot1(orderButton);
        // The order key's listener is an OpenDialogAction, not this window, so its press does not
        // go through onAction2.
        orderButton.addPointerListener(new OpenDialogAction(this));
        this.itemsButton.setLabel("ButtonName_进入装备");
        this.setSlot0(this.itemsButton);
        this.functionsButton.addPointerListener(this);
        this.consumeButton.addPointerListener(this);
        this.viewButton.addPointerListener(this);
        this.discardButton.addPointerListener(this);
        this.tempButton.addPointerListener(this);
        this.itemsButton.addPointerListener(this);
        ListScreen panel;
        (panel = new ListScreen(ItemTable.trashSlots, this.getInnerWidth(), this.getBodyHeight() - this.tabs.rowHeight)).tick(true);
        panel.canClose = false;
        panel.setListener(new OpponentCheckHandler(this, panel));
        panel.addTickListener(this);
        this.tabs.addPage("Предметы", panel);
        panel = this.createSlotPanelWithFlag(ItemTable.bagSlots, this.consumeButton, "ButtonLeftName_消耗", this.viewButton, "ButtonName_查看", true);
        this.tabs.addPage("Вещи", panel);
        panel = this.createSlotPanelWithFlag(ItemTable.reserveSlots, this.discardButton, "ButtonLeftName_材料", this.viewButton, "ButtonName_查看", true);
        this.tabs.addPage("Материал", panel);
        panel = this.createSlotPanelWithFlag(ItemTable.auxSlots, null, "ButtonLeftName_任务", this.viewButton, "ButtonName_查看", true);
        this.tabs.addPage("Задание", panel);
        panel = this.createSlotPanelWithFlag(ItemTable.equipSlots, this.tempButton, "ButtonLeftName_临时", this.transformButton, "Преобразование", true);
        // transformButton is registered and hidden after its page is built. If it is later shown
        // and pressed in slot 1, onAction2 handles its 'Преобразование' label.
        this.transformButton.addPointerListener(this);
        this.transformButton.setVisible(false);
        this.tabs.addPage("Реквизит", panel);
        this.initTabs();
        // The 'TabPane' label is what onScroll checks to tell tab switches from dialog answers,
        // and setListener(this) is what routes those switches there.
        this.tabs.setLabel("TabPane");
        this.tabs.setListener(this);
        layoutMode = 1;
        this.setLabel("Name_交易时需要取消的窗口_4");
    }

    /**
     * Three shop pages, one for each of sellStack, buyStack and craftStack, each padded by
     * toItemArray. The buy key and the view key are shared by all three pages. Subtype 2 opens on
     * the third page and subtype 1 on the second; any other subtype stays on the first.
     */
    private void initEquipShopMode(String label, byte level) {
        this.closeButton.setLabel("Закрыть");
        this.closeButton.addPointerListener(this);
        this.buyButton.addPointerListener(this);
        this.viewItemButton.addPointerListener(this);
        this.setSlot2(this.closeButton);
        ListScreen panel;
        (panel = this.createSlotPanel(toItemArray(ItemTable.sellStack), this.buyButton, "Button_买入装备", this.viewItemButton, "Button_查看装备")).goldLabel = label;
        // goldLabel takes the price type and level the price level from createWindowForMode.
        // Selection is turned off and state 2 is set, the same as on every other shop page.
        panel.level = level;
        panel.canSelect = false;
        panel.setState((byte) 2);
        this.tabs.addPage("Фехтовальщик", panel);
        (panel = this.createSlotPanel(toItemArray(ItemTable.buyStack), this.buyButton, "Button_买入装备", this.viewItemButton, "Button_查看装备")).goldLabel = label;
        panel.level = level;
        panel.canSelect = false;
        panel.setState((byte) 2);
        this.tabs.addPage("Мастер", panel);
        (panel = this.createSlotPanel(toItemArray(ItemTable.craftStack), this.buyButton, "Button_买入装备", this.viewItemButton, "Button_查看装备")).goldLabel = label;
        panel.level = level;
        panel.canSelect = false;
        panel.setState((byte) 2);
        this.tabs.addPage("Пастор", panel);
        this.initTabs();
        // selectPage runs after initTabs here, unlike in openPackageWindow, which selects the page
        // before attaching the tabs.
        if (ClassNames.instance.subtype == 2) {
            this.tabs.selectPage(2);
        } else if (ClassNames.instance.subtype == 1) {
            this.tabs.selectPage(1);
        }

        layoutMode = 0;
    }

    /**
     * The consumable page uses craftSlots and the material page uses shopSlots, and each is added
     * only when hasAnyCount finds an item with a non-negative slot. The window can therefore have
     * two, one or no pages; with none, initTabs still attaches an empty tab panel.
     */
    private void initSupplyShopMode(String label, byte level) {
        this.closeButton.setLabel("Закрыть");
        this.closeButton.addPointerListener(this);
        this.buyMaterialButton.addPointerListener(this);
        this.buyConsumableButton.addPointerListener(this);
        this.viewItemButton.addPointerListener(this);
        this.setSlot2(this.closeButton);
        ListScreen panel;
        // The arrays are used as they are, without toItemArray padding, unlike the stack-based
        // shops.
        if (hasAnyCount(ItemTable.craftSlots)) {
            (panel = this.createSlotPanel(ItemTable.craftSlots, this.buyConsumableButton, "Button_买入消耗品", this.viewItemButton, "Button_查看消耗品")).goldLabel = label;
            panel.level = level;
            panel.canSelect = false;
            panel.setState((byte) 2);
            this.tabs.addPage("Вещи", panel);
        }

        if (hasAnyCount(ItemTable.shopSlots)) {
            (panel = this.createSlotPanel(ItemTable.shopSlots, this.buyMaterialButton, "Button_买入材料", this.viewItemButton, "Button_查看材料")).goldLabel = label;
            panel.level = level;
            panel.canSelect = false;
            panel.setState((byte) 2);
            this.tabs.addPage("Материал", panel);
        }

        this.initTabs();
        layoutMode = 0;
    }

    /**
     * The four pages share one store key, so the name given to each page's handler
     * ('ButtonName_寄存…') decides which kind code is sent. Storage packets carry this.slot, so the
     * caller sets it first. layoutMode is not changed.
     */
    private void initStorageMode() {
        this.closeButton.setLabel("Закрыть");
        this.closeButton.addPointerListener(this);
        this.setSlot2(this.closeButton);
        this.storeButton.addPointerListener(this);
        this.viewButton.addPointerListener(this);
        ListScreen panel = this.createSlotPanelWithFlag(ItemTable.trashSlots, this.storeButton, "ButtonName_寄存装备", this.viewButton, "ButtonName_查看", true);
        this.tabs.addPage("Предметы", panel);
        panel = this.createSlotPanelWithFlag(ItemTable.bagSlots, this.storeButton, "ButtonName_寄存消耗", this.viewButton, "ButtonName_查看", true);
        this.tabs.addPage("Вещи", panel);
        panel = this.createSlotPanelWithFlag(ItemTable.reserveSlots, this.storeButton, "ButtonName_寄存材料", this.viewButton, "ButtonName_查看", true);
        this.tabs.addPage("Материал", panel);
        // The last page has no view key: both its right-hand key and name are null.
        panel = this.createSlotPanelWithFlag(ItemTable.equipSlots, this.storeButton, "ButtonName_寄存临时", null, null, true);
        this.tabs.addPage("Реквизит", panel);
        this.initTabs();
        this.setLabel("Name_交易时需要取消的窗口_4");
    }

    /**
     * Picked items go to tradeHandler after a quantity prompt or a confirm, and the window then
     * closes. Equipment is refused with a message first when its getSkillThree value is below
     * getSkillFour.
     */
    private void initAuctionMode() {
        this.closeButton.setLabel("Закрыть");
        this.closeButton.addPointerListener(this);
        this.setSlot2(this.closeButton);
        this.pickButton.addPointerListener(this);
        this.viewButton.addPointerListener(this);
        ListScreen panel = this.createSlotPanelWithFlag(ItemTable.trashSlots, this.pickButton, "ButtonName_拍卖选取装备", this.viewButton, "ButtonName_查看", true);
        this.tabs.addPage("Предметы", panel);
        panel = this.createSlotPanelWithFlag(ItemTable.bagSlots, this.pickButton, "ButtonName_拍卖选取消耗", this.viewButton, "ButtonName_查看", true);
        this.tabs.addPage("Вещи", panel);
        panel = this.createSlotPanelWithFlag(ItemTable.reserveSlots, this.pickButton, "ButtonName_拍卖选取材料", this.viewButton, "ButtonName_查看", true);
        this.tabs.addPage("Материал", panel);
        panel = this.createSlotPanelWithFlag(ItemTable.equipSlots, this.pickButton, "ButtonName_拍卖选取临时", this.viewButton, "ButtonName_查看", true);
        this.tabs.addPage("Реквизит", panel);
        this.initTabs();
        this.setLabel("Name_交易时需要取消的窗口_4");
    }

    /**
     * Up to five pages, each added only when its ItemTable list is non-empty, in the order
     * freeStackA, pickupStack, dropStack, moveStack, tradeStack. Every page shares featuresButton
     * under the name 'Button_买入商城物品', which opens the buy menu in onAction2.
     */
    private void initMallMode(String label, byte level) {
        this.closeButton.setLabel("Закрыть");
        this.closeButton.addPointerListener(this);
        this.featuresButton.addPointerListener(this);
        this.viewItemButton.addPointerListener(this);
        this.setSlot2(this.closeButton);
        ListScreen panel;
        // With all five lists empty, no page is added and initTabs attaches an empty panel.
        if (ItemTable.freeStackA.size() > 0) {
            (panel = this.createSlotPanel(toItemArray(ItemTable.freeStackA), this.featuresButton, "Button_买入商城物品", this.viewItemButton, "Button_查看商城物品")).goldLabel = label;
            panel.level = level;
            panel.canSelect = false;
            panel.setState((byte) 2);
            this.tabs.addPage("Купить", panel);
        }

        if (ItemTable.pickupStack.size() > 0) {
            (panel = this.createSlotPanel(toItemArray(ItemTable.pickupStack), this.featuresButton, "Button_买入商城物品", this.viewItemButton, "Button_查看商城物品")).goldLabel = label;
            panel.level = level;
            panel.canSelect = false;
            panel.setState((byte) 2);
            this.tabs.addPage("Вещи", panel);
        }

        if (ItemTable.dropStack.size() > 0) {
            (panel = this.createSlotPanel(toItemArray(ItemTable.dropStack), this.featuresButton, "Button_买入商城物品", this.viewItemButton, "Button_查看商城物品")).goldLabel = label;
            panel.level = level;
            panel.canSelect = false;
            panel.setState((byte) 2);
            this.tabs.addPage("Предметы", panel);
        }

        if (ItemTable.moveStack.size() > 0) {
            (panel = this.createSlotPanel(toItemArray(ItemTable.moveStack), this.featuresButton, "Button_买入商城物品", this.viewItemButton, "Button_查看商城物品")).goldLabel = label;
            panel.level = level;
            panel.canSelect = false;
            panel.setState((byte) 2);
            this.tabs.addPage("Решение", panel);
        }

        if (ItemTable.tradeStack.size() > 0) {
            (panel = this.createSlotPanel(toItemArray(ItemTable.tradeStack), this.featuresButton, "Button_买入商城物品", this.viewItemButton, "Button_查看商城物品")).goldLabel = label;
            panel.level = level;
            panel.canSelect = false;
            panel.setState((byte) 2);
            this.tabs.addPage("Деятельность", panel);
        }

        this.initTabs();
        layoutMode = 0;
    }

    /**
     * Four pages sharing mailButton. A single item goes straight to tradeHandler, while a larger
     * stack first asks for a quantity and the window closes once the count has been handed over.
     */
    private void initMailMode() {
        this.closeButton.setLabel("Закрыть");
        this.closeButton.addPointerListener(this);
        this.setSlot2(this.closeButton);
        this.mailButton.addPointerListener(this);
        this.viewButton.addPointerListener(this);
        ListScreen panel = this.createSlotPanelWithFlag(ItemTable.trashSlots, this.mailButton, "ButtonName_邮寄装备", this.viewButton, "ButtonName_查看", true);
        this.tabs.addPage("Предметы", panel);
        panel = this.createSlotPanelWithFlag(ItemTable.bagSlots, this.mailButton, "ButtonName_邮寄消耗", this.viewButton, "ButtonName_查看", true);
        this.tabs.addPage("Вещи", panel);
        panel = this.createSlotPanelWithFlag(ItemTable.reserveSlots, this.mailButton, "ButtonName_邮寄材料", this.viewButton, "ButtonName_查看", true);
        this.tabs.addPage("Материал", panel);
        panel = this.createSlotPanelWithFlag(ItemTable.equipSlots, this.mailButton, "ButtonName_邮寄临时", this.viewButton, "ButtonName_查看", true);
        this.tabs.addPage("Реквизит", panel);
        this.initTabs();
    }

    /**
     * Same four arrays as the mail set-up. The insert names pass the item to tradeHandler with
     * count 1 and no prompt, so setTradeHandler must be called before any insert key is pressed.
     */
    private void initInsertMode() {
        this.closeButton.setLabel("Закрыть");
        this.closeButton.addPointerListener(this);
        this.setSlot2(this.closeButton);
        this.insertButton.addPointerListener(this);
        this.viewButton.addPointerListener(this);
        ListScreen panel = this.createSlotPanelWithFlag(ItemTable.trashSlots, this.insertButton, "ButtonName_插入装备", this.viewButton, "ButtonName_查看", true);
        this.tabs.addPage("Предметы", panel);
        panel = this.createSlotPanelWithFlag(ItemTable.bagSlots, this.insertButton, "ButtonName_插入消耗", this.viewButton, "ButtonName_查看", true);
        this.tabs.addPage("Вещи", panel);
        panel = this.createSlotPanelWithFlag(ItemTable.reserveSlots, this.insertButton, "ButtonName_插入材料", this.viewButton, "ButtonName_查看", true);
        this.tabs.addPage("Материал", panel);
        panel = this.createSlotPanelWithFlag(ItemTable.equipSlots, this.insertButton, "ButtonName_插入临时", this.viewButton, "ButtonName_查看", true);
        this.tabs.addPage("Реквизит", panel);
        this.initTabs();
    }

    /**
     * Dispatches a soft-key press first by slot and then by that widget's label. Slot 0 runs the
     * page's main action, slot 1 a view or transform request, and slot 2 labelled 'Закрыть' a
     * close. Branches that return leave the window open. The single-item trade branches, and a
     * close with no resultListener, drop through to the final setVisible(false).
     */
    public final void onAction2(Widget widget) {
        if (widget == this.getSlot0()) {
            // The label here is the name string given to the page handler (or set directly on
            // itemsButton), not the key's visible text.
            String label = widget.getLabel();
            // the bag's "Предметы" key (slot 0 on the equipment tab) opens the equipment screen
            if (label.equals("ButtonName_进入装备")) {
                RepairScreen.setState(1);
                (new RepairScreen(null)).setVisible(true);
                return;
            }

            // Opens a Купить/Пополнить/Отмена menu at slot 0. ShopActionMenu gets the choice, and
            // handle hides the menu on the keys it checks.
            if (label.equals("Button_买入商城物品")) {
                this.menu = UiHelper.createOptionMenuAt(this.getSlot0(), new String[]{"Купить", "Пополнить", "Отмена"}, new ShopActionMenu(this));
                this.menu.setLabel("WindowMenuName");
                this.menu.addKeyListener(this);
                this.menu.setVisible(true);
                return;
            }

            if (label.equals("ButtonName_拍卖选取装备")) {
                // Equipment whose getSkillThree value is below getSkillFour gets a choose dialog
                // with a message, and no count is asked.
                if (this.selectedItem.getSkillThree() < this.selectedItem.getSkillFour()) {
                    UiHelper.createChooseDialog("Потеря прочности оборудования не для продажи!");
                    return;
                }

                // The getHealth count picks the prompt: above 1 opens a QuantityDialog built from
                // that count, exactly 1 opens a ConfirmDialog, and 0 or below does nothing. The
                // auction, storage, sell and material-discard branches below repeat this three-way
                // split.
                if (this.selectedItem.getHealth() > 1) {
                    QuantityDialog dialog;
                    (dialog = new QuantityDialog(this.selectedItem.getHealth())).setLabel("NumDialogName_拍卖选取装备");
                    // The quantity dialog's label carries the action into onSlotChanged, which
                    // matches it to choose the packet.
                    dialog.setListener(this);
                    dialog.setVisible(true);
                    return;
                }

                if (this.selectedItem.getHealth() == 1) {
                    ConfirmDialog confirm;
                    (confirm = new ConfirmDialog("Аукцион предметов")).setLabel("SecondOKDialog_确认拍卖选取装备");
                    // The confirm's label is matched in onScroll, where index 0 accepts and the
                    // dialog is hidden whatever the answer.
                    confirm.setListener(this);
                    confirm.setVisible(true);
                    return;
                }

                return;
            }

            if (label.equals("ButtonName_拍卖选取消耗")) {
                if (this.selectedItem.getHealth() > 1) {
                    QuantityDialog dialog;
                    (dialog = new QuantityDialog(this.selectedItem.getHealth())).setLabel("NumDialogName_拍卖选取消耗");
                    dialog.setListener(this);
                    dialog.setVisible(true);
                    return;
                }

                if (this.selectedItem.getHealth() == 1) {
                    ConfirmDialog confirm;
                    (confirm = new ConfirmDialog("Аукцион предметов")).setLabel("SecondOKDialog_确认拍卖选取消耗");
                    confirm.setListener(this);
                    confirm.setVisible(true);
                    return;
                }

                return;
            }

            if (label.equals("ButtonName_拍卖选取材料")) {
                if (this.selectedItem.getHealth() > 1) {
                    QuantityDialog dialog;
                    (dialog = new QuantityDialog(this.selectedItem.getHealth())).setLabel("NumDialogName_拍卖选取材料");
                    dialog.setListener(this);
                    dialog.setVisible(true);
                    return;
                }

                if (this.selectedItem.getHealth() == 1) {
                    ConfirmDialog confirm;
                    (confirm = new ConfirmDialog("Аукцион предметов")).setLabel("SecondOKDialog_确认拍卖选取材料");
                    confirm.setListener(this);
                    confirm.setVisible(true);
                    return;
                }

                return;
            }

            if (label.equals("ButtonName_拍卖选取临时")) {
                if (this.selectedItem.getHealth() > 1) {
                    QuantityDialog dialog;
                    (dialog = new QuantityDialog(this.selectedItem.getHealth())).setLabel("NumDialogName_拍卖选取临时");
                    dialog.setListener(this);
                    dialog.setVisible(true);
                    return;
                }

                if (this.selectedItem.getHealth() == 1) {
                    ConfirmDialog confirm;
                    (confirm = new ConfirmDialog("Аукцион предметов")).setLabel("SecondOKDialog_确认拍卖选取临时");
                    confirm.setListener(this);
                    confirm.setVisible(true);
                    return;
                }

                return;
            }

            // Storage repeats the auction split, but the answers end in sendPosition with 2 and
            // this.slot rather than in the trade handler.
            if (label.equals("ButtonName_寄存装备")) {
                if (this.selectedItem.getHealth() > 1) {
                    QuantityDialog dialog;
                    (dialog = new QuantityDialog(this.selectedItem.getHealth())).setLabel("NumDialogName_寄存装备");
                    dialog.setListener(this);
                    dialog.setVisible(true);
                    return;
                }

                if (this.selectedItem.getHealth() == 1) {
                    ConfirmDialog confirm;
                    (confirm = new ConfirmDialog("Хранение товара")).setLabel("SecondOKDialog_确认寄存装备");
                    confirm.setListener(this);
                    confirm.setVisible(true);
                    return;
                }

                return;
            }

            if (label.equals("ButtonName_寄存消耗")) {
                if (this.selectedItem.getHealth() > 1) {
                    QuantityDialog dialog;
                    (dialog = new QuantityDialog(this.selectedItem.getHealth())).setLabel("NumDialogName_寄存消耗");
                    dialog.setListener(this);
                    dialog.setVisible(true);
                    return;
                }

                if (this.selectedItem.getHealth() == 1) {
                    ConfirmDialog confirm;
                    (confirm = new ConfirmDialog("Хранение товара")).setLabel("SecondOKDialog_确认寄存消耗");
                    confirm.setListener(this);
                    confirm.setVisible(true);
                    return;
                }

                return;
            }

            if (label.equals("ButtonName_寄存材料")) {
                if (this.selectedItem.getHealth() > 1) {
                    QuantityDialog dialog;
                    (dialog = new QuantityDialog(this.selectedItem.getHealth())).setLabel("NumDialogName_寄存材料");
                    dialog.setListener(this);
                    dialog.setVisible(true);
                    return;
                }

                if (this.selectedItem.getHealth() == 1) {
                    ConfirmDialog confirm;
                    (confirm = new ConfirmDialog("Хранение товара")).setLabel("SecondOKDialog_确认寄存材料");
                    confirm.setListener(this);
                    confirm.setVisible(true);
                    return;
                }

                return;
            }

            if (label.equals("ButtonName_寄存任务")) {
                if (this.selectedItem.getHealth() > 1) {
                    QuantityDialog dialog;
                    (dialog = new QuantityDialog(this.selectedItem.getHealth())).setLabel("NumDialogName_寄存任务");
                    dialog.setListener(this);
                    dialog.setVisible(true);
                    return;
                }

                if (this.selectedItem.getHealth() == 1) {
                    ConfirmDialog confirm;
                    (confirm = new ConfirmDialog("Хранение товара")).setLabel("SecondOKDialog_确认寄存任务");
                    confirm.setListener(this);
                    confirm.setVisible(true);
                    return;
                }

                return;
            }

            if (label.equals("ButtonName_寄存临时")) {
                if (this.selectedItem.getHealth() > 1) {
                    QuantityDialog dialog;
                    (dialog = new QuantityDialog(this.selectedItem.getHealth())).setLabel("NumDialogName_寄存临时");
                    dialog.setListener(this);
                    dialog.setVisible(true);
                    return;
                }

                if (this.selectedItem.getHealth() == 1) {
                    ConfirmDialog confirm;
                    (confirm = new ConfirmDialog("Хранение товара")).setLabel("SecondOKDialog_确认寄存临时");
                    confirm.setListener(this);
                    confirm.setVisible(true);
                    return;
                }

                return;
            }

            // Unlike the auction branches, a count of 1 or less skips the confirm. The item goes
            // straight to tradeHandler with count 1 when a handler is set. With no handler nothing
            // happens and the window stays open.
            if (label.equals("ButtonName_邮寄装备")) {
                if (this.selectedItem.getHealth() > 1) {
                    QuantityDialog dialog;
                    (dialog = new QuantityDialog(this.selectedItem.getHealth())).setLabel("NumDialogName_邮寄装备");
                    dialog.setListener(this);
                    dialog.setVisible(true);
                    return;
                }

                // Mail kind codes follow the name suffix: 11 for 装备, 12 for 临时, 10 for 材料 and 1
                // for 消耗.
                if (this.tradeHandler != null) {
                    this.tradeHandler.onAction(this.selectedItem, (byte) 11, 1);
                    return;
                }

                return;
            }

            if (label.equals("ButtonName_邮寄临时")) {
                if (this.selectedItem.getHealth() > 1) {
                    QuantityDialog dialog;
                    (dialog = new QuantityDialog(this.selectedItem.getHealth())).setLabel("NumDialogName_邮寄临时");
                    dialog.setListener(this);
                    dialog.setVisible(true);
                    return;
                }

                if (this.tradeHandler != null) {
                    this.tradeHandler.onAction(this.selectedItem, (byte) 12, 1);
                    return;
                }

                return;
            }

            if (label.equals("ButtonName_邮寄材料")) {
                if (this.selectedItem.getHealth() > 1) {
                    QuantityDialog dialog;
                    (dialog = new QuantityDialog(this.selectedItem.getHealth())).setLabel("NumDialogName_邮寄材料");
                    dialog.setListener(this);
                    dialog.setVisible(true);
                    return;
                }

                if (this.tradeHandler != null) {
                    this.tradeHandler.onAction(this.selectedItem, (byte) 10, 1);
                    return;
                }

                return;
            }

            if (label.equals("ButtonName_邮寄消耗")) {
                if (this.selectedItem.getHealth() > 1) {
                    QuantityDialog dialog;
                    (dialog = new QuantityDialog(this.selectedItem.getHealth())).setLabel("NumDialogName_邮寄消耗");
                    dialog.setListener(this);
                    dialog.setVisible(true);
                    return;
                }

                if (this.tradeHandler != null) {
                    this.tradeHandler.onAction(this.selectedItem, (byte) 1, 1);
                    return;
                }

                return;
            }

            // Insert names send count 1 with the same kind codes the mail branches use for the
            // same suffixes, without a quantity prompt or a close.
            if (label.equals("ButtonName_插入装备")) {
                this.tradeHandler.onAction(this.selectedItem, (byte) 11, 1);
                return;
            }

            if (label.equals("ButtonName_插入临时")) {
                this.tradeHandler.onAction(this.selectedItem, (byte) 12, 1);
                return;
            }

            if (label.equals("ButtonName_插入材料")) {
                this.tradeHandler.onAction(this.selectedItem, (byte) 10, 1);
                return;
            }

            if (label.equals("ButtonName_插入消耗")) {
                this.tradeHandler.onAction(this.selectedItem, (byte) 1, 1);
                return;
            }

            // Shop purchases always ask for a quantity, with the dialog built from the item's
            // getHealth and getDefense values. The answer arrives in onSlotChanged under the
            // matching 'DialogName…买入' label.
            if (label.equals("Button_买入材料")) {
                QuantityDialog dialog;
                (dialog = new QuantityDialog(this.selectedItem.getHealth(), this.selectedItem.getDefense())).setLabel("DialogName材料买入");
                dialog.setListener(this);
                dialog.setVisible(true);
                return;
            }

            if (label.equals("Button_买入消耗品")) {
                QuantityDialog dialog;
                (dialog = new QuantityDialog(this.selectedItem.getHealth(), this.selectedItem.getDefense())).setLabel("DialogName消耗买入");
                dialog.setListener(this);
                dialog.setVisible(true);
                return;
            }

            if (label.equals("Button_买入装备")) {
                QuantityDialog dialog;
                (dialog = new QuantityDialog(this.selectedItem.getHealth(), this.selectedItem.getDefense())).setLabel("DialogName装备买入");
                dialog.setListener(this);
                dialog.setVisible(true);
                return;
            }

            // Tier 2 offers only Выбросить and Отмена, and tier 6 drops Создать. Every other tier
            // gets all four entries, and ItemActionMenu receives the choice.
            if (label.equals("ButtonLeftName_消耗")) {
                String[] options = new String[]{"Выбрать", "Создать", "Выбросить", "Отмена"};
                if (this.selectedItem.getTier() == 2) {
                    options = new String[]{"Выбросить", "Отмена"};
                } else if (this.selectedItem.getTier() == 6) {
                    options = new String[]{"Выбрать", "Выбросить", "Отмена"};
                }

                this.menu = UiHelper.createOptionMenuAt(this.getSlot0(), options, new ItemActionMenu(this));
                this.menu.setLabel("WindowMenuName");
                this.menu.addKeyListener(this);
                this.menu.setVisible(true);
                return;
            }

            // Material discard follows the quantity-or-confirm split. Its answers are handled
            // under the '丢弃材料' labels in onSlotChanged and onScroll.
            if (label.equals("ButtonLeftName_材料")) {
                if (this.selectedItem.getHealth() > 1) {
                    QuantityDialog dialog;
                    (dialog = new QuantityDialog(this.selectedItem.getHealth())).setLabel("NumDialogName_丢弃材料");
                    dialog.setListener(this);
                    dialog.setVisible(true);
                    return;
                }

                if (this.selectedItem.getHealth() == 1) {
                    ConfirmDialog confirm;
                    (confirm = new ConfirmDialog("Элементы выброшены")).setLabel("SecondOKDialog_丢弃材料");
                    confirm.setListener(this);
                    confirm.setVisible(true);
                    return;
                }

                return;
            }

            // The last inventory page opens a five-entry menu handled by ItemMenuAction, without
            // checking the count here.
            if (label.equals("ButtonLeftName_临时")) {
                this.menu = UiHelper.createOptionMenuAt(this.getSlot0(), new String[]{"Выбрать", "Инфо", "Создать", "Выбросить", "Отмена"}, new ItemMenuAction(this));
                this.menu.setLabel("WindowMenuName");
                this.menu.addKeyListener(this);
                this.menu.setVisible(true);
                return;
            }

            // Sell branches only prompt. The sale packet goes out from onSlotChanged or onScroll
            // with 6 as the fourth argument and -1 as the position.
            if (label.equals("ButtonName_Sell装备")) {
                if (this.selectedItem.getHealth() > 1) {
                    QuantityDialog dialog;
                    (dialog = new QuantityDialog(this.selectedItem.getHealth())).setLabel("NumDialogName_Sell装备");
                    dialog.setListener(this);
                    dialog.setVisible(true);
                    return;
                }

                if (this.selectedItem.getHealth() == 1) {
                    ConfirmDialog confirm;
                    (confirm = new ConfirmDialog("Продажа товара")).setLabel("SecondOKDialogName_Sell装备");
                    confirm.setListener(this);
                    confirm.setVisible(true);
                    return;
                }

                return;
            }

            if (label.equals("ButtonName_Sell消耗")) {
                if (this.selectedItem.getHealth() > 1) {
                    QuantityDialog dialog;
                    (dialog = new QuantityDialog(this.selectedItem.getHealth())).setLabel("NumDialogName_Sell消耗");
                    dialog.setListener(this);
                    dialog.setVisible(true);
                    return;
                }

                if (this.selectedItem.getHealth() == 1) {
                    ConfirmDialog confirm;
                    (confirm = new ConfirmDialog("Продажа товара")).setLabel("SecondOKDialogName_Sell消耗");
                    confirm.setListener(this);
                    confirm.setVisible(true);
                    return;
                }

                return;
            }

            if (label.equals("ButtonName_Sell材料")) {
                if (this.selectedItem.getHealth() > 1) {
                    QuantityDialog dialog;
                    (dialog = new QuantityDialog(this.selectedItem.getHealth())).setLabel("NumDialogName_Sell材料");
                    dialog.setListener(this);
                    dialog.setVisible(true);
                    return;
                }

                if (this.selectedItem.getHealth() == 1) {
                    ConfirmDialog confirm;
                    (confirm = new ConfirmDialog("Продажа товара")).setLabel("SecondOKDialogName_Sell材料");
                    confirm.setListener(this);
                    confirm.setVisible(true);
                    return;
                }

                return;
            }

            if (label.equals("ButtonName_Sell临时")) {
                if (this.selectedItem.getHealth() > 1) {
                    QuantityDialog dialog;
                    (dialog = new QuantityDialog(this.selectedItem.getHealth())).setLabel("NumDialogName_Sell临时");
                    dialog.setListener(this);
                    dialog.setVisible(true);
                    return;
                }

                if (this.selectedItem.getHealth() == 1) {
                    ConfirmDialog confirm;
                    (confirm = new ConfirmDialog("Продажа товара")).setLabel("SecondOKDialogName_Sell临时");
                    confirm.setListener(this);
                    confirm.setVisible(true);
                    return;
                }

                return;
            }

            // Trade branches differ from the rest: a single item is sent at once, and the chain
            // then falls to setVisible(false), closing the window. Kind codes are 1 for 消耗, 10 for
            // 材料, 12 for 临时 and 11 for 装备.
            if (label.equals("ButtonName_消耗交易")) {
                if (this.selectedItem.getHealth() > 1) {
                    QuantityDialog dialog;
                    (dialog = new QuantityDialog(this.selectedItem.getHealth())).setLabel("NumDialogName_确定消耗交易");
                    dialog.setListener(this);
                    dialog.setVisible(true);
                    return;
                }

                if (this.selectedItem.getHealth() != 1) {
                    return;
                }

                // Example: a single consumable with element 5 and slot 3 sends sendPosition(1, 5,
                // 1, 4, 3).
                PacketHandler.sendPosition(1, this.selectedItem.getElement(), 1, 4, this.slot);
            } else if (label.equals("ButtonName_材料交易")) {
                if (this.selectedItem.getHealth() > 1) {
                    QuantityDialog dialog;
                    (dialog = new QuantityDialog(this.selectedItem.getHealth())).setLabel("NumDialogName_确定材料交易");
                    dialog.setListener(this);
                    dialog.setVisible(true);
                    return;
                }

                if (this.selectedItem.getHealth() != 1) {
                    return;
                }

                PacketHandler.sendPosition(10, this.selectedItem.getElement(), 1, 4, this.slot);
            } else if (label.equals("ButtonName_临时交易")) {
                if (this.selectedItem.getHealth() > 1) {
                    QuantityDialog dialog;
                    (dialog = new QuantityDialog(this.selectedItem.getHealth())).setLabel("NumDialogName_确定临时交易");
                    dialog.setListener(this);
                    dialog.setVisible(true);
                    return;
                }

                if (this.selectedItem.getHealth() != 1) {
                    return;
                }

                PacketHandler.sendPosition(12, this.selectedItem.getElement(), 1, 4, this.slot);
            } else {
                // Any slot-0 label not matched above returns here, leaving the window open.
                if (!label.equals("ButtonName_装备交易")) {
                    return;
                }

                if (this.selectedItem.getHealth() > 1) {
                    QuantityDialog dialog;
                    (dialog = new QuantityDialog(this.selectedItem.getHealth())).setLabel("NumDialogName_确定装备交易");
                    dialog.setListener(this);
                    dialog.setVisible(true);
                    return;
                }

                if (this.selectedItem.getHealth() != 1) {
                    return;
                }

                PacketHandler.sendPosition(11, this.selectedItem.getElement(), 1, 4, this.slot);
            }
        } else {
            // Shop view keys send an action with both kind arguments set to -1 and only the item's
            // slot.
            if (widget == this.getSlot1()) {
                String label = widget.getLabel();
                if (label.equals("Button_查看商城物品")) {
                    // The four shop view labels take the same path, so the request does not say
                    // which shop the item came from.
                    PacketHandler.sendAction((byte) -1, (byte) -1, this.selectedItem.getSlot());
                    return;
                } else if (label.equals("Button_查看材料")) {
                    PacketHandler.sendAction((byte) -1, (byte) -1, this.selectedItem.getSlot());
                    return;
                } else if (label.equals("Button_查看消耗品")) {
                    PacketHandler.sendAction((byte) -1, (byte) -1, this.selectedItem.getSlot());
                    return;
                } else if (label.equals("Button_查看装备")) {
                    PacketHandler.sendAction((byte) -1, (byte) -1, this.selectedItem.getSlot());
                    return;
                } else if (label.equals("ButtonName_进入装备")) {
                    // A slot-1 key with this label opens the equipment screen, the same as the
                    // slot-0 branch.
                    RepairScreen.setState(1);
                    (new RepairScreen(null)).setVisible(true);
                    return;
                } else if (!label.equals("ButtonName_查看") && !label.equals("ButtonName_查看临时背包")) {
                    // Labels that are neither a view name nor 'Преобразование' are ignored.
                    // Transform calls ItemTable.useOrMoveItem with code 12, count 1 and flag true.
                    if (label.equals("Преобразование")) {
                        ItemTable.useOrMoveItem((byte) 12, this.selectedItem.getElement(), (byte) 1, null, true, (byte) 0);
                        return;
                    }

                    return;
                }

                // The item's getType picks the code sent with a view request. Type 1 sends 11, or
                // 12 under 'ButtonName_查看临时背包'; type 2 sends 1, type 3 sends 10, and other types
                // are sent unchanged. Example: a type-3 item with element 7 and slot 4 sends
                // sendAction(10, 7, 4).
                switch (this.selectedItem.getType()) {
                    case 1:
                        if (label.equals("ButtonName_查看临时背包")) {
                            PacketHandler.sendAction((byte) 12, this.selectedItem.getElement(), this.selectedItem.getSlot());
                            return;
                        }

                        PacketHandler.sendAction((byte) 11, this.selectedItem.getElement(), this.selectedItem.getSlot());
                        return;
                    case 2:
                        PacketHandler.sendAction((byte) 1, this.selectedItem.getElement(), this.selectedItem.getSlot());
                        return;
                    case 3:
                        PacketHandler.sendAction((byte) 10, this.selectedItem.getElement(), this.selectedItem.getSlot());
                        return;
                    default:
                        PacketHandler.sendAction(this.selectedItem.getType(), this.selectedItem.getElement(), this.selectedItem.getSlot());
                        return;
                }
            }

            // Slot 2 closes only while its label is still 'Закрыть'; any other press ends here.
            if (widget != this.getSlot2() || !widget.getLabel().equals("Закрыть")) {
                return;
            }

            // With a result listener the close is reported as onScroll(this, 1), and the window is
            // not hidden here.
            if (this.resultListener != null) {
                this.resultListener.onScroll(this, 1);
                return;
            }
        }

        // Shared exit, reached after a single-item trade or a close with no result listener.
        this.setVisible(false);
    }

    /**
     * Handles the answer of a QuantityDialog this window labelled, reading the count with
     * getQuantity. Buy labels send sendPosition(6, element, count, kind, -1). Sell labels swap
     * those places and send sendPosition(kind, element, count, 6, -1). Trade and storage labels
     * send 4 or 2 with this.slot and then close the window. Example: 'NumDialogName_Sell材料' with
     * count 3 sends sendPosition(10, element, 3, 6, -1) and leaves both dialogs open.
     */
    public final void onSlotChanged(QuantityDialog quantityDialog, int value) {
        String label;
        // Mall purchases use kind code 12; the equipment, material and consumable purchases that
        // follow use 11, 10 and 1.
        if ((label = quantityDialog.getLabel()).equals("NumDialogName_商城物品买入")) {
            PacketHandler.sendPosition(6, this.selectedItem.getElement(), quantityDialog.getQuantity(), 12, -1);
            return;
        }

        if (label.equals("DialogName装备买入")) {
            PacketHandler.sendPosition(6, this.selectedItem.getElement(), quantityDialog.getQuantity(), 11, -1);
            return;
        }

        if (label.equals("DialogName材料买入")) {
            PacketHandler.sendPosition(6, this.selectedItem.getElement(), quantityDialog.getQuantity(), 10, -1);
            return;
        }

        if (label.equals("DialogName消耗买入")) {
            PacketHandler.sendPosition(6, this.selectedItem.getElement(), quantityDialog.getQuantity(), 1, -1);
            return;
        }

        // Discard answers send sendCountedAction with the kind code and count, then hide only the
        // quantity dialog, so the window stays open for further discards.
        if (label.equals("NumDialogName_丢弃消耗")) {
            PacketHandler.sendCountedAction((byte) 1, this.selectedItem.getElement(), quantityDialog.getQuantity());
            quantityDialog.setVisible(false);
            return;
        }

        if (label.equals("NumDialogName_丢弃材料")) {
            PacketHandler.sendCountedAction((byte) 10, this.selectedItem.getElement(), quantityDialog.getQuantity());
            quantityDialog.setVisible(false);
            return;
        }

        if (label.equals("NumDialogName_丢弃临时")) {
            PacketHandler.sendCountedAction((byte) 12, this.selectedItem.getElement(), quantityDialog.getQuantity());
            quantityDialog.setVisible(false);
            return;
        }

        // Sell answers return at once without hiding the quantity dialog or the window.
        if (label.equals("NumDialogName_Sell装备")) {
            PacketHandler.sendPosition(11, this.selectedItem.getElement(), quantityDialog.getQuantity(), 6, -1);
            return;
        }

        if (label.equals("NumDialogName_Sell消耗")) {
            PacketHandler.sendPosition(1, this.selectedItem.getElement(), quantityDialog.getQuantity(), 6, -1);
            return;
        }

        if (label.equals("NumDialogName_Sell材料")) {
            PacketHandler.sendPosition(10, this.selectedItem.getElement(), quantityDialog.getQuantity(), 6, -1);
            return;
        }

        if (label.equals("NumDialogName_Sell临时")) {
            PacketHandler.sendPosition(12, this.selectedItem.getElement(), quantityDialog.getQuantity(), 6, -1);
            return;
        }

        // Trade and storage answers send their packet and then leave the chain for the
        // setVisible(false) at the end. Storage code 16 is used only for the '寄存任务' label.
        if (label.equals("NumDialogName_确定装备交易")) {
            PacketHandler.sendPosition(11, this.selectedItem.getElement(), quantityDialog.getQuantity(), 4, this.slot);
        } else if (label.equals("NumDialogName_确定消耗交易")) {
            PacketHandler.sendPosition(1, this.selectedItem.getElement(), quantityDialog.getQuantity(), 4, this.slot);
        } else if (label.equals("NumDialogName_确定材料交易")) {
            PacketHandler.sendPosition(10, this.selectedItem.getElement(), quantityDialog.getQuantity(), 4, this.slot);
        } else if (label.equals("NumDialogName_确定临时交易")) {
            PacketHandler.sendPosition(12, this.selectedItem.getElement(), quantityDialog.getQuantity(), 4, this.slot);
        } else if (label.equals("NumDialogName_寄存装备")) {
            PacketHandler.sendPosition(11, this.selectedItem.getElement(), quantityDialog.getQuantity(), 2, this.slot);
        } else if (label.equals("NumDialogName_寄存消耗")) {
            PacketHandler.sendPosition(1, this.selectedItem.getElement(), quantityDialog.getQuantity(), 2, this.slot);
        } else if (label.equals("NumDialogName_寄存材料")) {
            PacketHandler.sendPosition(10, this.selectedItem.getElement(), quantityDialog.getQuantity(), 2, this.slot);
        } else if (label.equals("NumDialogName_寄存任务")) {
            PacketHandler.sendPosition(16, this.selectedItem.getElement(), quantityDialog.getQuantity(), 2, this.slot);
        } else if (label.equals("NumDialogName_寄存临时")) {
            PacketHandler.sendPosition(12, this.selectedItem.getElement(), quantityDialog.getQuantity(), 2, this.slot);
        } else {
            // Mail answers hide the quantity dialog only when a handler was called, but always
            // close the window.
            if (label.equals("NumDialogName_邮寄装备")) {
                if (this.tradeHandler != null) {
                    this.tradeHandler.onAction(this.selectedItem, (byte) 11, quantityDialog.getQuantity());
                    quantityDialog.setVisible(false);
                }

                this.setVisible(false);
                return;
            }

            if (label.equals("NumDialogName_邮寄材料")) {
                if (this.tradeHandler != null) {
                    this.tradeHandler.onAction(this.selectedItem, (byte) 10, quantityDialog.getQuantity());
                    quantityDialog.setVisible(false);
                }

                this.setVisible(false);
                return;
            }

            if (label.equals("NumDialogName_邮寄消耗")) {
                if (this.tradeHandler != null) {
                    this.tradeHandler.onAction(this.selectedItem, (byte) 1, quantityDialog.getQuantity());
                    quantityDialog.setVisible(false);
                }

                this.setVisible(false);
                return;
            }

            if (label.equals("NumDialogName_邮寄临时")) {
                if (this.tradeHandler != null) {
                    this.tradeHandler.onAction(this.selectedItem, (byte) 12, quantityDialog.getQuantity());
                    quantityDialog.setVisible(false);
                }

                this.setVisible(false);
                return;
            }

            // Auction answers hide the quantity dialog first, call the handler if one is set, and
            // then close the window.
            if (label.equals("NumDialogName_拍卖选取装备")) {
                quantityDialog.setVisible(false);
                if (this.tradeHandler != null) {
                    this.tradeHandler.onAction(this.selectedItem, (byte) 11, quantityDialog.getQuantity());
                }

                this.setVisible(false);
                return;
            }

            if (label.equals("NumDialogName_拍卖选取消耗")) {
                quantityDialog.setVisible(false);
                if (this.tradeHandler != null) {
                    this.tradeHandler.onAction(this.selectedItem, (byte) 1, quantityDialog.getQuantity());
                }

                this.setVisible(false);
                return;
            }

            if (label.equals("NumDialogName_拍卖选取材料")) {
                quantityDialog.setVisible(false);
                if (this.tradeHandler != null) {
                    this.tradeHandler.onAction(this.selectedItem, (byte) 10, quantityDialog.getQuantity());
                }

                this.setVisible(false);
                return;
            }

            // Unknown labels return here, leaving the window open.
            if (!label.equals("NumDialogName_拍卖选取临时")) {
                return;
            }

            quantityDialog.setVisible(false);
            if (this.tradeHandler != null) {
                this.tradeHandler.onAction(this.selectedItem, (byte) 12, quantityDialog.getQuantity());
            }
        }

        // Reached after trade, storage and the last auction label, and closes the window.
        this.setVisible(false);
    }

    /**
     * Reacts only to replies of type 5307. It skips one byte, reads a result byte, and for any
     * result other than 4 shows a success confirm that matches the purchase dialog's label. That
     * confirm has 'Инфо' and 'Выбрать' choices and a label onScroll matches, where index 0 opens
     * the package window for the bought kind. Other reply types, result 4 and labels that are not
     * purchases do nothing.
     */
    public final void onItemChanged(QuantityDialog quantityDialog, BinaryPacketReader reader) {
        String label = quantityDialog.getLabel();
        short type;
        // type is stored so the inner switches can test it again.
        switch (type = reader.type) {
            case 5307: {
                // This read only advances the reader, so the result byte comes from the second
                // position.
                reader.readByte();
                byte result;
                // A result other than 4 leads to the success message; the byte is not otherwise
                // inspected.
                if ((result = reader.readByte()) != 4) {
                    if (label.equals("NumDialogName_商城物品买入")) {
                        // This inner switch repeats the 5307 test already passed, so only its
                        // first case can run.
                        switch (type) {
                            case 5307: {
                                ConfirmDialog confirm;
                                (confirm = new ConfirmDialog("Приобретение оборудования, успех! ", "Инфо", "Выбрать", null)).setLabel("SecondOKDialog_商城物品买入");
                                confirm.setListener(this);
                                confirm.setVisible(true);
                                break;
                            }
                            default:
                                break;
                        }
                        return;
                    }

                    if (label.equals("DialogName装备买入")) {
                        switch (type) {
                            case 5307: {
                                ConfirmDialog confirm;
                                (confirm = new ConfirmDialog("Приобретение оборудования, успех! ", "Инфо", "Выбрать", null)).setLabel("SecondOKDialog_装备买入");
                                confirm.setListener(this);
                                confirm.setVisible(true);
                                break;
                            }
                            default:
                                break;
                        }
                        return;
                    }

                    if (label.equals("DialogName材料买入")) {
                        switch (type) {
                            case 5307: {
                                ConfirmDialog confirm;
                                (confirm = new ConfirmDialog("Покупка материального успеха! ", "Инфо", "Выбрать", null)).setLabel("SecondOKDialog_材料买入");
                                confirm.setListener(this);
                                confirm.setVisible(true);
                                break;
                            }
                            default:
                                break;
                        }
                        return;
                    }

                    if (label.equals("DialogName消耗买入")) {
                        switch (type) {
                            case 5307: {
                                ConfirmDialog confirm;
                                (confirm = new ConfirmDialog("Закупка расходных материалов успеха!", "Инфо", "Выбрать", null)).setLabel("SecondOKDialog_消耗买入");
                                confirm.setListener(this);
                                confirm.setVisible(true);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Required by ItemChoiceListener; choosing an item has no effect in this window.
     */
    public final void onItemChosen(int index, Hero item) {
    }

    /**
     * Receives both tab switches from the 'TabPane' panel and the answers of the ConfirmDialogs
     * this window labelled; for dialogs, index 0 accepts. Apart from the tab case, the sending
     * widget is hidden at the end whatever was chosen, so a confirm closes on any answer.
     */
    public final void onScroll(Widget scrollbar, int index) {
        String label;
        if ((label = scrollbar.getLabel()).equals("TabPane")) {
            // Only the first page keeps the equipment key in slot 0. Example: switching to page 2
            // clears slot 0 and builds an order key whose ModeSelectAction receives index 2.
            if (index == 0) {
                this.setSlot0(this.itemsButton);
            } else {
                this.setSlot0(null);
            }

            // A new order key is created on every switch, replacing the one put in slot 1 by
            // initInventoryMode.
            TextLabel orderButton = UiHelper.createOptionItem("Порядок");
            this.setSlot1(orderButton);
            orderButton.addPointerListener(new ModeSelectAction(this, index));
            return;
        }

        // Accepting a purchase success confirm opens a package window for the bought kind: 12 for
        // the mall, 11 for equipment, 10 for material and 1 for consumables.
        if (label.equals("SecondOKDialog_商城物品买入")) {
            if (index == 0) {
                openPackageWindow((byte) 12);
            }
        } else if (label.equals("SecondOKDialog_装备买入")) {
            if (index == 0) {
                openPackageWindow((byte) 11);
            }
        } else if (label.equals("SecondOKDialog_材料买入")) {
            if (index == 0) {
                openPackageWindow((byte) 10);
            }
        } else if (label.equals("SecondOKDialog_消耗买入")) {
            if (index == 0) {
                openPackageWindow((byte) 1);
            }
        } else if (label.equals("SecondOKDialog_丢弃消耗")) {
            // Single-item discards, sales and storage send count 1 with the same kind codes and
            // targets as the matching quantity answers in onSlotChanged.
            if (index == 0) {
                PacketHandler.sendCountedAction((byte) 1, this.selectedItem.getElement(), 1);
            }
        } else if (label.equals("SecondOKDialog_丢弃材料")) {
            if (index == 0) {
                PacketHandler.sendCountedAction((byte) 10, this.selectedItem.getElement(), 1);
            }
        } else if (label.equals("SecondOKDialog_丢弃临时")) {
            if (index == 0) {
                PacketHandler.sendCountedAction((byte) 12, this.selectedItem.getElement(), 1);
            }
        } else if (label.equals("SecondOKDialogName_Sell装备")) {
            if (index == 0) {
                PacketHandler.sendPosition(11, this.selectedItem.getElement(), 1, 6, -1);
            }
        } else if (label.equals("SecondOKDialogName_Sell消耗")) {
            if (index == 0) {
                PacketHandler.sendPosition(1, this.selectedItem.getElement(), 1, 6, -1);
            }
        } else if (label.equals("SecondOKDialogName_Sell材料")) {
            if (index == 0) {
                PacketHandler.sendPosition(10, this.selectedItem.getElement(), 1, 6, -1);
            }
        } else if (label.equals("SecondOKDialogName_Sell临时")) {
            if (index == 0) {
                PacketHandler.sendPosition(12, this.selectedItem.getElement(), 1, 6, -1);
            }
        } else if (label.equals("SecondOKDialog_确认寄存装备")) {
            if (index == 0) {
                PacketHandler.sendPosition(11, this.selectedItem.getElement(), 1, 2, this.slot);
            }
        } else if (label.equals("SecondOKDialog_确认寄存消耗")) {
            if (index == 0) {
                PacketHandler.sendPosition(1, this.selectedItem.getElement(), 1, 2, this.slot);
            }
        } else if (label.equals("SecondOKDialog_确认寄存材料")) {
            if (index == 0) {
                PacketHandler.sendPosition(10, this.selectedItem.getElement(), 1, 2, this.slot);
            }
        } else if (label.equals("SecondOKDialog_确认寄存任务")) {
            if (index == 0) {
                PacketHandler.sendPosition(16, this.selectedItem.getElement(), 1, 2, this.slot);
            }
        } else if (label.equals("SecondOKDialog_确认寄存临时")) {
            if (index == 0) {
                PacketHandler.sendPosition(12, this.selectedItem.getElement(), 1, 2, this.slot);
            }
        } else if (label.equals("SecondOKDialog_确认拍卖选取装备")) {
            // Auction confirms call the handler if one is set and close the window only when index
            // 0 is chosen.
            if (index == 0) {
                if (this.tradeHandler != null) {
                    this.tradeHandler.onAction(this.selectedItem, (byte) 11, 1);
                }

                this.setVisible(false);
            }
        } else if (label.equals("SecondOKDialog_确认拍卖选取消耗")) {
            if (index == 0) {
                if (this.tradeHandler != null) {
                    this.tradeHandler.onAction(this.selectedItem, (byte) 1, 1);
                }

                this.setVisible(false);
            }
        } else if (label.equals("SecondOKDialog_确认拍卖选取材料")) {
            if (index == 0) {
                if (this.tradeHandler != null) {
                    this.tradeHandler.onAction(this.selectedItem, (byte) 10, 1);
                }

                this.setVisible(false);
            }
        } else if (label.equals("SecondOKDialog_确认拍卖选取临时") && index == 0) {
            if (this.tradeHandler != null) {
                this.tradeHandler.onAction(this.selectedItem, (byte) 12, 1);
            }

            this.setVisible(false);
        }

        // Hides the dialog that answered, for every label that is not the tab case, including
        // unknown ones.
        scrollbar.setVisible(false);
    }

    /**
     * Neither visibility callback does anything in this window.
     */
    public final void onHide(Widget container) {
    }

    public final void onShow(Widget widget) {
    }

    /**
     * Builds a plain three-page window with only a close key, shows it, then sends sendCommand
     * with the same kind code. Kind 1 opens on page 1 as 'PackageNew_消耗', kind 10 on page 2 as
     * 'PackageNew_材料', and kind 11 on page 0 as 'PackageNew_装备'. Kind 12 stays on page 0 and keeps
     * the initial label.
     */
    private static void openPackageWindow(byte type) {
        int pageIndex = 0;
        String packageLabel = "";
        switch (type) {
            case 1:
                pageIndex = 1;
                packageLabel = "PackageNew_消耗";
                break;
            case 10:
                pageIndex = 2;
                packageLabel = "PackageNew_材料";
                break;
            case 11:
                packageLabel = "PackageNew_装备";
                break;
            default:
                break;
        }

        // A separate window is built on each call; the one that handled the purchase is not
        // reused.
        ItemTradeWindow window = new ItemTradeWindow(null);
        window.closeButton.setLabel("Закрыть");
        window.closeButton.addPointerListener(window);
        window.setSlot2(window.closeButton);
        // Null keys and names give each page handler nothing to offer, so these pages carry no
        // action names for onAction2.
        ListScreen panel = window.createSlotPanelWithFlag(ItemTable.trashSlots, null, null, null, null, true);
        window.tabs.addPage("Предметы", panel);
        panel = window.createSlotPanelWithFlag(ItemTable.bagSlots, null, null, null, null, true);
        window.tabs.addPage("Вещи", panel);
        panel = window.createSlotPanelWithFlag(ItemTable.reserveSlots, null, null, null, null, true);
        window.tabs.addPage("Материал", panel);
        layoutMode = 1;
        // Page 0 is left to the tab panel's default, so only kinds 1 and 10 select a page.
        if (pageIndex != 0) {
            window.tabs.selectPage(pageIndex);
        }

        // Here the page is selected before initTabs attaches the panel, unlike in the equipment
        // shop set-up.
        window.initTabs();
        window.setLabel(packageLabel);
        window.setVisible(true);
        // The command is sent only after the window has been labelled and shown.
        PacketHandler.sendCommand(type);
    }

    /**
     * Shows a ConfirmDialog with the given text, whose answer goes to an InventoryTransferHandler
     * built around that same dialog.
     */
    public static void findChild(String quantityDialogName) {
        ConfirmDialog dialog;
        (dialog = new ConfirmDialog(quantityDialogName)).setListener(new InventoryTransferHandler(dialog));
        dialog.setVisible(true);
    }

    /**
     * Stores the array in the static articles field, then shows a SkillMenu over it with
     * 'Получить' texts. CommandResultHandler is its listener, and a MemberListSender bound to that
     * menu is its callback.
     */
    public static void showArticles(Hero[] articleArr) {
        articles = articleArr;
        SkillMenu skillMenu;
        (skillMenu = new SkillMenu(articleArr, null, "Получить", "Получить статьи:")).setListener(new CommandResultHandler());
        skillMenu.setCallback(new MemberListSender(skillMenu));
        skillMenu.setVisible(true);
    }

    /**
     * Same pattern as findChild, with ConfirmListener3 taking the dialog.
     */
    public static void showInfo(String quantityDialogName) {
        ConfirmDialog dialog;
        (dialog = new ConfirmDialog(quantityDialogName)).setListener(new ConfirmListener3(dialog));
        dialog.setVisible(true);
    }

    /**
     * Runs the parent initialisation first. The overlay is kept only while lastTime is strictly
     * later than GameMidlet.startTime, so an equal value already drops it.
     */
    protected final void ensureInit() {
        super.ensureInit();
        // Drop the overlay once its display time has passed.
        if (this.lastTime <= GameMidlet.startTime) {
            this.overlay2 = null;
        }
    }

    /**
     * After the parent paints, an overlay that is present is drawn at its absolute position. A
     * rectangle of its size is filled with the colour -1071696277, and the label renders on top.
     */
    public final void paintScrollBars(DrawContext g) {
        super.paintScrollBars(g);
        if (this.overlay2 != null) {
            // Drawing starts at the overlay's absolute origin, so the fill and render both use
            // coordinates relative to the overlay.
            g.translate(this.overlay2.getAbsX(), this.overlay2.getAbsY());
            g.fillRect(0, 0, this.overlay2.getWidth2(), this.overlay2.getHeight2(), -1071696277);
            this.overlay2.render(g);
        }
    }

    /**
     * Static accessors that take the window as an argument give other classes read and write
     * access to its private state. Each setter returns the value it stored, so it can be used
     * inside an expression.
     */
    static Hero setSelectedItem(ItemTradeWindow window, Hero item) {
        window.selectedItem = item;
        return item;
    }

    /**
     * An overlay set here is painted until ensureInit finds lastTime no later than
     * GameMidlet.startTime.
     */
    static TextLabel setOverlay(ItemTradeWindow window, TextLabel overlay) {
        window.overlay2 = overlay;
        return overlay;
    }

    static TextLabel getOverlay(ItemTradeWindow window) {
        return window.overlay2;
    }

    /**
     * lastTime is read only by ensureInit.
     */
    static long setLastTime(ItemTradeWindow window, long time) {
        window.lastTime = time;
        return time;
    }

    /**
     * These getters hand out the keys created for this window, so other classes can change them
     * after set-up.
     */
    static TextLabel getPickButton(ItemTradeWindow window) {
        return window.pickButton;
    }

    static TextLabel getTransformButton(ItemTradeWindow window) {
        return window.transformButton;
    }

    /**
     * Returns null unless the window was built by initSellMode.
     */
    static TextLabel getSellButton(ItemTradeWindow window) {
        return window.sellButton;
    }

    static TextLabel getViewButton(ItemTradeWindow window) {
        return window.viewButton;
    }

    /**
     * Returns null until setSelectedItem has been called for this window.
     */
    static Hero getSelectedItem(ItemTradeWindow window) {
        return window.selectedItem;
    }
}
