/**
 * Wraps an item list between an up and a down arrow image. Pressing an arrow or a navigation key
 * marks that direction as held, and ensureInit steps the list selection while it stays held. The
 * list's index callback reaches accept, which shows only the arrows that still have entries to
 * move to. setSize places the arrows at the top and bottom edges and gives the list the height
 * between them.
 */
public final class ScrollArrowPanel extends ScrollPane implements IntCallback {
   /**
    * Public arrow height constant: 48 when UiHelper.bigUi is set, 26 otherwise.
    */
   public static final int ARROW_HEIGHT = UiHelper.bigUi ? 48 : 26;
   private ImageSprite2 upArrow;
   private ImageSprite2 downArrow;
   private ItemList2 listModel;
   private boolean upHeld = false;
   private boolean downHeld = false;
   /**
    * Tick counter shared by both directions; it is reset to 0 whenever neither arrow is held.
    */
   private int repeatTicks = 0;

   public ScrollArrowPanel(ItemList2 list) {
      this.listModel = list;
      this.upArrow = new ImageSprite2(ResourceCache.loadImageUncached("/arrowUp.png"));
      this.upArrow.setFocusable(false);
      this.downArrow = new ImageSprite2(ResourceCache.loadImageUncached("/arrowDown.png"));
      this.downArrow.setFocusable(false);
      // The total height is both arrow heights plus the list's own height, so the list keeps its
      // size once setSize subtracts the arrows again.
      this.setSize(list.getWidth2(), this.upArrow.getHeight2() + this.downArrow.getHeight2() + list.getHeight2());
      // Registers this panel as the list's int callback, which is how accept is reached.
      list.addEntry(this);
      this.addChild(list);
      list.requestFocus();
   }

   @Override
   protected final void handleEvent(KeyEvent event) {
      if (event.isPointerPressedIn(this.upArrow) || event.hasFlag(262146)) {
         this.upHeld = true;
      } else if (event.isPointerPressedIn(this.downArrow) || event.hasFlag(16777280)) {
         this.downHeld = true;
      } else if (event.isReleasedFlag(262146)) {
         this.upHeld = false;
      } else if (event.isReleasedFlag(16777280)) {
         this.downHeld = false;
      } else if (event.getType() == 11) {
         this.upHeld = false;
         this.downHeld = false;
      }

      // Every event is still passed on to the scroll pane after the flags are updated.
      super.handleEvent(event);
   }

   // While an arrow is held, moves the selection by one entry every third tick.
   @Override
   public final void ensureInit() {
      super.ensureInit();
      if (this.upHeld) {
         // The selection moves on the first held tick and then on every third: held for 7 ticks,
         // it steps at ticks 0, 3 and 6.
         if (this.repeatTicks % 3 == 0) {
            int index = this.listModel.findSelectedIndex();
            if (index > 0) {
               this.listModel.setSelectedIndex(index - 1);
            } else {
               // At the first entry the hold is dropped, so holding the arrow stops instead of
               // retrying each tick.
               this.upHeld = false;
            }

            if (this.repeatTicks >= Integer.MAX_VALUE) {
               this.repeatTicks = 0;
            }
         }

         this.repeatTicks++;
      } else if (!this.downHeld) {
         this.repeatTicks = 0;
      }

      if (this.downHeld) {
         if (this.repeatTicks % 3 == 0) {
            int index = this.listModel.findSelectedIndex();
            if (index < this.listModel.getChildCount() - 1) {
               this.listModel.setSelectedIndex(index + 1);
            } else {
               this.downHeld = false;
            }

            if (this.repeatTicks >= Integer.MAX_VALUE) {
               this.repeatTicks = 0;
            }
         }

         this.repeatTicks++;
      } else if (!this.upHeld) {
         this.repeatTicks = 0;
      }
   }

   @Override
   public final void accept(int index) {
      this.removeChild(this.upArrow);
      this.removeChild(this.downArrow);
      // With 5 entries, index 0 shows only the down arrow, index 4 only the up arrow and index 2
      // both.
      if (index > 0) {
         this.addChild(this.upArrow);
      } else {
         this.removeChild(this.upArrow);
      }

      if (index < this.listModel.getChildCount() - 1) {
         this.addChild(this.downArrow);
      } else {
         this.removeChild(this.downArrow);
      }
   }

   @Override
   public final void setSize(int width, int height) {
      super.setSize(width, height);
      // The arrows are centered horizontally, one at the top edge and one at the bottom; with an
      // inner height of 200 and 26-pixel arrows, the list gets y 26 and height 148.
      this.upArrow.centerAt(this.getInnerWidth() >> 1, this.upArrow.getHeight2() >> 1);
      this.downArrow
         .centerAt(this.getInnerWidth() >> 1, this.getInnerHeight() - (this.downArrow.getHeight2() >> 1));
      this.listModel.setBounds(
         0,
         this.upArrow.getHeight2(),
         this.getInnerWidth(),
         this.getInnerHeight() - this.upArrow.getHeight2() - this.downArrow.getHeight2()
      );
   }

   public final ItemList2 getListModel() {
      return this.listModel;
   }
}
