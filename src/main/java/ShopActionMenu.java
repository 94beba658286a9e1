/**
 * Handles the shop menu. Buying opens a quantity dialog built from the selected item's health and
 * defense values with the owner as listener, topping up sends a bare packet 1010, and the menu
 * always closes.
 */
final class ShopActionMenu implements ActionListener {
   private ItemTradeWindow owner;

   ShopActionMenu(ItemTradeWindow owner) {
      this.owner = owner;
   }

   @Override
   public final void onAction2(Widget widget) {
      TextLabel label;
      if ((label = (TextLabel)widget).getText().equals("Купить")) {
         QuantityDialog quantityDialog;
         (quantityDialog = new QuantityDialog(
               ItemTradeWindow.getSelectedItem(this.owner).getHealth(),
               ItemTradeWindow.getSelectedItem(this.owner).getDefense()
            ))
            .setLabel("NumDialogName_商城物品买入");
         quantityDialog.setListener((SlotListener)this.owner);
         quantityDialog.setVisible(true);
      } else if (label.getText().equals("Пополнить")) {
         Packet.create(1010).send(true);
      }

      this.owner.menu.setVisible(false);
   }
}
