/**
 * Builds a SessionInfo from a copy of the chosen Hero, with the byte as its type and menuId as its
 * count. It then makes that SessionInfo the auction form's current auction.
 */
final class PacketSender implements ActionListener2 {
	   private AuctionForm window;

	   PacketSender(AuctionForm link) {
	      this.window = link;
	   }

	   public final void onAction(Hero toggleButton, byte value, int menuId) {
	      SessionInfo info;
	      (info = new SessionInfo(toggleButton.copy())).setType(value);
	      info.setCount(menuId);
	      this.window.setAuction(info);
	   }
	}
