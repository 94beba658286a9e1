/*
 * Draws a 3-by-4 grid of 36-pixel cells, 108 by 144 pixels, centred on the screen. Each cell shows
 * one character from ChatScreen.getKeyChars() and an 18-pixel slice of ChatScreen.faceImage. A
 * cell can be picked by typing its key character, by moving the green cursor and pressing a select
 * key, or by tapping it. Picking appends "/N;" (N from 1 to 12) to the text field and shows that
 * field again. The text field is only ever assigned through setTextField, so that call has to come
 * before any pick.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

final class CharPickerCanvas extends Canvas {
	private int originX;
	private int originY;
	private int cursorRow;
	private int cursorCol;
	private TextField textField;

	private CharPickerCanvas(ChatScreen chatScreen, byte marker) {
		// Centres the grid, for example a 240-pixel-wide screen gives originX (240 - 108) / 2 =
		// 66.
		this.originX = (this.getWidth() - 108) / 2;
		this.originY = (this.getHeight() - 144) / 2;
	}

	protected final void paint(Graphics graphics) {
		// The clip is one pixel larger than the grid so that the right and bottom edges of the
		// 36-pixel outlines, which end at originX + 108, are still drawn.
		graphics.setClip(this.originX, this.originY, 109, 145);
		graphics.setColor(16777215);
		graphics.fillRect(this.originX, this.originY, 108, 144);
		graphics.setColor(0);
		int cellY = this.originY;
		int cellIndex = 0;

		for (int row = 0; row < 4; ++row) {
			int cellX = this.originX;

			for (int col = 0; col < 3; ++col) {
				graphics.drawRect(cellX, cellY, 36, 36);
				graphics.drawChar(ChatScreen.getKeyChars()[cellIndex], cellX, cellY, 0);
				graphics.setClip(cellX + 9, cellY + 9, 18, 18);
				// Shifts the image left by 18 pixels per cell so that cell i shows the i-th
				// 18-pixel frame of the strip inside the clip, for example cell 5 shifts it by 90.
				graphics.drawImage(ChatScreen.faceImage, cellX + 9 - cellIndex * 18,
						cellY + 9, 0);
				// Restores the whole-grid clip before the next cell is drawn.
				graphics.setClip(this.originX, this.originY, 109, 145);
				cellX += 36;
				++cellIndex;
			}

			cellY += 36;
		}

		graphics.setColor(65280);
		graphics.drawRect(this.originX + this.cursorCol * 36, this.originY
				+ this.cursorRow * 36, 36, 36);
	}

	protected final void keyPressed(int keyCode) {
		int index;
		// A typed key character jumps straight to its cell and picks it, for example index 7 gives
		// row 2, column 1.
		if ((index = Util.indexOf4(ChatScreen.getKeyChars(), (char) keyCode)) >= 0) {
			this.cursorRow = index / 3;
			this.cursorCol = index % 3;
			this.appendCell();
		} else {
			switch (KeyEvent.keyToFlag(keyCode)) {
			case 2:
				if (this.cursorRow > 0) {
					--this.cursorRow;
				}
				break;
			// Moving back wraps to the end of the previous row, and from the first cell to the
			// last cell (row 3, column 2).
			case 4:
				if (this.cursorCol > 0) {
					--this.cursorCol;
				} else if (this.cursorRow > 0) {
					--this.cursorRow;
					this.cursorCol = 2;
				} else {
					this.cursorRow = 3;
					this.cursorCol = 2;
				}
				break;
			// Moving forward wraps to the start of the next row, and from the last cell back to
			// the first.
			case 32:
				if (this.cursorCol < 2) {
					++this.cursorCol;
				} else if (this.cursorRow < 3) {
					++this.cursorRow;
					this.cursorCol = 0;
				} else {
					this.cursorCol = 0;
					this.cursorRow = 0;
				}
				break;
			case 64:
				if (this.cursorRow < 3) {
					++this.cursorRow;
				}
				break;
			// These flags pick the current cell, and 4096 returns to the text field without
			// appending anything.
			case 256:
			case 2048:
				this.appendCell();
				return;
			case 4096:
				GameMidlet.showScreen(this.textField);
				return;
			default:
				return;
			}

			this.repaint();
		}
	}

	private void appendCell() {
		// The number is row * 3 + col + 1, so row 2, column 1 appends "/8;".
		this.textField.setString(this.textField.getString() + "/"
				+ (this.cursorRow * 3 + this.cursorCol + 1) + ";");
		GameMidlet.showScreen(this.textField);
	}

	protected final void pointerPressed(int x, int y) {
		int localX = x - this.originX;
		int localY = y - this.originY;
		// The bounds are strict, so taps on the top or left border line (local 0) and on x 108 or
		// y 144 are ignored.
		if (localX > 0 && localX < 108 && localY > 0 && localY < 144) {
			this.cursorCol = localX / 36;
			this.cursorRow = localY / 36;
			this.appendCell();
		}
	}

	CharPickerCanvas(ChatScreen chatScreen) {
		this(chatScreen, (byte) 0);
	}

	/**
	 * Stores the field that picks append to and return to, and also returns it.
	 */
	static TextField setTextField(CharPickerCanvas canvas, TextField textField) {
		return canvas.textField = textField;
	}
}
