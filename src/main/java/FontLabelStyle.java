/*
 * Adapts a platform Font to the TileSet interface. Width queries go straight to the Font, and
 * drawing goes to the Graphics at the requested point shifted by the DrawContext origin. The
 * shared StringBug flag decides whether the default style or its variants carry a half-gap
 * baseline shift.
 */
import javax.microedition.lcdui.Font;

final class FontLabelStyle extends TileSet {

	/**
	 * True only off the emulator and only when the application property StringBug is exactly
	 * "true".
	 */
	private static final boolean stringBugEnabled =
			!Util.isEmulator && "true".equals
			(GameMidlet.instance.getAppProperty("StringBug"));
	final Font font;
	/**
	 * Font.getFont(0, 0, 8) asks for the system face, plain style and small size.
	 */
	static final FontLabelStyle DEFAULT = new FontLabelStyle(Font.getFont(0, 0, 8));

	private FontLabelStyle(Font font) {
		super(font.getBaselinePosition(), font.getHeight());
		this.font = font;
		// The shift is half the height-minus-width gap, e.g. height 16 and width 12 give (16 - 12)
		// >> 1 = 2.
		this.baseline = stringBugEnabled ? height - width >> 1 : 0;
	}

	public final TileSet createVariant(int additionalSpacingBelowRow) {
		// The variant flips the rule: with the flag set its shift is 0, otherwise it is minus half
		// the gap (-2 in the example above), and then its height is cut down to its width.
		FontLabelStyle font2;
		(font2 = new FontLabelStyle(this.font)).baseline = stringBugEnabled ? 0 : 0 - (font2.height - font2.width >> 1);
		font2.height = font2.width;
		return font2;
	}

	public final int charAdvance(char c) {
		return this.font.charWidth(c);
	}

	public final int stringAdvance(String text) {
		return this.font.stringWidth(text);
	}

	public final int stringAdvanceRange(String s, int o, int l) {
		return this.font.substringWidth(s, o, l);
	}

	final void drawChar(DrawContext d, char c, int x, int y) {
		// Anchor 20 is Graphics.TOP | Graphics.LEFT, so x and y name the top-left corner of the
		// glyph.
		d.graphics.drawChar(c, x += d.offsetX, y += d.offsetY, 20);
	}

	final void drawString(DrawContext d, String s, int x, int y) {
		d.graphics.drawString(s, x += d.offsetX, y += d.offsetY, 20);
	}
}
