/**
 * Draws icons cut from numbered sprite sheets, with a coloured backing and optional highlight,
 * both through static helpers and as a focusable widget whose focus frame blinks. Sheet 1 holds
 * 32-pixel "_b" icons when UiHelper.bigUi2 is set and otherwise reuses the 16-pixel sheet 0; a
 * framed icon takes the icon size plus 6 pixels.
 */
public final class IconWidget extends Widget {
	private static final String[][] iconPaths;

	public static short selectedIndex;

	public static short hoverIndex;

	private static int[] iconWidths;

	private static int[] iconHeights;

	private static int[] paddedWidths;

	private static int[] paddedHeights;

	private static final int[] borderColors;

	private int iconId;

	private int borderColorIndex;

	private boolean highlighted;

	private int sheetIndex;

	/**
	 * Focus blink counter, cycling 0 to 3 through ensureInit.
	 */
	private int animTick;

	static {
		iconPaths = new String[2][];

		iconPaths[0] = new String[50];

		int i;

		for (i = 0; i < 50; ++i) {
			iconPaths[0][i] = new StringBuffer().append("/").append(i).append(".png").toString();
		}

		if (UiHelper.bigUi2) {
			iconPaths[1] = new String[50];

			for (i = 0; i < 50; ++i) {
				iconPaths[1][i] = new StringBuffer().append("/").append(i).append("_b.png").toString();
			}

		}
		else {
			iconPaths[1] = iconPaths[0];
		}

		selectedIndex = -1;

		hoverIndex = -1;

		// Widths and heights share one array, as do the padded sizes
		iconHeights = (iconWidths = new int[2]);

		paddedHeights = (paddedWidths = new int[2]);

		iconWidths[0] = 16;

		iconWidths[1] = UiHelper.bigUi2 ? 32 : 16;

		for (i = 0; i < 2; ++i) {
			paddedWidths[i] = (iconWidths[i] + 6);
		}

		borderColors = new int[] { 0xFFFFFF, 255, 8388736, 16756655, 16762880, 65280 };
	}

	public static void drawIcon(DrawContext c, int x, int y, int align, int iconSlot, int sheetIndex) {
		// Slots are 1-based, so 0 or less draws nothing; after decrementing, the high bits pick
		// the sheet file and the low 8 bits the column, e.g. slot 258 becomes 257: file /1.png,
		// column 1, source x 16 on sheet 0.
		if (--iconSlot < 0) {
			return;
		}

		c.drawImageRegion(iconPaths[sheetIndex][iconSlot >> 8], (iconSlot & 0xFF) * iconWidths[sheetIndex], 0, iconWidths[sheetIndex], iconHeights[sheetIndex],
				x, y, align);
	}

	public static void drawFramedIcon(DrawContext c, int x, int y, int align, int iconSlot, int borderColorIndex, boolean highlighted, int sheetIndex) {
		if (--iconSlot < 0) {
			return;
		}

		// Turns centre (0x1, 0x2) and right or bottom (0x8, 0x20) anchors into the top-left corner
		// of the padded box.
		if ((align & 0x1) != 0) {
			x -= paddedWidths[sheetIndex] / 2;
		}
		else if ((align & 0x8) != 0) {
			x -= paddedWidths[sheetIndex];
		}

		if ((align & 0x2) != 0) {
			y -= paddedHeights[sheetIndex] / 2;
		}
		else if ((align & 0x20) != 0) {
			y -= paddedHeights[sheetIndex];
		}

		// A negative index gives a black backing.
		c.setColor((borderColorIndex < 0) ? 0 : borderColors[borderColorIndex]);

		// On sheet 0 the box is 22 pixels: an 18-pixel backing at offset 2 under the 16-pixel icon
		// at offset 3 leaves a 1-pixel coloured rim.
		c.fillRect(x + 2, y + 2, iconWidths[sheetIndex] + 2, iconHeights[sheetIndex] + 2);

		c.drawImageRegion(iconPaths[sheetIndex][iconSlot >> 8], (iconSlot & 0xFF) * iconWidths[sheetIndex], 0, iconWidths[sheetIndex], iconHeights[sheetIndex],
				x + 3, y + 3, 0);

		if (highlighted) {
			c.setColor(3622485);

			c.drawRect(x + 1, y + 1, paddedWidths[sheetIndex] - 3, paddedHeights[sheetIndex] - 3);

			c.setColor(1973760);

			c.drawRect(x, y, paddedWidths[sheetIndex] - 1, paddedHeights[sheetIndex] - 1);
		}
	}

	public IconWidget(int iconId, int borderColorIndex, boolean highlight) {
		this(iconId, borderColorIndex, highlight, 0);

	}

	private IconWidget(int iconId, int borderColorIndex, boolean highlight, int sheetIndex) {
		this.iconId = iconId;

		this.borderColorIndex = borderColorIndex;

		this.highlighted = highlight;

		this.sheetIndex = 0;

		setSize(paddedWidths[0], paddedHeights[0]);
	}

	public final void render(DrawContext c) {
		super.render(c);

		drawFramedIcon(c, 0, 0, 20, this.iconId, this.borderColorIndex, this.highlighted, this.sheetIndex);

		if (isFocused()) {
			c.setColor(16777215);

			// Ticks 0 and 1 draw the frame on the edge, ticks 2 and 3 one pixel inset, so the
			// focus frame blinks.
			if (this.animTick / 2 == 0) {
				c.drawRect(0, 0, this.width - 1, this.height - 1);
			}
			else {
				c.drawRect(1, 1, this.width - 3, this.height - 3);
			}

		}
	}

	public final void ensureInit() {
		++this.animTick;

		if (this.animTick >= 4) {
			this.animTick = 0;
		}
		// Repaints only when the tick reaches 0 or 2, the moments the focus frame changes.
		if (this.animTick % 2 == 0) {
			repaint();
		}
	}
}
