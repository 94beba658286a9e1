/*
 * Draws monospaced text from a glyph sheet laid out as a grid of equal cells, where a character's
 * cell comes from its position in charSet. A font built from PNG bytes can recolour itself:
 * loadSheet rewrites matching palette entries and the palette CRC in pngData, then decodes a new
 * sheet. A font built from an Image draws that image as it is. drawChar and drawString clip to one
 * cell at a time, shift the whole sheet so the wanted cell lands at the pen position, then restore
 * the clip.
 */
import javax.microedition.lcdui.Image;

final class BitmapFont2 extends TileSet {
	private final byte[] pngData;
	private final int paletteOffset;
	private final int paletteLength;
	private final int paletteSize;
	private final String charSet;
	private final int charWidth;
	private final int charHeight;
	private final int columns;
	private final int columnShift;
	private Image sheetImage;
	private int lastColor;
	/**
	 * Maps a colour to the sheet decoded for it. loadSheet clears the map before every insert, so
	 * as far as this class writes it, it holds one colour at a time.
	 */
	private IntHashMap imageCache;

	BitmapFont2(final byte[] pngData, final String charSet, final int charWidth, final int charHeight,
			final int columns, final int columnShift) {
		super(charHeight, charHeight);
		this.lastColor = 0;
		this.imageCache = new IntHashMap();
		this.pngData = pngData;
		this.charSet = charSet;
		this.charWidth = charWidth;
		this.charHeight = charHeight;
		this.columns = columns;
		this.columnShift = columnShift;
		// The bytes follow the PNG chunk layout of length, type, data and CRC. The found index
		// plus 4 is the first palette byte, and the length sits 8 bytes before that. Each entry is
		// 3 bytes, so a 48-byte palette gives 16 entries.
		this.paletteOffset = BinaryPacketReader.indexOf(pngData, TileSet.chunkTypePalette, 0) + 4;
		this.paletteLength = BinaryPacketReader.readInt(pngData, this.paletteOffset - 8);
		this.paletteSize = this.paletteLength / 3;
	}

	BitmapFont2(final Image sheetImage, final String charSet, final int charWidth, final int charHeight,
			final int columns, final int columnShift) {
		super(charHeight, charHeight);
		this.lastColor = 0;
		this.imageCache = new IntHashMap();
		this.pngData = null;
		this.charSet = charSet;
		this.charWidth = charWidth;
		this.charHeight = charHeight;
		this.columns = columns;
		this.columnShift = columnShift;
		// The -1 palette values go with a null pngData, so loadSheet returns early and this sheet
		// is never recoloured.
		this.paletteOffset = -1;
		this.paletteLength = -1;
		this.paletteSize = -1;
		this.sheetImage = sheetImage;
	}

	private BitmapFont2(final BitmapFont2 bitmapFont2) {
		super(bitmapFont2.width, bitmapFont2.height);
		this.lastColor = 0;
		this.imageCache = new IntHashMap();
		// The variant gets its own copy of the bytes to rewrite, but imageCache below is the same
		// map object, so both fonts read and clear one cache.
		this.pngData = copyOf(bitmapFont2.pngData);
		this.paletteOffset = bitmapFont2.paletteOffset;
		this.paletteLength = bitmapFont2.paletteLength;
		this.paletteSize = bitmapFont2.paletteSize;
		this.charSet = bitmapFont2.charSet;
		this.charWidth = bitmapFont2.charWidth;
		this.charHeight = bitmapFont2.charHeight;
		this.columns = bitmapFont2.columns;
		this.columnShift = bitmapFont2.columnShift;
		this.sheetImage = bitmapFont2.sheetImage;
		this.lastColor = bitmapFont2.lastColor;
		this.imageCache = bitmapFont2.imageCache;
	}

	private static byte[] copyOf(final byte[] data) {
		if (data == null) {
			return null;
		}
		final byte[] copy = new byte[data.length];
		System.arraycopy(data, 0, copy, 0, data.length);
		return copy;
	}

	/**
	 * size is not read; the variant differs only in a zero baseline and a height set equal to its
	 * width.
	 */
	public final TileSet createVariant(final int size) {
		final BitmapFont2 variant = new BitmapFont2(this);
		variant.baseline = 0;
		variant.height = variant.width;
		return variant;
	}

	public final int charAdvance(final char c) {
		return this.charWidth;
	}

	public final int stringAdvance(final String s) {
		return s.length() * this.charWidth;
	}

	/**
	 * Only length matters in a monospaced font; s and offset are not read.
	 */
	public final int stringAdvanceRange(final String s, final int offset, final int length) {
		return length * this.charWidth;
	}

