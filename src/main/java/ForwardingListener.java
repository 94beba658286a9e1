/**
 * Item-select callback that first passes each selection to the auction window's own listener, when
 * one is set, then stores the item as the window's selected item.
 */
final class ForwardingListener implements ItemSelectListener2 {

    private AuctionInfoWindow owner;

    ForwardingListener(AuctionInfoWindow owner) {
        this.owner = owner;
    }

    public final void onItemSelected(ItemGrid2 container, int index, Hero item) {
        if (AuctionInfoWindow.getListener(owner) != null) {
            AuctionInfoWindow.getListener(owner).onItemSelected(container, index, item);
        }
        AuctionInfoWindow.setSelectedItem(owner, (SessionInfo) item);
    }
}
