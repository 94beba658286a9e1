/**
 * Shows a paged list of arena entries filled from server packets, with search by id or by name and
 * a view action for the focused entry. updateFromPacket creates one shared instance on demand,
 * rebuilds the items from the packet and keeps the earlier selection by matching entry ids. Once
 * the screen is hidden, closed is set and later packets are ignored. accept, onScroll and
 * selectItem set selectedIndex and then call refreshList, which works out the page and shows its
 * rows. Replies to packet types 0x863 and 0x864 are handled in accepts, and ensureInit sends 0x862
 * at most once per 10000 units of GameMidlet.startTime.
 */
public final class ArenaScreen extends DialogPanel implements ResultListener, ItemFilter, ActionListener, ScrollListener, IntCallback {
  // 列表显示数量
  private int rowsPerPage;
  private int selectedIndex;
  private CounterBar scrollBar = new CounterBar();
  private ItemList2 listContainer = new ItemList2();
  private TextLabel exitButton;
  private TextLabel viewButton;
  private TextLabel searchButton;
  private ObjectList items = new ObjectList();
  private TextInputForm idField = new TextInputForm("", 6, 1, 100, 1, true);
  private TextInputForm nameField = new TextInputForm("", 12, 0, 100, 1, true);
  private static String[] labels = new String[] { "\u041d\u0435\u0442\u0443 \"\u0410\u0440\u0435\u043d\u044b\"", "\u041d\u0438\u043a", "\u041e\u0442\u043c\u0435\u043d\u0430" };
  // 下次自动刷新时间
  private long nextRefreshTime;
  public static boolean closed = false;
  private ArenaEntry2 selectedItem;
  private static ArenaScreen instance;
  private static int selectedId;
  
  public static void updateFromPacket(BinaryPacketReader source) {
    if(closed) return;
    if(instance == null) {
      instance = new ArenaScreen();
      instance.setVisible(true);
    }

    // Remember the entry that was selected before the rebuild, or null when selectedIndex is past
    // the end, for example on the first packet when items is empty.
    instance.selectedItem = instance.selectedIndex < instance.items.size() ? (ArenaEntry2) instance.items.elementAt(instance.selectedIndex) : null;
    instance.items.removeAllElements();
    instance.listContainer.removeAllChildren();
    // The loop has no body, so it ends only when each ArenaEntry2 constructor reads its bytes from
    // source and the reader has nothing left.
    for(; source.available() > 0; new ArenaEntry2(instance, source));
    if(instance.selectedItem != null) {
      int match;
      // If an entry with the old id exists in the new list, its position becomes the selection;
      // otherwise the old position is kept and clamped below.
      if((match = instance.items.indexOf(instance.findItemById(instance.selectedItem.index))) >= 0)
        instance.selectedIndex = match;
      // Clamp into range, e.g. an old index of 7 with 5 new items gives 4, and an empty list gives
      // max(0, -1) = 0.
      instance.selectedIndex = Math.max(0, Math.min(instance.selectedIndex, instance.items.size() - 1));
    }
    instance.refreshList();
  }

  private ArenaScreen() {
    super((String)null);
    this.idField.addListener((ResultListener)this);
    this.nameField.addListener((ResultListener)this);
    this.searchButton = UiHelper.createOptionItem("\u041f\u043e\u0438\u0441\u043a");
    this.viewButton = UiHelper.createOptionItem("\u0421\u043c\u043e\u0442\u0440\u0435\u0442\u044c");
    this.exitButton = UiHelper.createOptionItem("\u0412\u044b\u0445\u043e\u0434");
    
    this.listContainer.setOverlay(TabPanel.emptyRenderer);
    this.listContainer.setMargin(new Insets(6, 6, 9, 6));
    this.listContainer.addEntry((IntCallback)this);
    // The list fills the body except for the scroll bar's height, which is kept free at the
    // bottom.
    this.listContainer.setSize(this.getInnerWidth(), this.getBodyHeight() - this.scrollBar.getHeight2());
    // Display2.fps serves as the row height, e.g. an inner height of 120 and a row height of 20
    // give 6 rows. The result must be at least 1, because refreshList divides by it.
    this.rowsPerPage = this.listContainer.getInnerHeight() / Display2.fps;
    this.addChild(this.scrollBar);
    this.scrollBar.centerAt(this.getInnerWidth() / 2, this.getBodyHeight() - this.scrollBar.getHeight2() / 2);
    this.scrollBar.setListener((ScrollListener)this);
    this.scrollBar.setFocusable(false);
    this.setSlot0(this.searchButton);
    this.searchButton.addPointerListener((ActionListener)this);
    this.setSlot1(this.viewButton);
    // Stays hidden until accept reports a focused row.
    this.viewButton.setVisible(false);
    this.viewButton.addPointerListener((ActionListener)this);
    this.setSlot2(this.exitButton);
    this.exitButton.addPointerListener((ActionListener)this);
    this.addChild(this.listContainer);
    this.listContainer.requestFocus();
    this.refreshList();
    this.nextRefreshTime = GameMidlet.startTime + 10000L;
  }

