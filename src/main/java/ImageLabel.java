/*
 * Label sized exactly to its icon that paints only the icon, placed at x 0 and half its own height
 * down.
 */
import javax.microedition.lcdui.Image;

final class ImageLabel extends TextLabel {
	private Image icon;

	ImageLabel(ValueSpinner spinner, String text, Image icon) {
		super(text);
		this.icon = icon;
		setSize(this.icon.getWidth(), this.icon.getHeight());
	}

	public final void paint(DrawContext g) {
		isFocused();
		g.drawImageAligned(this.icon, 0, getHeight2() >> 1, 6);
	}
}
