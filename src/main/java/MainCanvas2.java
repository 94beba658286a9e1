/*
 * Full-screen canvas that forwards painting to Display2.paintFrame. It posts key presses as type 0
 * and releases as type 1 to KeyEvent. It sends pointer press, release and drag as types 10, 11 and
 * 12 to Display2.dispatchPointer, and passes size changes on. As the ImageDrawer, it draws a
 * sub-region of an image under one of eight transforms through the platform's DirectGraphics.
 */
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class MainCanvas2 extends FullCanvas
implements ImageDrawer
{
	protected final void paint(Graphics graphics)
	{
		Display2.paintFrame(graphics);
	}
	
	public final void drawSprite(Graphics graphics, Image image, int srcX, int srcY, int width, int height, int transform, int destX, int destY)
	{
		// Map the sprite transform to a DirectGraphics manipulation and mirror the source region to match.
		int manipulation = 0;
		switch (transform)
		{
		case 0:
			manipulation = 0;
			break;
		case 1:
			// Each flip mirrors the source origin within the image. For example, with an image
			// width of 100 and a region at srcX 10 with width 20, case 2 moves srcX to 100 - 10 -
			// 20 = 70.
			srcY = image.getHeight() - srcY - height;
			manipulation = 16384;
			break;
		case 2:
			srcX = image.getWidth() - srcX - width;
			manipulation = 8192;
			break;
		case 3:
			srcX = image.getWidth() - srcX - width;
			srcY = image.getHeight() - srcY - height;
			manipulation = 180;
			break;
		case 4:
			// In the quarter-turn cases width and height swap, because the rotated region's
			// on-screen width is its source height.
			int swap = srcX;
			srcX = srcY;
			srcY = swap;
			swap = width;
			width = height;
			height = swap;
			manipulation = 16474;
			break;
		case 5:
			swap = srcX;
			srcX = image.getHeight() - srcY - height;
			srcY = swap;
			swap = width;
			width = height;
			height = swap;
			manipulation = 270;
			break;
		case 6:
			swap = srcY;
			srcY = image.getWidth() - srcX - width;
			srcX = swap;
			swap = width;
			width = height;
			height = swap;
			manipulation = 90;
			break;
		case 7:
			swap = srcX;
			srcX = image.getHeight() - srcY - height;
			srcY = image.getWidth() - swap - width;
			swap = width;
			width = height;
			height = swap;
			manipulation = 8282;
			break;
		default:
			// Only values 0 to 7 are accepted.
			throw new IllegalArgumentException("Неправильные параметры,");
		}
		
		// Saves the caller's clip, because intersectClip narrows it to the destination rectangle.
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipWidth = graphics.getClipWidth();
		int clipHeight = graphics.getClipHeight();
		DrawContext.intersectClip(graphics, destX, destY, width, height);
		// The whole image is drawn, offset so that the adjusted source origin lands on (destX,
		// destY). The clip limits the output to the width by height region.
		DirectUtils.getDirectGraphics(graphics).drawImage(image, destX - srcX, destY - srcY, 0, manipulation);
		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
	}
	
	protected final void keyPressed(int i)
	{
		KeyEvent.post((byte)0, i);
	}
	
	protected final void keyReleased(int i)
	{
		KeyEvent.post((byte)1, i);
	}
	
	protected final void pointerDragged(int i, int j)
	{
		Display2.dispatchPointer((byte)12, i, j);
	}
	
	protected final void pointerPressed(int i, int j)
	{
		Display2.dispatchPointer((byte)10, i, j);
	}
	
	protected final void pointerReleased(int i, int j)
	{
		Display2.dispatchPointer((byte)11, i, j);
	}
	
	protected final void sizeChanged(int i, int j)
	{
		Display2.onSizeChanged(i, j);
	}
}
