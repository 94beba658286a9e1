/*
 * Draws a loading screen: a centred splash image, a progress bar with an outlined percent label,
 * and a framed text panel above the bar. ensureInit, run each tick, moves the shown percent toward
 * the target given to setTargetPercent and, in mode 0, rotates through loading tips every 30
 * ticks. After setTip sets a non-zero mode, the panel shows that fixed text instead, and a
 * consumed event or a tap closes all screens and opens the main menu.
 */
import javax.microedition.lcdui.Image;

final class LoadingScreen extends UiComponent {

	private int barY;
	private int barX;
	private final int barWidth;
	private int targetPercent;
	private int percent;
	private String label = "";
	private int mode;
	private int idleTicks;
	private ObjectList lines = new ObjectList();
	private ObjectList wrappedLines;

	LoadingScreen() {
		super(true);
		setSize(Display2.screenWidth, Display2.screenHeight);
		Image image = ResourceCache.loadImageUncached("/l.png");
		int imgW = image.getWidth();
		int imgH = image.getHeight();
		// Bar position and width are picked by the splash image height; any other height uses the
		// default values.
		switch (imgH) {
			case 208:
				barX = 18;
				barY = 184;
				barWidth = 140;
				break;
			case 220:
				barX = 18;
				barY = 196;
				barWidth = 140;
				break;
			case 240:
				barX = 81;
				barY = 216;
				barWidth = 150;
				break;
			default:
				barX = 48;
				barY = 293;
				barWidth = 150;
		}
		// The image is drawn centred, so the bar shifts by half the size difference: a 176 px wide
		// image on a 240 px screen moves barX from 18 to 50.
		if (imgW != width) {
			barX += (width - imgW) / 2;
		}
		if (imgH != height) {
			barY += (height - imgH) / 2;
		}
		reset();
	}

	final void reset() {
		percent = 0;
		targetPercent = 0;
		label = "";
		nextTip();
	}

	final void findChild(String label) {
		this.label = label;
	}

	final void setTargetPercent(int percent) {
		targetPercent = percent;
	}

	public final void paint(DrawContext g) {
		g.setFont(Main.defaultFont);
		g.setColor(0);
		g.fillRect(0, 0, width, height);
		g.drawImageAligned("/l.png", width / 2, height / 2, 3);
		// Fill width scales with percent: 50% of a 140 px bar is 70 px.
		g.fillTiledArea(barX, barY, percent * barWidth / 100, 9, "/l2.png");
		String text = label + percent + "%";
		int textX = barX + barWidth / 2 - Main.matrixFont.stringAdvance(text) / 2;
		int textY = barY + 4 - Main.matrixFont.getHeight() / 2;
		g.setFont(Main.matrixFont);
		g.setColor(721009);
		// Drawing the text at the eight surrounding one-pixel offsets before the main pass gives
		// it an outline.
		for (int dx = -1; dx <= 1; ++dx) {
			for (int dy = -1; dy <= 1; ++dy) {
				if (dx != 0 || dy != 0) {
					g.drawString(text, textX + dx, textY + dy, 0);
				}
			}
		}
		g.setColor(16777215);
		g.drawString(text, textX, textY, 0);
		g.setFont(Display2.backend);
		g.setColor(16770956);
		int panelHeight;
		// Panel height is 6 plus one Display2.fps step per line, and the text sits above the bar,
		// so more lines push the frame further up.
		if (mode != 0) {
			panelHeight = 6 + wrappedLines.size() * Display2.fps;
			for (int i = 0; i < wrappedLines.size(); ++i) {
				g.drawString((String) wrappedLines.elementAt(i), width / 2, barY - 11 - panelHeight + i * Display2.fps,
						17);
			}
		} else {
			panelHeight = 6 + lines.size() * Display2.fps;
			for (int i = 0; i < lines.size(); ++i) {
				String line = (String) lines.elementAt(i);
				g.drawString(line, 12, barY - 11 - panelHeight + i * Display2.fps, 20);
			}
		}
		g.setColor(8593408);
		g.drawRect(3, barY - 16 - panelHeight, width - 6, panelHeight);
		g.drawRect(6, barY - 19 - panelHeight, width - 12, panelHeight + 6);
		g.drawLine(3, barY - 13 - panelHeight, 9, barY - 13 - panelHeight);
		g.drawLine(width - 3, barY - 13 - panelHeight, width - 9, barY - 13 - panelHeight);
		g.drawLine(3, barY - 19, 9, barY - 19);
		g.drawLine(width - 3, barY - 19, width - 9, barY - 19);
		g.drawLine(9, barY - 19 - panelHeight, 9, barY - 13 - panelHeight);
		g.drawLine(width - 9, barY - 19 - panelHeight, width - 9, barY - 13 - panelHeight);
		g.drawLine(9, barY - 19, 9, barY - 13);
		g.drawLine(width - 9, barY - 19, width - 9, barY - 13);
	}

	protected final void handleEvent(KeyEvent event) {
		if (mode != 0) {
			if (event.isConsumed() || event.isPointerPressedIn(this)) {
				Display2.closeAll();
				MainMenuScreen.create();
			}
		}
	}

	private void nextTip() {
		idleTicks = 0;
		// Advances the shared tip index cyclically, so the next loading screen continues where
		// this one stopped.
		LoadingTips.current = ++LoadingTips.current % LoadingTips.tips.size();
		lines = Util.wrapText((String) LoadingTips.tips.elementAt(LoadingTips.current), Main.defaultFont, width - 24);
	}

	protected final void ensureInit() {
		super.ensureInit();
		repaint();
		// Each tick adds 4, then 16 more if the target is 100 or still at least 16 ahead: from 0
		// toward 40 the shown value goes 4 then 20, but toward 10 it only reaches 4 in the first
		// tick.
		if (percent < targetPercent) {
			percent = Math.min(targetPercent, percent + 4);
			if (targetPercent == 100 || targetPercent >= percent + 16) {
				percent = Math.min(targetPercent, percent + 16);
			}
		}
		// Tips rotate only in mode 0, since other modes show the fixed text from setTip.
		if (mode == 0 && ++idleTicks >= 30) {
			nextTip();
		}
	}

	final void setTip(int mode, String text) {
		this.mode = mode;
		wrappedLines = Util.wrapText(text, Main.defaultFont, width - 24);
	}

	final boolean isComplete() {
		return percent == 100;
	}}
