/**
 * Handles the option chosen in a confirm dialog. Option 0 opens a trade window in mode 0, any
 * other option reports the current trade articles to the server, and the dialog is hidden in every
 * case.
 */
final class InventoryTransferHandler implements ScrollListener {
   private ConfirmDialog owner;

   InventoryTransferHandler(ConfirmDialog owner) {
      this.owner = owner;
   }

   @Override
   public final void onScroll(Widget widget, int option) {
      if (option == 0) {
         ItemTradeWindow window;
         (window = ItemTradeWindow.createWindow((byte)0))
            .setResultListener(new InventorySyncListener(this));
      } else if (ItemTradeWindow.articles != null) {
         // The count is taken in a separate pass because the packet needs it before the entries;
         // articles in slot 2001 are left out, so three articles with one in slot 2001 give 2.
         int count = 0;

         for (int i = 0; i < ItemTradeWindow.articles.length; i++) {
            if (ItemTradeWindow.articles[i].getSlot() != 2001) {
               count++;
            }
         }

         Packet packet;
         (packet = Packet.create(5341)).writeByte(count);

         for (int i = 0; i < ItemTradeWindow.articles.length; i++) {
            if (ItemTradeWindow.articles[i].getSlot() != 2001) {
               packet.writeInt(ItemTradeWindow.articles[i].getSlot());
               packet.writeInt(ItemTradeWindow.articles[i].getHealth());
               packet.writeByte(0);
            }
         }

         packet.send(true);
      }

      this.owner.setVisible(false);
   }
}
