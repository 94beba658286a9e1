/*
 * Cycles through a fixed array of option strings, drawing the selected one between two arrows and
 * wrapping the index at both ends. Presses on either arrow, or two key flags, step the index, and
 * any change is passed to the registered IntCallback listeners. When the wrapAround flag is set,
 * the arrows are drawn and take presses only while the widget has focus.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class OptionCycler extends Widget implements ScreenListener {
	private Image arrowImage = ResourceCache.loadImageUncached("/arrow01.png");
	private String[] options;
	private int selectedIndex;
	int arrowWidth = arrowImage.getWidth();
	private boolean wrapAround;
	private ObjectList listeners = new ObjectList();

	public final void addListener(IntCallback listener) {
		listeners.addElement(listener);
	}

	public OptionCycler(String[] options, boolean wrapAround) {
		this.options = options;
		this.wrapAround = wrapAround;
		for (String item : options) {
			width = Math.max(width, Main.defaultFont.stringAdvance(item));
		}
		// Width is the widest option text plus one arrow image on each side; height is the larger
		// of the arrow height and Display2.fps.
		width += arrowImage.getWidth()<<1;
		height = Math.max(arrowImage.getHeight(), Display2.fps);
		addTickListener(this);
	}

	public final void render(DrawContext context) {
		context.setColor(fgColor);
		context.drawString(options[selectedIndex], width/2, height/2, Graphics.HCENTER|Graphics.VCENTER);
		if (!wrapAround || isFocused()) {
			context.drawImageAligned(arrowImage, 0, height/2, Graphics.LEFT|Graphics.VCENTER);
			// second arrow is drawn mirrored (transform 2)
			context.drawImageTiled(arrowImage, 2, width, height/2, Graphics.RIGHT|Graphics.VCENTER);
		}
	}

	protected final void handleEvent(KeyEvent event) {
		int before = selectedIndex;
		if (event.hasFlag(4) ||
		(!wrapAround || isFocused()) && event.isPointerPressedIn(this, 0, 0, arrowWidth, height)) {
			if (--selectedIndex<0) selectedIndex = options.length-1;
			repaint();
		} else if (event.hasFlag(32) ||
		(!wrapAround || isFocused()) && event.isPointerPressedIn(this, width-arrowWidth, 0, arrowWidth, height)) {
			if (++selectedIndex>=options.length) selectedIndex = 0;
			repaint();
		}
		super.handleEvent(event);
		// Listeners hear of the change only when the index actually moved, and only after the
		// superclass has handled the event.
		if (before!=selectedIndex) {
			Stateful iter = listeners.iterator();
			while (iter.isEnabled()) {
				IntCallback listener;
				(listener=(IntCallback)iter.getValue()).accept(selectedIndex);
			}
		}
	}

	public final void onShow(Widget widget) {
		if (widget==this&&wrapAround) {
			repaint();
		}
	}
	public final void onHide(Widget widget) {
		if (widget==this&&wrapAround) {
			repaint();
		}
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Stores the index without a range check, repaint or listener call.
	 */
	public final void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
}
