/**
 * Shows a row of digit boxes from a server packet that must be matched in order by pressing each
 * digit key or tapping each box before a deadline. The first miss, or matching the last box, ends
 * the round and sends a 2045 packet carrying the outcome. ensureInit closes the screen once the
 * deadline passes and reports failure if the round never finished. Only one screen is kept, in
 * current.
 */
public final class BonusScreen extends UiComponent implements EventListener
{
	private static BonusScreen current;
	private long deadline;
	private int index;
	private ObjectList items;
	private boolean finished;

	public static void open(BinaryPacketReader event)
	{
		close();
		(current = new BonusScreen(event)).setVisible(true);
	}

	public static void close()
	{
		if (current != null) current.setVisible(false);
		current = null;
	}

	private BonusScreen(BinaryPacketReader event)
	{
		items = new ObjectList();
		finished = false;
		// Packet gives whole seconds; the deadline is stored in milliseconds of
		// GameMidlet.startTime.
		deadline = GameMidlet.startTime + event.readInt() * 1000L;
		while (event.available() > 0) items.addElement(new NumberBox(event.readByte()));
		int w, h;
		// A 10 px gap before each 20 px box plus one trailing gap: 3 boxes give 40 + 60 = 100,
		// matching positions at 10 + i*30.
		w = 10 * (items.size() + 1) + items.size() * 0x14;
		h = 40 + Display2.fps;
		for (int i = 0; i < items.size(); i++)
		{
			NumberBox item;
			(item = (NumberBox) items.elementAt(i)).setPosition(10 + i * 30, 10);
			addChild(item);
		}
		setMargin(new Insets(6, 6, 6, 6));
		setSize(w + margin.left + margin.right, h + margin.top + margin.bottom);
		addKeyListener(this);
		index = 0;
		centerOnScreen();
	}

	public final void paintBackground(DrawContext ctx)
	{
		UiHelper.drawHintFrame(ctx, this);
		ctx.setColor(0xFFFFFF);
		if (!finished) ctx.drawString("Излишки:" + (deadline - GameMidlet.startTime) / 1000L + "Второй", width / 2, height - margin.bottom, 33);
	}

	public final void handle(Widget source, KeyEvent event)
	{
		if (finished) return;
		switch (event.getType())
		{
			case 0:
				// Adding 48 turns the digit into its '0'-based key code, so digit 3 matches key
				// code 51.
				tick(event.getKeyCode() == ((NumberBox) items.elementAt(index)).number + 48);
				break;

			case 10:
				tick(event.isPointerPressedIn((Widget) items.elementAt(index)));
				break;
		}
	}

	private void tick(boolean hit)
	{
		if (hit) ((NumberBox) items.elementAt(index)).state = 1;
		else
		{
			// On a miss every still-unresolved box (state 0) is marked -1.
			for (Stateful iter = items.iterator(); iter.isEnabled();)
			{
				NumberBox item;
				if ((item = (NumberBox) iter.getValue()).state == 0) item.state = -1;
			}
		}
		finished = !hit || ++index == items.size();
		if (finished)
		{
			Packet.create(2045).writeBoolean(hit).send(false);
			// Zero closes at the next ensureInit; after a miss the screen stays one more second.
			deadline = hit ? 0L : GameMidlet.startTime + 1000L;
		}
	}

	protected final void ensureInit()
	{
		super.ensureInit();
		if (deadline < GameMidlet.startTime)
		{
			// Timing out mid-round reports failure.
			if (!finished) Packet.create(2045).writeBoolean(false).send(false);
			close();
		}
	}
}
