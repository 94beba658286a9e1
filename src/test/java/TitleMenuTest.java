/*
 * Drives the running game through its title menu in a fixed order: reach the menu, change and save
 * a setting, open a help topic and back, then exit. Every test moves the cursor from where the one
 * before left it, so @Order and the single game started once keep the steps in line.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Jobs 1 (up to the title menu), 5, 6 and 7: the title menu and what it opens without an account. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TitleMenuTest extends GameClient {
    /**
     * Runs once, so every test shares one game; start() must come before toTitleMenu().
     */
    @BeforeAll
    static void startGame() throws Exception {
        start();
        toTitleMenu();
    }

    @Test
    @Order(1)
    void job1_startReachesTheTitleMenuWithTheVersionCheckAnswered() {
        assertTrue(top() instanceof MainMenuScreen);
        assertTrue(MainMenuScreen.ignoreInput, "the -1 reply was handled");
    }

    @Test
    @Order(2)
    void job5_settingsAreSavedWithSelectAndRestoredWithBack() {
        press(DOWN, 2);
        press(FIRE);
        waitFor("the settings", () -> top() instanceof SettingsScreen);
        // Index 1 is the setting RIGHT changes; it is checked against the stored copy later.
        byte before = SettingsScreen.values[1];
        press(RIGHT);
        byte changed = SettingsScreen.values[1];
        assertNotEquals(before, changed);
        press(SOFT_LEFT);
        waitFor("the title menu", () -> top() instanceof MainMenuScreen);
        assertEquals(changed, storedSetting(1), "saved in the record store");

        // The cursor still rests on the settings entry, so FIRE alone reopens it.
        press(FIRE);
        waitFor("the settings again", () -> top() instanceof SettingsScreen);
        assertEquals(changed, SettingsScreen.values[1], "the saved value is shown again");
        press(RIGHT);
        assertNotEquals(changed, SettingsScreen.values[1]);
        press(SOFT_RIGHT);
        waitFor("the title menu", () -> top() instanceof MainMenuScreen);
        // SOFT_RIGHT drops the unsaved change: both the shown value and the store keep the value
        // saved before.
        assertEquals(changed, SettingsScreen.values[1], "Назад brings the old value back");
        assertEquals(changed, storedSetting(1));
    }

    @Test
    @Order(3)
    void job6_helpTopicOpensAndGoesBack() {
        // One step down from the settings entry, where the last test left the cursor, is help.
        press(DOWN);
        press(FIRE);
        waitFor("the help window", () -> top() instanceof HelpWindow);
        press(FIRE);
        // HelpWindow is also a DialogPanel, so the topic is told apart by excluding it.
        waitFor("the first topic", () -> top() instanceof DialogPanel && !(top() instanceof HelpWindow));
        press(SOFT_RIGHT);
        waitFor("the help window", () -> top() instanceof HelpWindow);
        press(SOFT_RIGHT);
        waitFor("the title menu", () -> top() instanceof MainMenuScreen);
    }

    @Test
    @Order(4)
    void job7_exitAsksFirstAndOkEndsTheProgram() {
        press(DOWN);
        press(FIRE);
        waitFor("the exit question", () -> top() instanceof CommandBar);
        press(SOFT_RIGHT);
        waitFor("the title menu", () -> top() instanceof MainMenuScreen);
        assertTrue(GameMidlet.started, "Отмена keeps the program running");
        // Cancelling left the cursor on the exit entry, so FIRE asks again.
        press(FIRE);
        waitFor("the exit question", () -> top() instanceof CommandBar);
        press(SOFT_LEFT);
        waitFor("the program to end", () -> !GameMidlet.started);
        assertFalse(GameMidlet.started);
    }

    private static byte storedSetting(int index) {
        // Reads the first nine bytes of the settings record, so index must be below nine.
        byte[] stored = new byte[9];
        Main.platform.getReader("settings").readFully(stored);
        return stored[index];
    }
}
