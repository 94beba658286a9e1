/**
 * Sets an auction window's state from a grid selection. An item with positive getHealth becomes
 * the selection, and the operation and enable buttons fill slots 0 and 1 under fixed labels. A
 * null or zero-health item clears the selection and both slots.
 */
final class CompetitionItemListener implements ItemSelectListener2 {
  private AuctionWindow screen;

  CompetitionItemListener(AuctionWindow screen) {
    this.screen = screen;
  }

  public final void onItemSelected(ItemGrid2 gridPanel, int paramInt, Hero hero) {
    if (hero != null && hero.getHealth() > 0) {
      AuctionWindow.setSelectedItem(this.screen, (SessionInfo) hero);
      this.screen.setSlot0(AuctionWindow.getOperationButton(this.screen));
      AuctionWindow.getOperationButton(this.screen).setLabel("ButtonName_竞拍物品");
      this.screen.setSlot1(AuctionWindow.getEnableButton(this.screen));
      AuctionWindow.getEnableButton(this.screen).setLabel("ButtonName_查看物品");
    } else {
      AuctionWindow.setSelectedItem(this.screen, null);
      this.screen.setSlot0(null);
      this.screen.setSlot1(null);
    }

  }
}
