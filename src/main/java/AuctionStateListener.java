/**
 * Keeps an auction lot window's selected item in step with its item grid. On show, the grid's
 * current selection is stored and forwarded to the window's item listener with the grid's
 * alignment. On hide, the selection is cleared and the listener gets the window's icon grid,
 * alignment 8 and a null item.
 */
final class AuctionStateListener implements ScreenListener {
  private AuctionLotWindow screen;

  AuctionStateListener(AuctionLotWindow screen) {
    this.screen = screen;
  }

  public final void onShow(Widget paramWidget) {
    ItemGrid2 localGridPanel = (ItemGrid2) paramWidget;
    if (AuctionLotWindow.getListener(screen) != null) {
      AuctionLotWindow.setSelectedItem(screen, (SessionInfo) localGridPanel.getSelectedItem());
      AuctionLotWindow
          .getListener(screen)
          .onItemSelected(
              localGridPanel,
              localGridPanel.getAlignment(),
              localGridPanel.getSelectedItem());
    }
  }

  public final void onHide(Widget paramWidget) {
    AuctionLotWindow.setSelectedItem(screen, null);
    if (AuctionLotWindow.getListener(screen) != null)
      AuctionLotWindow.getListener(screen)
          .onItemSelected(screen.iconGrid, 8, null);
  }
}
