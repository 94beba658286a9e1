/**
 * When the quantity dialog's slot changes, sends action 2 with the grid's selected index and the
 * dialog quantity; item changes are ignored.
 */
final class ItemActionHandler implements SlotListener {

    private StorageDialog2 screen;

    ItemActionHandler(StorageDialog2 screen) {
        this.screen = screen;
    }

    public final void onSlotChanged(QuantityDialog dialog, int count) {
        PacketHandler.sendPositionFlagged(2, this.screen.itemGrid.getSelIndex(), dialog.getQuantity(), 0, -1, false);
    }

    public final void onItemChanged(QuantityDialog dialog, BinaryPacketReader r) {
    }
}