  /**
   * Page count is (size - 1) / rowsPerPage + 1, e.g. 13 items at 6 rows give 3 pages; Java
   * truncates -1 / 6 to 0, so an empty list still has 1 page. With selectedIndex 8, page 1 shows
   * items 6 to 11.
   */
  private void refreshList() {
    this.listContainer.removeAllChildren();
    this.scrollBar.setCount((this.items.size() - 1) / this.rowsPerPage + 1);
    this.scrollBar.setIndex(this.selectedIndex / this.rowsPerPage);
    int currentIndex = this.scrollBar.getIndex2() * this.rowsPerPage;
    for(int i = 0; i < this.rowsPerPage && currentIndex < this.items.size(); ++i, ++currentIndex) {
      this.listContainer.addChild((Widget) this.items.elementAt(currentIndex));
    }

    this.listContainer.onInit();
    // The page came from selectedIndex, so the selected entry is one of the rows just added.
    if(this.items.size() > 0) {
      ((ArenaEntry2) this.items.elementAt(this.selectedIndex)).requestFocus();
    }

  }

  private void selectItem(ArenaEntry2 item) {
    // item must already be in items; its position becomes the selection before the page is
    // rebuilt.
    this.selectedIndex = this.items.indexOf(item);
    this.refreshList();
    item.requestFocus();
  }

  public final void onAction2(Widget source) {
    if(source == this.searchButton) {
      UiComponent menu = UiHelper.createOptionMenuAt(this.searchButton, labels, this);
      menu.setVisible(true);
    } else {
      ItemList2 list;
      ArenaEntry2 item;
      if(source == this.viewButton) {
        // Takes the entry that is focused in listContainer, not items at selectedIndex.
        ResultScreen.selectedIndex = (item = (ArenaEntry2)(list = this.listContainer).getChild(list.findSelectedIndex())).kind; 

        ResultScreen.playerName = item.kind + "v" + item.kind + "\u0410\u0440\u0435\u043d\u0430";

        // selectedId lets accepts find this entry again when the reply to 0x863 arrives.
        selectedId = item.index;
        Packet packet = Packet.create(0x863);
        packet.writeInt(item.index);
        packet.send(true);
      } else if(source == this.exitButton) {
        this.setVisible(false);
      } else {
        // Any other source is an option of the search menu, so that menu is hidden first.
        source.getRootScreen().setVisible(false);
        String itemText;
        // Compares by reference, so this works only while getItemText returns the same String
        // objects as labels.
        if((itemText = UiHelper.getItemText(source)) == labels[0]) {
          this.idField.setText("");
          this.idField.buildDefaultForm();
        } else if(itemText == labels[1]) {
          this.nameField.setText("");
          this.nameField.buildDefaultForm();
        }
      }
    }
  }
  
  /**
   * index is a row within the visible page and -1 when no row is focused. Row 2 on page 1 with 6
   * rows gives 2 + 1 * 6 = 8.
   */
  public final void accept(int selectedIndex) {
    this.viewButton.setVisible(selectedIndex >= 0);
    if(selectedIndex != -1) this.selectedIndex = selectedIndex + this.scrollBar.getIndex2() * this.rowsPerPage;
  }

  /**
   * Linear scan of items; returns null once the iterator is exhausted. isEnabled is checked before
   * every getValue.
   */
  private ArenaEntry2 findItemById(int id) {
    ArenaEntry2 item;
    Stateful iterator = this.items.iterator();

    do {
      if(!iterator.isEnabled()) {
        return null;
      }
    }
    while((item = (ArenaEntry2)iterator.getValue()).index != id);

    return item;
  }

