/**
 * Holds content and view sizes and keeps a scroll offset inside them. Only scrollTo and scrollBy
 * clamp, so call one of them after changing a size.
 */
public final class Viewport {
	private int contentWidth;
	private int contentHeight;
	private int offsetX;
	private int offsetY;
	private int viewWidth;
	private int viewHeight;

	public final void scrollBy(int dx, int dy) {
		scrollTo(offsetX+dx, offsetY+dy);
	}

	public final void scrollTo(int x, int y) {
		offsetX = x;
		offsetY = y;
		// A view wider than the content centres it with a negative offset: content 100 and view
		// 140 give -20. Otherwise the offset stays between 0 and content minus view, so 250 with
		// content 300 and view 100 becomes 200.
		if (viewWidth>contentWidth) {
			offsetX = (contentWidth-viewWidth)/2;
		} else if (offsetX<0) {
			offsetX = 0;
		} else if (offsetX>contentWidth-viewWidth) {
			offsetX = contentWidth-viewWidth;
		}
		if (viewHeight>contentHeight) {
			offsetY = (contentHeight-viewHeight)/2;
		} else if (offsetY<0) {
			offsetY = 0;
		} else if (offsetY>contentHeight-viewHeight) {
			offsetY = contentHeight-viewHeight;
		}
	}

	public final int getContentWidth() {
		return contentWidth;
	}

	public final int getContentHeight() {
		return contentHeight;
	}

	public final int getOffsetX() {
		return offsetX;
	}

	public final void setContentSize(int width, int height) {
		this.contentWidth = width;
		this.contentHeight = height;
	}

	public final int getOffsetY() {
		return offsetY;
	}

	public final void setViewSize(int width, int height) {
		this.viewWidth = width;
		this.viewHeight = height;
	}

	public final int getViewWidth() {
		return viewWidth;
	}

	public final int getViewHeight() {
		return viewHeight;
	}
}
