/**
 * Handles server replies to account, activation and connection packets and drives the main menu's
 * dialogs through static fields on MainMenuScreen and Account. accepts picks a branch by packet
 * type, and for most types a two-character status prefix ("0 ", "1 ", "2 ") chooses success, error
 * or a follow-up dialog. Each dialog it builds registers this single instance as its pointer
 * listener, so button presses come back to onAction2, and the activation text field reports edits
 * through onResult. The persisted activated flag changes both the confirm button's label and
 * whether an empty activation code is accepted.
 */
public final class AuthFlowController implements ResultListener, ItemFilter, ActionListener
{
	/**
	 * Dialog built for a 1027 message; onAction2 matches a pressed widget's root screen against it
	 * to reopen the main menu.
	 */
	private CommandBar dialog;
	/**
	 * Read once from the platform's "active" record when the class loads, and false if none
	 * exists; set and written back after a successful -2 reply.
	 */
	private static boolean activated;

	static
	{
		ByteInputStream in;
		activated = false;
		if ((in = Main.platform.getReader("active")) != null)
		{
			activated = in.readBoolean();
			in.close();
		}
	}

	private AuthFlowController() {}

	/**
	 * Shared by every dialog this class creates as their listener; the private constructor keeps
	 * it the only instance.
	 */
	public static final AuthFlowController INSTANCE = new AuthFlowController();

