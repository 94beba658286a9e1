/**
 * On confirm (action 1), parses the entered gold, caps it at the amount the screen requires, shows
 * it in the price label, stores it as pendingCount and sends it through PacketHandler.
 */
final class GoldInputHandler implements ResultListener {
	
	private TradeScreen screen;

	GoldInputHandler(TradeScreen screen) {
		this.screen = screen;
	}

	public final void onResult(byte action, TextInputForm form) {
		if (action == 1) {
			String text;
			int amount;
			// Empty text counts as 0; e.g. with 100 required, typing 250 resets the field to 100,
			// uses 100 and shows a shortage message.
			if ((amount = Integer.parseInt(
					((text = form.getText()).equals("")) ? "0" : text)) > TradeScreen.getRequiredGold(screen)) {
				form.setText(new StringBuffer().append(TradeScreen.getRequiredGold(screen)).append("").toString());
				amount = TradeScreen.getRequiredGold(screen);
				new TimedMessage("Золото не хватает");
			}

			TradeScreen.setLabelText(screen.priceLabel, new StringBuffer().append("Их торговые золота:").append(amount).toString());

			screen.pendingCount = amount;

			PacketHandler.sendPositionFlagged(0, TradeScreen.defaultSize, amount, 4, TradeScreen.defaultSize, false);
		}

	}
}
