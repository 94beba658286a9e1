/**
 * Forwards grid selections to the bid window's listener when one is set, then stores the item as
 * the window's selected entry after casting it to SessionInfo.
 */
final class DelegatingHandler implements ItemSelectListener2 {
   private AuctionBidWindow target;

   DelegatingHandler(AuctionBidWindow target) {
      this.target = target;
   }

   public final void onItemSelected(ItemGrid2 grid, int index, Hero item) {
      if (AuctionBidWindow.getListener(this.target) != null) {
         AuctionBidWindow.getListener(this.target).onItemSelected(grid, index, item);
      }

      AuctionBidWindow.setSelectedItem(this.target, (SessionInfo)item);
   }
}
