/**
 * Passes a grid selection on to the lot window's own listener when one is set, then records the
 * hero as the window's selected item.
 */
final class SelectionListener2 implements ItemSelectListener2 {
    private AuctionLotWindow owner;

    SelectionListener2(AuctionLotWindow owner) {
        super();
        this.owner = owner;
    }

    public final void onItemSelected(ItemGrid2 grid, int index, Hero hero) {
        if(AuctionLotWindow.getListener(this.owner) != null) {
            AuctionLotWindow.getListener(this.owner).onItemSelected(grid, index, hero);
        }

        // The hero must be a SessionInfo, or the cast fails.
        AuctionLotWindow.setSelectedItem(this.owner, ((SessionInfo)hero));
    }
}
