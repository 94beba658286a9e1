/**
 * Passes selection changes from an auction bid window's item grid on to the window's listener.
 * When an item is shown as selected, it is stored as the window's selected SessionInfo. When the
 * selection is hidden, the stored item is cleared and a null item is reported against the window's
 * icon grid.
 */
final class SelectionHandler implements ScreenListener {
    private AuctionBidWindow window;

    SelectionHandler(AuctionBidWindow link) {
        this.window = link;
    }

    public final void onShow(Widget widget) {
        ItemGrid2 grid = (ItemGrid2)widget;
        if (AuctionBidWindow.getListener(this.window) != null) {
           // The item is stored only when a listener is set. Without a listener, the window keeps
           // its previous selection.
           AuctionBidWindow.setSelectedItem(this.window, (SessionInfo)grid.getSelectedItem());
           AuctionBidWindow.getListener(this.window).onItemSelected(grid, grid.getAlignment(), grid.getSelectedItem());
        }

     }

    public final void onHide(Widget widget) {
        // Cleared whether or not a listener is set.
        AuctionBidWindow.setSelectedItem(this.window, null);
        if (AuctionBidWindow.getListener(this.window) != null) {
           AuctionBidWindow.getListener(this.window).onItemSelected(this.window.iconGrid, this.window.iconGrid.getAlignment(), null);
        }

    }
}
