/**
 * On a choice in slot 0, sends an action packet with the chosen item's slot; other slots are
 * ignored.
 */
final class CommandResultHandler implements ItemChoiceListener {
    public final void onItemChosen(int slot, Hero item) {
        if (slot == 0) {
            PacketHandler.sendAction((byte)-2, (byte)-1, item.getSlot());
        }

    }
}