  public final void onResult(byte resultType, TextInputForm form) {
    // Only result type 1 is handled; any other value does nothing.
    if(resultType != 1) return;
    if(form == this.idField) {
      int id;
      try {
        id = Integer.parseInt(form.getText().trim());
      } catch(Throwable ex) {
        UiHelper.createChooseDialog("\u041e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u0438 \u0432\u0432\u043e\u0434\u0435 \u0434\u0430\u043d\u043d\u044b\u0445 ");
        return;
      }

      ArenaEntry2 item;
      // An id search looks only at the entries already loaded and sends nothing to the server.
      if((item = this.findItemById(id)) != null) {
        this.selectItem(item);
        return;
      }

      UiHelper.createChooseDialog("\"\u0410\u0440\u0435\u043d\u0430\" \u043d\u0435 \u0441\u0443\u0449\u0435\u0441\u0442\u0432\u0443\u0435\u0442");
    } else if(form == this.nameField) {
      String name;
      if((name = form.getText().trim()).length() == 0) {
        UiHelper.createChooseDialog("\u041e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u0438 \u0432\u0432\u043e\u0434\u0435 \u0434\u0430\u043d\u043d\u044b\u0445 ");
        return;
      }
      // A name search is sent to the server; the reply arrives in accepts as type 0x864.
      Packet packet = Packet.create(0x864);
      packet.writeString(name);
      packet.send(true);
    }

  }

  protected final void ensureInit() {
    super.ensureInit();
    // Sends a refresh request once startTime has passed the deadline, then moves the deadline
    // 10000 ahead.
    if(GameMidlet.startTime > this.nextRefreshTime) {
      this.nextRefreshTime = GameMidlet.startTime + 10000L;
      Packet packet = Packet.create(0x862);
      packet.send(false);
    }
  }

  public final void setVisible(boolean visible) {
    super.setVisible(visible);
    // Clearing instance and setting closed stops updateFromPacket from building the screen again.
    if(!visible) {
      instance = null;
      closed = true;
    }
  }

  public final boolean accepts(BinaryPacketReader packet) {
    boolean result = true;
    // Returns true for the two reply types handled here and false for all others.
    switch(packet.type) {
    case 0x863:
      if(packet.flags != 0) {
        UiHelper.createDialogFromSource(packet);
        ArenaEntry2 entry;
        // Non-zero flags show the packet's message and drop the entry last sent for viewing, then
        // the selection is clamped as in updateFromPacket.
        if((entry = this.findItemById(selectedId)) != null) {
          this.items.removeElement(entry);
          this.selectedIndex = Math.max(0, Math.min(this.selectedIndex, this.items.size() - 1));
          this.refreshList();
        }
      }
      break;
    case 0x864:
      if(packet.flags != 0) {
        UiHelper.createDialogFromSource(packet);
      } else {
        ArenaEntry2 entry2;
        // A successful reply starts with an entry id. If that id is not listed, reset rewinds the
        // reader so that ArenaEntry2 reads the whole packet, id included.
        if((entry2 = this.findItemById(packet.readInt())) == null) {
          packet.reset();
          entry2 = new ArenaEntry2(this, packet);
          // Rounds up, e.g. 13 items at 6 rows give (13 + 5) / 6 = 3 pages.
          this.scrollBar.setCount((this.items.size() + this.rowsPerPage - 1) / this.rowsPerPage);
        }

        this.selectItem(entry2);
      }
      break;
    default:
      result = false;
    }

    return result;
  }

  public final void onScroll(Widget source, int selectedIndex) {
    if(source == this.scrollBar) {
      // Moves the selection to the first row of the page the scroll bar now shows; that page must
      // hold at least one item.
      this.selectItem((ArenaEntry2) this.items.elementAt(this.scrollBar.getIndex2() * this.rowsPerPage));
    }
  }
  
  /**
   * These package accessors give other classes access to the private list, scroll bar, page size
   * and selection.
   */
  static ObjectList getItems(ArenaScreen instance) {
    return instance.items;
  }

  static CounterBar getScrollBar(ArenaScreen instance) {
    return instance.scrollBar;
  }

  static int getRowsPerPage(ArenaScreen instance) {
    return instance.rowsPerPage;
  }

  static void selectItemOf(ArenaScreen instance, ArenaEntry2 item) {
    instance.selectItem(item);
  }
}
