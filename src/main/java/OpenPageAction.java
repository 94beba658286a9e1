/**
 * Confirm callback for an auction form that submits a bid. On selection 0 it sends the auction's
 * type, element and count, the byte 19, AuctionWindow.mode, the duration picker value and the
 * stored page and tab, then closes the form.
 */
final class OpenPageAction implements ScrollListener {
	   private int page;
	   private int tab;
	   private AuctionForm window;

	   OpenPageAction(AuctionForm link, int page, int tab) {
	      this.window = link;
	      this.page = page;
	      this.tab = tab;
	   }

	   public final void onScroll(Widget el, int selection) {
	      if (selection == 0) {
	         AuctionWindow.sendAuctionBid(this.window.auction.getType(), this.window.auction.getElement(), this.window.auction.getCount(), (byte)19, AuctionWindow.mode, (byte)this.window.durationPicker.getValue(), this.page, this.tab);
	         this.window.setVisible(false);
	      }

	      // Hides the widget that raised the callback, whatever the selection.
	      el.setVisible(false);
	   }
	}
