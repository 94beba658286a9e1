/**
 * Sends an action with the item's slot only when index 0 is chosen; other indexes do nothing.
 */
final class TradeSelectListener implements ItemChoiceListener {

	TradeSelectListener(PacketHandler handler) {
	}

	public final void onItemChosen(int index, Hero item) {
		if (index == 0) {
			PacketHandler.sendAction((byte) -2, (byte) -1, item.getSlot());
		}
	}
}
