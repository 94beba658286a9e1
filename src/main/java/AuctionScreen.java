/**
 * Shows a ranking as pages of `ArenaEntry` rows built from a server packet, with a pinned panel
 * for the player's own entry. `load` reads a header entry into `selection`, then splits the
 * remaining entries into pages of `pageSize` rows, stored in `cache` under page numbers 0, 1, 2,
 * and so on. `selectItem` rebuilds the list from the current page. Key events step `index` one
 * page at a time and keep `scrollBar` in step with it. Static accessors expose column offsets, row
 * height and paging state to the row and listener classes.
 */
public final class AuctionScreen extends DialogPanel implements ItemFilter, ActionListener, ScreenListener, EventListener {
	/**
	 * `posD`, `posE` and `posC` are horizontal column offsets worked out from the inner width in
	 * the constructor.
	 */
	private int posE;
	private int posC;
	private int posD;
	private Widget panel;
	private ItemList2 list;
	/**
	 * Current page number, kept between 0 and `count - 1` by `selectItem`.
	 */
	private int index;
	/**
	 * Number of pages in `cache`.
	 */
	private int count;
	private int pageSize;
	/**
	 * Row height in pixels; dividing the list height by it gives `pageSize`.
	 */
	private final int padding2;
	private IntHashMap cache;
	private ArenaEntry selection;
	CounterBar scrollBar;
	private int total;
	/**
	 * Entry the info soft key opens; it is set to `selection` when the own-entry panel is shown.
	 */
	ArenaEntry focus;

	private AuctionScreen(String title) {
      super((String)null);
      this.list = new ItemList2();
      this.index = 0;
      this.count = 0;
      this.pageSize = 5;
      this.padding2 = Display2.fps + 2;
      this.cache = new IntHashMap();
      this.selection = new ArenaEntry(this);
      this.total = 0;
      // Each column is as wide as the default font draws seven digits.
      int var2 = Main.defaultFont.stringAdvance("9999999");
      // Narrow dialogs start the columns at `innerWidth - w` and step right. Wider ones end at the
      // right edge and step left, e.g. width 300 and w 60 give D 120, E 180, C 240.
      if(UiHelper.dialogWidth() <= 240) {
         this.posD = this.getInnerWidth() - var2;
         this.posE = this.posD + var2;
         this.posC = this.posE + var2;
      } else {
         this.posC = this.getInnerWidth() - var2;
         this.posE = this.posC - var2;
         this.posD = this.posE - var2;
      }

      Widget var3 = new RankHeaderPanel(this);
      this.panel = new PositionPanel(this);
      this.panel.addTickListener(this);
      this.panel.setLabel("myselfComponent");
      var3.setFocusable(false);
      this.addChild(var3);
      this.list.setSize(this.getInnerWidth(), this.getBodyHeight() - 5 - 10 - var3.getHeight2() - this.panel.getHeight2());
      this.list.setPosition(0, 0 + var3.getHeight2());
      this.list.setOverlay(GroupListWindow.newSpacer());
      this.list.setMargin(new Insets(1, 1, 1, 1));
      this.addChild(this.list);
      this.scrollBar = new CounterBar();
      this.scrollBar.setPosition(this.list.getWidth2() - this.scrollBar.getWidth2() >> 1, this.getBodyHeight() - this.scrollBar.getHeight2() - this.panel.getHeight2());
      this.scrollBar.setListener(new RefreshHandler(this));
      // The list height is set again so the scroll bar fits below it; `pageSize` depends on this
      // final height.
      this.list.setHeight(this.getBodyHeight() - var3.getHeight2() - this.panel.getHeight2() - this.scrollBar.getHeight2());
      // Rows per page: for example, an inner height of 150 with a row height of 20 gives 7.
      this.pageSize = this.list.getInnerHeight() / this.padding2;
      this.panel.setPosition(0, this.getBodyHeight() - this.panel.getHeight2());
      this.addChild(this.scrollBar);
      this.addChild(this.panel);
      this.setSlot2(UiHelper.createOptionItem("\u041d\u0430\u0437\u0430\u0434"));
      this.getSlot2().addPointerListener(this);
      this.addKeyListener(this);
      this.setVisible(true);
   }

