/**
 * Collects key and pointer input for a widget. handleEvent ORs key flags into a pressed mask and a
 * held mask, keeps the last four presses and stores the pointer position on a press inside the
 * widget. ensureInit clears the pressed state on each tick, so isPressed reports only presses
 * since the last tick, while isHeld lasts until release.
 */
public class InputState extends Widget {

	private int pressedKeys;
	private int heldKeys;
	private boolean pointerPressed;
	private int pointerX;
	private int pointerY;
	private int[] keyHistory = new int[4];
	private long lastKeyTime;
	private int historyIndex = -1;

	protected void handleEvent(KeyEvent event) {
		int flags = event.getFlags();
		switch (event.getType()) {
			case 0:
				pressedKeys |= flags;
				heldKeys |= flags;
				lastKeyTime = GameMidlet.startTime;
				// A sliding window of four: when full, older entries shift left so slot 3 keeps
				// the newest press.
				if (historyIndex == 3) {
					System.arraycopy(keyHistory, 1, keyHistory, 0, 3);
				} else {
					++historyIndex;
				}
				keyHistory[historyIndex] = flags;
				event.consume();
				break;
			case 1:
				// Releasing clears only the held bit; the pressed bit stays until the next
				// ensureInit.
				heldKeys &= ~flags;
				event.consume();
				break;
		}
		if (event.isPointerPressedIn(this)) {
			pointerPressed = true;
			pointerX = event.getRelativeX(this);
			pointerY = event.getRelativeY(this);
			event.consume();
		}
		if (event.isPointerReleasedIn(this)) {
			event.consume();
		}
		if (event.isPointerDraggedIn(this)) {
			event.consume();
		}
	}

	public final boolean isAnyKeyPressed() {
		return pressedKeys != 0;
	}

	public final boolean isPressed(int flags) {
		return (pressedKeys & flags) != 0;
	}

	public final boolean isHeld(int flags) {
		return (heldKeys & flags) != 0;
	}

	public final boolean isPointerPressed() {
		return pointerPressed;
	}

	public final int getPointerX() {
		return pointerX;
	}

	public final int getPointerY() {
		return pointerY;
	}

	protected final void reset() {
		historyIndex = -1;
		pointerPressed = false;
		heldKeys = pressedKeys = 0;
	}

	protected final void clearHistory() {
		historyIndex = -1;
	}

	protected final boolean isRepeated(int direction) {
		// History older than 500 ms before the frame start is dropped, so only two matching
		// presses in quick succession count as a repeat.
		if (lastKeyTime < GameMidlet.startTime - 500L) {
			historyIndex = -1;
		}
		return historyIndex > 0
				&& keyHistory[historyIndex] == direction
				&& keyHistory[historyIndex - 1] == direction;
	}

	protected void ensureInit() {
		repaint();
		pressedKeys = 0;
		pointerPressed = false;
		InputState self = this;
		UiComponent root = getRootScreen();
		// Held keys are dropped unless this widget is the direct child of a focused root screen,
		// so a key held while another screen had focus does not stick.
		if (root == null) {
			self.heldKeys = 0;
		} else if (root.child != self) {
			self.heldKeys = 0;
		} else if (!root.isFocused()) {
			self.heldKeys = 0;
		}
	}
}
