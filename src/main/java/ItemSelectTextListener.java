/**
 * Applies the same score-text rule as the selection forwarder when the list screen's grid is shown
 * or hidden. On show, the text comes from the grid's current selection, using defense in layout
 * mode 0 and agility otherwise, and that selection is forwarded with the grid's alignment to the
 * screen's listener. On hide, the text resets to "0" and the listener gets a null item.
 */
final class ItemSelectTextListener implements ScreenListener {
   private ListScreen scr;

   ItemSelectTextListener(ListScreen listScreen) {
      this.scr = listScreen;
   }

   public final void onShow(Widget widget) {
      ItemGrid2 localGridPanel = (ItemGrid2)widget;
      if(localGridPanel.getSelectedItem() != null) {
         ItemTable.formatPrice(localGridPanel.getSelectedItem().getWeight());
         if(ItemTradeWindow.layoutMode == 0) {
            this.scr.scoreText = new StringBuffer().append(localGridPanel.getSelectedItem().getDefense()).append("").toString();
         } else {
            this.scr.scoreText = new StringBuffer().append(localGridPanel.getSelectedItem().getAgility()).append("").toString();
         }
      } else {
         this.scr.scoreText = "0";
      }

      if(ListScreen.getListener(this.scr) != null) {
         ListScreen.getListener(this.scr).onItemSelected(localGridPanel, localGridPanel.getAlignment(), localGridPanel.getSelectedItem());
      }

   }

   /**
    * Reports the screen's own list and its alignment rather than the hidden widget, so the
    * listener sees the same grid object the screen holds.
    */
   public final void onHide(Widget widget) {
      this.scr.scoreText = "0";
      if(ListScreen.getListener(this.scr) != null) {
         ListScreen.getListener(this.scr).onItemSelected(this.scr.list, this.scr.list.getAlignment(), null);
      }

   }
}
