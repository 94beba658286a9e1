/**
 * A short-lived label on the deck edit screen that draws the owner's currentName over its emblem.
 * Showing it sets a hide time 1200 ms ahead, and ensureInit hides it after that time.
 */
final class TimedMessageLabel extends Widget
{
	private long hideTime;
	private DeckEditScreen owner;
	
	TimedMessageLabel(DeckEditScreen screen)
	{
		owner = screen;
	}
	
	public final void render(DrawContext context)
	{
		super.render(context);
		context.setFont(Display2.backend);
		context.setColor(16777215);
		if (owner.currentName != null)
		{
			context.drawString(owner.currentName, getWidth2() / 2, getHeight2() / 2, 3);
		}
	}
	
	protected final void ensureInit()
	{
		super.ensureInit();
		// The expiry is checked only when ensureInit runs, so the label can stay visible past 1200
		// ms if no such call comes.
		if ((isVisible()) && (System.currentTimeMillis() > hideTime))
		{
			setVisible(false);
		}
	}
	
	public final void setVisible(boolean visible)
	{
		super.setVisible(visible);
		if (visible)
		{
			// Calling setVisible(true) again while the label is shown restarts the 1200 ms.
			hideTime = (System.currentTimeMillis() + 1200L);
		}
	}
	
	public final void paint(DrawContext context)
	{
		super.paint(context);
		context.fillTiledArea(0, 0, width, height, owner.emblem);
	}
}
