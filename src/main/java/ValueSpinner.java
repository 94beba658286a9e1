import javax.microedition.lcdui.Image;

public final class ValueSpinner extends ScrollPane {
	private TextLabel incButton;
	private TextLabel decButton;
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
		ValueSpinner self = this;
		Image image = ResourceCache.loadImageUncached("/arrow01.png");
		self.incButton = new ImageLabel(self, "", image);
		self.decButton = new ImageSprite(self, "", image);
		self.valueField = new PageIndicator(self, "");
		self.valueField.addTickListener(new VisibilityListener(self));
		incButton.setFocusable(false);
		decButton.setFocusable(false);
		self.incButton.setChild("RIGHT", self.decButton);
		self.decButton.setChild("LEFT", self.incButton);
		addChild(self.incButton);
		addChild(valueField);
		setWidth(Math.max(width, self.decButton.getWidth2()+self.incButton.getWidth2()+self.valueField.getWidth2()));
		setHeight(Math.max(self.incButton.getHeight2(), Display2.fps));
		self.incButton
			.centerAt(self.incButton.getWidth2()>>1, getHeight2()>>1);
		self.valueField
			.centerAt(getWidth2()>>1, getHeight2()>>1);
		self.decButton 
			.centerAt(getWidth2()-(self.decButton.getWidth2()>>1), getHeight2()>>1);
		addChild(self.decButton);
	}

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

	public final void ensureInit() {
		if (!isFocused() && changed) {
			increasing = false;
			decreasing = false;
		}
		if (decreasing) {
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

	protected final void handleEvent(KeyEvent event) {
		if (event.isPointerPressedIn(incButton) || event.hasFlag(1048580)) {
			decreasing = true;
			requestFocus();
		} else if (event.isPointerPressedIn(decButton) || event.hasFlag(4194336)) {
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
