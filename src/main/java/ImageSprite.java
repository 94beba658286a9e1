/*
 * Label sized to its icon whose paint passes the icon to a tiled region draw covering the label's
 * whole width and height, with its width and half its height as the target point.
 */
import javax.microedition.lcdui.Image;

final class ImageSprite extends TextLabel {
	private Image icon;

	ImageSprite(ValueSpinner spinner, String text, Image icon) {
		super(text);
		this.icon = icon;
		setSize(this.icon.getWidth(), this.icon.getHeight());
	}

	public final void paint(DrawContext g) {
		isFocused();
		g.drawImageRegionTiled(this.icon, 0, 0, 
			getWidth2(), getHeight2(), 2, getWidth2(), 
			getHeight2() >> 1, 10);
	}
}
