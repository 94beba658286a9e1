final class ItemDetailHandler implements ItemSelectListener2 {
   private String text;
   private ItemTradeWindow owner;

   ItemDetailHandler(ItemTradeWindow owner, String text) {
      this.owner = owner;
      this.text = text;
   }

   @Override
   public final void onItemSelected(ItemGrid2 grid, int index, Hero item) {
      if (item != null) {
         if (item.getSlot() > 0) {
            ItemTradeWindow.selectItem(this.owner, item);
            this.owner.showButton(ItemTradeWindow.getSellButton(this.owner));
            this.owner.getSlot0().setLabel(this.text);
            this.owner.setCurrentButton(ItemTradeWindow.getViewButton(this.owner));
            this.owner.getSlot1().setLabel("ButtonName_查看");
         } else {
            this.owner.showButton(null);
            this.owner.setCurrentButton(null);
         }
      } else {
         this.owner.showButton(null);
         this.owner.setCurrentButton(null);
      }
   }
}
