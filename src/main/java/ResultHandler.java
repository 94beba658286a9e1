/**
 * Sends a counted action for the hero's slot when the first option is chosen, unless the slot is
 * 2001.
 */
final class ResultHandler implements ItemChoiceListener {
    public final void onItemChosen(final int index, final Hero hero) {
        if (index != 0 || hero.getSlot() == 2001) {
            return;
        }
        PacketHandler.sendCountedAction((byte)-2, (byte)-1, hero.getSlot());
    }
}
