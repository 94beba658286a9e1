import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Test helper: runs the real MIDlet headless in this JVM (MicroEmulator, RMS in memory) against the
 * stand-in server on 127.0.0.1, and drives it with key presses as a user would.
 */
class GameClient {
    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;
    static final int FIRE = -5;
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;

    static StandInServer server;

    /** Starts the stand-in and the MIDlet, and waits for the network-mode choice or the title menu. */
    static void start() throws Exception {
        server = new StandInServer(0, 0);
        server.start();
        System.setProperty("SERVER", "127.0.0.1:" + server.httpPort());
        System.setProperty("PROXY", "127.0.0.1:" + server.httpPort());
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "Main"});
        waitFor("the MIDlet to start", () -> GameMidlet.started && Display2.canvas != null);
    }

    /** From the start: waits out the logo, picks the Internet network mode, waits for the answered version check. */
    static void toTitleMenu() {
        long end = System.currentTimeMillis() + 15000;
        while (!(top() instanceof MainMenuScreen) && System.currentTimeMillis() < end) {
            press(SOFT_RIGHT);
        }
        waitFor("the title menu", () -> top() instanceof MainMenuScreen && MainMenuScreen.ignoreInput);
    }

    static void press(int keyCode) {
        MainCanvas canvas = (MainCanvas) Display2.canvas;
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
        settle();
    }

    static void press(int keyCode, int times) {
        for (int i = 0; i < times; i++) {
            press(keyCode);
        }
    }

    /** The top-most screen. */
    static UiComponent top() {
        synchronized (UiComponent.activeSet) {
            return UiComponent.activeSet.isEmpty() ? null : (UiComponent) UiComponent.activeSet.lastElement();
        }
    }

    /** Lets the game loop run a few frames. */
    static void settle() {
        sleep(350);
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; top screen: " + top());
            }
            sleep(50);
        }
        settle();
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
