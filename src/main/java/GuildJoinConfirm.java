final class GuildJoinConfirm implements ScrollListener {

	private int clanId;

	GuildJoinConfirm(PacketHandler handler, int clanId) {
		this.clanId = clanId;
	}

	public final void onScroll(Widget source, int choice) {
		// left key accepts the clan invitation, right key declines it
		if (choice == 0) {
			PacketHandler.sendRequestFlagged(this.clanId, (byte) 1);
		} else if (choice == 1) {
			PacketHandler.sendRequestFlagged(this.clanId, (byte) 0);
		}
		source.setVisible(false);
	}
}
