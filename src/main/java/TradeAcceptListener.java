/**
 * For choice 0, sends a purchase request with flag 1 for TradeScreen.ownerName, and for choice 1,
 * one with flag 0. Any choice, including others, hides the source.
 */
final class TradeAcceptListener implements ScrollListener {

	TradeAcceptListener(PacketHandler handler) {
	}

	public final void onScroll(Widget source, int choice) {
		if (choice == 0) {
			PurchaseScreen.sendPurchaseRequest((byte) 1, (byte) 1, TradeScreen.ownerName, true);
		} else if (choice == 1) {
			PurchaseScreen.sendPurchaseRequest((byte) 1, (byte) 0, TradeScreen.ownerName, true);
		}
		source.setVisible(false);
	}
}
