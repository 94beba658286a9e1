/**
 * Shows at most one incoming invitation at a time, with accept and decline buttons and a
 * countdown. handleInvite reads an expiry offset, an invite id and an inviter name from a packet.
 * It first declines any invitation already showing, and it declines the new one at once when
 * GameScreen.phase is not 0. Accepting sends packet 2113 with the invite id, and every other way
 * of closing sends 2112. Hiding the dialog clears the static instance.
 */
public final class InviteDialog extends CommandBar implements ActionListener
{
	private static InviteDialog instance;
	private static int inviteId;
	private static long expireTime;
	
	static void handleInvite(BinaryPacketReader packetBuffer)
	{
		if (instance != null)
		{
			// Declines the previous invitation with its own id before inviteId is overwritten
			// below.
			Packet.create(2112).writeInt(inviteId).send(false);
			instance.setVisible(false);
		}
		
		// The packet gives seconds relative to GameMidlet.startTime, so 5 becomes startTime + 5000
		// ms. The inviter name is read only in the else branch, so on an immediate decline it
		// stays unread.
		expireTime = GameMidlet.startTime + packetBuffer.readInt() * 1000L;
		inviteId = packetBuffer.readInt();
		if (GameScreen.phase != 0)
		{
			Packet.create(2112).writeInt(inviteId).send(false);
		}
		else
		{
			instance = new InviteDialog(packetBuffer.readString());
			instance.centerOnScreen();
			instance.setVisible(true);
		}
	}
	
	private InviteDialog(String inviterName)
	{
		super(UiHelper.dialogWidth(), new StringBuffer().append(inviterName).append("\n \u041f\u0440\u0438\u0433\u043b\u0430\u0448\u0430\u0435\u0442 \u0432\u0430\u0441 \u043d\u0430 \u0434\u0443\u044d\u043b\u044c").toString(), "\u041f\u0440\u0438\u043d\u044f\u0442\u044c", (String)null, "\u041e\u0442\u043a\u0430\u0437\u0430\u0442\u0441\u044f");
		this.setHeight(this.getHeight2() + Display2.fps);
		this.getSlot0().addPointerListener((ActionListener)this);
		this.getSlot2().addPointerListener((ActionListener)this);
	}
	
	public final void onAction2(Widget source)
	{
		Packet.create(source == this.getSlot0() ? 2113 : 2112).writeInt(inviteId).send(false);
		this.setVisible(false);
	}
	
	protected final void ensureInit()
	{
		super.ensureInit();
		// Checked on every ensureInit call. Once startTime reaches expireTime, the invitation is
		// declined and the dialog closes.
		if (GameMidlet.startTime >= expireTime)
		{
			Packet.create(2112).writeInt(inviteId).send(false);
			this.setVisible(false);
		}
	}
	
	public final void setVisible(boolean visible)
	{
		super.setVisible(visible);
		if (!visible) {
		
			// Clearing instance stops the next handleInvite from declining this dialog a second
			// time.
			instance = null;
		}
	}
	
	public final void paintBackground(DrawContext context)
	{
		super.paintBackground(context);
		context.setColor(16777215);
		// Shows the remaining whole seconds, so 4500 ms left displays 4, drawn one row height
		// above the bottom margin.
		context.drawString(String.valueOf((expireTime - GameMidlet.startTime) / 1000L), this.getWidth2() / 2, this.getHeight2() - this.margin.bottom - UiHelper.rowHeight, 33);
	}
}
