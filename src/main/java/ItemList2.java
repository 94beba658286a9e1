/**
 * Scrollable vertical list whose onInit stacks the children top to bottom and links neighbours for
 * UP and DOWN navigation. On every ensureInit it works out which child holds the focus. When that
 * index differs from the last one seen, it passes the index to each IntCallback registered through
 * addEntry.
 */
public class ItemList2 extends ScrollPane {
   private ObjectList entries = new ObjectList();
   private int lastIndex = -1;

   public final void addEntry(IntCallback callback) {
      this.entries.addElement(callback);
   }

   public final void onInit() {
      Stateful iterator = this.children.iterator();

      while(iterator.isEnabled()) {
         Widget child;
         (child = (Widget)iterator.getValue()).onInit();
      }

      int offset = 0;
      int innerWidth = this.getInnerWidth();
      Widget previous = null;
      Stateful layoutIterator = this.children.iterator();

      // Stack the children vertically and link each one to its neighbours for key navigation.
      while(layoutIterator.isEnabled()) {
         Widget child;
         (child = (Widget)layoutIterator.getValue()).setBounds(0, offset + child.padding.top, innerWidth - child.padding.left - child.padding.right, child.height);
         // Each child takes its padding plus its height: heights 20 and 30 with top padding 2 and
         // bottom padding 3 place them at y = 2 and y = 27.
         offset += child.padding.top + child.padding.bottom + child.height;
         if(previous != null) {
            child.setChild("UP", previous);
            previous.setChild("DOWN", child);
         }

         previous = child;
      }

      super.onInit();
   }

   protected final void ensureInit() {
      super.ensureInit();
      int index = this.findSelectedIndex();
      if(this.lastIndex != index) {
         Stateful iterator = this.entries.iterator();

         while(iterator.isEnabled()) {
            IntCallback callback;
            (callback = (IntCallback)iterator.getValue()).accept(index);
         }
      }

      // lastIndex starts at -1, so no callback fires while nothing in the list has focus.
      this.lastIndex = index;
   }

   public final int findSelectedIndex() {
      UiComponent root;
      if((root = this.getRootScreen()) == null) {
         return -1;
      } else {
         Widget focused;
         if((focused = root.getChild()) == null) {
            return -1;
         } else if(!this.isDescendant(focused)) {
            return -1;
         } else {
            // Scans from the last child down, and a nested ScrollPane counts as selected when the
            // focus is anywhere inside it.
            for(int i = this.children.size() - 1; i >= 0; --i) {
               Widget child;
               if((child = (Widget)this.children.elementAt(i)) == focused || child instanceof ScrollPane && ((ScrollPane)child).isDescendant(focused)) {
                  return i;
               }
            }

            return -1;
         }
      }
   }

   public final void setSelectedIndex(int index) {
      if(this.findSelectedIndex() != index) {
         this.getChild(index).requestFocus();
      }
   }
}
