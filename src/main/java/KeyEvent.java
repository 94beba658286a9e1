/**
 * Turns key and pointer input into events held in one shared queue, guarded by its own lock, and
 * poll takes them oldest first. Key codes become bit flags through keyToFlag, which uses a digit
 * map read from /keyMap.txt and soft-key codes from app properties. Widgets then test events with
 * the query methods, which all fail once an event is consumed. Press checks use type 0, release
 * checks use type 1 and pointer checks use 10 to 12, and coordinates are readable only for types
 * of 10 or more.
 */
public final class KeyEvent {
	private static ObjectLinkedList queue = new ObjectLinkedList();
	private static int softKeyLeft;
	private static int softKeyRight;
	/**
	 * One string per digit 0 to 9, listing the characters that count as that digit; a digit with
	 * no line in the file keeps an empty string.
	 */
	private static String[] keyNames;
	private byte type;
	private int keyFlags;
	private int keyCode;
	private int x;
	private int y;
	private boolean consumed;

	static {
		softKeyLeft = -6;
		softKeyRight = -7;

		softKeyLeft = Integer.parseInt(GameMidlet.getPropertyOrDefault("SoftKey-Left", "-6"));
		softKeyRight = Integer.parseInt(GameMidlet.getPropertyOrDefault("SoftKey-Right", "-7"));

		try {
			ByteInputStream reader = new ByteInputStream(ResourceCache.readBytes("/keyMap.txt"));
			keyNames = new String[10];
			String line;
			// Each line maps a digit key to the characters it stands for: "<digit> <chars>"
			while((line = reader.readLine()) != null) {
				String trimmed;
				char first;
				if((trimmed = line.trim()).length() != 0 && (first = trimmed.charAt(0)) >= '0' && first <= '9') {
					// substring(2) skips the digit and one separator, so a line "2 abc" maps index
					// 2 to "abc".
					keyNames[first - 48] = trimmed.substring(2).trim().toLowerCase();
				}
			}

			for(int i = 0; i < keyNames.length; ++i) {
				if(keyNames[i] == null) {
					keyNames[i] = "";
				}
			}
		} catch (Exception ignored) {
		}

	}

	static void post(byte type, int keyCode) {
		synchronized(queue) {
			queue.add(new KeyEvent(type, keyCode));
		}
	}

	static void postAt(byte type, int x, int y) {
		synchronized(queue) {
			queue.add(new KeyEvent(type, x, y));
		}
	}

	/**
	 * Posts a press (type 0) and then a release (type 1) that carry the argument as ready-made
	 * flags; the outer lock keeps the pair adjacent in the queue.
	 */
	public static void postKey(int keyCode) {
		synchronized(queue) {
			postNow((byte)0, keyCode);
			postNow((byte)1, keyCode);
		}
	}

	public static void postLater(byte type, int keyCode) {
		synchronized(queue) {
			queue.add(new KeyEvent(type, keyCode));
		}
	}

	/**
	 * Unlike post, the value is stored as flags as it is, with no key code and no keyToFlag
	 * mapping.
	 */
	public static void postNow(byte type, int flags) {
		KeyEvent event = new KeyEvent();
		event.type = type;
		event.keyFlags = flags;
		synchronized(queue) {
			queue.add(event);
		}
	}

	static KeyEvent poll() {
		synchronized(queue) {
			return queue.size() > 0?(KeyEvent)queue.removeAt(0):null;
		}
	}

	static void clearQueue() {
		synchronized(queue) {
			queue.clear();
		}
	}

	private static int mapGameAction(int keyCode) {
		// Star, hash, digits and lowercase letters never map to a game action; other codes yield
		// only actions 1, 2, 5, 6 or 8, and 0 otherwise or if the canvas throws.
		if(keyCode != 42 && keyCode != 35 && (keyCode < 48 || keyCode > 57) && (keyCode < 97 || keyCode > 122)) {
			try {
				int gameAction;
				switch(gameAction = Display2.canvas.getGameAction(keyCode)) {
					case 1:
					case 2:
					case 5:
					case 6:
					case 8:
						return gameAction;
					default:
						return 0;
				}
			} catch (Exception e) {
				return 0;
			}
		} else {
			return 0;
		}
	}

