/**
 * A widget that shows a number on a box.
 */
final class NumberBox extends Widget {
	/**
	 * Number to display
	 */
	int number;
	/**
	 * State of the widget
	 * <ul>
	 * <li><code>1</code> draws a green border
	 * <li><code>-1</code> draws a red border with a cross
	 * <li>other values draw no border
	 * </ul>
	 */
	int state;

	/**
	 * Creates a widget which will show the specified number.
	 * 
	 * @param number Number to display
	 */
	public NumberBox(int number) {
		this.number = number;
		// Fixed size. The digit is drawn at its centre, (10, 10).
		this.setSize(20, 20);
	}

	/**
	 * Draw the <code>NumberBox</code>.
	 */
	public final void render(DrawContext context) {
		// Draws the numbers.
		context.drawImage("/numbox.png", 0, 0);
		// The digit strip has 10-pixel cells, so number 3 reads from x 30.
		context.drawImageRegion("/number1.png", this.number * 10, 0, 10, 10, this.width / 2, this.height / 2, 3);
		// Draws the borders.
		switch (this.state) {
			case -1: // Red crossed box.
				context.setColor(0xff0000);
				context.drawRect(0, 0, this.width - 1, this.height - 1);
				context.drawLine(0, 0, this.width - 1, this.height - 1);
				context.drawLine(this.width - 1, 0, 0, this.height - 1);
				break;
			case 1: // Green box.
				context.setColor(0x00ff00);
				context.drawRect(0, 0, this.width - 1, this.height - 1);
			// Case 1 falls through here, which only breaks.
			default:
				break;
		}
	}
}
