/*
 * One settings row: a label and an OptionCycler built from an entry of
 * RugSettingsMenu.getOptionNames(), whose first string is the label and the rest the choices. The
 * cycler starts at the stored setting, and each change goes to RugSettingsMenu.applyOption.
 */
import javax.microedition.lcdui.Graphics;

final class OptionRow extends ScrollPane implements IntCallback {
	private byte index;
	private String label2;
	private OptionCycler selector;

	public OptionRow(RugSettingsMenu menu, byte index) {
		this.index = index;
		String[] parts = (String[]) RugSettingsMenu.getOptionNames().elementAt(index);
		label2 = parts[0];
		String[] options = new String[parts.length-1];
		System.arraycopy(parts, 1, options, 0, parts.length-1);
		selector = new OptionCycler(options, true);
		selector.setSelectedIndex(RugSettingsMenu.settings[index]);
		// The cycler is sized to two arrows plus three hanCharWidth and placed 5 pixels from the
		// row's right edge.
		selector.setWidth((selector.arrowWidth<<1)+UiHelper.hanCharWidth*3);
		setSize(menu.getInnerWidth()-10, selector.getHeight2());
		addChild(selector);
		selector.setX(width-selector.getWidth2()-5);
		selector.addListener(this);
	}

	protected final void onFocus() {
		selector.requestFocus();
		super.onFocus();
	}

	private boolean isFlagSet() {
		if (RugSettingsMenu.settings[index]==0) return true;
		return false;
	}

	/**
	 * A stored value of 0 colours the choice red and any other value green, brighter while
	 * focused.
	 */
	public final void paintBackground(DrawContext ctx) {
		if (selector.isFocused()) {
			ctx.setColor(0x4A6181);
			ctx.fillRect(0, 0, width, height);
			ctx.drawImageAligned("/cursor.png", 5, height/2, Graphics.LEFT|Graphics.VCENTER);
			ctx.setColor(0xFFFFFF);
			selector.setFgColor(isFlagSet() ? 0xFF0000 : 0x00FF00);
		} else {
			ctx.setColor(0x89AAC2);
			selector.setFgColor(isFlagSet() ? 0x861E00 : 0x1A821A);
		}
		ctx.drawString(label2, 15, height/2, Graphics.LEFT|Graphics.VCENTER);
	}

	public final void accept(int value) {
		RugSettingsMenu.applyOption(this, index, value);
	}
}
