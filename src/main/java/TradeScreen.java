/**
 * Trade screen with two six-slot item grids, the upper one backed by ItemTable.extraSlots and the
 * lower one by ItemTable.hotbarSlots, each beside a gold widget, with two labels between them in
 * one scroll pane. The middle command slot changes with focus: ensureInit relabels it Инфо,
 * Выбрать or Извлечь, and onAction2 acts on that label. Обмен checks the typed amount against the
 * gold read at construction, sends packet 5323 and locks this side, after which ensureInit removes
 * the first two slots. accepts handles a 5323 naming another player, to unlock or mark them
 * locked, and a 5324 to close. Назад sends 5324 itself.
 */
public final class TradeScreen extends DialogPanel implements ItemFilter, ActionListener, ItemSelectListener2, SlotListener {
  private ScrollPane leftPanel;
  private ScrollPane rightPanel;
  /**
   * Starts as this player's label; Обмен appends the locked suffix, and an unlock from the other
   * player resets it.
   */
  String status;
  /**
   * Starts as ownerName and gains the locked suffix while a 5323 reports the other player locked.
   */
  String title;
  private ItemGrid2 lowerGrid;
  private ItemGrid2 upperGrid;
  TextInputForm amountInput;
  public static int defaultSize = 6;
  /**
   * Reset to zero by each new screen; ensureInit compares it with shownGold and rebuilds the label
   * text only when they differ, so the initial "0" text stays until a new value arrives.
   */
  public static int otherTraderGold = 0;
  private int shownGold;
  int pendingCount;
  private int slotCount;
  private int columnCount;
  public static String ownerName;
  /**
   * Copy of ClassNames.gold taken in the constructor; a typed amount above it is refused.
   */
  private int requiredGold;
  ScrollPane mainPanel;
  TextLabel priceLabel;
  private TextLabel otherTradersLabel;
  /**
   * Set when this side presses Обмен and cleared by an unlock packet from another player; while it
   * is set, ensureInit strips the command slots.
   */
  private boolean locked;
  private ItemTradeWindow dialog;

  /**
   * Puts new text on the label but restores the width and height it had, whatever setText does to
   * them; a null label is ignored.
   */
  public static void setLabelText(TextLabel label, String text) { if (label != null) {
      int width = label.getWidth2();
      int height = label.getHeight2();
      label.setText(text);
      label.setSize(width, height); }
  }

