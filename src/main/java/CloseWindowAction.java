final class CloseWindowAction implements ActionListener {

	private CommandBar bar;

	CloseWindowAction(PacketHandler handler, CommandBar bar) {
		this.bar = bar;
	}

	public final void onAction2(Widget source) {
		// top up UAH, as "Пополнить" in the mall
		Packet.create(1010).send(true);
		this.bar.setVisible(false);
	}
}
