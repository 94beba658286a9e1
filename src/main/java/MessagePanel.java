/**
 * Scrolls one wrapped help body upward inside a bordered box: the constructor wraps HelpWindow's
 * body at index to the inner width, ensureInit moves the text 2 pixels up per call and restarts it
 * below the box, and paintBackground draws the lines from textY.
 */
final class MessagePanel extends DialogPanel
{
	private ObjectList lines;
	private int textY;
	private int index;
	private HelpWindow source;
	
	MessagePanel(final HelpWindow source, final String s, final int index)
	{
		super(s);
		this.source = source;
		this.index = index;
		this.lines = Util.wrapText((String)HelpWindow.getBodies(this.source).elementAt(this.index), Display2.backend, this.getWidth2() - 44);
		this.textY = super.getBodyHeight();
	}
	
	public final void paintBackground(final DrawContext ctx)
	{
		ctx.drawImageBorder(10, this.margin.top, this.width - 20, this.getBodyHeight(), "/input.png", 4, 14, 14, -14);
		int textY = this.textY;
		final Rectangle clipRect = ctx.getClipRect();
		// The clip keeps scrolling lines inside the border; the saved clip is restored after
		// drawing.
		ctx.intersectLogicalClip(22, this.margin.top + 1, this.getWidth2() - 44, super.getBodyHeight() - 12);
		ctx.setColor(16777215);
		final Stateful it = this.lines.iterator();
		while (it.isEnabled())
		{
			ctx.drawString((String)it.getValue(), 22, textY, 20);
			textY += Display2.fps;
		}
		ctx.setClipRect(clipRect);
	}
	
	protected final void ensureInit()
	{
		super.ensureInit();
		this.textY -= 2;
		// Restarts once the last line has left the top: 3 lines of 12 pixels with top margin 10
		// restart when textY drops below -26.
		if (this.textY < this.margin.top - this.lines.size() * Display2.fps)
		{
			this.textY = super.getBodyHeight() + Display2.fps;
		}
		this.repaint();
	}
}
