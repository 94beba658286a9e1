/**
 * When choice 1 is picked, sends packet 5322 with the stored byte kind and int count, then a byte
 * entry count and, for each entry of the bar's change list, a short slot and an int health; other
 * choices send nothing.
 */
final class BatchSendListener implements ScrollListener {

	private SkillMenu bar;
	private byte kind;
	private int count;

	BatchSendListener(PacketHandler handler, SkillMenu bar, byte kind, int count) {
		this.bar = bar;
		this.kind = kind;
		this.count = count;
	}

	public final void onScroll(Widget source, int choice) {
		// "Получить": claim the offered reward items (5322)
		if (choice == 1) {
			ObjectList changes = this.bar.getChanges();
			Packet packet;
			(packet = Packet.create(5322)).writeByte(this.kind).writeInt(this.count);
			packet.writeByte(changes.size());
			for (int i = 0; i < changes.size(); i++) {
				Hero item = (Hero) changes.elementAt(i);
				packet.writeShort(item.getSlot()).writeInt(item.getHealth());
			}
			packet.send(true);
		}
	}
}
