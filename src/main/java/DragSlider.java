/**
 * Turns a key flag or a pointer press in the arrow box at the top or bottom into a direction of -1
 * or 1, which ensureInit passes to the ModeSetter handle as mode 0 or 1, and a release clears it.
 * With no parent, the absolute position comes from the handle, which must then be a Widget.
 */
public class DragSlider extends Widget {
	private int mode = 1;
	protected int rangeStart;
	protected int rangeEnd;
	protected int rangeLength;
	protected ModeSetter handle;
	protected boolean enabled = true;
	private byte direction;
	private int arrowWidth;
	private int arrowHeight;

	public DragSlider() {
		this(1);
	}

	private DragSlider(int mode) {
		super.setFocusable(false);
	}

	final void placeAt(int start, int length, int end) {
		rangeStart = start;
		rangeLength = length;
		rangeEnd = end;
		repaint();
	}

	protected final void handleEvent(KeyEvent event) {
		if (mode==1) {
			// The top box starts at the origin and the bottom one at height minus arrowHeight,
			// both sized by setArrowSize.
			if (event.hasFlag(2)
			||  event.isPointerPressedIn(this, 0, 0, arrowWidth, arrowHeight)) {
				direction = -1;
				ensureInit();
				return;
			} else if (
				event.hasFlag(64)
			||  event.isPointerPressedIn(this, 0, height-arrowHeight, arrowWidth, arrowHeight)

			) {
				direction = 1;
				ensureInit();
				return;
			}
			if (event.isReleased() || event.getType()==11) {
				direction = 0;
			}
		}
	}

	protected final void ensureInit() {
		// handle must be set before a press, since it is dereferenced here.
		if (direction==0) return;
		if (mode==1) {
			handle.setMode((byte)(direction<0 ? 0 : 1));
		}
	}

	public final int getAbsX() {
		if (parent==null && this.handle!=null) {
			Widget owner = (Widget)handle;
			return owner.getAbsX()+owner.margin.left+posX;
		} else {
			return super.getAbsX();
		}
	}

	public final int getAbsY() {
		if (parent==null && this.handle!=null) {
			Widget owner = (Widget)handle;
			return owner.getAbsY()+owner.margin.top+posY;
		} else {
			return super.getAbsY();
		}
	}

	public final void tick(boolean enabled) {
		this.enabled = enabled;
	}

	public final void setArrowSize(int width, int height) {
		arrowWidth = width;
		arrowHeight = height;
	}
}
