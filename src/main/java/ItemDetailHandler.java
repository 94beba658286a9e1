/**
 * Reacts to a grid selection. An item with a positive slot becomes the owner's selected item and
 * enables its sell and view soft keys; a null item or a slot of zero or less clears both keys.
 */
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
            ItemTradeWindow.setSelectedItem(this.owner, item);
            this.owner.setSlot0(ItemTradeWindow.getSellButton(this.owner));
            // The sell key is labelled with the text passed to the constructor.
            this.owner.getSlot0().setLabel(this.text);
            this.owner.setSlot1(ItemTradeWindow.getViewButton(this.owner));
            this.owner.getSlot1().setLabel("ButtonName_查看");
         } else {
            this.owner.setSlot0(null);
            this.owner.setSlot1(null);
         }
      } else {
         this.owner.setSlot0(null);
         this.owner.setSlot1(null);
      }
   }
}
