/**
 * Checks the price typed into a text input dialog when the dialog reports action 1, and applies a
 * different rule for each mode of the auction form.
 */
final class BidPriceValidator implements ResultListener {
	private AuctionForm auction;

	BidPriceValidator(AuctionForm auction) {
		this.auction = auction;
	}

	public final void onResult(byte action, TextInputForm dialog) {
		if (action != 1) {
			return;
		}
		if (AuctionForm.getMode(this.auction) == 1) {
			// In mode 1, an empty entry or any value below 2 is replaced by 2. For example, typing
			// 0 leaves "2" in the field.
			if (dialog.getText().length() == 0) {
				dialog.setText("2");
				return;
			}
			if (Integer.parseInt(dialog.getText()) < Integer.parseInt("2")) {
				dialog.setText("2");
				return;
			}
		} else if (AuctionForm.getMode(this.auction) == 0) {
			// In mode 0, an empty entry counts as 0, so the bid must be strictly greater than the
			// start price. With a start price of 10, typing 10 opens the choose dialog. A
			// non-numeric entry makes parseInt throw NumberFormatException.
			int bid;
			if ((bid = dialog.getText().length() == 0 ? 0 : Integer.parseInt(dialog
					.getText())) <= Integer.parseInt(this.auction.startPriceField.getText())) {
				UiHelper
						.createChooseDialog("\u0426\u0435\u043d\u0430 \u0434\u043e\u043b\u0436\u043d\u0430 \u0431\u044b\u0442\u044c \u0431\u043e\u043b\u044c\u0448\u0435, \u0447\u0435\u043c \u043f\u0440\u0435\u0434\u043b\u043e\u0436\u0435\u043d\u043d\u0430\u044f.");
				return;
			}
		}
	}
}