  public TradeScreen(String p) { super(null);
    this.lowerGrid = new ItemGrid2();
    this.upperGrid = new ItemGrid2();
    this.pendingCount = 0;
    this.slotCount = 6;
    this.columnCount = -1;
    GameScreen.getCachedImage(-1071696277);
    this.requiredGold = 0;
    this.locked = false;
    otherTraderGold = 0;
    this.title = ownerName;
    this.status = GameScreen.instance.playerSprite.label;
    this.requiredGold = ClassNames.gold;
    this.mainPanel = new ScrollPane();
    this.mainPanel.setOverlay(GroupListWindow.newSpacer());
    this.mainPanel.setSize(this.getInnerWidth(), this.getBodyHeight());
    this.priceLabel = new TextLabel("", 3);
    this.priceLabel.setFocusable(false);
    this.otherTradersLabel = new TextLabel("Другие торговли золотом: 0", 3);
    this.otherTradersLabel.setFocusable(false);
    // Label heights follow the screen type: Display2.fps up to medium, 25 for large, 40 for any
    // other type.
    if (ItemTradeWindow.getScreenType() <= ItemTradeWindow.screenMedium) { this.otherTradersLabel.setSize(this.mainPanel.getInnerWidth(), Display2.fps);
      this.priceLabel.setSize(this.mainPanel.getInnerWidth(), Display2.fps); }
    else if (ItemTradeWindow.getScreenType() == ItemTradeWindow.screenLarge) { this.priceLabel.setSize(this.mainPanel.getInnerWidth(), 25);
      this.otherTradersLabel.setSize(this.mainPanel.getInnerWidth(), 25); }
    else { this.priceLabel.setSize(this.mainPanel.getInnerWidth(), 40);
      this.otherTradersLabel.setSize(this.mainPanel.getInnerWidth(), 40); }
    // Shift binds after subtraction, so gap is half of the height the labels leave: a 200-high
    // pane with two 20-high labels gives 80.
    int gap = this.mainPanel.getHeight2() - this.priceLabel.getHeight2() - this.otherTradersLabel.getHeight2() >> 1;
    this.leftPanel = new TeamStatsWidget(this, gap);
    Widget upperButton;
    upperButton = new GoldIconWidget(this);
    upperButton.addTickListener(new NoOpPageListener(this));
    // The static slot arrays are replaced with fresh items on every construction, and the grids
    // are set up over them.
    ItemTable.extraSlots = new Hero[this.slotCount];

    for (int i = 0; i < this.slotCount; i++) { ItemTable.extraSlots[i] = ItemTable.newItem(); }
    // The fifth argument is 0 on small screens and 3 otherwise; the fourth is 38 with bigUi2 and
    // 20 without.
    if (ItemTradeWindow.getScreenType() <= ItemTradeWindow.screenSmall) { this.upperGrid.setupGrid(this.slotCount, this.columnCount, 1, UiHelper.bigUi2 ? 38 : 20, 0, ItemTable.extraSlots); }
    else { this.upperGrid.setupGrid(this.slotCount, this.columnCount, 1, UiHelper.bigUi2 ? 38 : 20, 3, ItemTable.extraSlots); }
    // The x value centres grid and gold widget together: an inner width of 176, a grid of 120 and
    // a widget of 16 give 20.
    this.upperGrid.setPosition(this.leftPanel.getInnerWidth() - this.upperGrid.getWidth2() - upperButton.getWidth2() >> 1, 22 + (this.leftPanel.getInnerHeight() - 24 + 3 >> 1) - (this.upperGrid.getHeight2() >> 1));
    ItemGrid2 grid = this.upperGrid;
    int align = 3;
    grid.alignment = align;
    this.upperGrid.setVisible(true);
    this.upperGrid.setListener((ItemSelectListener2)this);
    this.leftPanel.addChild(this.upperGrid);
    // The widget sits right after the grid and is centred on the grid's height.
    upperButton.setPosition(this.upperGrid.getX() + this.upperGrid.getWidth2(), this.upperGrid.getY() + (this.upperGrid.getHeight2() - ((Widget)upperButton).getHeight2() >> 1));
    // The RIGHT, LEFT and DOWN links tie the upper grid and its widget to each other and to the
    // lower grid.
    this.upperGrid.setChild("RIGHT", (Widget)upperButton);
    ((Widget)upperButton).setChild("LEFT", this.upperGrid);
    ((Widget)upperButton).setChild("DOWN", this.lowerGrid);
    this.leftPanel.addChild((Widget)upperButton);
    // From top to bottom the order is leftPanel, otherTradersLabel, priceLabel, then rightPanel.
    this.otherTradersLabel.setPosition(0, this.leftPanel.getY() + this.leftPanel.getHeight2());
    this.priceLabel.setPosition(0, this.otherTradersLabel.getY() + this.otherTradersLabel.getHeight2());
    this.mainPanel.addChild(this.priceLabel);
    this.mainPanel.addChild(this.otherTradersLabel);
    this.rightPanel = new TeamIconWidget(this, gap);
    this.rightPanel.setPosition(0, this.priceLabel.getY() + this.priceLabel.getHeight2());
    ItemTable.hotbarSlots = new Hero[this.slotCount];

    for (int i = 0; i < this.slotCount; i++) { ItemTable.hotbarSlots[i] = ItemTable.newItem(); }
    if (ItemTradeWindow.getScreenType() <= ItemTradeWindow.screenSmall) { this.lowerGrid.setupGrid(this.slotCount, this.columnCount, 1, UiHelper.bigUi2 ? 38 : 20, 0, ItemTable.hotbarSlots); }
    else { this.lowerGrid.setupGrid(this.slotCount, this.columnCount, 1, UiHelper.bigUi2 ? 38 : 20, 3, ItemTable.hotbarSlots); }
    this.lowerGrid.setPosition(this.rightPanel.getInnerWidth() - this.lowerGrid.getWidth2() - upperButton.getWidth2() >> 1, 22 + (this.rightPanel.getInnerHeight() - 24 + 3 >> 1) - (this.lowerGrid.getHeight2() >> 1));
    ItemGrid2 grid2 = this.lowerGrid;
    int align2 = 3;
    grid2.alignment = align2;
    this.lowerGrid.setVisible(true);
    this.lowerGrid.setListener((ItemSelectListener2)this);
    Widget lowerButton;
    lowerButton = new GoldIconWidget2(this);
    lowerButton.addTickListener(new ConfirmHandler(this));
    lowerButton.setPosition(this.lowerGrid.getX() + this.lowerGrid.getWidth2(), this.lowerGrid.getY() + (this.lowerGrid.getHeight2() - lowerButton.getHeight2() >> 1));
    this.rightPanel.addChild(this.lowerGrid);
    this.lowerGrid.setChild("RIGHT", (Widget)lowerButton);
    ((Widget)lowerButton).setChild("LEFT", this.lowerGrid);
    ((Widget)lowerButton).setChild("UP", this.upperGrid);
    this.rightPanel.addChild(lowerButton);
    // Reached from the lower grid through the DOWN link set at the end of the constructor.
    this.amountInput = new TextInputForm("", 6, 1, this.leftPanel.getWidth2(), 1, true);
    this.amountInput.addListener(new GoldInputHandler(this));
    this.mainPanel.addChild(this.leftPanel);
    this.mainPanel.addChild(this.rightPanel);
    this.addChild(this.mainPanel);
    this.setSlot0(UiHelper.createOptionItem("Обмен"));
    this.setSlot1(UiHelper.createOptionItem("Выбрать"));
    this.setSlot2(UiHelper.createOptionItem("Назад"));
    this.getSlot0().addPointerListener(this);
    this.getSlot1().addPointerListener(this);
    this.getSlot2().addPointerListener(this);
    // The command slots are made unfocusable, so they take no part in the grid and input links.
    this.getSlot0().setFocusable(false);
    this.getSlot1().setFocusable(false);
    this.getSlot2().setFocusable(false);
    // Focus starts on the lower grid, which ensureInit reads to choose the middle slot's label.
    this.lowerGrid.requestFocus();
    this.upperGrid.setChild("DOWN", this.lowerGrid);
    this.lowerGrid.setChild("UP", this.upperGrid);
    this.lowerGrid.setChild("DOWN", this.amountInput);
    this.amountInput.setChild("UP", this.lowerGrid); }

