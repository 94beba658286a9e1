/**
 * Dialog that shows one mail as a card header above a scrolling rich text body holding the mail
 * text, and stores the mail title in a shared static field. The Reply softkey is added only for
 * type 0 mail; it and the Read softkey reach onAction2, which passes them to the listener set by
 * setListener as choice 0 and 1, and does nothing if no listener is set. The static helpers build
 * the mail action packet and show a confirmation dialog.
 */
public final class MailReadScreen extends DialogPanel
	implements ActionListener
{
	private ScrollListener listener;
	public static String currentMailText;
	public static Hero[] messages;
	public static int mailId;

	public MailReadScreen(Contact mail)
	{
		super("Читать почту");
		Contact contact = mail;
		MailReadScreen screen = this;

		currentMailText = contact.getTitle();

		ScrollPane content;
		(content = new ScrollPane()).setSize(screen.getInnerWidth(), screen.getBodyHeight());
		content.setOverlay(UiHelper.dimStyle);
		content.setMargin(new Insets(7, 7, 7, 7));
		Widget header;
		(header = new TransferPanel(screen, content, contact)).setOverlay(UiHelper.cardStyle);
		content.addChild(header);

		ScrollPane body;
		(body = new Background(screen)).setBounds(0, header.getHeight2(), header.getInnerWidth(), 
			content.getInnerHeight() - header.getHeight2());
		body.setMargin(new Insets(4, 4, 4, 4));
		RichTextBox text;
		(text = new RichTextBox(body.getInnerWidth(), 
			body.getInnerHeight())).setFgColor(0);
		text.setVerticalScrollable(true);
		text.setVerticalBar(UiHelper.createPanel());
		text.setScrollStepY(Display2.fps);
		text.setText(contact.getBody());
		body.addChild(text);

		content.addChild(body);
		screen.addChild(content);
		text.requestFocus();
		// only this kind of mail can be answered
		if (mail.getType() == 0) {
			setSlot0(UiHelper.createOptionItem("Ответ"));
			getSlot0().addPointerListener(this);
		}
		setSlot2(UiHelper.createOptionItem("Прочитать"));
		getSlot2().addPointerListener(this);
	}

	public final void setListener(ScrollListener listener) {
		this.listener = listener;
	}

	public static void sendMailAction(int first, int second, int third, byte action)
	{
		Packet packet;
		(packet = Packet.create(1038)).writeInt(first);
		packet.writeInt(second);
		packet.writeInt(third);
		packet.writeByte(action);
		packet.send(true);
	}

	public static void showConfirmDialog(String message)
	{
		ConfirmDialog dialog = new ConfirmDialog(message);
		dialog.setListener(new ResetListListener(dialog));
		dialog.setVisible(true);
	}

	public final void onAction2(Widget widget)
	{
		// For mail that is not type 0, slot 0 stays empty, so only the Read softkey can match
		// here.
		if (widget == getSlot0())
		{
			if (this.listener != null)
				this.listener.onScroll(this, 0);
		}
		else if (widget == getSlot2()) {
			if (this.listener != null)
				this.listener.onScroll(this, 1);
		}
	}
}
