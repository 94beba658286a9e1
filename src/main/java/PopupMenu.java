import javax.microedition.lcdui.Image;

/**
 * Vertical popup menu of text items, each of which can have a numeric shortcut drawn as a prefix.
 * onInit fixes the item count and the menu size from the items added so far. paintBackground draws
 * a bordered list with the selected row highlighted. handleEvent moves or sets the selection and
 * reports a choice through firePointerEvents, and callers read the choice back with
 * getSelectedIndex or getSelectedText.
 */
public class PopupMenu extends UiComponent {
   private ObjectList items = new ObjectList();
   private int itemCount;
   private static final int itemHeight = Display2.fps;
   private int selectedIndex;
   private boolean hasShortcuts = false;
   /**
    * This is the width of the "1." prefix; when any item has a shortcut, item text is centred half
    * this width right of the menu centre.
    */
   private static int numberLabelWidth = Display2.backend.stringAdvance("1.");

   public PopupMenu() {
      this.width = 78;
   }

   // Close/exit entries get the '0' shortcut, all others are numbered from '1'.
   public final void findChild(String text) {
      char shortcut = '0';
      if(!text.equals("Закрыть") && !text.equals("Выход")) {
         // Shortcuts count from '1' by position, so with two items already added the next one gets
         // '3'.
         shortcut = (char)(49 + this.items.size());
      }

      this.addItem(text, shortcut);
   }

   public final void addItem(String text, char shortcut) {
      // Only a zero shortcut leaves hasShortcuts unset; findChild never passes one, since even
      // close entries get '0'.
      if(shortcut != 0) {
         this.hasShortcuts = true;
      }

      this.items.addElement(new PrefixedName(this, text, shortcut));
   }

   public final void paintBackground(DrawContext g) {
      g.setColor(0);
      g.drawRect(0, 0, this.width - 1, this.height - 1);
      g.setColor(9598543);
      g.drawRect(1, 1, this.width - 3, this.height - 3);
      g.setColor(5386508);
      g.drawRect(2, 2, this.width - 5, this.height - 5);
      g.drawLine(1, this.height - 2, this.width - 2, this.height - 2);
      g.setColor(9598543);
      g.drawLine(1, this.height - 3, this.width - 2, this.height - 3);
      Image image = ResourceCache.loadImageUncached("/menu.png");
      g.drawImageRegion(image, 0, 0, 7, 7, 0, 0, 20);
      g.drawImageRegion(image, 0, 8, 7, 7, 0, this.height, 36);
      g.drawImageRegionTiled(image, 0, 0, 7, 7, 2, this.width, 0, 24);
      g.drawImageRegionTiled(image, 0, 8, 7, 7, 2, this.width, this.height, 40);
      g.setColor(2765629);
      g.fillRect(3, 3, this.width - 6, this.height - 6);
      int y = 3;
      g.setFont(Main.defaultFont);

      for(int i = 0; i < this.itemCount; ++i) {
         if(i == this.selectedIndex) {
            g.setColor(0);
            g.fillRect(3, y, this.width - 6, itemHeight - 1);
            g.setColor(16762112);
         } else {
            g.setColor(9022146);
         }

         PrefixedName item;
         if((item = (PrefixedName)this.items.elementAt(i)).prefix > 0) {
            g.drawString(item.prefix + ".", 8, y + itemHeight / 2, 6);
         }

         g.drawString(item.text, this.hasShortcuts?(this.width + numberLabelWidth) / 2:this.width / 2, y + itemHeight / 2, 3);
         y += itemHeight;
         // A separator goes under every row except the last.
         if(i < this.itemCount - 1) {
            g.setColor(1775887);
            g.drawLine(3, y - 1, this.width - 3 - 1, y - 1);
         }
      }

   }

   protected final void handleEvent(KeyEvent event) {
      if(event.hasFlag(2)) {
         --this.selectedIndex;
         if(this.selectedIndex < 0) {
            this.selectedIndex = this.itemCount - 1;
         }

         event.consume();
         this.repaint();
      } else if(event.hasFlag(64)) {
         ++this.selectedIndex;
         if(this.selectedIndex >= this.itemCount) {
            this.selectedIndex = 0;
         }

         event.consume();
         this.repaint();
      } else if(event.isPointerPressedIn(this, 3, 3, this.width - 6, itemHeight * this.itemCount)) {
         // The row is taken from the tap's y inside the 3-pixel border: with 20-pixel rows a tap
         // at y = 45 selects row 2, clamped to the last row.
         this.selectedIndex = (event.getRelativeY(this) - 3) / itemHeight;
         if(this.selectedIndex >= this.itemCount) {
            this.selectedIndex = this.itemCount - 1;
         }

         this.repaint();
         this.firePointerEvents();
         event.consume();
      } else if(event.isPressed()) {
         // Among pressed keys, flag 4096 closes the menu, flag 2304 confirms the current row, and
         // any other key is matched against each item's prefix as bit 1 << prefix.
         if(event.hasFlag(4096)) {
            this.setVisible(false);
         } else if(event.hasFlag(2304)) {
            this.repaint();
            this.firePointerEvents();
         } else {
            int index = 0;

            while(index < this.items.size()) {
               PrefixedName item;
               if((item = (PrefixedName)this.items.elementAt(index)).prefix > 0 && event.hasFlag(1 << item.prefix)) {
                  this.selectedIndex = index;
                  this.repaint();
                  this.firePointerEvents();
                  break;
               }

               ++index;
            }
         }

         event.consume();
      }

      // Events that none of the branches above handled stay unconsumed and go to the superclass.
      if(!event.isConsumed()) {
         super.handleEvent(event);
      }

   }

   public final int getSelectedIndex() {
      return this.selectedIndex;
   }

   public final String getSelectedText() {
      return ((PrefixedName)this.items.elementAt(this.selectedIndex)).text;
   }

   public final void onInit() {
      this.itemCount = this.items.size();
      // The height is one row per item, less the last separator, plus a 3-pixel border on each
      // side: 4 rows of 20 give 85.
      this.height = this.itemCount * itemHeight - 1 + 6;
      this.width = 0;
      Stateful iterator = this.items.iterator();

      while(iterator.isEnabled()) {
         PrefixedName item = (PrefixedName)iterator.getValue();
         this.width = Math.max(this.width, Display2.backend.stringAdvance(item.toString()));
      }

      // The width is the widest item text plus 16 pixels, never under 80, and it replaces the 78
      // set by the constructor.
      this.width += 16;
      this.width = Math.max(this.width, 80);
   }

   public final void setSelectedIndex(int index) {
      // itemCount is set only by onInit, so before onInit runs every index is rejected.
      if(index >= 0 && index < this.itemCount) {
         this.selectedIndex = index;
      } else {
         throw new IndexOutOfBoundsException();
      }
   }
}
