final class ItemActionListener2 implements ItemSelectListener2 {
  private AuctionWindow screen;

  ItemActionListener2(AuctionWindow screen) {
    this.screen = screen;
  }

  public final void onItemSelected(ItemGrid2 gridPanel, int paramInt, Hero hero) {
    if (hero != null && hero.getHealth() > 0) {
      this.screen.setLeftButton(AuctionWindow.getOperationButton(this.screen));
      AuctionWindow.getOperationButton(this.screen).setLabel("ButtonName_拍卖操作");
      AuctionWindow.setSelectedItem(this.screen, (SessionInfo) hero);
      this.screen.setCenterButton(AuctionWindow.getEnableButton(this.screen));
      AuctionWindow.getEnableButton(this.screen).setLabel("ButtonName_查看物品");
    } else {
      AuctionWindow.setSelectedItem(this.screen, null);
      if (paramInt == 8) {
        this.screen.setLeftButton((Widget) null);
        this.screen.setCenterButton((Widget) null);
      } else {
        this.screen.setLeftButton(AuctionWindow.getSetAuctionButton(this.screen));
        this.screen.setCenterButton((Widget) null);
        AuctionWindow.getSetAuctionButton(this.screen).setLabel("ButtonName_拍卖设置");
      }
    }

    if (hero != null) {
      AuctionWindow.mode = hero.getElement();
    }
  }
}
