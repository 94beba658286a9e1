/**
 * On action 1, an empty entry or a value below 1 is replaced by 1, so typing -5 leaves "1"; the
 * constructor does not keep the auction.
 */
final class MinBidValidator implements ResultListener {
	MinBidValidator(AuctionForm auction) {
	}

	public final void onResult(byte action, TextInputForm dialog) {
		if (action != 1) {
			return;
		}
		if (dialog.getText().length() == 0) {
			dialog.setText("1");
			return;
		}
		if (Integer.parseInt(dialog.getText()) < Integer.parseInt("1")) {
			dialog.setText("1");
			return;
		}
	}
}
