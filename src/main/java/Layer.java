/*
 * Shows a scrollable view of a large content area painted into an off-screen image that works as a
 * wrap-around cache. The image, called the tile, covers the view plus an extra margin, capped at
 * the content size. scrollTo first moves a small offset inside that margin and moves the tile
 * origin only when the offset would leave it. render then repaints just the stale strips through
 * repaintRect and copies the image to the screen in up to four pieces. Subclasses supply loadTile,
 * called before each repaint with the tile origin and size, and paintTile, which draws content in
 * content coordinates.
 */
import javax.microedition.lcdui.Image;

public abstract class Layer extends Widget {
	private final int fullWidth;
	private final int fullHeight;
	/**
	 * Sets how far the view may shift inside the cached tile before the tile origin has to move.
	 * It is bounded by the extra margin and is never negative.
	 */
	private final int maxOffsetX;
	private final int maxOffsetY;
	private final int tileWidth;
	private final int tileHeight;
	private final Image buffer;
	private final DrawContext bufferCanvas;
	private int cachedX;
	private int cachedY;
	/**
	 * Content coordinate of the tile's top-left corner; originX + offsetX is the visible left
	 * edge, as getViewX returns.
	 */
	private int originX;
	private int originY;
	private int offsetX;
	private int offsetY;
	/**
	 * Forces a full repaint on the next render. It is set at construction and cleared only in the
	 * full-repaint branch.
	 */
	private boolean dirty;
	private final boolean horizontalScroll;
	private final boolean verticalScroll;
	
	public Layer(int viewWidth, int viewHeight, int fullWidth, int fullHeight, int extraWidth, int extraHeight) {
		this.fullWidth = fullWidth;
		this.fullHeight = fullHeight;
		this.setSize(Math.min(viewWidth, fullWidth), Math.min(viewHeight, fullHeight));
		// With view 100, full 120 and extra 40, this gives min(20, 40) = 20. With full 300, 100 +
		// 40 - 300 is negative and clamps to 0.
		this.maxOffsetX = Math.max(Math.min(this.width + extraWidth - fullWidth, extraWidth), 0);
		this.maxOffsetY = Math.max(Math.min(this.height + extraHeight - fullHeight, extraHeight), 0);
		// The tile is the view plus the offset margin, but never larger than the content.
		this.tileWidth = Math.min(this.width + this.maxOffsetX, this.fullWidth);
		this.tileHeight = Math.min(this.height + this.maxOffsetY, this.fullHeight);
		this.dirty = true;
		// The argument is the tile area times 4, so a 120x100 tile passes 48000.
		Util.collectIfLowMemory((long) (this.tileWidth * this.tileHeight << 2));
		this.buffer = Image.createImage(this.tileWidth, this.tileHeight);
		this.bufferCanvas = new DrawContext(this.buffer.getGraphics(), this.buffer.getWidth(), this.buffer.getHeight());
		// An axis scrolls only when the content is larger than the view on that axis.
		this.horizontalScroll = this.fullWidth > this.width;
		this.verticalScroll = this.fullHeight > this.height;
	}
	
