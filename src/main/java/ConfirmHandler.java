/**
 * When shown, copies the typed gold amount into the trade screen's price label and puts an
 * "Ввести" option in slot 1 that reports to the screen; hiding empties that slot.
 */
final class ConfirmHandler implements ScreenListener {
	
	private TradeScreen screen;

	ConfirmHandler(TradeScreen screen) {
		this.screen = screen;
	}

	public final void onShow(Widget widget) {
		TradeScreen.setLabelText(screen.priceLabel, new StringBuffer().append("Их торговые золота:")
				.append(screen.amountInput.getText()).toString());

		screen.setSlot1(UiHelper.createOptionItem("Ввести"));

		screen.getSlot1().addPointerListener((ActionListener) screen);
	}

	public final void onHide(Widget widget) {
		screen.setSlot1(null);
	}
}
