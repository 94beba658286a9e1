/*
 * Loads a bitmap font from a stream, then measures and draws text with it. Glyphs arrive in two
 * passes of records, half-width ones first, each a char followed by a packed bitmap sized from the
 * cell height. Every lookup goes through getGlyph, which falls back to a shared default glyph. Tab
 * and space take fixed advances and are never drawn, and createVariant makes copies that share the
 * glyph table.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

final class BitmapFont extends TileSet {
    /**
     * Keyed by char and shared with every copy made by createVariant.
     */
    private final IntHashMap glyphs;
    private final ImageLoader defaultGlyph;
    int[] charWidths;
    Image fontImage;

    BitmapFont(DataInputStream stream) throws IOException {
        super(stream.readByte());
        this.glyphs = new IntHashMap();
        int count;

        // pass 0 reads half-width glyphs, pass 1 full-width glyphs
        for (int pass = 0; pass < 2; ++pass) {
            count = stream.readUnsignedShort();
            // Bits per glyph are height² for full width, halved in pass 0, and byteCount rounds up
            // to whole bytes: height 12 gives 18 and 9 bytes, height 11 gives 16 and 8.
            int bits = this.height * this.height;
            if (pass == 0) {
                bits >>= 1;
            }

            int byteCount = (bits + 7) >> 3;

            for (int n = 0; n < count; ++n) {
                char ch;
                ImageLoader glyph;
                glyph = new ImageLoader(this);
                ch = stream.readChar();
                glyph.width = (byte) this.height;
                if (pass == 0) {
                    glyph.width >>= 1;
                }

                glyph.bitmapData = new byte[byteCount];
                stream.readFully(glyph.bitmapData);
                this.glyphs.put(ch, glyph);
            }
        }

        // The constructor closes the stream, so callers must not read from it afterwards.
        stream.close();
        // Built without bitmap data; getGlyph returns it for every char missing from the table.
        this.defaultGlyph = new ImageLoader(this);
    }

    private BitmapFont(BitmapFont other) {
        super(other.width, other.height);
        this.defaultGlyph = other.defaultGlyph;
        this.glyphs = other.glyphs;
        this.charWidths = other.charWidths;
        this.fontImage = other.fontImage;
    }

    /**
     * variant is not read; the copy shares the tables and gets baseline 0 and a height equal to
     * its width.
     */
    public final TileSet createVariant(int variant) {
        BitmapFont copy = new BitmapFont(this);
        copy.baseline = 0;
        copy.height = copy.width;
        return copy;
    }

    /**
     * Tab advances twice the height and space half of it, e.g. 24 and 6 at height 12; 0 means the
     * char is drawn as a glyph.
     */
    private int specialCharWidth(char ch) {
        switch (ch) {
            case '\t':
                return this.height << 1;
            case ' ':
                return this.height >> 1;
            default:
                return 0;
        }
    }

    private ImageLoader getGlyph(char ch) {
        ImageLoader glyph;
        if ((glyph = (ImageLoader) this.glyphs.get(ch)) != null) {
            return glyph;
        } else {
            return this.defaultGlyph;
        }
    }

    public final int charAdvance(char ch) {
        int special;
        if ((special = this.specialCharWidth(ch)) > 0) {
            return special;
        } else {
            return this.getGlyph(ch).width;
        }
    }

    public final int stringAdvance(String text) {
        return this.stringAdvanceRange(text, 0, text.length());
    }

    /**
     * The range must lie within text, or charAt throws.
     */
    public final int stringAdvanceRange(String text, int start, int count) {
        int total = 0;
        int end = start + count;

        for (int i = start; i < end; ++i) {
            total += this.charAdvance(text.charAt(i));
        }

        return total;
    }

    final void drawChar(DrawContext ctx, char ch, int x, int y) {
        if (this.specialCharWidth(ch) > 0) {
            return;
        }

        ImageLoader glyph = this.getGlyph(ch);
        if (!ctx.clipIntersects(x, y, this.height, glyph.width)) {
            return;
        }

        ctx.graphics.drawImage(glyph.getImage(ctx.color), x + ctx.offsetX, y + ctx.offsetY, 0);
    }

    final void drawString(DrawContext ctx, String text, int x, int y) {
        if (text == null) {
            throw new NullPointerException();
        } else if (text.length() == 0) {
            return;
        } else if (!ctx.clipIntersects(x, y, this.stringAdvance(text), this.height)) {
            return;
        } else {
            int length = text.length();
            int clipLeft = ctx.getLogicalClipX();
            int clipRight = clipLeft + ctx.graphics.getClipWidth();
            int index = 0;
            // skip the characters lying completely left of the clip area
            if (x < clipLeft) {
                // Example: clipLeft 50, x 40 and 6-pixel advances: the first char ends at 46 and
                // is skipped, the second ends at 52 and is drawn from 46, partly clipped.
                for (; index < length; ++index) {
                    int advance = this.charAdvance(text.charAt(index));
                    if (x + advance > clipLeft) {
                        break;
                    }

                    x += advance;
                }
            }

            // Drawing stops as soon as the pen passes the right clip edge.
            while (index < length && x < clipRight) {
                char ch = text.charAt(index);
                int special;
                if ((special = this.specialCharWidth(ch)) == 0) {
                    ImageLoader glyph = this.getGlyph(ch);
                    ctx.graphics.drawImage(glyph.getImage(ctx.color), x + ctx.offsetX, y + ctx.offsetY, 0);
                    x += glyph.width;
                } else {
                    x += special;
                }

                ++index;
            }

        }
    }

    static ImageLoader getDefaultGlyph(BitmapFont font) {
        return font.defaultGlyph;
    }
}
