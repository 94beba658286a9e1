final class SelectionHandler implements ScreenListener {
    private AuctionBidWindow window;

    SelectionHandler(AuctionBidWindow link) {
        this.window = link;
    }

    public final void onShow(Widget widget) {
        ItemGrid2 grid = (ItemGrid2)widget;
        if (AuctionBidWindow.listenerOf(this.window) != null) {
           AuctionBidWindow.setSelection(this.window, (SessionInfo)grid.getSelectedItem());
           AuctionBidWindow.listenerOf(this.window).onItemSelected(grid, grid.getIndex(), grid.getSelectedItem());
        }

     }

    public final void onHide(Widget widget) {
        AuctionBidWindow.setSelection(this.window, null);
        if (AuctionBidWindow.listenerOf(this.window) != null) {
           AuctionBidWindow.listenerOf(this.window).onItemSelected(this.window.grid, this.window.grid.getIndex(), null);
        }

    }
}
