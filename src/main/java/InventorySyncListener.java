/**
 * On choice 1, sends the trade window's articles to the server, skipping any whose slot is 2001,
 * then hides the widget; if there is no article list, it only hides the widget.
 */
final class InventorySyncListener
  implements ScrollListener
{
  InventorySyncListener(InventoryTransferHandler parentPanel)
  {
  }

  public final void onScroll(Widget widget, int index)
  {
    if (index == 1) {
      Packet packet;
      if (ItemTradeWindow.articles != null)
      {
        // The count is written first, so it must match the records the second loop writes, which
        // is why both loops use the same slot test.
        int count = 0;
        for (int j = 0; j < ItemTradeWindow.articles.length; j++) {
          if (ItemTradeWindow.articles[j].getSlot() != 2001)
            count++;
        }
        packet = Packet.create(5341);
        packet.writeByte(count);
        for (int j = 0; j < ItemTradeWindow.articles.length; j++) {
          if (ItemTradeWindow.articles[j].getSlot() != 2001) {
            packet.writeInt(ItemTradeWindow.articles[j].getSlot());
            packet.writeInt(ItemTradeWindow.articles[j].getHealth());
            packet.writeByte(1);
          }
        }
        packet.send(true);
      }
      widget.setVisible(false);
    }
  }
}
