/**
 * Draws one or two key/value pairs on a single row, sized from the character view screen. Each key
 * sits in a box filled with color and drawn in black, with its value in white right after the box.
 * A second pair starts at the horizontal middle.
 */
public final class LabelPair extends Widget
{
	private String[] labels;
	public int color;
	
	public LabelPair(CharacterViewScreen screen, String... labels)
	{
		super.setSize(CharacterViewScreen.getPanelWidth(screen), CharacterViewScreen.getBaseSpacing(screen));
		// Accepts only two or four labels and throws IllegalArgumentException for any other count.
		// So whenever a key exists, the value that follows it exists too.
		if (labels.length == 2 || labels.length == 4) {
		
			this.labels = labels;
			return;
		}
		
		throw new IllegalArgumentException();
	}
	
	public LabelPair(CharacterViewScreen screen, BinaryPacketReader reader)
	{
		// Always reads four strings, in key, value, key, value order.
		this(screen, reader.readString(), reader.readString(), reader.readString(), reader.readString());
	}
	
	public final void paint(DrawContext context)
	{
		context.setColor(this.bgColor);
		// Leaves the bottom pixel row unfilled, which gives a one-pixel gap between stacked rows.
		context.fillRect(0, 0, this.width, this.height - 1);
	}
	
	public final void render(DrawContext context)
	{
		super.render(context);
		// A null or empty key skips the whole pair, including its value.
		if (this.labels[0] != null && this.labels[0].length() > 0)
		{
			context.setColor(this.color);
			// The box is the key's text advance plus 4 pixels, giving 2 pixels on each side, and
			// the value starts right after it.
			int keyWidth = Main.defaultFont.stringAdvance(this.labels[0]) + 4;
			context.fillRect(0, 0, keyWidth, this.height - 1);
			context.setColor(0);
			context.drawString(this.labels[0], 2, this.height - 1 >> 1, 6);
			context.setColor(16777215);
			context.drawString(this.labels[1], keyWidth, this.height - 1 >> 1, 6);
		}
		
		if (this.labels.length > 2 && this.labels[2] != null && this.labels[2].length() > 0)
		{
			context.setColor(this.color);
			int keyWidth = Main.defaultFont.stringAdvance(this.labels[2]) + 4;
			context.fillRect(this.width >> 1, 0, keyWidth, this.height - 1);
			context.setColor(0);
			context.drawString(this.labels[2], (this.width >> 1) + 2, this.height - 1 >> 1, 6);
			context.setColor(16777215);
			context.drawString(this.labels[3], (this.width >> 1) + keyWidth, this.height - 1 >> 1, 6);
		}
	}
}
