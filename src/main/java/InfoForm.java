/**
 * Dialog that lists a member's profile values as a column of labels and offers actions depending
 * on both members' ranks. The constructor stacks seven labels down from y=35. It puts the deposit
 * command in slot 0 when the viewer and member nicknames match; otherwise it puts the functions
 * command there when the viewer's rank allows, and it always puts cancel in slot 2. onAction2
 * matches the fixed commands by identity and menu entries by label text. Those actions open option
 * menus, amount dialogs or confirmation dialogs whose listeners are given this form. accepts
 * claims packet type 1135, and handle hides a tagged menu on certain key or pointer events.
 */
public final class InfoForm extends DialogPanel implements ItemFilter, ActionListener,
		EventListener {
	/**
	 * The array is indexed by a member's rank, so getRank must return 0 to 4 or the lookup throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static String[] roles = { "\u041f\u043e\u043c\u043e\u0449\u044c",
			"\u041f\u0440\u0435\u0434\u0441\u0435\u0434\u0430\u0442\u0435\u043b\u044c",
			"\u0412\u0438\u0446\u0435-\u043f\u0440\u0435\u0437\u0438\u0434\u0435\u043d\u0442",
			"\u0420\u0435\u043a\u0440\u0443\u0442\u0435\u0440\u044b",
			"\u041a\u043e\u043c\u0430\u043d\u0434\u0430" };
	private TextLabel functionsCommand = UiHelper.createPlainItem("\u0424\u0443\u043d\u043a\u0446\u0438\u0438");
	private TextLabel cancelCommand = UiHelper.createPlainItem("\u041e\u0442\u043c\u0435\u043d\u0430");
	private TextLabel depositCommand = UiHelper.createPlainItem("\u041c\u043e\u0439 \u0432\u043a\u043b\u0430\u0434");
	private PlayerProfile selectedMember;
	private PlayerProfile viewer;
	/**
	 * Holds the option menu that is currently open. It is null until the first menu is built and
	 * is replaced each time another menu opens.
	 */
	private UiComponent menu = null;

	private InfoForm(String title) {
		super(title);
	}

	public InfoForm(PlayerProfile selectedMember, PlayerProfile viewer) {
		this("\u0418\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f");

		this.selectedMember = selectedMember;
		this.viewer = viewer;

		// Each label is placed at posY, which then grows by that label's height, so the labels
		// stack without gaps.
		int posY = 35;

		TextLabel label = new TextLabel(
				"\u0420\u0430\u0441\u0430:"
						+ selectedMember.getNickname());
		label.setPosition(12, posY);
		super.addChild(label);
		posY += label.getHeight2();

		label = new TextLabel(
				"\u0423\u0440\u043e\u0432\u0435\u043d\u044c:"
						+ roles[selectedMember.getRank()]);
		label.setPosition(12, posY);
		super.addChild(label);
		posY += label.getHeight2();

		label = new TextLabel(
				"\u041f\u043e\u043a\u0430\u0437\u0430\u0442\u044c \u0432\u043e\u0439\u043d\u044b"
						+ selectedMember.getPoints());
		label.setPosition(12, posY);
		super.addChild(label);
		posY += label.getHeight2();

		label = new TextLabel(
				"\u0427\u0438\u0441\u043b\u043e \u0443\u0431\u0438\u0442\u044b\u0445:"
						+ selectedMember.getBonus());
		label.setPosition(12, posY);
		super.addChild(label);
		posY += label.getHeight2();

		label = new TextLabel(
				"\u041e\u043f\u044b\u0442 \u0432\u0437\u043d\u043e\u0441\u043e\u0432:"
						+ selectedMember.getDepositExp());
		label.setPosition(12, posY);
		super.addChild(label);
		posY += label.getHeight2();

		label = new TextLabel(
				"\u0417\u043e\u043b\u043e\u0442\u043e \u0412\u043a\u043b\u0430\u0434:"
						+ selectedMember.getCoins());
		label.setPosition(12, posY);
		super.addChild(label);
		posY += label.getHeight2();

		label = new TextLabel(
				"UAH \u0412\u043a\u043b\u0430\u0434:"
						+ selectedMember.getGems());
		label.setPosition(12, posY);
		super.addChild(label);

		if (selectedMember.getNickname().equals(viewer.getNickname())) {
			super.setSlot0(this.depositCommand);
			this.depositCommand.addPointerListener(this);
		} else {
			// A rank-1 viewer gets functions on members of rank 2 to 4, and a rank-2 viewer only
			// on ranks 3 and 4. Any other pairing leaves slot 0 empty; for example, a rank-2
			// viewer looking at a rank-2 member sees only cancel.
			switch (viewer.getRank()) {
			case 1:
				switch (selectedMember.getRank()) {
				case 2:
				case 3:
				case 4:
					super.setSlot0(this.functionsCommand);
					this.functionsCommand.addPointerListener(this);
					break;
				default:
				}
				break;
			case 2:
				switch (selectedMember.getRank()) {
				case 3:
				case 4:
					super.setSlot0(this.functionsCommand);
					this.functionsCommand.addPointerListener(this);
					break;
				default:
				}
				break;
			default:
			}
		}
		super.setSlot2(this.cancelCommand);
		this.cancelCommand.addPointerListener(this);
	}

	public final void onAction2(Widget sender) {
		if (sender == this.cancelCommand) {
			super.setVisible(false);
		} else if (((TextLabel) sender).getText().equals(
				"\u041e\u0442\u043c\u0435\u043d\u0430")) {
			this.menu.setVisible(false);
		} else if (sender == this.depositCommand) {
			String[] items = { "\u0417\u043e\u043b\u043e\u0442\u043e", "UAH",
					"\u041e\u0442\u043c\u0435\u043d\u0430" };
			// The menu is anchored at slot 0 and tagged WindowMenuName so that handle recognises
			// it, and this form listens to both its items and its keys.
			this.menu = UiHelper.createOptionMenuAt(this.getSlot0(),
					items, this);
			this.menu.setLabel("WindowMenuName");
			this.menu.addKeyListener(this);
			this.menu.setVisible(true);
		} else if (((TextLabel) sender).getText().equals(
				"\u0417\u043e\u043b\u043e\u0442\u043e")) {
			// The current ClassNames.gold value appears in the prompt and is also passed as the
			// dialog's last constructor argument. GoldBidListener is given this form and the
			// dialog.
			FriendNameDialog dlg = new FriendNameDialog(
					"\u0412\u0441\u0435\u0433\u043e \u0437\u043e\u043b\u043e\u0442\u0430:"
							+ ClassNames.gold
							+ "\n"
							+ "\u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u043d\u043e\u043c\u0435\u0440 \u0432\u043a\u043b\u0430\u0434\u0430 \u0432 \u0437\u043e\u043b\u043e\u0442\u043e",
					1, ClassNames.gold);
			dlg
					.setLabel("Name_\u4ea4\u6613\u65f6\u9700\u8981\u53d6\u6d88\u7684\u7a97\u53e3_4");
			dlg
					.setListener(new GoldBidListener(this, dlg));

			dlg.setVisible(true);
		} else if (((TextLabel) sender).getText().equals("UAH")) {
			// The UAH entry follows the same flow as gold, with Account.current.rank in place of
			// the gold value.
			FriendNameDialog dlg = new FriendNameDialog(
					"UAH \u0412\u0441\u0435\u0433\u043e:"
							+ Account.current.rank + "\n"
							+ "\u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u0432 \u0434\u043e\u043b\u043b\u0430\u0440\u0430\u0445 \u0432\u043a\u043b\u0430\u0434 \u0432 \u043c\u0443\u0437\u044b\u043a\u0443:",
					1, Account.current.rank);
			dlg.setLabel("Name_\u4ea4\u6613\u65f6\u9700\u8981\u53d6\u6d88\u7684\u7a97\u53e3_4");
			dlg.setListener(new UahBidListener(this, dlg));
			dlg.setVisible(true);
		} else if (sender == this.functionsCommand) {
			String[] items = {
					"\u0418\u0437\u043c\u0435\u043d\u0435\u043d\u0438\u0435 \u043f\u043e\u0437\u0438\u0446\u0438\u0438",
					"\u0413\u0440\u0443\u043f\u043f\u044b",
					"\u041e\u0442\u043c\u0435\u043d\u0430" };
			this.menu = UiHelper.createOptionMenuAt(this.getSlot0(),
					items, this);
			this.menu.setLabel("WindowMenuName");
			this.menu.addKeyListener(this);
			this.menu.setVisible(true);
		} else if (((TextLabel) sender)
				.getText()
				.equals("\u0418\u0437\u043c\u0435\u043d\u0435\u043d\u0438\u0435 \u043f\u043e\u0437\u0438\u0446\u0438\u0438")) {
			String[] items;

			// A rank-1 viewer is offered all four roles, while any other viewer gets only the last
			// two. The functions menu is hidden before the role menu replaces it in menu.
			if (this.viewer.getRank() == 1) {

				items = new String[] {
						"\u041f\u0440\u0435\u0434\u0441\u0435\u0434\u0430\u0442\u0435\u043b\u044c",
						"\u0412\u0438\u0446\u0435-\u043f\u0440\u0435\u0437\u0438\u0434\u0435\u043d\u0442",
						"\u0420\u0435\u043a\u0440\u0443\u0442\u0435\u0440\u044b",
						"\u041a\u043e\u043c\u0430\u043d\u0434\u0430",
						"\u041e\u0442\u043c\u0435\u043d\u0430" };

			} else {
				items = new String[] {
						"\u0420\u0435\u043a\u0440\u0443\u0442\u0435\u0440\u044b",
						"\u041a\u043e\u043c\u0430\u043d\u0434\u0430",
						"\u041e\u0442\u043c\u0435\u043d\u0430" };

			}
			this.menu.setVisible(false);
			this.menu = UiHelper.createOptionMenuAt(this.getSlot0(),
					items, this);
			this.menu.setLabel("WindowMenuName");
			this.menu.addKeyListener(this);
			this.menu.setVisible(true);
		} else if (((TextLabel) sender)
				.getText()
				.equals("\u041f\u0440\u0435\u0434\u0441\u0435\u0434\u0430\u0442\u0435\u043b\u044c")) {
			// Each role entry opens a confirmation dialog whose listener is built from this form
			// and the dialog, and each role text maps to its own listener class.
			ConfirmDialog dlg = new ConfirmDialog(
					"\u0412\u044b \u0445\u043e\u0442\u0438\u0442\u0435 \u043f\u0435\u0440\u0435\u0434\u0430\u0442\u044c \u0433\u043b\u0430\u0432\u043d\u043e\u043c\u0443?");
			dlg.setListener(new ClaimTypeOneHandler(this, dlg));
			dlg.setVisible(true);
		} else if (((TextLabel) sender)
				.getText()
				.equals("\u0412\u0438\u0446\u0435-\u043f\u0440\u0435\u0437\u0438\u0434\u0435\u043d\u0442")) {
			ConfirmDialog dlg = new ConfirmDialog(
					"\u0412\u044b \u0445\u043e\u0442\u0438\u0442\u0435, \u043e\u0431\u043d\u043e\u0432\u0438\u0442\u044c \u0441\u043e\u0441\u0442\u0430\u0432 \u0432\u0438\u0446\u0435-\u043f\u0440\u0435\u0437\u0438\u0434\u0435\u043d\u0442\u0430?");
			dlg.setListener(new ClaimTypeTwoHandler(this, dlg));
			dlg.setVisible(true);
		} else if (((TextLabel) sender)
				.getText()
				.equals("\u0420\u0435\u043a\u0440\u0443\u0442\u0435\u0440\u044b")) {
			ConfirmDialog dlg = new ConfirmDialog(
					"\u041e\u043f\u0440\u0435\u0434\u0435\u043b\u0438\u0442\u044c \u043d\u0430\u0431\u043e\u0440 \u0444\u0438\u0437. \u043b\u0438\u0446, \u0443\u043a\u0430\u0437\u0430\u043d\u043d\u044b\u0445 \u0432 \u043a\u0430\u0447\u0435\u0441\u0442\u0432\u0435 \u0438\u0433\u0440\u043e\u043a\u0430?");
			dlg.setListener(new ClaimTypeThreeHandler(this, dlg));
			dlg.setVisible(true);
		} else if (((TextLabel) sender)
				.getText()
				.equals("\u041a\u043e\u043c\u0430\u043d\u0434\u0430")) {
			ConfirmDialog dlg = new ConfirmDialog(
					"\u0427\u0442\u043e\u0431\u044b \u043e\u043f\u0440\u0435\u0434\u0435\u043b\u0438\u0442\u044c, \u043d\u0430\u0437\u043d\u0430\u0447\u0435\u043d\u043d\u044b\u0439 \u0432 \u043a\u0430\u0447\u0435\u0441\u0442\u0432\u0435 \u043e\u0431\u044b\u0447\u043d\u044b\u0445 \u0438\u0433\u0440\u043e\u043a\u043e\u0432? ");
			dlg
					.setListener(new DisconnectConfirmListener(
							this, dlg));
			dlg.setVisible(true);
		} else if (((TextLabel) sender)
				.getText()
				.equals("\u0413\u0440\u0443\u043f\u043f\u044b")) {
			// The second functions entry also goes through a confirmation dialog, with
			// ResetConfirmListener as its listener.
			ConfirmDialog dlg = new ConfirmDialog(
					"\u0412\u044b \u0445\u043e\u0442\u0438\u0442\u0435, \u0443\u0434\u0430\u0440\u0438\u0442\u044c \u0447\u043b\u0435\u043d\u0430 \u043a\u043e\u043c\u0430\u043d\u0434\u044b?");
			dlg.setListener(new ResetConfirmListener(this, dlg));
			dlg.setVisible(true);
		}
	}

	/**
	 * Only packet type 1135 is claimed; any other type returns false.
	 */
	public final boolean accepts(BinaryPacketReader packet) {
		switch (packet.type) {
		case 1135:
			return true;
		}
		return false;
	}

	/**
	 * The sender is hidden only when it carries the WindowMenuName label and the event has flag
	 * 0x200100, has flag 4096, or is a pointer press inside slot 2.
	 */
	public final void handle(Widget sender, KeyEvent e) {
		if ((e.hasFlag(0x200100) || e.hasFlag(4096) || e
				.isPointerPressedIn(this.getSlot2()))
				&& sender.getLabel().equals("WindowMenuName")) {
			((UiComponent) sender).setVisible(false);
		}
	}

	/**
	 * Static accessor for the open menu, which is null before any menu has been opened.
	 */
	static UiComponent getMenu(
			InfoForm form) {
		return form.menu;
	}

	/**
	 * Static accessor for the member whose profile this form shows.
	 */
	static PlayerProfile getSelectedMember(
			InfoForm form) {
		return form.selectedMember;
	}
}
