/**
 * Dispatches a pointer action on a trade-window menu label by comparing the label's text, then
 * hides the owner's menu after every action, including unmatched labels.
 */
final class ItemActionMenu implements ActionListener {
   final ItemTradeWindow owner;

   ItemActionMenu(ItemTradeWindow owner) {
      this.owner = owner;
   }

   @Override
   public final void onAction2(Widget widget) {
      TextLabel label;
      if ((label = (TextLabel)widget).getText().equals("Выбрать")) {
         // Tier 6 items need a confirmation that shows the item's name with its getDefense() value
         // as the gold cost; other items go straight to ItemTable.useOrMoveItem with action code
         // 1.
         if (ItemTradeWindow.getSelectedItem(this.owner).getTier() == 6) {
            ConfirmDialog openDialog;
            (openDialog = new ConfirmDialog(
                  "<color=ffffff> Открыть <color=ffff00>"
                     + ItemTradeWindow.getSelectedItem(this.owner).getName()
                     + "<color=ffffff> Вы должны использовать <color=ff0000>"
                     + ItemTradeWindow.getSelectedItem(this.owner).getDefense()
                     + "<color=ffffff> Золото, открыть сейчас?"
               ))
               .setListener(new ItemOpenListener(this));
            openDialog.setVisible(true);
         } else {
            ItemTable.useOrMoveItem(
               (byte)1, ItemTradeWindow.getSelectedItem(this.owner).getElement(), (byte)1, null, true, (byte)0
            );
         }
      } else if (label.getText().equals("Выбросить")) {
         // A stack of more than one opens a quantity dialog built from the health count, exactly
         // one opens a plain confirmation, and zero or less opens nothing.
         if (ItemTradeWindow.getSelectedItem(this.owner).getHealth() > 1) {
            QuantityDialog quantityDialog;
            (quantityDialog = new QuantityDialog(ItemTradeWindow.getSelectedItem(this.owner).getHealth()))
               .setLabel("NumDialogName_丢弃消耗");
            // The owner window is cast to the listener type, so it must implement SlotListener
            // (and ScrollListener below) or the cast throws ClassCastException.
            quantityDialog.setListener((SlotListener)this.owner);
            quantityDialog.setVisible(true);
         } else if (ItemTradeWindow.getSelectedItem(this.owner).getHealth() == 1) {
            ConfirmDialog confirmDialog;
            (confirmDialog = new ConfirmDialog("Элементы выброшены"))
               .setLabel("SecondOKDialog_丢弃消耗");
            confirmDialog.setListener((ScrollListener)this.owner);
            confirmDialog.setVisible(true);
         }
      } else if (label.getText().equals("Создать")) {
         new DeckEditScreen("Употребить").setVisible(true);
      }

      this.owner.menu.setVisible(false);
   }
}