  public final void onAction2(Widget widget) {
    if (widget == this.getSlot0()) { int amount;
      // Empty text counts as 0; with 500 gold, for example, typing 600 shows the shortage notice
      // and sends nothing.
      if ((amount = Integer.parseInt(this.amountInput.getText().equals("")?"0":this.amountInput.getText())) > this.requiredGold) { UiHelper.createChooseDialog("Недостаточное количество золотых монет"); }
      else { this.getSlot0().requestFocus();
          Packet packet;
          (packet = Packet.create(5323)).writeString(GameScreen.instance.playerSprite.label);
          packet.writeByte(1);
          packet.send(true);
          // Resets the input, locks this side, and keeps the input out of focus until an unlock
          // arrives.
          this.amountInput.setText("0");
          this.locked = true;
          this.status = new StringBuffer().append(this.status).append("Заблокирован").toString();
          this.amountInput.setFocusable(false);
          this.rightPanel.requestFocus(); return; }
    }
    else if (widget == this.getSlot1()) {
      if (this.lowerGrid.isFocused()) {
          // Which action runs depends on both the focused grid and the label ensureInit last put
          // on the middle slot.
          if (((TextLabel)this.getSlot1()).getText().equals("Выбрать")) {
            this.dialog = ItemTradeWindow.createWindow((byte)4);
            this.dialog.setSlot(this.lowerGrid.getSelIndex());
            return; }
          if (((TextLabel)this.getSlot1()).getText().equals("Извлечь")) {
              // A getHealth() above 1 asks for a quantity through a QuantityDialog answered in
              // onSlotChanged, exactly 1 is sent at once, and 0 does nothing.
              if (this.lowerGrid.getSelectedItem().getHealth() > 1) { QuantityDialog quantity;
                (quantity = new QuantityDialog(this.lowerGrid.getSelectedItem().getHealth())).setLabel("NumDialogName_取回");
                quantity.setListener((SlotListener)this);
                quantity.setVisible(true);return; }
              if (this.lowerGrid.getSelectedItem().getHealth() == 1) { PacketHandler.sendPosition(4, this.lowerGrid.getSelIndex(), 1, 0, -1); return; }
            return; }
      }
      else if (this.upperGrid.isFocused()) {
          if (((TextLabel)this.getSlot1()).getText().equals("Инфо")) {
            PacketHandler.sendNamedAction((byte)4, (byte)this.upperGrid.getSelIndex(), this.upperGrid.getSelectedItem().getSlot(), ownerName);
            return; }
      }
      else if (((TextLabel)this.getSlot1()).getText().equals("Ввести")) {
        this.amountInput.getForm();
        return; }
    }
    else {
      if (widget == this.getSlot2()) { Packet packet;
        (packet = Packet.create(5324)).writeString(GameScreen.instance.playerSprite.label);
        packet.send(false);
        this.setVisible(false);
        return; }
    }
    return; }
  protected final void ensureInit() { super.ensureInit();
    // Strips one slot per call: the first call removes the first slot and returns, and a later
    // call removes the middle one.
    if (this.locked) {
      if (this.getSlot0() != null) { this.setSlot0(null);
        return; }
      if (this.getSlot1() != null) { this.setSlot1(null); }
    }
    else { if (this.shownGold != otherTraderGold) {
        setLabelText(this.otherTradersLabel, new StringBuffer().append("Другие торговли золотом:").append(otherTraderGold).toString());
        this.shownGold = otherTraderGold; }
      // With the upper grid focused, an empty slot (getHealth() zero) removes the middle slot. A
      // filled one gets Инфо, replacing a Выбрать or Извлечь left from the lower grid, while any
      // other label stays.
      if (this.upperGrid.isFocused()) {
        if (this.getSlot1() == null && this.upperGrid.getSelectedItem().getHealth() != 0) { this.setSlot1(UiHelper.createOptionItem("Инфо"));
            this.getSlot1().addPointerListener(this);
            this.getSlot1().setFocusable(false);
            return; }
          if (this.getSlot1() == null || this.upperGrid.getSelectedItem().getHealth() != 0) {
          if (this.upperGrid.getSelectedItem().getHealth() == 0 || !((TextLabel)this.getSlot1()).getText().equals("Выбрать") && !((TextLabel)this.getSlot1()).getText().equals("Извлечь")) return;
            this.setSlot1(UiHelper.createOptionItem("Инфо"));
            this.getSlot1().addPointerListener(this);
            this.getSlot1().setFocusable(false);
            return;
          }
          this.setSlot1(null);
          return;
        }
      else {
        if (this.lowerGrid.isFocused()) {
            // With the lower grid focused, an empty slot gets Выбрать and a filled one Извлечь,
            // each created only when the current label differs.
            if (this.lowerGrid.getSelectedItem().getHealth() == 0 && (this.getSlot1() == null || !((TextLabel)this.getSlot1()).getText().equals("Выбрать"))) {
              this.setSlot1(UiHelper.createOptionItem("Выбрать"));
              this.getSlot1().addPointerListener(this);
              this.getSlot1().setFocusable(false);
              return;
            } if (this.lowerGrid.getSelectedItem().getHealth() != 0 && (this.getSlot1() == null || !((TextLabel)this.getSlot1()).getText().equals("Извлечь"))) {
              this.setSlot1(UiHelper.createOptionItem("Извлечь"));
              this.getSlot1().addPointerListener(this);
              this.getSlot1().setFocusable(false); }
            return;
          }
          // While the amount input has focus, the middle slot is removed.
          if (this.amountInput.isFocused() && this.getSlot1() != null) this.setSlot1(null);
      }
      return;
    } }
  public final boolean accepts(BinaryPacketReader reader) {
    boolean result = true;
    // Returns true for 5323 and 5324 and false for any other packet type.
    switch (reader.type) {
      case 5323:
        // Non-zero flags turn the packet into a dialog built from the reader.
        if (reader.flags != 0) { UiHelper.createDialogFromSource(reader); }
        else { String text = reader.readString();
            byte state = reader.readByte();
            // A 5323 naming this player is ignored; one naming someone else either unlocks this
            // side (state 0) or marks the title locked.
            if (!text.equals(GameScreen.instance.playerSprite.label)) {
              if (state == 0) { this.locked = false;
                this.amountInput.setFocusable(true);
                this.rightPanel.requestFocus();
                this.status = GameScreen.instance.playerSprite.label;
                this.setSlot0(UiHelper.createOptionItem("Обмен"));
                this.getSlot0().addPointerListener(this);
                this.title = ownerName; }
              else { this.title = new StringBuffer().append(ownerName).append("Заблокирован").toString(); }
            }
        }
        break;
      case 5324:
          // With zero flags it closes any open item dialog and this screen.
          if (reader.flags != 0) { UiHelper.createDialogFromSource(reader); }
          else { if (this.dialog != null) { this.dialog.setVisible(false); }
            setVisible(false);
            this.amountInput.setFocusable(false);
          }
          break;
        default: result = false;
    }
    return result;
  }
  public final void onSlotChanged(QuantityDialog quantityDialog, int i) {
    // Sends the quantity picked in the dialog for the lower grid's selected slot.
    PacketHandler.sendPosition(4, this.lowerGrid.getSelIndex(), quantityDialog.getQuantity(), 0, -1); }
  public final void onItemChanged(QuantityDialog quantityDialog, BinaryPacketReader reader) { return; }
  public final void onItemSelected(ItemGrid2 grid, int i, Hero item) {
    // A null or empty item clears the label; otherwise it shows the name, "X" and getHealth() in
    // the item's colour, e.g. "SwordX3".
    if (item == null || item.getHealth() <= 0) { setLabelText(this.priceLabel, ""); return; }
    this.priceLabel.setColor(ItemTradeWindow.getItemColor(item));
    setLabelText(this.priceLabel, new StringBuffer().append(item.getName()).append("X").append(item.getHealth()).toString()); }

  static int getRequiredGold(TradeScreen tradeScreen) { return tradeScreen.requiredGold; }
}
