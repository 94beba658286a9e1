/**
 * Dialog that shows up to two hero info panels, each half the body height, stacked vertically.
 * sendSelection sends packet 5327 carrying the selector byte, the hero's element and slot, and the
 * player's entity id. A 5327 reply with status 3 builds the upper panel. A reply with status 11
 * builds the lower panel, which is added only once an upper panel exists. The item in slot 2 hides
 * the form.
 */
public final class TeamSetupForm extends DialogPanel implements ItemFilter,
		ActionListener {
	private CardInfoPanel leftCommand;
	private CardInfoPanel rightCommand;

	public TeamSetupForm(String title) {
		super(title);

		super.setSlot2(UiHelper.createPlainItem("\u041d\u0430\u0437\u0430\u0434"));
		super.getSlot2().addPointerListener(this);
	}

	public TeamSetupForm() {
		this("");
	}

	public static void sendSelection(byte by, Hero card) {
		final Packet pkt = Packet.create(5327);
		pkt.writeByte(by);
		pkt.writeByte(card.getElement());
		pkt.writeShort(card.getSlot());
		pkt.writeInt(GameScreen.instance.playerSprite.entityId);
		pkt.send(true);
	}

	/**
	 * Returns false in every case, including after a 5327 reply has been used.
	 */
	public final boolean accepts(BinaryPacketReader packet) {
		switch (packet.type) {
		case 5327:

			byte status;
			// Only status 11 or 3 carries a card record; any other status leaves the rest of the
			// packet unread.
			if ((status = packet.readByte()) != 11 && status != 3) {
				break;
			}
			UpgradeStrings stats = new UpgradeStrings();

			// fields the panel does not show are read and discarded
			stats.setType(packet.readByte());
			stats.setName(packet.readString());
			stats.setLevel(packet.readInt());
			packet.readCount();
			packet.readCount();
			packet.readString();
			stats.setTier(packet.readByte());
			packet.readString();
			packet.readByte();
			packet.readByte();
			packet.readByte();
			packet.readString();
			stats.setLevelA(packet.readInt());
			stats.setReinforceTitle(packet.readString());
			stats.setLevelB(packet.readInt());
			stats.setReinforceLabel(packet.readString());
			stats.setLevelC(packet.readInt());
			stats.setAntiItemLabel(packet.readString());
			stats.setLevelD(packet.readInt());
			stats.setMofangLabel(packet.readString());
			stats.setRarityDescA(packet.readString());
			stats.setRarityDescB(packet.readString());
			packet.readByte();
			packet.readString();
			packet.readByte();
			// The status-3 panel must arrive before the status-11 one, because the lower panel is
			// attached only when leftCommand is already set.
			if (status == 3) {
				this.leftCommand = new CardInfoPanel(this, stats,
						"(\u0423\u0436\u0435 \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d\u043e)",
						this.getInnerWidth(), this.getBodyHeight() >> 1);
				final TeamSetupForm form = this;
				if (form.leftCommand != null) {
					form.leftCommand.setPosition(0, 0);
					form.addChild(form.leftCommand);
				}
				return false;
			}
			this.rightCommand = new CardInfoPanel(this, stats, "", this
					.getInnerWidth(), this.getBodyHeight() >> 1);
			final TeamSetupForm form = this;
			if (form.leftCommand != null && form.rightCommand != null) {

				form.rightCommand.setPosition(0, form.leftCommand.getHeight2());

				final ItemList2 leftList = form.leftCommand.content;
				final ItemList2 rightList = form.rightCommand.content;
				// The upper list's last row points DOWN to the lower list's first row, that row
				// points UP to the upper list's row at index 1, and focus then starts at the upper
				// list's first row.
				leftList.getChild(leftList.getChildCount() - 1).setProperty(
						"DOWN", rightList.getChild(0));

				rightList.getChild(0).setProperty("UP", leftList.getChild(1));
				form.addChild(form.rightCommand);
				leftList.getChild(0).requestFocus();
			}
			return false;
		default:
			break;
		}
		return false;
	}

	public final void onAction2(Widget sender) {
		if (sender.equals(this.getSlot2())) {
			super.setVisible(false);
		}
	}

	/**
	 * Builds a TextLabelWidget bound to the form and the given action key.
	 */
	static Widget createItem(TeamSetupForm form, String actionKey,
			String label) {
		final TextLabelWidget widget = new TextLabelWidget(form, actionKey, label);
		return widget;
	}
}
