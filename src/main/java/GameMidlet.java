/*
 * MIDlet base class that owns the Display, stores itself as the static instance and routes screen
 * changes through showScreen. The first startApp shows the game canvas and starts the game thread.
 * A later startApp reshows the screen only when it was the canvas or nothing. showScreen clears
 * queued key events and treats Items, Alerts and other Displayables differently. It then records
 * what the display reports as current, plus the last Form shown. Property lookup prefers system
 * properties over application properties.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.midlet.MIDlet;

public abstract class GameMidlet extends MIDlet {
	private static Display display;
	/**
	 * Set when the class is initialised, so it holds the time the class was first used.
	 */
	public static volatile long startTime = System.currentTimeMillis();
	static GameMidlet instance;
	static volatile boolean started;
	public static long version = 66L;
	private static Displayable currentScreen;
	private static Form lastForm;

	protected GameMidlet() {
		GameMidlet.instance = this;
		GameMidlet.display = Display.getDisplay(this);
		this.getAppProperty("MIDlet-Certificate-1-1");
	}

	protected void destroyApp(final boolean unconditional) {
		ResourceCache.refresh();
		this.notifyDestroyed();
	}

	protected void pauseApp() {
	}

	protected void startApp() {
		// The flag stops GameThread from being started a second time on resume, which Thread.start
		// would reject. resetStarted clears the flag so the next startApp takes the first-start
		// path again.
		if (!GameMidlet.started) {
			GameMidlet.started = true;

			GameMidlet.showScreen((Object) null);
			GameThread.instance.start();
		} else if (GameMidlet.currentScreen == null
				|| GameMidlet.currentScreen == Display2.canvas) {
			GameMidlet.showScreen(GameMidlet.currentScreen);
		}
		if (GameMidlet.currentScreen == Display2.canvas) {
			Display2.canvas.setFullScreenMode(true);
		}
	}

	protected abstract void initScreen();

	public static void resetStarted() {
		GameMidlet.started = false;
	}

	public static void showScreen(Object screen) {
		Displayable current = Display.getDisplay(GameMidlet.instance)
				.getCurrent();
		// A null screen means the game canvas, and the clip is reset before the canvas is shown.
		if (screen == null) {
			screen = Display2.canvas;
			Display2.resetClip();
		}
		if (current == screen) {
			return;
		}
		KeyEvent.clearQueue();
		if (screen instanceof Item) {
			GameMidlet.display.setCurrentItem((Item) screen);
			// where the host leaves setCurrentItem empty, show the form the item was last shown in
			if (GameMidlet.display.getCurrent() == current && GameMidlet.lastForm != null) {
				GameMidlet.display.setCurrent(GameMidlet.lastForm);
			}
		} else if (screen instanceof Alert) {
			// The Alert is shown over the screen that was current, and the display returns to that
			// screen once the alert is dismissed.
			GameMidlet.display.setCurrent((Alert) screen, current);
		} else {
			if (!(screen instanceof Displayable)) {
				throw new IllegalArgumentException();
			}
			GameMidlet.display.setCurrent((Displayable) screen);
			if (screen instanceof Form) {
				GameMidlet.lastForm = (Form) screen;
			}
		}
		// The current screen is read back from the display instead of using the screen argument,
		// because setCurrentItem or the lastForm fallback may leave a different Displayable
		// showing.
		GameMidlet.currentScreen = GameMidlet.display.getCurrent();
	}

	public static String getPropertyOrDefault(final String key,
			final String defaultValue) {
		String value;
		if ((value = System.getProperty(key)) == null) {
			value = GameMidlet.instance.getAppProperty(key);
		}
		if (value != null) {
			return value;
		}
		return defaultValue;
	}

	public static void addListener(final ItemFilter listener) {
		GameThread.eventHandlers.addElement(listener);
	}

	public static void removeListener(final ItemFilter listener) {
		GameThread.eventHandlers.removeElement(listener);
	}
}
