/**
 * Confirm-dialog callback for an auction form. Selection 0 sends a lot request with the auction's
 * getScore2() value and the stored userId. Any selection then hides both the dialog and the form.
 */
final class ConfirmAction2 implements ScrollListener {
	   private int userId;
	   private ConfirmDialog dialog;
	   private AuctionForm window;

	   ConfirmAction2(AuctionForm link, int userId, ConfirmDialog dialog) {
	      this.window = link;
	      this.userId = userId;
	      this.dialog = dialog;
	   }

	   public final void onScroll(Widget current, int selection) {
	      if (selection == 0) {
	         AuctionWindow.sendLotRequest(this.window.auction.getScore2(), this.userId);
	      }

	      this.dialog.setVisible(false);
	      this.window.setVisible(false);
	   }
	}
