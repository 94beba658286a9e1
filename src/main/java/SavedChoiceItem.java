/**
 * Shows a server-sent dialog with three buttons and returns the player's choice. read takes an int
 * id, a title, three label-and-flag pairs and a length-prefixed byte payload, then builds the
 * private constructor with labels 0, 2 and 1 as left, centre and right, centres it and shows it.
 * Any action hides the dialog. The first of three source tests that passes while its flag is set
 * sends packet 2042 with the id, the choice index 0 to 2 and the payload unchanged. If no test
 * passes with its flag set, nothing is sent.
 */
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
		item.centerOnScreen();
		item.setVisible(true);
	}

	private SavedChoiceItem(int width, String title, String leftLabel, String centerLabel,
			String rightLabel) {
		super(width, title, leftLabel, centerLabel, rightLabel);
		if (this.getSlot0() != null) {
			this.getSlot0().addPointerListener(this);
		}

		if (this.getSlot1() != null) {
			this.getSlot1().addPointerListener(this);
		}

		if (this.getSlot2() != null) {
			this.getSlot2().addPointerListener(this);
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
