final class ConfirmHandler implements ScreenListener {
	
	private TradeScreen screen;

	ConfirmHandler(TradeScreen screen) {
		this.screen = screen;
	}

	public final void onShow(Widget widget) {
		TradeScreen.setLabelText(screen.priceLabel, new StringBuffer().append("Их торговые золота:")
				.append(screen.amountInput.getText()).toString());

		screen.setActionWidget(UiHelper.createOptionItem("Ввести"));

		screen.getLeftPanel().addPointerListener((ActionListener) screen);
	}

	public final void onHide(Widget widget) {
		screen.setActionWidget((Widget) null);
	}
}
