public final class SavedChoiceItem extends CommandBar implements ActionListener {
	private int id;
	private byte[] data;
	private boolean[] enabledFlags;

	public static void read(BinaryPacketReader reader) {
		int choiceId = reader.readInt();
		String title = reader.readString();
		String[] labels = new String[3];
		boolean[] flags = new boolean[3];

		for (int i = 0; i < 3; ++i) {
			labels[i] = reader.readString();
			flags[i] = reader.readBoolean();
		}

		SavedChoiceItem item;
		(item = new SavedChoiceItem(UiHelper.dialogWidth() - 6, title, labels[0],
				labels[2], labels[1])).id = choiceId;
		item.enabledFlags = flags;
		item.data = new byte[reader.readLength()];
		reader.readBytes(item.data);
		item.layout();
		item.setVisible(true);
	}

	private SavedChoiceItem(int width, String title, String leftLabel, String centerLabel,
			String rightLabel) {
		super(width, title, leftLabel, centerLabel, rightLabel);
		if (this.getLeftSoftKey() != null) {
			this.getLeftSoftKey().addPointerListener(this);
		}

		if (this.getCenterSoftKey() != null) {
			this.getCenterSoftKey().addPointerListener(this);
		}

		if (this.getRightSoftKey() != null) {
			this.getRightSoftKey().addPointerListener(this);
		}

	}

	public final void onAction2(Widget source) {
		this.setVisible(false);
		if (this.enabledFlags[0] && source.isSelectedIn(this)) {
			this.sendChoice(0);
		} else if (this.enabledFlags[1] && source.isPressedIn(this)) {
			this.sendChoice(1);
		} else {
			if (this.enabledFlags[2] && source.isDraggedIn(this)) {
				this.sendChoice(2);
			}

		}
	}

	private void sendChoice(int choice) {
		Packet packet = Packet.create(2042);
		packet.writeInt(this.id);
		packet.writeByte(choice);
		packet.writeBytes(this.data);
		packet.send(true);
	}
}
