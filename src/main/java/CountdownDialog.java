/**
 * Shows a timed accept/refuse prompt built from a packet and answers it with packet 2141. show
 * reads a flag, a byte index, a string and a seconds byte, builds the message and keeps the live
 * dialog in the static instance; a null source only re-shows that instance. A button press sends
 * 2141 with whether the button was not slot 2, plus the flag. Each ensureInit call checks
 * GameMidlet.startTime against the deadline and, once it is reached, sends the same reply as an
 * acceptance. Both paths hide the dialog and clear instance.
 */
public final class CountdownDialog extends CommandBar implements ActionListener
{
	public static CountdownDialog instance;
	private long deadline;
	private boolean confirmed;
	
	public static void show(final BinaryPacketReader source)
	{
		if (source == null && CountdownDialog.instance != null)
		{
			CountdownDialog.instance.setVisible(true);
		}
		else if (source != null)
		{
			final boolean confirmed = source.readBoolean();
			ResultScreen.selectedIndex = source.readByte();
			final String suffix = source.readString();
			final byte seconds = source.readByte();
			// The index appears twice around "v": index 3 and suffix "a" give "3v3a".
			ResultScreen.playerName = new StringBuffer().append(ResultScreen.selectedIndex).append("v").append(ResultScreen.selectedIndex).append(suffix).toString();
			(CountdownDialog.instance = new CountdownDialog(confirmed, new StringBuffer().append(ResultScreen.playerName).append("Готово, пожалуйста, введите. ").toString(), seconds)).centerOnScreen();
			CountdownDialog.instance.setVisible(true);
		}
		ChoiceMenu2.refresh();
	}
	
	private CountdownDialog(final boolean confirmed, final String s, final byte b)
	{
		super(UiHelper.dialogWidth(), s, null, null, null);
		this.confirmed = confirmed;
		// GameMidlet.startTime is read here as the current time in milliseconds, so 10 seconds
		// sets a deadline 10000 later.
		this.deadline = GameMidlet.startTime + b * 1000L;
		this.setHeight(this.getHeight2() + UiHelper.rowHeight + Display2.fps);
		// Confirmed mode offers a single button in slot 1; otherwise slots 0 and 2 act as accept
		// and refuse.
		if (confirmed)
		{
			this.setSlot1(UiHelper.createOptionItem("На арену"));
			this.getSlot1().addPointerListener((ActionListener)this);
		}
		else
		{
			this.setSlot0(UiHelper.createOptionItem("Ввести"));
			this.getSlot0().addPointerListener((ActionListener)this);
			this.setSlot2(UiHelper.createOptionItem("Отказ"));
			this.getSlot2().addPointerListener((ActionListener)this);
		}
		super.onInit();
	}
	
	public final void onAction2(final Widget argument)
	{
		AutoPathDialog.clearPath();
		(Packet.create(2141)).writeBoolean(argument != this.getSlot2()).writeBoolean(this.confirmed).send(true);
		this.setVisible(false);
		CountdownDialog.instance = null;
	}
	
	protected final void ensureInit()
	{
		super.ensureInit();
		if (GameMidlet.startTime >= this.deadline)
		{
			AutoPathDialog.clearPath();
			(Packet.create(2141)).writeBoolean(true).writeBoolean(this.confirmed).send(true);
			this.setVisible(false);
			CountdownDialog.instance = null;
		}
	}
	
	public final void paintBackground(final DrawContext ctx)
	{
		super.paintBackground(ctx);
		ctx.setColor(16777215);
		// Integer division shows whole seconds left: 9500 ms remaining is drawn as 9.
		ctx.drawString(String.valueOf((this.deadline - GameMidlet.startTime) / 1000L), this.getWidth2() / 2, this.getHeight2() - this.margin.bottom - UiHelper.rowHeight, 33);
	}
}
