/*
 * DrawContext wraps a MIDP Graphics with a logical origin (offsetX, offsetY) that is added to
 * every coordinate sent to Graphics, and subtracted again when the clip is read back, so callers
 * draw in local coordinates. Anchored calls first run setAnchor, which stores the horizontal and
 * vertical parts in two static fields, then read those fields to shift x and y to a top-left
 * position before drawing. Text goes through the current TileSet font, which is handed this
 * context to draw with. The tiled fills save the clip, narrow it to the target area, loop only
 * over the cells that overlap the clip, and restore the clip afterwards. drawImageBorder builds a
 * framed box from corner, edge and centre slices of one image using those fills.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DrawContext {

    Graphics graphics;
    /**
     * Logical origin in device pixels; translate adds to it and setOrigin replaces it.
     */
    int offsetX;
    int offsetY;
    /**
     * Cached as 24-bit RGB with the alpha byte masked off.
     */
    int color;
    private TileSet font = Display2.backend;

    // MIDP2.0 anchors
    static int anchorH;
    /**
     * Static, so every DrawContext shares these; each anchored draw sets them through setAnchor
     * and reads them straight after.
     */
    static int anchorV;

    /**
     * Takes the current Graphics colour without its alpha byte, and resets the device clip to (0,
     * 0, clipW, clipH); the origin starts at 0, 0.
     */
    public DrawContext(Graphics g, int clipW, int clipH) {
        graphics = g;
        color = g.getColor() & 0xffffff;
        g.setClip(0, 0, clipW, clipH);
    }

    public final void translate(int dx, int dy) {
        offsetX += dx;
        offsetY += dy;
    }

    public final void setOrigin(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    public final int getOriginX() {
        return offsetX;
    }

    public final int getOriginY() {
        return offsetY;
    }

    /**
     * Masks to 24 bits, so 0xFF123456 is stored and applied as 0x123456.
     */
    public final void setColor(int c) {
        color = 0xffffff & c;
        graphics.setColor(color);
    }

    /**
     * Components are shifted without masking, so each must be 0..255 for the packed value to be
     * correct.
     */
    public final void setDefaultColor(int r, int g, int b) {
        setColor(r << 16 | g << 8 | b);
    }

    public final TileSet getFont() {
        return font;
    }

    /**
     * Only a FontLabelStyle carries a Graphics font to apply; any other TileSet leaves the
     * Graphics font unchanged and draws glyphs itself.
     */
    public final void setFont(TileSet f) {
        font = f;
        if (f instanceof FontLabelStyle) {
            graphics.setFont(((FontLabelStyle) f).font);
        }
    }

    public final void setStrokeStyle(int s) {
        graphics.setStrokeStyle(s);
    }

    /**
     * Position is given in logical coordinates; width and height do not depend on the origin.
     */
    public final Rectangle getClipRect() {
        return new Rectangle(getLogicalClipX(), getLogicalClipY(), graphics.getClipWidth(), graphics.getClipHeight());
    }

    public final void setClipRect(Rectangle r) {
        setLogicalClip(r.x, r.y, r.width, r.height);
    }

    /**
     * Converts the device clip to logical coordinates by subtracting the origin, e.g. a clip at 50
     * with offsetX 20 reads as 30.
     */
    public final int getLogicalClipX() {
        return graphics.getClipX() - offsetX;
    }

    public final int getLogicalClipY() {
        return graphics.getClipY() - offsetY;
    }

    public final int getClipWidth() {
        return graphics.getClipWidth();
    }

    public final int getClipHeight() {
        return graphics.getClipHeight();
    }

    /**
     * Used to skip draw calls whose logical rectangle lies fully outside the current clip.
     */
    public final boolean clipIntersects(int x, int y, int w, int h) {
        return Rectangle.intersectsRect(getLogicalClipX(), getLogicalClipY(),
                graphics.getClipWidth(), graphics.getClipHeight(), x, y, w, h);
    }

    /**
     * Works in device coordinates and shrinks the Graphics clip to its overlap with the rectangle,
     * e.g. clip (0,0,100,100) and rect (80,90,50,50) give (80,90,20,10).
     */
    static void intersectClip(Graphics g, int x, int y, int w, int h) {
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        // An already empty clip is left as it is.
        if (clipW <= 0 || clipH <= 0) {
            return;
        }
        if (w <= 0 || h <= 0) {
            g.setClip(0, 0, 0, 0);
            return;
        }
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cx2 = cx + g.getClipWidth();
        int cy2 = cy + g.getClipHeight();
        int x2 = x + w;
        int y2 = y + h;
        // Uses <=, so rectangles that only touch an edge count as not overlapping and produce an
        // empty clip.
        if (cx2 <= x || cy2 <= y || x2 <= cx || y2 <= cy) {
            g.setClip(0, 0, 0, 0);
            return;
        }
        int nx = Math.max(cx, x);
        int ny = Math.max(cy, y);
        int nx2 = Math.min(cx2, x2);
        int ny2 = Math.min(cy2, y2);
        g.setClip(nx, ny, nx2 - nx, ny2 - ny);
    }

    /**
     * Shifts the logical rectangle by the origin before intersecting in device space.
     */
    public final void intersectLogicalClip(int x, int y, int w, int h) {
        intersectClip(graphics, x + offsetX, y + offsetY, w, h);
    }

    public final void setLogicalClip(int x, int y, int w, int h) {
        graphics.setClip(x + offsetX, y + offsetY, w, h);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        graphics.drawLine(x1 + offsetX, y1 + offsetY, x2 + offsetX, y2 + offsetY);
    }

    /**
     * Negative sizes are flipped to the other side of the corner: x 10 with w -4 becomes x 6, w 4.
     */
    public final void fillRect(int x, int y, int w, int h) {
        if (w < 0) {
            x += w;
            w = -w;
        }
        if (h < 0) {
            y += h;
            h = -h;
        }
        graphics.fillRect(x + offsetX, y + offsetY, w, h);
    }

    public final void drawRect(int x, int y, int w, int h) {
        graphics.drawRect(x + offsetX, y + offsetY, w, h);
    }

    public final void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
        graphics.fillRoundRect(x + offsetX, y + offsetY, w, h, arcW, arcH);
    }

    public final void fillArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
        graphics.fillArc(x + offsetX - 40, y + offsetY - 30, 80, 60, 0, 360);
    }

    /**
     * Moves the anchor point to the glyph's top-left using its advance and the font height
     * (VCENTER with height 12 subtracts 6), then passes y plus font.baseline to the font.
     */
    public final void drawChar(char ch, int x, int y, int anchor) {
        setAnchor(anchor);
        int adv = font.charAdvance(ch);
        int h = font.getHeight();
        if (anchorV == Graphics.VCENTER) y -= h >> 1;
        else if (anchorV == Graphics.BOTTOM) y -= h;
        if (anchorH == Graphics.HCENTER) x -= adv >> 1;
        else if (anchorH == Graphics.RIGHT) x -= adv;
        font.drawChar(this, ch, x, y + font.baseline);
    }

    /**
     * Same placement as drawChar but with the whole string's advance: HCENTER at x 100 with
     * advance 50 starts at 75.
     */
    public final void drawString(String str, int x, int y, int anchor) {
        setAnchor(anchor);
        int adv = font.stringAdvance(str);
        int h = font.getHeight();
        if (anchorV == Graphics.VCENTER) y -= h >> 1;
        else if (anchorV == Graphics.BOTTOM) y -= h;
        if (anchorH == Graphics.HCENTER) x -= adv >> 1;
        else if (anchorH == Graphics.RIGHT) x -= adv;
        font.drawString(this, str, x, y + font.baseline);
    }

    /**
     * Always top-left anchored; the clip test uses the image's full size in logical coordinates.
     */
    public final void drawImage(Object img, int x, int y) {
        Image image = toImage(img);
        if (clipIntersects(x, y, image.getWidth(), image.getHeight())) {
            graphics.drawImage(image, x + offsetX, y + offsetY, 0);
        }
    }

    /**
     * Converts the anchor into a top-left position from the image size, then draws through
     * drawImage.
     */
    public final void drawImageAligned(Object img, int x, int y, int anchor) {
        Image image = toImage(img);
        setAnchor(anchor);
        if (anchorH == Graphics.HCENTER) x -= image.getWidth() >> 1;
        else if (anchorH == Graphics.RIGHT) x -= image.getWidth();
        if (anchorV == Graphics.VCENTER) y -= image.getHeight() >> 1;
        else if (anchorV == Graphics.BOTTOM) y -= image.getHeight();
        drawImage(image, x, y);
    }

    /**
     * Shows only a w by h window of the image: the clip is narrowed to the destination, and the
     * whole image is drawn shifted by srcX, srcY, so with srcX 16 and x 40 image column 16 lands
     * at x 40.
     */
    public final void drawImageRegion(Object img, int srcX, int srcY, int w, int h,
            int x, int y, int anchor) {
        if (w <= 0 || h <= 0) {
            throw new IllegalArgumentException("clip width or height <= 0");
        }
        setAnchor(anchor);
        if (anchorH == Graphics.HCENTER) x -= w >> 1;
        else if (anchorH == Graphics.RIGHT) x -= w;
        if (anchorV == Graphics.VCENTER) y -= h >> 1;
        else if (anchorV == Graphics.BOTTOM) y -= h;
        if (clipIntersects(x, y, w, h)) {
            // Saved in raw device coordinates, so the restore below calls Graphics.setClip
            // directly instead of setLogicalClip.
            int saveX = graphics.getClipX(), saveY = graphics.getClipY();
            int saveW = graphics.getClipWidth(), saveH = graphics.getClipHeight();
            intersectLogicalClip(x, y, w, h);
            Image image = toImage(img);
            graphics.drawImage(image, x - srcX + offsetX, y - srcY + offsetY, 0);
            graphics.setClip(saveX, saveY, saveW, saveH);
        }
    }

    public final void drawImageTiled(Object img, int transform, int x, int y, int anchor) {
        Image image = toImage(img);
        drawImageRegionTiled(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
    }

    /**
     * The anchor is applied to the untransformed w and h; a source region reaching past the image
     * is trimmed first, and the destination is moved so that the surviving pixels keep their
     * place.
     */
    public final void drawImageRegionTiled(Object img, int srcX, int srcY, int w, int h,
            int transform, int x, int y, int anchor) {
        if (w <= 0 || h <= 0) {
            throw new IllegalArgumentException("clip width or height <= 0");
        }
        setAnchor(anchor);
        if (anchorH == Graphics.HCENTER) x -= w >> 1;
        else if (anchorH == Graphics.RIGHT) x -= w;
        if (anchorV == Graphics.VCENTER) y -= h >> 1;
        else if (anchorV == Graphics.BOTTOM) y -= h;
        if (!clipIntersects(x, y, w, h)) {
            return;
        }
        Image image = toImage(img);
        if (srcX < 0 || srcY < 0 || srcX + w > image.getWidth() || srcY + h > image.getHeight()) {
            Rectangle clip = new Rectangle(srcX, srcY, w, h).intersect(0, 0,
                    image.getWidth(), image.getHeight());
            if (clip.width <= 0 || clip.height <= 0) return;
            // Offset of the trimmed piece inside the requested region, e.g. srcX -4, w 20 on a
            // 30-wide image gives clip.x 0, width 16, dx 4.
            int dx = clip.x - srcX, dy = clip.y - srcY;
            // For transforms below 4, bit 2 mirrors x; from 4 up the axes swap, so bit 1 does;
            // mirroring moves the piece to the far side, so the dx of 4 above becomes 20 - 16 - 4
            // = 0.
            if ((transform < 4 && (transform & 2) != 0) || (transform >= 4 && (transform & 1) != 0)) {
                dx = w - clip.width - dx;
            }
            if ((transform < 4 && (transform & 1) != 0) || (transform >= 4 && (transform & 2) != 0)) {
                dy = h - clip.height - dy;
            }
            if (transform >= 4) {
                // When the axes swap, the drawn box is h by w; half the size difference re-centres
                // it, e.g. w 10, h 20 gives 5.
                int swapSize = (h - w) >> 1;
                dx += ((transform & 1) == 0) ? swapSize : -swapSize;
                dy -= ((transform & 2) == 0) ? swapSize : -swapSize;
            }
            x += dx;
            y += dy;
            srcX = clip.x;
            srcY = clip.y;
            w = clip.width;
            h = clip.height;
        }
        ((ImageDrawer) Display2.canvas).drawSprite(graphics, image, srcX, srcY, w, h, transform,
                x + offsetX, y + offsetY);
    }

    /**
     * Tiles the whole image across the area, drawing only tiles that overlap the clip; tiles at
     * the area edge are cut by the narrowed clip.
     */
    public final void fillTiledArea(int x, int y, int width, int height, Object img) {
        if (width <= 0 || height <= 0) return;
        if (!clipIntersects(x, y, width, height)) return;
        Image image = toImage(img);
        int saveX = getLogicalClipX(), saveY = getLogicalClipY();
        int saveW = graphics.getClipWidth(), saveH = graphics.getClipHeight();
        intersectLogicalClip(x, y, width, height);
        int clipX = getLogicalClipX(), clipY = getLogicalClipY();
        int clipW = graphics.getClipWidth(), clipH = graphics.getClipHeight();
        int imgW = image.getWidth(), imgH = image.getHeight();

        // After the intersection clipX is at least x, so these divisions count whole tiles from
        // the area's corner; i1 is exclusive and capped at ceil(width / imgW), e.g. width 50, imgW
        // 16, clipX 20, clipW 10 gives i0 1 and i1 2, one column.
        int i0 = Math.max(0, (clipX - x) / imgW);
        int i1 = Math.min((width + imgW - 1) / imgW, (clipX - x + clipW + imgW - 1) / imgW);
        int j0 = Math.max(0, (clipY - y) / imgH);
        int j1 = Math.min((height + imgH - 1) / imgH, (clipY - y + clipH + imgH - 1) / imgH);
        for (int i = i0; i < i1; ++i) {
            for (int j = j0; j < j1; ++j) {
                drawImage(image, x + i * imgW, y + j * imgH);
            }
        }
        // Restored through setLogicalClip because the saved values were logical.
        setLogicalClip(saveX, saveY, saveW, saveH);
    }

    /**
     * Repeats the srcW by srcH source region at its own size in every cell, each drawn through
     * drawImageRegion; non-positive source sizes throw even when the area is empty.
     */
    public final void fillTiledAreaScaled(int x, int y, int width, int height, Object img, int srcX, int srcY, int srcW, int srcH) {
        if (srcW <= 0 || srcH <= 0) throw new IllegalArgumentException();
        if (width <= 0 || height <= 0) return;
        if (!clipIntersects(x, y, width, height)) return;
        Image image = toImage(img);
        int saveX = getLogicalClipX(), saveY = getLogicalClipY();
        int saveW = graphics.getClipWidth(), saveH = graphics.getClipHeight();
        intersectLogicalClip(x, y, width, height);
        int clipX = getLogicalClipX(), clipY = getLogicalClipY();
        int clipW = graphics.getClipWidth(), clipH = graphics.getClipHeight();

        int i0 = Math.max(0, (clipX - x) / srcW);
        int i1 = Math.min((width + srcW - 1) / srcW, (clipX - x + clipW + srcW - 1) / srcW);
        int j0 = Math.max(0, (clipY - y) / srcH);
        int j1 = Math.min((height + srcH - 1) / srcH, (clipY - y + clipH + srcH - 1) / srcH);
        for (int i = i0; i < i1; ++i) {
            for (int j = j0; j < j1; ++j) {
                drawImageRegion(image, srcX, srcY, srcW, srcH, x + i * srcW, y + j * srcH, 0);
            }
        }
        setLogicalClip(saveX, saveY, saveW, saveH);
    }

    /**
     * Like fillTiledAreaScaled, but each cell goes through drawImageRegionTiled with the given
     * transform.
     */
    public final void fillTiledAreaFlipped(int x, int y, int width, int height, Object img, int srcX, int srcY, int srcW, int srcH, int transform) {
        if (srcW <= 0 || srcH <= 0) throw new IllegalArgumentException();
        if (width <= 0 || height <= 0) return;
        if (!clipIntersects(x, y, width, height)) return;
        Image image = toImage(img);
        int saveX = getLogicalClipX(), saveY = getLogicalClipY();
        int saveW = graphics.getClipWidth(), saveH = graphics.getClipHeight();
        intersectLogicalClip(x, y, width, height);
        int clipX = getLogicalClipX(), clipY = getLogicalClipY();
        int clipW = graphics.getClipWidth(), clipH = graphics.getClipHeight();

        int xcell, ycell;
        // Transforms from 4 up swap the axes, so an 8 by 16 source region fills 16 by 8 cells.
        if (transform < 4) {
            xcell = srcW;
            ycell = srcH;
        } else {
            xcell = srcH;
            ycell = srcW;
        }
        int i0 = Math.max(0, (clipX - x) / xcell);
        int i1 = Math.min((width + xcell - 1) / xcell, (clipX - x + clipW + xcell - 1) / xcell);
        int j0 = Math.max(0, (clipY - y) / ycell);
        int j1 = Math.min((height + ycell - 1) / ycell, (clipY - y + clipH + ycell - 1) / ycell);
        for (int i = i0; i < i1; ++i) {
            for (int j = j0; j < j1; ++j) {
                drawImageRegionTiled(image, srcX, srcY, srcW, srcH, transform, x + i * xcell, y + j * ycell, 0);
            }
        }
        setLogicalClip(saveX, saveY, saveW, saveH);
    }

    /**
     * Slices the image into left, top, right and bottom margins plus a centre; corners are drawn
     * once and edges and centre are tiled. A negative right or bottom reuses the slice at the
     * image's left or top edge, mirrored with transform 2 or 1.
     */
    public final void drawImageBorder(int x, int y, int w, int h, Object img,
            int top, int left, int bottom, int right) {
        Image image = toImage(img);
        int imgW = image.getWidth(), imgH = image.getHeight();
        if (top < 0 || top > imgH || left < 0 || left > imgW || imgH < Math.abs(bottom) || imgW < Math.abs(right)) {
            throw new IllegalArgumentException();
        }
        // The box must be at least as large as its two margins on each axis, so midW and midH are
        // never negative.
        if (w < left + Math.abs(right) || h < top + Math.abs(bottom)) {
            throw new IllegalArgumentException();
        }
        int midW = w - left - Math.abs(right);
        int midH = h - top - Math.abs(bottom);

        if (top > 0) { // top row
            if (left > 0) {
                drawImageRegionTiled(image, 0, 0, left, top, 0, x, y, 0);
            }
            if (midW > 0) {
                // With a negative right, no columns are reserved for a right slice, so the centre
                // source runs to the image's right edge.
                fillTiledAreaScaled(x + left, y, midW, top, image, left, 0, (right > 0) ? imgW - left - right : imgW - left, top);
            }
            if (right != 0) {
                // Anchored RIGHT|TOP at x + w so the slice ends exactly at the box's right edge.
                drawImageRegionTiled(image, (right > 0) ? imgW - right : 0, 0, Math.abs(right), top, (right > 0) ? 0 : 2, x + w, y, Graphics.RIGHT | Graphics.TOP);
            }
        }
        if (midH > 0) { // middle
            if (left > 0) {
                fillTiledAreaScaled(x, y + top, left, midH, image, 0, top, left, imgH - top - Math.abs(bottom));
            }
            if (midW > 0) {
                fillTiledAreaScaled(x + left, y + top, midW, midH, image, left, top,
                        (right > 0) ? imgW - left - right : imgW - left,
                        (bottom > 0) ? imgH - top - bottom : imgH - top);
            }
            if (right != 0) {
                fillTiledAreaFlipped(x + w - Math.abs(right), y + top, Math.abs(right), midH,
                        image, (right > 0) ? imgW - right : 0, top, Math.abs(right), imgH - top - Math.abs(bottom), (right > 0) ? 0 : 2);
            }
        }
        if (bottom != 0) { // bottom row
            if (left > 0) {
                drawImageRegionTiled(image, 0, (bottom > 0) ? imgH - bottom : 0, left,
                        Math.abs(bottom), (bottom > 0) ? 0 : 1, x, y + h, Graphics.LEFT | Graphics.BOTTOM);
            }
            if (midW > 0) {
                fillTiledAreaScaled(x + left, y + h - Math.abs(bottom), midW, Math.abs(bottom), image, left, (bottom > 0) ? imgH - bottom : 0,
                        (right > 0) ? imgW - left - right : imgW - left, Math.abs(bottom));
            }
            if (right != 0) {
                // Picks the corner transform: 3 mirrors both axes when both margins are negative,
                // 2 only horizontally, 1 only vertically.
                int trans = 0;
                if (right < 0 && bottom < 0) {
                    trans = 3;
                } else if (right < 0) {
                    trans = 2;
                } else if (bottom < 0) {
                    trans = 1;
                }
                drawImageRegionTiled(image, (right > 0) ? imgW - right : 0,
                        (bottom > 0) ? imgH - bottom : 0,
                        Math.abs(right), Math.abs(bottom),
                        trans, x + w, y + h, Graphics.RIGHT | Graphics.BOTTOM);
            }
        }
    }

    /**
     * Returns null for null and passes an Image through; anything else is turned into a name with
     * toString and loaded through ResourceCache.loadImageUncached.
     */
    private static Image toImage(Object img) {
        if (img == null) return null;
        if (img instanceof Image) return (Image) img;
        return ResourceCache.loadImageUncached(img.toString());
    }

    /**
     * Zero selects the default and returns 20, which is TOP|LEFT; missing parts default to LEFT or
     * TOP, and BASELINE is treated as BOTTOM.
     */
    static int setAnchor(int anchor) {
        if (anchor < 0) {
            throw new IllegalArgumentException();
        } else if (anchor == 0) {
            // default
            anchorH = 16;
            anchorV = 4;
            return 20;
        }
        anchorH = anchor & (Graphics.LEFT | Graphics.RIGHT | Graphics.HCENTER);
        if (anchorH == 0) {
            anchorH = Graphics.LEFT;
        } else if ((anchorH & (-anchorH)) != anchorH) {
            throw new IllegalArgumentException();
        }
        anchorV = anchor & (Graphics.TOP | Graphics.BOTTOM | Graphics.VCENTER | Graphics.BASELINE);
        if (anchorV == 0) {
            anchorV = Graphics.TOP;
        } else if (anchorV == Graphics.BASELINE) {
            anchorV = Graphics.BOTTOM;
        } else if ((anchorV & (-anchorV)) != anchorV) {
            throw new IllegalArgumentException();
        }
        return anchorH | anchorV;
    }

    // Fills a rectangle with an ARGB color, blending it over what is already drawn.
    public final void fillRect(int x, int y, int w, int h, int argb) {
        if (w <= 0 || h <= 0 || !clipIntersects(x, y, w, h)) {
            return;
        }
        // One row of w pixels is reused for every line, so memory stays at w ints instead of w
        // times h.
        int[] row = new int[w];
        for (int i = 0; i < w; i++) {
            row[i] = argb;
        }
        for (int j = 0; j < h; j++) {
            // Scan length w and height 1 draw the row once per line; the final true makes drawRGB
            // use each pixel's alpha.
            graphics.drawRGB(row, 0, w, x + offsetX, y + j + offsetY, w, 1, true);
        }
    }
}