	// The buffer wraps around like a ring; only the strips uncovered since the last frame are repainted.
	public final void render(DrawContext drawContext) {
		// When the origin is unchanged and the buffer is not dirty, nothing is repainted and only
		// the copy to screen below runs.
		if (this.cachedX != this.originX || this.cachedY != this.originY || this.dirty) {
			Layer self = this;
			if (self.dirty || self.cachedX != self.originX || self.cachedY != self.originY) {
				self.bufferCanvas.setOrigin(0, 0);
				self.loadTile(self.originX, self.originY, self.tileWidth, self.tileHeight);
				// The incremental path needs a clean buffer and an origin that moved less than one
				// tile on each axis. Larger jumps take the full repaint in the else branch.
				if (!self.dirty && Math.abs(self.cachedX - self.originX) < self.tileWidth && Math.abs(self.cachedY - self.originY) < self.tileHeight) {
					// The old and new origins mapped into the ring buffer; the band between xs and
					// xe, and between ys and ye, is what became stale.
					int xs = Math.min(self.originX % self.tileWidth, self.cachedX % self.tileWidth);
					int xe = Math.max(self.originX % self.tileWidth, self.cachedX % self.tileWidth);
					int ys = Math.min(self.originY % self.tileHeight, self.cachedY % self.tileHeight);
					int ye = Math.max(self.originY % self.tileHeight, self.cachedY % self.tileHeight);
					// Both origins fall in the same tile period on both axes, so only the band
					// between them changed. When xs equals xe, only the vertical position moved.
					if (self.originX / self.tileWidth == self.cachedX / self.tileWidth && self.originY / self.tileHeight == self.cachedY / self.tileHeight) {
						if (xs == xe) {
							self.repaintRect(0, ys, self.tileWidth, ye - ys);
						} else if (ys == ye) {
							self.repaintRect(xs, 0, xe - xs, self.tileHeight);
						} else {
							self.repaintRect(xs, 0, xe - xs, ys);
							self.repaintRect(0, ys, self.tileWidth, ye - ys);
							self.repaintRect(xs, ye, xe - xs, self.tileHeight - ye);
						}
					} else if (self.originX / self.tileWidth == self.cachedX / self.tileWidth) {
						self.repaintRect(0, 0, self.tileWidth, ys);
						self.repaintRect(xs, ys, xe - xs, ye - ys);
						self.repaintRect(0, ye, self.tileWidth, self.tileHeight - ye);
					} else if (self.originY / self.tileHeight == self.cachedY / self.tileHeight) {
						self.repaintRect(0, 0, xs, self.tileHeight);
						self.repaintRect(xs, ys, xe - xs, ye - ys);
						self.repaintRect(xe, 0, self.tileWidth - xe, self.tileHeight);
					} else {
						self.repaintRect(0, 0, self.tileWidth, ys);
						self.repaintRect(0, ys, xs, ye - ys);
						self.repaintRect(xe, ys, self.tileWidth - xe, ye - ys);
						self.repaintRect(0, ye, self.tileWidth, self.tileHeight - ye);
					}
				} else {
					self.dirty = false;
					self.repaintRect(0, 0, self.tileWidth, self.tileHeight);
				}

				// Records the origin the buffer now matches, which the next render compares
				// against.
				self.cachedX = self.originX;
				self.cachedY = self.originY;
			}
		}
		
		// x11 and y11 give where the current origin sits in the ring buffer. The four copies below
		// stitch the wrapped buffer back into screen order, each shifted by the offset.
		int x11 = this.cachedX % this.tileWidth;
		int y11 = this.cachedY % this.tileHeight;
		this.drawRegion(drawContext, x11 + this.offsetX, y11 + this.offsetY, this.tileWidth - x11 - this.offsetX, this.tileHeight - y11 - this.offsetY, 0, 0, 0);
		// This piece is the part of the buffer that wrapped to its left side, placed against the
		// view's right edge at x = width.
		this.drawRegion(drawContext, 0, y11 + this.offsetY, this.width - (this.tileWidth - x11 - this.offsetX), this.tileHeight - y11 - this.offsetY, 0 + this.width, 0, 24);
		// Covers the wrapped top part of the buffer, placed against the bottom edge at y = height.
		this.drawRegion(drawContext, x11 + this.offsetX, 0, this.tileWidth - x11 - this.offsetX, this.height - (this.tileHeight - y11 - this.offsetY), 0, 0 + this.height, 36);
		// Covers the corner that wrapped on both axes, placed against the bottom-right of the
		// view.
		this.drawRegion(drawContext, 0, 0, this.width - (this.tileWidth - x11 - this.offsetX), this.height - (this.tileHeight - y11 - this.offsetY), 0 + this.width, 0 + this.height, 40);
	}
	
	/**
	 * Skips pieces with zero or negative size, which arise when the view does not wrap on that
	 * axis.
	 */
	private void drawRegion(DrawContext canvas, int viewX, int viewY, int width, int height, int destX, int destY, int anchor) {
		if (width > 0 && height > 0) {
			canvas.drawImageRegion(this.buffer, viewX, viewY, width, height, destX, destY, anchor);
		}

	}

	/**
	 * Takes the desired visible top-left in content coordinates. The move is clamped to 0..full -
	 * view on each scrollable axis, and an axis that cannot scroll does not move.
	 */
	public final void scrollTo(int x, int y) {
		int dx = x - (this.originX + this.offsetX);
		int dy = y - (this.originY + this.offsetY);
		int xpart = dx;
		Layer self = this;
		int old;
		if (self.horizontalScroll) {
			if (self.originX + self.offsetX + xpart < 0) {
				xpart = -self.offsetX - self.originX;
			} else if (self.originX + self.offsetX + xpart > self.fullWidth - self.width) {
				xpart = self.fullWidth - self.width - self.offsetX - self.originX;
			}
		} else {
			xpart = 0;
		}

		if (self.verticalScroll) {
			if (self.originY + self.offsetY + dy < 0) {
				dy = -self.offsetY - self.originY;
			} else if (self.originY + self.offsetY + dy > self.fullHeight - self.height) {
				dy = self.fullHeight - self.height - self.offsetY - self.originY;
			}
		} else {
			dy = 0;
		}

		// Tries to absorb the move in offsetX alone; if the offset stays within 0..maxOffsetX, the
		// tile origin does not change.
		if (xpart != 0) {
			old = self.offsetX;
			self.offsetX += xpart;
			if (self.offsetX >= 0 && self.offsetX <= self.maxOffsetX) {
				xpart = 0;
			} else {
				// Otherwise the offset is recentred in the margin and the origin takes the rest.
				// For example, maxOffsetX 20, offsetX 15 and a move of +10 give offset 10 and an
				// origin move of 15. The origin is then clamped to 0..fullWidth - tileWidth, and
				// the excess goes back into the offset.
				self.offsetX = self.maxOffsetX >> 1;
				xpart = old + xpart - self.offsetX;
				if (self.originX + xpart < 0) {
					self.offsetX += self.originX + xpart;
					xpart = -self.originX;
				} else if (self.originX + xpart > self.fullWidth - self.tileWidth) {
					self.offsetX -= self.fullWidth - self.tileWidth - self.originX - xpart;
					xpart = self.fullWidth - self.tileWidth - self.originX;
				}
			}
		}

		// Applies the same scheme to offsetY and originY.
		if (dy != 0) {
			old = self.offsetY;
			self.offsetY += dy;
			if (self.offsetY >= 0 && self.offsetY <= self.maxOffsetY) {
				dy = 0;
			} else {
				self.offsetY = self.maxOffsetY >> 1;
				dy = old + dy - self.offsetY;
				if (self.originY + dy < 0) {
					self.offsetY += self.originY + dy;
					dy = -self.originY;
				} else if (self.originY + dy > self.fullHeight - self.tileHeight) {
					self.offsetY -= self.fullHeight - self.tileHeight - self.originY - dy;
					dy = self.fullHeight - self.tileHeight - self.originY;
				}
			}
		}

		// Changing the origin is what makes the next render repaint the newly exposed strips.
		if (xpart != 0 || dy != 0) {
			self.originX += xpart;
			self.originY += dy;
		}

	}

