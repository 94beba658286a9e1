/*
 * A full-screen singleton overlay that blinks a 4-pixel border while alerts are allowed and the
 * display is not active. reset arms a first six-frame burst. Each ensureInit tick counts frames
 * down, and once they run out it schedules the next burst 5000 ms after GameMidlet.startTime.
 * Suppressed alerts, an active display or any setVisible call cancel everything.
 */
import javax.microedition.lcdui.Image;

public final class WarningFlash extends UiComponent {
	/**
	 * Zero means no burst has been scheduled since the last cancel.
	 */
	private static long nextFlashTime = 0L;
	/**
	 * Frames left in the current burst. Starting at 6, the odd counts 5, 3 and 1 draw the border,
	 * giving three blinks.
	 */
	private static int flashFrames;
	public static WarningFlash instance;
	private final Image horizontalBar2;
	private final Image verticalBar2;

	static {
		instance = new WarningFlash();
	}

	public static void reset() {
		if (!ClassNames.suppressAlerts && !GameScreen.display.isActive()) {
			// Only arms when nothing is scheduled, so repeated calls during the timed phase do not
			// restart a burst.
			if (nextFlashTime == 0L) {
				flashFrames = 6;
			}
		} else {
			flashFrames = 0;
			nextFlashTime = 0L;
		}
	}

	private WarningFlash() {
		super(true, true);
		this.horizontalBar2 = Util.createSolidImage(16, 4, -2130771968);
		this.verticalBar2 = Util.createSolidImage(4, 16, -2130771968);
		this.setSize(Display2.screenWidth, Display2.screenHeight);
	}

	public final void ensureInit() {
		if (flashFrames > 0 || nextFlashTime != 0L) {
			if (ClassNames.suppressAlerts
					|| GameScreen.display.isActive()) {
				flashFrames = 0;
				nextFlashTime = 0L;
				this.repaint();
			} else if (flashFrames > 0) {
				--flashFrames;
				this.repaint();
			} else {
				// After reset nextFlashTime is 0, so the next burst starts at once. Each later
				// burst waits until startTime reaches the stored time, 5000 ms after the previous
				// start.
				if (GameMidlet.startTime >= nextFlashTime) {
					flashFrames = 6;
					nextFlashTime = GameMidlet.startTime + 5000L;
				}

			}
		}
	}

	public final void paintBackground(DrawContext context) {
		// the border is drawn only on odd frames, which makes it blink
		if (flashFrames > 0 && flashFrames % 2 != 0) {
			context.fillTiledArea(0, 0, this.width, 4, this.horizontalBar2);
			context.fillTiledArea(0, this.height - 4, this.width, 4,
					this.horizontalBar2);
			// The side bars span only height - 8 so they do not overlap the corners already
			// covered by the top and bottom bars.
			context.fillTiledArea(0, 4, 4, this.height - 8, this.verticalBar2);
			context.fillTiledArea(this.width - 4, 4, 4, this.height - 8,
					this.verticalBar2);
		}
	}

	public final void setVisible(boolean visible) {
		super.setVisible(visible);
		flashFrames = 0;
		nextFlashTime = 0L;
	}
}
