/**
 * Only index 0 acts, sending the hero's slot with -1 for both other arguments.
 */
final class ItemSelectListener3 implements ItemChoiceListener {
    public final void onItemChosen(int index, Hero hero) {
        if (index == 0) {
            PacketHandler.sendAction((byte) -1, (byte) -1, hero.getSlot());
        }

    }
}