	/**
	 * The buffer is split at (xdelta, ydelta) into up to four quadrants that hold content from
	 * neighbouring tile periods. Each quadrant is clipped to the requested rectangle and painted
	 * with an origin that maps content coordinates into it.
	 */
	private void repaintRect(int x, int y, int width, int height) {
		int xdelta = this.originX % this.tileWidth;
		int ydelta = this.originY % this.tileHeight;
		this.bufferCanvas.setOrigin(0, 0);
		// The bottom-right quadrant holds content starting at the origin itself, which maps to
		// buffer position (xdelta, ydelta).
		this.bufferCanvas.setLogicalClip(xdelta, ydelta, this.tileWidth - xdelta, this.tileHeight - ydelta);
		this.bufferCanvas.intersectLogicalClip(x, y, width, height);
		if (this.bufferCanvas.getClipWidth() > 0 && this.bufferCanvas.getClipHeight() > 0) {
			this.bufferCanvas.setOrigin(xdelta - this.originX, ydelta - this.originY);
			this.paintTile(this.bufferCanvas);
		}

		// The left strip holds content one tile width further right, hence the extra minus
		// tileWidth in the origin.
		if (xdelta > 0) {
			this.bufferCanvas.setOrigin(0, 0);
			this.bufferCanvas.setLogicalClip(0, ydelta, xdelta, this.tileHeight - ydelta);
			this.bufferCanvas.intersectLogicalClip(x, y, width, height);
			this.bufferCanvas.setOrigin(xdelta - this.originX - this.tileWidth, ydelta - this.originY);
			this.paintTile(this.bufferCanvas);
		}

		// The top strip holds content one tile height further down.
		if (ydelta > 0) {
			this.bufferCanvas.setOrigin(0, 0);
			this.bufferCanvas.setLogicalClip(xdelta, 0, this.tileWidth - xdelta, ydelta);
			this.bufferCanvas.intersectLogicalClip(x, y, width, height);
			this.bufferCanvas.setOrigin(xdelta - this.originX, ydelta - this.originY - this.tileHeight);
			this.paintTile(this.bufferCanvas);
		}

		// The top-left corner holds content shifted by one tile on both axes.
		if (xdelta > 0 && ydelta > 0) {
			this.bufferCanvas.setOrigin(0, 0);
			this.bufferCanvas.setLogicalClip(0, 0, xdelta, ydelta);
			this.bufferCanvas.intersectLogicalClip(x, y, width, height);
			this.bufferCanvas.setOrigin(xdelta - this.originX - this.tileWidth, ydelta - this.originY - this.tileHeight);
			this.paintTile(this.bufferCanvas);
		}

	}

	public final int getViewX()
	{
		return this.originX + this.offsetX;
	}
	
	public final int getViewY()
	{
		return this.originY + this.offsetY;
	}
	
	/**
	 * Returns the full content width, not the on-screen width kept in the width field.
	 */
	public final int getWidth() {
		return this.fullWidth;
	}

	public final int getHeight() {
		return this.fullHeight;
	}

	/**
	 * Called from render before any repaint, with the tile origin and size, so the subclass can
	 * prepare that area.
	 */
	protected abstract void loadTile(int ox, int oy, int tw, int th);
	/**
	 * Must draw in content coordinates, since repaintRect sets the canvas origin and clip. It may
	 * be called up to four times for one rectangle.
	 */
	protected abstract void paintTile(DrawContext drawContext);
}
