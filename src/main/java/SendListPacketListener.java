/**
 * On choice 1, if reserved items exist, sends packet 5322: the kind as a byte, the count as an
 * int, the number of items as a byte, then one record per item. The widget is hidden after choice
 * 1 even when nothing was sent.
 */
final class SendListPacketListener implements ScrollListener {
    SendListPacketListener(ConfirmListener3 owner) {
    }

    public final void onScroll(Widget widget, int choice) {
        if (choice == 1) {
            if (ItemTradeWindow.reserveItems != null) {
                Packet packet;
                (packet = Packet.create(5322)).writeByte(ItemTradeWindow.kind).writeInt(ItemTradeWindow.count);
                packet.writeByte(ItemTradeWindow.reserveItems.length);

                // Each item record is its slot as a short followed by its health as an int.
                for (int i = 0; i < ItemTradeWindow.reserveItems.length; ++i) {
                    packet.writeShort(ItemTradeWindow.reserveItems[i].getSlot()).writeInt(ItemTradeWindow.reserveItems[i].getHealth());
                }

                packet.send(true);
            }

            widget.setVisible(false);
        }

    }
}
