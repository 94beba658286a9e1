/**
 * Sets an auction window's soft keys from a grid selection. An item with positive getHealth
 * becomes the selection, with the operation and enable buttons in slots 0 and 1. Otherwise the
 * selection is cleared and slot 1 emptied, and slot 0 gets the set-auction button unless the
 * alignment is 8.
 */
final class ItemActionListener2 implements ItemSelectListener2 {
  private AuctionWindow screen;

  ItemActionListener2(AuctionWindow screen) {
    this.screen = screen;
  }

  public final void onItemSelected(ItemGrid2 gridPanel, int paramInt, Hero hero) {
    if (hero != null && hero.getHealth() > 0) {
      this.screen.setSlot0(AuctionWindow.getOperationButton(this.screen));
      AuctionWindow.getOperationButton(this.screen).setLabel("ButtonName_拍卖操作");
      AuctionWindow.setSelectedItem(this.screen, (SessionInfo) hero);
      this.screen.setSlot1(AuctionWindow.getEnableButton(this.screen));
      AuctionWindow.getEnableButton(this.screen).setLabel("ButtonName_查看物品");
    } else {
      AuctionWindow.setSelectedItem(this.screen, null);
      // Alignment 8 leaves both slots empty instead of offering the set-auction button.
      if (paramInt == 8) {
        this.screen.setSlot0(null);
        this.screen.setSlot1(null);
      } else {
        this.screen.setSlot0(AuctionWindow.getSetAuctionButton(this.screen));
        this.screen.setSlot1(null);
        AuctionWindow.getSetAuctionButton(this.screen).setLabel("ButtonName_拍卖设置");
      }
    }

    // Any non-null item updates the shared static AuctionWindow.mode from getElement, even one
    // with getHealth 0.
    if (hero != null) {
      AuctionWindow.mode = hero.getElement();
    }
  }
}
