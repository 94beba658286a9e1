/**
 * Text label inside a ValueSpinner, 26 narrower than the spinner and 25 high, that paints the
 * spinner's state at its midpoint in the spinner's colour.
 */
final class PageIndicator extends TextLabel
{
	private ValueSpinner screen;

	PageIndicator(ValueSpinner screen, String text)
	{
		super(text);
		this.screen = screen;
		setSize(this.screen.getWidth2() - 26, 25);
	}

	public final void paint(DrawContext g)
	{
		g.setFont(Main.defaultFont);
		g.setColor(ValueSpinner.getColor(this.screen));

		// mode 0 shows "value/count", mode 2 shows the label or the raw value
		if (ValueSpinner.getMode(this.screen) == 0)
		{
			// The value is zero-based, so value 4 with count 10 reads "5/10".
			g.drawString(new StringBuffer().append(this.screen.getValue() + 1).append("/").append(ValueSpinner.getCount(this.screen)).toString(), 
				getWidth2() >> 1, getHeight2() >> 1, 3);
		} else {
			// Modes other than 0 and 2 draw nothing.
			if (ValueSpinner.getMode(this.screen) == 2)
			{
				if (ValueSpinner.getLabel(this.screen).length() > 0)
					g.drawString(ValueSpinner.getLabel(this.screen), 
						getWidth2() >> 1, getHeight2() >> 1, 3);
				else
					g.drawString(new StringBuffer().append(this.screen.getValue()).append("").toString(), 
						getWidth2() >> 1, getHeight2() >> 1, 3);
			}
		}
	}
}
