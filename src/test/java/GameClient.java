import java.lang.reflect.Method;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

import org.microemu.MIDletBridge;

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
    /** The errors the game thread caught and logged (a test clears it before the steps it checks). */
    static final List<Throwable> errors = new CopyOnWriteArrayList<>();

    /** Starts the stand-in and the MIDlet, and waits for the network-mode choice or the title menu. */
    static void start() throws Exception {
        server = new StandInServer(0, 0);
        server.start();
        System.setProperty("SERVER", "127.0.0.1:" + server.httpPort());
        System.setProperty("PROXY", "127.0.0.1:" + server.httpPort());
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "Main"});
        waitFor("the MIDlet to start", () -> GameMidlet.started && Display2.canvas != null);
        Display2.postEvent(Throwable::printStackTrace);
        Display2.postEvent(errors::add);
    }

    /** From the start: waits out the logo, picks the Internet network mode, waits for the answered version check. */
    static void toTitleMenu() {
        long end = System.currentTimeMillis() + 15000;
        while (!(top() instanceof MainMenuScreen) && System.currentTimeMillis() < end) {
            press(SOFT_RIGHT);
        }
        waitFor("the title menu", () -> top() instanceof MainMenuScreen && MainMenuScreen.ignoreInput);
    }

    /** Logs a new account in, makes a character and enters the game with it. */
    static void enterGame(String login, String heroName) {
        server.addAccount(login, "secret9");
        logIn(login);
        press(FIRE);
        waitFor("the create screen", () -> top() instanceof CharacterCreateScreen);
        press(DOWN, 2);
        fill(heroName);
        press(SOFT_LEFT);
        waitFor("the character screen", () -> top() instanceof CharacterSelectScreen);
        press(SOFT_LEFT);
        press(FIRE);
        waitFor("the game", () -> GameScreen.display.isVisible() && GameScreen.instance.battle != null);
    }

    /** From the start: logs an account in (password secret9) and opens the character screen of the first line. */
    static void logIn(String login) {
        toTitleMenu();
        press(FIRE);
        waitFor("the login form", () -> top() == MainMenuScreen.loginForm);
        fill(login);
        press(DOWN);
        fill("secret9");
        press(SOFT_LEFT);
        waitFor("the server list", () -> top() instanceof ServerSelectScreen);
        press(FIRE);
        press(DOWN);
        press(FIRE);
        waitFor("the character screen", () -> top() instanceof CharacterSelectScreen);
    }

    /** On the character screen: selects the character in focus and enters the game. */
    static void enterWithTheCharacter() {
        waitFor("the character screen", () -> top() instanceof CharacterSelectScreen);
        press(SOFT_LEFT);
        press(FIRE);
        waitFor("the game", () -> GameScreen.display.isVisible() && GameScreen.instance.battle != null && top() == GameScreen.display);
    }

    /** Opens an entry of the game menu. */
    static void menu(String entry) {
        press(SOFT_LEFT);
        waitFor("the game menu", () -> top() != GameScreen.display);
        for (int i = 0; i < GameScreen.MENU.length; i++) {
            if (GameScreen.MENU[i].equals(entry)) {
                press(DOWN, i);
                press(FIRE);
                return;
            }
        }
        throw new AssertionError(entry + " is not in the game menu");
    }

    /** Holds a key down for a while. */
    static void hold(int keyCode, long millis) {
        MainCanvas canvas = (MainCanvas) Display2.canvas;
        canvas.keyPressed(keyCode);
        sleep(millis);
        canvas.keyReleased(keyCode);
        settle();
    }

    static void press(int keyCode) {
        MainCanvas canvas = (MainCanvas) Display2.canvas;
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
        settle();
        // a slow machine's game loop may take the keys later than the settling time
        ObjectLinkedList keys = (ObjectLinkedList) staticField(KeyEvent.class, "queue");
        for (int i = 0; i < 300 && keys.size() > 0; i++) {
            sleep(50);
        }
    }

    static void press(int keyCode, int times) {
        for (int i = 0; i < times; i++) {
            press(keyCode);
        }
    }

    /** Types into the phone's own text form that is showing and confirms it with its OK command. */
    static void type(String text) {
        waitFor("the text form", () -> current() instanceof Form);
        Form form = (Form) current();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof TextField) {
                ((TextField) form.get(i)).setString(text);
            }
        }
        confirm(form);
        waitFor("the game screen back", () -> current() == Display2.canvas);
    }

    private static void confirm(Form form) {
        try {
            Method commands = Displayable.class.getDeclaredMethod("getCommands");
            commands.setAccessible(true);
            for (Object c : (Vector<?>) commands.invoke(form)) {
                if (((Command) c).getCommandType() == Command.OK) {
                    MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction((Command) c, form);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the phone's text form for the focused game field, as FIRE does, and types into it. */
    static void fill(String text) {
        for (int i = 0; i < 3 && !(current() instanceof Form); i++) {
            press(FIRE);
        }
        type(text);
    }

    /** Picks an entry of the choice list in the phone's text form that is showing, and confirms it. */
    static void choose(String entry) {
        waitFor("the text form", () -> current() instanceof Form);
        Form form = (Form) current();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof ChoiceGroup) {
                ChoiceGroup group = (ChoiceGroup) form.get(i);
                for (int j = 0; j < group.size(); j++) {
                    if (group.getString(j).equals(entry)) {
                        group.setSelectedIndex(j, true);
                        try {
                            Method fire = Form.class.getDeclaredMethod("fireItemStateListener", Item.class);
                            fire.setAccessible(true);
                            fire.invoke(form, group);
                        } catch (ReflectiveOperationException e) {
                            throw new AssertionError(e);
                        }
                        confirm(form);
                        waitFor("the game screen back", () -> current() == Display2.canvas);
                        return;
                    }
                }
            }
        }
        throw new AssertionError(entry + " is not offered");
    }

    static Displayable current() {
        return Display.getDisplay(GameMidlet.instance).getCurrent();
    }

    /** All the text the widgets of a screen show. */
    static String text(Widget w) {
        StringBuilder sb = new StringBuilder();
        if (w instanceof TextLabel) {
            sb.append(((TextLabel) w).getText()).append(' ');
        }
        if (w instanceof ScrollPane) {
            ObjectList children = ((ScrollPane) w).children;
            for (int i = 0; i < children.size(); i++) {
                sb.append(text((Widget) children.elementAt(i)));
            }
        }
        return sb.toString();
    }

    /** Walks the character to about (x, y) in the scene with the arrow keys. */
    static void walkTo(int x, int y) {
        for (int i = 0; i < 40; i++) {
            Sprite me = GameScreen.instance.playerSprite;
            int dx = x - me.x;
            int dy = y - me.y;
            if (Math.abs(dx) > 6) {
                hold(dx > 0 ? RIGHT : LEFT, Math.max(120, Math.abs(dx) * 11));
            } else if (Math.abs(dy) > 6) {
                hold(dy > 0 ? DOWN : UP, Math.max(120, Math.abs(dy) * 11));
            } else {
                return;
            }
        }
        throw new AssertionError("could not walk to " + x + "," + y);
    }

    static Object staticField(Class<?> c, String name) {
        try {
            java.lang.reflect.Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A private field of a client object (the screens keep their parts private). */
    static Object field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError(name);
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
