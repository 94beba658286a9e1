/*
 * Base type for bitmap fonts: it holds the cell width, height and baseline and declares the
 * measuring and drawing operations. Its factories build fonts from PNG bytes, from a decoded Image
 * or from a resource stream. Both image factories need the image size to be an exact multiple of
 * the cell size. They pass the column count and, when that count is a power of two, its shift so
 * that glyph lookup can shift instead of divide.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public abstract class TileSet {
	int height;
	int width;
	int baseline;
	/**
	 * Chunk type markers searched for in the PNG bytes.
	 */
	private static byte[] chunkTypeHeader = new byte[]{(byte)73, (byte)72, (byte)68, (byte)82};
	static final byte[] chunkTypePalette = new byte[]{(byte)80, (byte)76, (byte)84, (byte)69};

	TileSet(int width, int height) {
		this.width = width;
		this.height = height;
	}

	TileSet(int size) {
		this.width = size;
		this.height = size;
	}

	public final int getHeight() {
		return this.height;
	}

	public final int getWidth() {
		return this.width;
	}

	public abstract TileSet createVariant(int style);

	public abstract int charAdvance(char ch);

	public abstract int stringAdvance(String text);

	public abstract int stringAdvanceRange(String text, int start, int length);

	abstract void drawChar(DrawContext context, char ch, int x, int y);

	abstract void drawString(DrawContext context, String text, int x, int y);

	public static TileSet getDefault() {
		return FontLabelStyle.DEFAULT;
	}

	public static TileSet fromPngBytes(byte[] pngData, String charSet,
			int cellWidth, int cellHeight) {
		int columns;
		// The first 8 bytes must equal a fixed signature constant, otherwise
		// IllegalArgumentException is thrown.
		if (pngData.length >= 8
				&& BinaryPacketReader.readLong(pngData, 0) == -8552249625308161526L) {
			int imageWidth;
			int imageHeight;
			if (BinaryPacketReader.indexOf(pngData, chunkTypePalette, 0) < 0) {
				throw new IllegalArgumentException();
			} else {
				// The search starts after the 8-byte signature and the 4-byte length field. Adding
				// 4 skips the matched type, so the width and height are the next two ints.
				int ihdrDataStart = BinaryPacketReader.indexOf(pngData,
						chunkTypeHeader, 12) + 4;
				imageWidth = BinaryPacketReader.readInt(pngData,
						ihdrDataStart);
				imageHeight = BinaryPacketReader.readInt(pngData,
						ihdrDataStart + 4);
				if (imageWidth % cellWidth != 0 || imageHeight % cellHeight != 0) {
					throw new IllegalArgumentException();
				} else {
					// For example a 128-pixel-wide image of 8-pixel cells gives 16 columns and
					// shift 4.
					columns = imageWidth / cellWidth;
					int columnShift = -1;
					if (Util.isPowerOfTwo(columns)) {
						// Only shifts up to 10 are tried, so more than 1024 columns keep -1.
						for (int i = 0; i <= 10; ++i) {
							if (columns == 1 << i) {
								columnShift = i;
								break;
							}
						}
					}

					return new BitmapFont2(pngData, charSet, cellWidth, cellHeight, columns, columnShift);
				}
			}
		} else {
			throw new IllegalArgumentException();
		}
	}

	public static TileSet fromImage(Image image, String charSet,
			int cellWidth, int cellHeight) {
		int imageWidth = image.getWidth();
		int imageHeight = image.getHeight();
		// The same divisibility rule and shift search as the PNG path, applied to a decoded image.
		if (imageWidth % cellWidth == 0 && imageHeight % cellHeight == 0) {
			int columns = imageWidth / cellWidth;
			int columnShift = -1;
			if (Util.isPowerOfTwo(columns)) {

				for (int i = 0; i <= 10; ++i) {
					if (columns == 1 << i) {
						columnShift = i;
						break;
					}
				}
			}

			return new BitmapFont2(image, charSet, cellWidth, cellHeight, columns, columnShift);
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Any failure while opening or parsing gives null, so callers have to check for it.
	 */
	public static TileSet fromResource(String resourcePath) {
		try {
			return new BitmapFont(new DataInputStream(ResourceCache
					.openStream(resourcePath)));
		} catch (Exception e) {
			return null;
		}
	}
}
