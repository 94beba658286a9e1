/**
 * On a grid selection, sets the list screen's score text from the item. It uses getDefense when
 * ItemTradeWindow.layoutMode is 0 and getAgility otherwise, or "0" for a null item. The event is
 * then passed unchanged to the screen's own listener if one is set.
 */
final class ItemSelectTextForwarder implements ItemSelectListener2 {
   private ListScreen scr;

   ItemSelectTextForwarder(ListScreen listScreen) {
      this.scr = listScreen;
   }

   public final void onItemSelected(ItemGrid2 grid, int alignment, Hero item) {
      if(item != null) {
         ItemTable.formatPrice(item.getWeight());
         if(ItemTradeWindow.layoutMode == 0) {
            this.scr.scoreText = new StringBuffer().append(item.getDefense()).append("").toString();
         } else {
            this.scr.scoreText = new StringBuffer().append(item.getAgility()).append("").toString();
         }
      } else {
         this.scr.scoreText = "0";
      }

      if(ListScreen.getListener(this.scr) != null) {
         ListScreen.getListener(this.scr).onItemSelected(grid, alignment, item);
      }

   }
}
