/**
 * Callbacks that take a QuantityDialog source with a changed slot index or an item packet.
 */
public interface SlotListener
{
    void onSlotChanged(QuantityDialog sourcePanel, int index);
    void onItemChanged(QuantityDialog sourcePanel, BinaryPacketReader packet);
}
