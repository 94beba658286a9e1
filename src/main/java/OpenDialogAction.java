/**
 * On any action, sends packet 5349 carrying the single byte 11.
 */
final class OpenDialogAction implements ActionListener {
    OpenDialogAction(ItemTradeWindow owner) {
    }

    public final void onAction2(Widget source) {
        Packet packet;
        (packet = Packet.create(5349)).writeByte(11);
        packet.send(true);
    }
}
