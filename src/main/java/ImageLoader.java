import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A single glyph of a 1-bit monochrome bitmap font.
 *
 * <p>Each bit of the glyph data represents a pixel. The glyph is rendered by
 * converting the monochrome bitmap to an RGB pixel array and creating a MIDP
 * image for the requested color.</p>
 *
 */
final class ImageLoader {

    /** Parent bitmap font instance. */
    private BitmapFont owner;

    /** Width of the glyph in pixels. */
    byte width;

    /**
     * Cache for glyph images.
     * Maps RGB color values to cache entries containing images.
     * Uses a hash map for efficient lookup by color.
     */
    private IntHashMap cache;

    /**
     * Raw bitmap data of the glyph.
     * Each bit represents a pixel; 1 = filled, 0 = transparent.
     */
    byte[] bitmapData;

    /**
     * Creates a glyph for the given font.
     *
     * @param bitmapFont the parent BitmapFont instance
     */
    ImageLoader( BitmapFont bitmapFont) {

        // The width is copied from the font height, so each glyph is square. The shared pixel
        // buffer of height*height entries relies on this.
        this.owner = bitmapFont;
        // Square glyph: width equals owner height
        this.width = (byte) this.owner.height;
        // Initialize cache for glyph images
        this.cache = new IntHashMap();

    }

    /**
     * Gets an image of the glyph for the specified color.
     *
     * <p>This method converts monochrome bitmap data to an RGB image with the
     * specified color. Images are cached for reuse to improve performance.</p>
     *
     * <p>Special case: if this is the default glyph of the parent font, the
     * font's fontImage is returned, creating it first if needed.</p>
     *
     * @param fgColor RGB foreground color as an integer (0xRRGGBB)
     * @return the MIDP image for the specified color
     */
    final Image getImage(int fgColor) {

        // Special case: default glyph uses parent font's image
        if (this == BitmapFont.getDefaultGlyph(this.owner)) {
            // The default glyph ignores fgColor. Its image is built once and stored on the font.
            if (this.owner.fontImage == null) {
                // Create a red X pattern for missing glyphs
                this.owner.fontImage = Image.createImage(width, owner.height);
                Graphics g = this.owner.fontImage.getGraphics();

                // Draw a red X pattern for visibility
                g.setColor(0x000000);  // Black background
                // Leaves a 1-px border of the mutable image's initial white around the black fill.
                g.fillRect(1, 1, width - 2,  owner.height - 2);
                g.setColor(0xFF0000);  // Bright red for X
                g.drawLine(1, 1, width - 2,  owner.height - 2);
                g.drawLine(1,  owner.height - 2, width - 2, 1);
            }
            return this.owner.fontImage;
        }

        Image cachedImage = null;

        // Check cache for existing image with this color
        CacheEntry cacheEntry = (CacheEntry) this.cache.get(fgColor);
        // The cache is keyed by RGB colour. A null value in an entry counts as a miss and the
        // image is rebuilt.
        if (cacheEntry != null) {
            cachedImage = (Image) cacheEntry.getValue();
        }

        // Generate new image if not cached
        if (cachedImage == null) {
            // Allocate pixel buffer if needed (reused across glyphs)
            if ( this.owner.charWidths == null) {
                // This pixel buffer lives on the font and is reused by every glyph. Reuse works
                // because createRGBImage builds an independent image.
                this.owner.charWidths = new int[ this.owner.height *  this.owner.height];
            }

            // Convert 1-bit bitmap to RGB pixel array
            int totalPixels = this.width *  this.owner.height;
            // Bits are packed row-major, MSB first, with no padding at row ends. For example,
            // pixel 10 is bit 0x20 of byte 1. bitmapData needs at least width*height/8 bytes,
            // rounded up.
            for (int i = 0; i < totalPixels; i++) {
                // Extract bit from packed byte data
                int byteIndex = i >> 3;              // i / 8
                int bitMask = 1 << (7 - (i & 7));    // 1 << (7 - (i % 8))

                // Set pixel: opaque with alpha=0xFF, colored or transparent
                this.owner.charWidths[i] = (bitmapData[byteIndex] & bitMask) == 0 ? 0 : (0xff000000 | fgColor);
            }

            // Create RGBA image from pixel data
            cachedImage = Image.createRGBImage( this.owner.charWidths, this.width,  this.owner.height, true);


            // cache the generated image
            cache.put(fgColor, new CacheEntry(cachedImage,  60000L));
        }

        return cachedImage;
    }



}
