/**
 * Updates an auction window's soft keys for a search-result selection. An item with positive
 * getHealth becomes the selection with the enable button in slot 1. Slot 0 is emptied when the
 * item's getName2 equals the player sprite's label. Otherwise the selection is cleared, slot 1
 * emptied and the operation button relabelled.
 */
final class SearchItemListener implements ItemSelectListener2 {
  private AuctionWindow screen;

  SearchItemListener(AuctionWindow screen) {
    this.screen = screen;
  }

  public final void onItemSelected(ItemGrid2 gridPanel, int paramInt, Hero hero) {
    // Slot 0 is filled before the checks, so the no-item branch keeps the operation button there.
    this.screen.setSlot0(AuctionWindow.getOperationButton(this.screen));
    if (hero != null && hero.getHealth() > 0) {
      AuctionWindow.setSelectedItem(this.screen, (SessionInfo) hero);
      // no operation on the player's own lots
      if (((SessionInfo) hero).getName2().equals(
          GameScreen.instance.playerSprite.label)) {
        this.screen.setSlot0(null);
      } else {
        AuctionWindow.getOperationButton(this.screen).setLabel("ButtonName_搜索物品0");
      }

      this.screen.setSlot1(AuctionWindow.getEnableButton(this.screen));
      AuctionWindow.getEnableButton(this.screen).setLabel("ButtonName_查看物品");
    } else {
      AuctionWindow.setSelectedItem(this.screen, null);
      AuctionWindow.getOperationButton(this.screen).setLabel("ButtonName_搜索物品1");
      this.screen.setSlot1(null);
    }

  }
}
