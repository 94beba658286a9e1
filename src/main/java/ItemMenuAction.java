/**
 * Dispatches the item menu labels for the owner trade window, using action code 12 for item
 * requests, and hides the owner's menu after any label, matched or not.
 */
final class ItemMenuAction implements ActionListener {
   private ItemTradeWindow owner;

   ItemMenuAction(ItemTradeWindow owner) {
      this.owner = owner;
   }

   @Override
   public final void onAction2(Widget widget) {
      TextLabel label;
      if ((label = (TextLabel)widget).getText().equals("Выбрать")) {
         // Uses action code 12 here, where ItemActionMenu uses 1 for the same label.
         ItemTable.useOrMoveItem(
            (byte)12, ItemTradeWindow.getSelectedItem(this.owner).getElement(), (byte)1, null, true, (byte)0
         );
      } else if (label.getText().equals("Инфо")) {
         // Sends the selected item's element and slot together with action code 12.
         PacketHandler.sendAction(
            (byte)12,
            ItemTradeWindow.getSelectedItem(this.owner).getElement(),
            ItemTradeWindow.getSelectedItem(this.owner).getSlot()
         );
      } else if (label.getText().equals("Создать")) {
         new DeckEditScreen("Реквизит").setVisible(true);
      } else if (label.getText().equals("Выбросить")) {
         // Follows the same split as ItemActionMenu but with this menu's label keys: more than one
         // unit asks for a quantity, exactly one asks for confirmation, and zero or less opens no
         // dialog.
         if (ItemTradeWindow.getSelectedItem(this.owner).getHealth() > 1) {
            QuantityDialog quantityDialog;
            (quantityDialog = new QuantityDialog(ItemTradeWindow.getSelectedItem(this.owner).getHealth()))
               .setLabel("NumDialogName_丢弃临时");
            quantityDialog.setListener((SlotListener)this.owner);
            quantityDialog.setVisible(true);
         } else if (ItemTradeWindow.getSelectedItem(this.owner).getHealth() == 1) {
            ConfirmDialog confirmDialog;
            (confirmDialog = new ConfirmDialog("Элементы выброшены"))
               .setLabel("SecondOKDialog_丢弃临时");
            confirmDialog.setListener((ScrollListener)this.owner);
            confirmDialog.setVisible(true);
         }
      }

      this.owner.menu.setVisible(false);
   }
}