	/**
	 * Returns false for any unhandled type without reading the packet.
	 */
	public final boolean accepts(BinaryPacketReader event)
	{
		switch (event.type)
		{
			case -8:
			{
				String s;
				// Reply to the -8 packet that onAction2 sends: success re-logs in with the saved
				// credentials and hides the activation form, otherwise the message after the
				// two-character code is shown in red as menuDialog.
				if ((s = stripTrailingBar(event.readString())).startsWith("0 "))
				{
					MainMenuScreen.submitLogin(MainMenuScreen.savedLogin, MainMenuScreen.savedPassword);
					MainMenuScreen.lastField.getRootScreen().setVisible(false);
					MainMenuScreen.lastField = null;
				}
				else (MainMenuScreen.menuDialog = UiHelper.createChooseDialog("<color:ff0000><center>" + s.substring(2).trim())).getSlot1().addPointerListener(this);
				return true;
			}

			case -4:
			{
				String s;
				// Only "0" is tested here, without the space, so a bare "0" also counts as
				// success.
				if ((s = stripTrailingBar(event.readString())).startsWith("0"))
				{
					Account.addAccount(Account.current = new Account(MainMenuScreen.loginField.getText(), MainMenuScreen.passwordField.getText(), true));
					(MainMenuScreen.currentForm = new RegistrationCompleteWindow(this, "Регистрация нового пользователя")).setSlot1(UiHelper.createOptionItem("Войти в игру"));
					MainMenuScreen.currentForm.getSlot1().addPointerListener(this);
					MainMenuScreen.currentForm.setVisible(true);
					// The registration form may already be gone, hence the null check.
					if (MainMenuScreen.registerForm != null)
					{
						MainMenuScreen.registerForm.setVisible(false);
						MainMenuScreen.registerForm = null;
					}
				}
				else UiHelper.createChooseDialog("<color:ff0000>" + s.substring(2).trim());
				return true;
			}

			case -2:
			{
				String s;
				if ((s = stripTrailingBar(event.readString())).startsWith("0 "))
				{
					if (MainMenuScreen.loginForm != null)
					{
						MainMenuScreen.loginForm.setVisible(false);
						MainMenuScreen.loginForm = null;
					}
					if (MainMenuScreen.currentForm != null)
					{
						MainMenuScreen.currentForm.setVisible(false);
						MainMenuScreen.currentForm = null;
					}

					// payload is "<score> <session id>"
					String rest = s.substring(2);
					// Example: s = "0 150 abc" gives rest "150 abc", i = 3, score 150 and sid
					// "abc".
					int i = rest.indexOf(' ');
					int score = Integer.parseInt(rest.substring(0, i));
					String sid = rest.substring(i + 1).trim();

					Account.addAccount(Account.current = new Account(MainMenuScreen.savedLogin, MainMenuScreen.savedPassword, true));
					Account.current.score = score;
					ShopItem.load(sid);
					MainMenuScreen.lastField = null;
					// Writing the flag makes the next start read true in the static initializer.
					ByteArrayBuilder out = Main.platform.openWriter("active");
					activated = true;
					out.writeBoolean(true);
					out.close();
				}
				else if (s.startsWith("2 "))
				{
					TextInputForm field;
					// Status "2 " asks for an activation code; the confirm label depends on
					// activated.
					CommandBar form = UiHelper.createDialog(s.substring(2).trim(), activated ? "Выбрать" : "Я хочу, захватить", null, "Назад");
					(field = MainMenuScreen.lastField = new TextInputForm("", 32, 7, form.getInnerWidth(), 1, true)).setBgColor(0x202020);
					field.setHint(0xFF00, "Введите код активации");
					// The first onInit lays out the form so slot0's position is known for placing
					// the field; the second runs after the height grows by the field's height.
					form.onInit();
					form.addChild(field);
					field.setPosition(form.getSlot0().getX(), form.getSlot0().getY());
					form.setSize(form.getWidth2(), form.getHeight2() + field.getHeight2());
					form.onInit();
					form.centerOnScreen();
					field.requestFocus();
					form.getSlot0().addPointerListener(this);
					form.getSlot2().addPointerListener(this);
					// Registered as ResultListener so text edits reach onResult.
					field.addListener((ResultListener) this);
				}
				else UiHelper.createChooseDialog("<color:ff0000>" + s.substring(2).trim());
				return true;
			}

			case -1:
			{
				String s;
				ObjectList parts;
				if ((s = stripTrailingBar(event.readString())).startsWith("0 "))
				{
					(parts = Util.splitByString(s.substring(2), " ")).removeElementAt(0);
					// Example: "0 x srv 12345" drops "x", takes "srv" as host and appends ":9090",
					// then parses 12345 into Account.lastLogin.
					if ((s = (String) parts.removeElementAt(0)).indexOf(':') < 0) s += ":9090";
					Main.instance2.connection.setHost(s);
					MainMenuScreen.ignoreInput = true;
					if (!parts.isEmpty()) Account.lastLogin = Long.parseLong((String) parts.removeElementAt(0));
				}
				else if (s.startsWith("1 ")) (MainMenuScreen.exitDialog = UiHelper.createDialog("<color:ff0000>" + s.substring(2).trim(), null, "Выход", null)).getSlot1().addPointerListener(this);
				else if (s.startsWith("2 "))
				{
					(parts = Util.splitByString(s.substring(2), " ")).elementAt(0);
					MainMenuScreen.statusText = (String) parts.elementAt(1);
					// Example: "game.jad" becomes "game.jar".
					if (MainMenuScreen.statusText.endsWith(".jad")) MainMenuScreen.statusText = MainMenuScreen.statusText.substring(0, MainMenuScreen.statusText.length() - 1) + "r";
					(MainMenuScreen.alertDialog = UiHelper.createDialog("<center> Ваша версия игры старая \n <center> загрузить обновление?", "Выбрать", null, "Выход")).getSlot0().addPointerListener(this);
					MainMenuScreen.alertDialog.getSlot2().addPointerListener(this);
				}
				else (MainMenuScreen.exitDialog = UiHelper.createDialog("Ошибка сервера", null, "Выход", null)).getSlot1().addPointerListener(this);
				return true;
			}

			case 1027:
				dialog = UiHelper.createChooseDialog(event.readString());
				dialog.getSlot1().addPointerListener(this);
				return true;

			case 1097:
			{
				while (event.available() > 0) GameSettingsScreen.setFlag(event.readByte(), event.readByte());
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes at most one trailing '|': "0 ok||" becomes "0 ok|".
	 */
	private static String stripTrailingBar(String s)
	{
		if (s.endsWith("|")) return s.substring(0, s.length() - 1);
		return s;
	}

	/**
	 * The else-if chain handles dialog buttons; the activation-form check after it is a separate
	 * if, so it runs even when a chain branch matched.
	 */
	public final void onAction2(Widget source)
	{
		if (source.getRootScreen() == dialog) MainMenuScreen.create();
		else if (MainMenuScreen.exitDialog != null && source == MainMenuScreen.exitDialog.getSlot1())
		{
			NetworkWriteThread.detach();
			MainMenuScreen.exitDialog = null;
			GameMidlet.resetStarted();
		}
		else if (MainMenuScreen.alertDialog != null && source == MainMenuScreen.alertDialog.getSlot2())
		{
			NetworkWriteThread.detach();
			MainMenuScreen.alertDialog = null;
			GameMidlet.resetStarted();
			MainMenuScreen.statusText = null;
		}
		else if (MainMenuScreen.alertDialog != null && source == MainMenuScreen.alertDialog.getSlot0())
		{
			NetworkWriteThread.detach();
			MainMenuScreen.alertDialog = null;
			GameMidlet.resetStarted();
		}
		else if (source.getParent() == MainMenuScreen.menuDialog)
		{
			MainMenuScreen.menuDialog.setVisible(false);
			MainMenuScreen.menuDialog = null;
			MainMenuScreen.lastField.setText("");
			MainMenuScreen.lastField.getRootScreen().setVisible(true);
			UiHelper.setItemText((TextLabel) MainMenuScreen.lastField.getRootScreen().getSlot0(), !activated && MainMenuScreen.lastField.getTextWidth() == 0 ? "Я хочу, захватить" : "Выбрать");
		}
		else if (MainMenuScreen.currentForm != null && source == MainMenuScreen.currentForm.getSlot1())
		{
			MainMenuScreen.currentForm.setVisible(false);
			MainMenuScreen.currentForm = null;
			MainMenuScreen.create();
			MainMenuScreen.submitLogin(Account.current.name, Account.current.password);
		}
		if (MainMenuScreen.lastField != null && source.getParent() == MainMenuScreen.lastField.getParent())
		{
			// Slot2 is the back button, which drops the form reference without sending.
			if (source == source.getRootScreen().getSlot2())
			{
				MainMenuScreen.lastField = null;
				return;
			}
			String key = MainMenuScreen.lastField.getText().trim();
			// Once activated an empty code is refused; before that an empty code is sent as "0".
			if (activated && key.length() == 0)
			{
				MainMenuScreen.lastField.getParent().setVisible(true);
				UiHelper.createChooseDialog("Введите код активации");
				return;
			}
			if (key.length() == 0) key = "0";

			StringBuffer buf;
			(buf = new StringBuffer()).append(8);
			buf.append(' ').append(Account.lastLogin);
			buf.append(' ').append(MainMenuScreen.savedLogin);
			buf.append(' ').append(3);
			buf.append(' ').append(key);
			Packet.create(-8).writeString(buf.toString()).send(true);
		}
	}

	/**
	 * Action 1 from the activation field relabels confirm: the first label only while not
	 * activated and the field is empty.
	 */
	public final void onResult(byte action, TextInputForm field)
	{
		if (action == 1 && field == MainMenuScreen.lastField) UiHelper.setItemText((TextLabel) MainMenuScreen.lastField.getRootScreen().getSlot0(), !activated && MainMenuScreen.lastField.getTextWidth() == 0 ? "Я хочу, захватить" : "Выбрать");
	}
}
