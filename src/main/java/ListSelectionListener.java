/**
 * Passes a grid's selection changes on to the owner window. On show, if the owner has a listener,
 * it stores the grid's selected item as the owner's selection and forwards the grid, its alignment
 * and the item. On hide, it always clears the selection and, if a listener exists, reports null
 * for the owner's icon grid.
 */
final class ListSelectionListener implements ScreenListener {
   private AuctionInfoWindow owner;
   ListSelectionListener(AuctionInfoWindow owner) {
      this.owner = owner;
   }

   public final void onShow(Widget widget) {
      ItemGrid2 grid = (ItemGrid2)widget;
      if (AuctionInfoWindow.getListener(this.owner) != null) {
         AuctionInfoWindow.setSelectedItem(this.owner, (SessionInfo)grid.getSelectedItem());
         AuctionInfoWindow.getListener(this.owner).onItemSelected(grid, grid.getAlignment(), grid.getSelectedItem());
      }

   }

   public final void onHide(Widget widget) {
      AuctionInfoWindow.setSelectedItem(this.owner, null);
      if (AuctionInfoWindow.getListener(this.owner) != null) {
         AuctionInfoWindow.getListener(this.owner).onItemSelected(this.owner.iconGrid, this.owner.iconGrid.getAlignment(), null);
      }

   }
}