	public static int keyToFlag(int keyCode) {
		// A character listed under a digit in the key map is rewritten to that digit's code; for
		// example 'b' listed under 2 becomes 50.
		if(keyNames != null) {
			int index = 0;

			while(true) {
				if(index >= keyNames.length) {
					break;
				}

				if(keyNames[index].indexOf(keyCode) >= 0) {
					keyCode = index + 48;
					break;
				}

				++index;
			}
		}

		int action;
		if(keyCode != 42 && keyCode != 35 && (keyCode < 48 || keyCode > 57)) {
			switch(action = mapGameAction(keyCode)) {
				case 1:
				case 2:
				case 5:
				case 6:
				case 8:
					// Game action n becomes bit n, so the result is one of 2, 4, 32, 64 or 256.
					return 1 << action;
				default:
					// Configured soft-key codes are checked first; the fixed codes below then fall
					// back to the same flags, 2048 and 4096.
					if(keyCode == softKeyLeft) {
						return 2048;
					} else if(keyCode == softKeyRight) {
						return 4096;
					} else if(keyCode != -6 && keyCode != -1 && keyCode != -21 && keyCode != 21) {
						if(keyCode == -7 || keyCode == -4 || keyCode == -22 || keyCode == 22) {
							return 4096;
						}
					} else {
						return 2048;
					}

					return 0;
			}
		} else {
			// Java shifts by the low five bits only, so digits 48 to 57 land on bits 16 to 25, '#'
			// (35) on bit 3 and '*' (42) on bit 10.
			return 1 << keyCode;
		}
	}

	private KeyEvent() {
	}

	private KeyEvent(byte type, int keyCode) {
		this.type = type;
		this.keyCode = keyCode;
		this.keyFlags = keyToFlag(keyCode);
	}

	private KeyEvent(byte type, int x, int y) {
		this.type = type;
		this.x = x;
		this.y = y;
	}

	public final byte getType() {
		return this.type;
	}

	public final int getFlags() {
		return this.keyFlags;
	}

	public final boolean isPressed() {
		return !this.consumed && this.type == 0;
	}

	public final boolean hasFlag(int flag) {
		if(!this.consumed && this.type == 0 && (this.keyFlags & flag) != 0) {
			return true;
		} else {
			return false;
		}
	}

	public final boolean isReleased() {
		return !this.consumed && this.type == 1;
	}

	public final boolean isReleasedFlag(int flag) {
		if(!this.consumed && this.type == 1 && (this.keyFlags & flag) != 0) {
			return true;
		} else {
			return false;
		}
	}

	public final boolean isPointerPressedIn(Widget widget) {
		// The widget must be visible and the point must lie inside its absolute bounds.
		if(!this.consumed && this.type == 10 && widget.isVisible() && Rectangle.containsPoint(this.x, this.y, widget.getAbsX(), widget.getAbsY(), widget.width, widget.height)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The rectangle is given relative to the widget's absolute origin.
	 */
	public final boolean isPointerPressedIn(Widget widget, int x, int y, int width, int height) {
		if(!this.consumed && this.type == 10 && widget.isVisible() && Rectangle.containsPoint(this.x, this.y, widget.getAbsX() + x, widget.getAbsY() + y, width, height)) {
			return true;
		} else {
			return false;
		}
	}

	public final boolean isPointerDraggedIn(Widget widget) {
		if(!this.consumed && this.type == 11 && widget.isVisible() && Rectangle.containsPoint(this.x, this.y, widget.getAbsX(), widget.getAbsY(), widget.width, widget.height)) {
			return true;
		} else {
			return false;
		}
	}

	public final boolean isPointerDraggedIn(Widget widget, int x, int y, int width, int height) {
		if(!this.consumed && this.type == 11 && widget.isVisible() && Rectangle.containsPoint(this.x, this.y, widget.getAbsX() + x, widget.getAbsY() + y, width, height)) {
			return true;
		} else {
			return false;
		}
	}

	public final boolean isPointerReleasedIn(Widget widget) {
		if(!this.consumed && this.type == 12 && widget.isVisible() && Rectangle.containsPoint(this.x, this.y, widget.getAbsX(), widget.getAbsY(), widget.width, widget.height)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Coordinates exist only for pointer events, so any type below 10 throws.
	 */
	public final int getX() {
		if(this.type < 10) {
			throw new IllegalArgumentException();
		} else {
			return this.x;
		}
	}

	public final int getY() {
		if(this.type < 10) {
			throw new IllegalArgumentException();
		} else {
			return this.y;
		}
	}

	public final int getRelativeX(Widget widget) {
		if(this.type < 10) {
			throw new IllegalArgumentException();
		} else {
			return this.x - widget.getAbsX();
		}
	}

	public final int getRelativeY(Widget widget) {
		if(this.type < 10) {
			throw new IllegalArgumentException();
		} else {
			return this.y - widget.getAbsY();
		}
	}

	public final boolean isConsumed() {
		return this.consumed;
	}

	public final void consume() {
		this.consumed = true;
	}

	public final int getKeyCode() {
		return this.keyCode;
	}
}
