/*
 * A number picker with arrow buttons on either side of a value field. Presses and key flags only
 * set a decreasing or increasing flag. ensureInit then moves the value by one per call and reports
 * each step to the ScrollListener, so a held arrow repeats until a release or a bound stops it.
 * Mode 0 clamps to 0 through maxValue minus 1; other modes stop on reaching minValue or maxValue
 * and wrap past them.
 */
import javax.microedition.lcdui.Image;

public final class ValueSpinner extends ScrollPane {
	private TextLabel leftButton;
	private TextLabel rightButton;
	private TextLabel valueField;
	private int value = 0;
	private int selectedIndex = 0;
	private int minValue = 0;
	private int maxValue = 0;
	private byte mode = -1;
	private ScrollListener listener;
	private String caption = "";
	private boolean changed = false;
	private boolean decreasing = false;
	private boolean increasing = false;

	public final void setCaption(String text) {
		caption = text;
	}
	public final String getCaption() {
		return caption;
	}

	public ValueSpinner(byte mode, int minValue, int maxValue) {
		this(mode, minValue, maxValue, 60);
	}

	public ValueSpinner(byte mode, int minValue, int maxValue, int width) {
		this.mode = mode;
		this.minValue = minValue;
		this.value = minValue;
		this.maxValue = maxValue;
		setSize(width, 20);
		Image image = ResourceCache.loadImageUncached("/arrow01.png");
		leftButton = new ImageLabel(this, "", image);
		rightButton = new ImageSprite(this, "", image);
		valueField = new PageIndicator(this, "");
		valueField.addTickListener(new VisibilityListener(this));
		leftButton.setFocusable(false);
		rightButton.setFocusable(false);
		leftButton.setChild("RIGHT", rightButton);
		rightButton.setChild("LEFT", leftButton);
		addChild(leftButton);
		addChild(valueField);
		// The requested width is a minimum; it grows to fit both buttons and the field.
		setWidth(Math.max(width, rightButton.getWidth2()+leftButton.getWidth2()+valueField.getWidth2()));
		setHeight(Math.max(leftButton.getHeight2(), Display2.fps));
		leftButton
			.centerAt(leftButton.getWidth2()>>1, getHeight2()>>1);
		valueField
			.centerAt(getWidth2()>>1, getHeight2()>>1);
		rightButton 
			.centerAt(getWidth2()-(rightButton.getWidth2()>>1), getHeight2()>>1);
		addChild(rightButton);
	}

	/**
	 * The current value is not adjusted to the new bound.
	 */
	public final void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	public final void setListener(ScrollListener listener) {
		this.listener = listener;
	}

	public final int getValue() {
		return value;
	}

	public final void setValue(int value) {
		this.value = value;
		repaint();
	}

	public final void tick(boolean flag) {
		changed = true;
	}

	/**
	 * Once tick has run, losing focus cancels both directions before any step. Decreasing wins
	 * when both flags are set, because it returns early.
	 */
	public final void ensureInit() {
		if (!isFocused() && changed) {
			increasing = false;
			decreasing = false;
		}
		if (decreasing) {
			// Example with minValue 1 and maxValue 5 outside mode 0: from 2, one step down reaches
			// 1 and stops; from 1, it goes to 0, below the minimum, and wraps to 5.
			--value;
			if (mode==0) {
				if (value<0) {
					value = 0;
					decreasing = false;
				}
			} else if (value==minValue) {
				decreasing = false;
			} else if (value<minValue) {
				value = maxValue;
				decreasing = false;
			}
			if (listener!=null) listener.onScroll(this, value);
			repaint();
			return;
		}
		if (increasing) {
			// Example in mode 0 with maxValue 5: from 4, a step up gives 5, which is put back to 4
			// and ends the repeat.
			++value;
			if (mode==0) {
				if (value>=maxValue) {
					value = maxValue-1;
					increasing = false;
				}
			} else if (value==maxValue) {
				increasing = false;
			} else if (value>maxValue) {
				value = minValue;
				increasing = false;
			}
			if (listener!=null) listener.onScroll(this, value);
			repaint();
		}
	}

	/**
	 * Pressing an arrow also takes focus, since ensureInit may cancel steps for an unfocused
	 * spinner. Releasing the matching key flag, or event type 11, stops the repeat.
	 */
	protected final void handleEvent(KeyEvent event) {
		if (event.isPointerPressedIn(leftButton) || event.hasFlag(1048580)) {
			decreasing = true;
			requestFocus();
		} else if (event.isPointerPressedIn(rightButton) || event.hasFlag(4194336)) {
			increasing = true;
			requestFocus();
		} else if (event.isReleasedFlag(1048580)) {
			decreasing = false;
		} else if (event.isReleasedFlag(4194336)) {
			increasing = false;
		} else if (event.getType()==11) {
			increasing = false;
			decreasing = false;
		}
		super.handleEvent(event);
	}

	public final int getSelected() {
		return selectedIndex;
	}

	public final void setSelected(int index) {
		selectedIndex = index;
	}

	static int getColor(ValueSpinner spinner) {
		return spinner.fgColor;
	}

	static byte getMode(ValueSpinner spinner) {
		return spinner.mode;
	}

	static int getCount(ValueSpinner spinner) {
		return spinner.maxValue;
	}

	static String getLabel(ValueSpinner spinner) {
		return spinner.caption;
	}
}