	/**
	 * Creates and shows a new screen on each call. The packet starts with the own entry (detail,
	 * label, primary, secondary, tertiary), and same-shaped entries follow until the reader is
	 * empty.
	 */
	public static void load(BinaryPacketReader reader) {
      AuctionScreen var1 = new AuctionScreen((String)null);
      var1.selection.detail = reader.readString();
      int var2 = reader.readInt();
      // An own label of 0 is shown as fixed text instead of the number.
      var1.selection.label = var2 == 0?"\u041d\u0435\u0442":var2 + "";
      var1.selection.primary = reader.readInt();
      var1.selection.secondary = reader.readInt();
      var1.selection.tertiary = reader.readInt();
      var1.count = 0;
      var1.cache.clear();
      var1.total = 0;
      ObjectList var4;
      // Fills pages of at most `pageSize` entries. For example, 12 entries at 5 per page give
      // pages of 5, 5 and 2, so `count` is 3 and `total` is 12.
      while(reader.available() > 0) {
         var4 = new ObjectList();

         for(int var3 = 0; var3 < var1.pageSize; ++var3) {
            if(reader.available() > 0) {
               ArenaEntry var5;
               (var5 = new ArenaEntry(var1)).detail = reader.readString();
               var5.label = reader.readInt() + "";
               var5.primary = reader.readInt();
               var5.secondary = reader.readInt();
               var5.tertiary = reader.readInt();
               var4.addElement(var5);
               ++var1.total;
            }
         }

         var1.cache.put(var1.count, var4);
         ++var1.count;
      }

      var1.selectItem(var1.index);
      var1.scrollBar.setCount(var1.count);
      // The own-entry panel joins navigation below the last list row only when its secondary or
      // tertiary value is non-zero.
      if(var1.selection.tertiary != 0 || var1.selection.secondary != 0) {
         var1.panel.setFocusable(true);
         var1.list.setChild("DOWN", var1.panel);
         if(var1.list.getChildCount() > 0) {
            var1.panel.setChild("UP", var1.list.getChild(var1.list.getChildCount() - 1));
         }
      } else {
         var1.panel.setFocusable(false);
      }

      // On narrow dialogs the columns run past the right edge, so an info soft key opens the full
      // record instead.
      if(UiHelper.dialogWidth() <= 240 && var1.pageSize > 0) {
         var1.setSlot1(UiHelper.createOptionItem("\u0418\u043d\u0444\u043e"));
         var1.getSlot1().addPointerListener(var1);
      }

      var1.setVisible(true);
   }

	/**
	 * The rows drawn always come from `this.index` after clamping, not from the argument. A
	 * missing page steps back one page, and an empty cache clears the list.
	 */
	private void selectItem(int index) {
      if(this.index < 0) {
         this.index = 0;
      } else {
         if(this.cache.get(index) == null) {
            --this.index;
            if(this.index < 0) {
               this.index = 0;
               this.list.removeAllChildren();
               return;
            }
         }

         if(index > this.count - 1) {
            this.index = this.count - 1;
            if(this.index < 0) {
               this.index = 0;
            }
         } else if(index < 0) {
            this.index = 0;
         }

         this.list.removeAllChildren();
         ObjectList var3;
         if((var3 = (ObjectList)this.cache.get(this.index)) == null) {
            return;
         }

         for(int var2 = 0; var2 < var3.size(); ++var2) {
            ArenaEntry var4 = (ArenaEntry)var3.elementAt(var2);
            PlayerRowPanel var5;
            (var5 = new PlayerRowPanel(this, var4)).addTickListener(new SelectionListener3(this, var4));
            this.list.addChild(var5);
         }

         // Focuses the first row so the key handler and row listeners act on the new page.
         if(this.list.getChildCount() > 0) {
            this.list.getChild(0).requestFocus();
         }

      }
   }

	public final boolean accepts(BinaryPacketReader reader) {
      return false;
   }

	public final void onAction2(Widget source) {
      if(source == this.getSlot2()) {
         this.setVisible(false);
      } else {
         if(source == this.getSlot1()) {
            new RecordScreen(this, this.focus, this.getWidth2(), this.getHeight2());
         }

      }
   }

	/**
	 * One key flag moves back a page and the other moves forward, each only within 0 to `count -
	 * 1`.
	 */
	public final void handle(Widget source, KeyEvent event) {
      if(event.hasFlag(1048580)) {
         if(this.index > 0) {
            --this.index;
            this.selectItem(this.index);
            this.scrollBar.setIndex(this.index);
         }
      } else if(event.hasFlag(4194336) && this.index < this.count - 1) {
         ++this.index;
         this.selectItem(this.index);
         this.scrollBar.setIndex(this.index);
      }
   }
   
	public final void onShow(Widget component) {
      // Matches the label given to the own-entry panel in the constructor.
      if(component.getLabel().equals("myselfComponent")) {
         this.focus = this.selection;
      }

   }

	public final void onHide(Widget component) {
   }

	static int getTopY(AuctionScreen screen) {
      return screen.posD;
   }

	static int getMidY(AuctionScreen screen) {
      return screen.posE;
   }

	static int getBottomY(AuctionScreen screen) {
      return screen.posC;
   }

	static int getPadding(AuctionScreen screen) {
      return screen.padding2;
   }

	static ArenaEntry getSelection(AuctionScreen screen) {
      return screen.selection;
   }

	static int setIndex(AuctionScreen screen, int index) {
      return screen.index = index;
   }

	static int getIndex(AuctionScreen screen) {
		return screen.index;
	}

	static void selectIndex(AuctionScreen screen, int i) {
	   screen.selectItem(i);
	}

	static ItemList2 getList(AuctionScreen auctionScreen) {
      return auctionScreen.list;
   }
}