	// recolours the PNG palette to the current colour and caches the decoded sheet per colour
	private void loadSheet(final DrawContext context) {
		if (this.pngData == null) {
			return;
		}
		final int color = context.color;
		// A hit means color equals lastColor, since the cache is cleared before each insert.
		this.sheetImage = (Image) this.imageCache.get(color);
		if (this.sheetImage == null) {
			this.imageCache.clear();
			// On a miss, every palette entry equal to lastColor (initially 0) is set to color,
			// packed R at n, G at n+1, B at n+2; 0x123456 writes 0x12, 0x34, 0x56.
			int n = this.paletteOffset;
			for (int i = 0; i < this.paletteSize; ++i, n += 3) {
				if (((this.pngData[n + 2] & 0xFF) | (this.pngData[n + 1] & 0xFF) << 8
						| (this.pngData[n] & 0xFF) << 16) == this.lastColor) {
					this.pngData[n + 2] = (byte) color;
					this.pngData[n + 1] = (byte) (color >> 8);
					this.pngData[n] = (byte) (color >> 16);
				}
			}
			// The CRC covers the chunk type and data, from 4 bytes before paletteOffset to the
			// data's end, and is stored right after the data, keeping the checksum consistent with
			// the rewritten entries.
			BinaryPacketReader.writeInt(this.pngData, this.paletteOffset + this.paletteLength,
					Util.crc32(this.pngData, this.paletteOffset - 4, this.paletteLength + 4));
			// lastColor now names the colour the glyph entries hold, so the next miss finds them
			// again.
			this.imageCache.put(this.lastColor = color,
					this.sheetImage = Image.createImage(this.pngData, 0, this.pngData.length));
		}
	}

	final void drawChar(final DrawContext context, final char c, final int x, final int y) {
		if (c == ' ') {
			return;
		}
		final int logicalClipX = context.getLogicalClipX();
		final int logicalClipY = context.getLogicalClipY();
		final int clipWidth = context.graphics.getClipWidth();
		final int clipHeight = context.graphics.getClipHeight();
		// Glyphs outside the clip return before loadSheet, so no recolouring or decoding happens
		// for them.
		if (!Rectangle.intersectsRect(logicalClipX, logicalClipY, clipWidth, clipHeight, x, y, this.charWidth,
				this.charHeight)) {
			return;
		}
		this.loadSheet(context);
		final int index = this.charSet.indexOf(c);
		context.intersectLogicalClip(x, y, this.charWidth, this.charHeight);
		// With columnShift below 0 the cell comes from % and / by columns. Otherwise mask and
		// shift are used, which match them when columns equals 1 << columnShift: columns 16, shift
		// 4 and index 37 give column 5, row 2.
		final int column = (this.columnShift < 0) ? (index % this.columns) : (index & this.columns - 1);
		final int columnX = column * this.charWidth;
		final int row = (this.columnShift < 0) ? (index / this.columns) : (index >> this.columnShift);
		// The sheet is drawn with anchor 20 (TOP|LEFT) at the pen position minus the cell's offset
		// in the sheet; the one-cell clip hides the rest.
		context.graphics.drawImage(this.sheetImage, context.offsetX + (x - columnX), context.offsetY + y - row * this.charHeight, 20);
		context.setLogicalClip(logicalClipX, logicalClipY, clipWidth, clipHeight);
	}

	final void drawString(final DrawContext context, final String s, final int x, final int y) {
		if (s == null) {
			throw new NullPointerException();
		}
		if (s.length() == 0) {
			return;
		}
		final int length = s.length();
		final int textWidth = length * this.charWidth;
		final int logicalClipX = context.getLogicalClipX();
		final int logicalClipY = context.getLogicalClipY();
		final int clipWidth = context.graphics.getClipWidth();
		final int clipHeight = context.graphics.getClipHeight();
		if (!Rectangle.intersectsRect(logicalClipX, logicalClipY, clipWidth, clipHeight, x, y, textWidth, this.charHeight)) {
			return;
		}
		this.loadSheet(context);
		// only the characters inside the clip are drawn
		final int first = (logicalClipX > x) ? ((logicalClipX - x) / this.charWidth) : 0;
		final int last = (logicalClipX + clipWidth < x + textWidth) ? ((logicalClipX + clipWidth - x + this.charWidth - 1) / this.charWidth) : length;
		int drawX = x + first * this.charWidth;
		for (int i = first; i < last; ++i, drawX += this.charWidth) {
			final char ch;
			if ((ch = s.charAt(i)) != ' ') {
				final int index = this.charSet.indexOf(ch);
				// The clip is narrowed to this cell and restored to the saved one after the draw,
				// so one cell never narrows the next.
				context.intersectLogicalClip(drawX, y, this.charWidth, this.charHeight);
				final int column = (this.columnShift < 0) ? (index % this.columns) : (index & this.columns - 1);
				final int columnX = column * this.charWidth;
				final int row = (this.columnShift < 0) ? (index / this.columns) : (index >> this.columnShift);
				context.graphics.drawImage(this.sheetImage, context.offsetX + (drawX - columnX), context.offsetY + y - row * this.charHeight,
						20);
				context.setLogicalClip(logicalClipX, logicalClipY, clipWidth, clipHeight);
			}
		}
	}
}
