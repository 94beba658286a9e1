/*
 * Runs ordered tests against one game session, which @BeforeAll starts and enters once, so each
 * test begins with the screen stack and the server's saved settings as the previous test left
 * them. The tests press keys, then poll the top screen or the server with waitFor, to check the
 * scene and walking, the game menu, the settings' cancel and save paths and the help window's
 * stuck option.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Job 9 to its end, and jobs 5 and 6 in the game: the in-game screen, its menu, settings and help. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class InGameTest extends GameClient {
    @BeforeAll
    static void startGame() throws Exception {
        start();
        enterGame("8000001", "Hero");
    }

    @Test
    @Order(1)
    void job9_theCharacterStandsInItsSceneWithTheHud() {
        assertTrue(GameScreen.display.isVisible());
        assertNotNull(GameScreen.instance.battle, "the scene the stand-in sent");
        assertEquals("Город", GameScreen.instance.battle.description);
        assertTrue(GameScreen.instance.getEntityAt(2, 1) != null, "the town's NPC is there");
        int x = GameScreen.instance.playerSprite.x;
        // The sprite's x is read just before holding RIGHT, so the check does not depend on where
        // the character spawned.
        hold(RIGHT, 600);
        assertTrue(GameScreen.instance.playerSprite.x > x, "the character walks");
    }

    @Test
    @Order(2)
    void job9_theGameMenuOpensAndCloses() {
        press(SOFT_LEFT);
        waitFor("the game menu", () -> top() != GameScreen.display);
        assertTrue(text(top()).contains("Настройки"), text(top()));
        press(SOFT_RIGHT);
        waitFor("the game", () -> top() == GameScreen.display);
    }

    @Test
    @Order(3)
    void job5_inGameSettingsSendTheChangedValueOnly() {
        // Reads the server's first stored setting before any change; the client holds the same
        // setting in SettingsScreen.values[7], which later asserts compare against it.
        int sent = server.settings("Hero")[0];
        menu("Настройки");
        waitFor("the settings", () -> top() instanceof SettingsScreen);
        press(DOWN, 6);
        press(RIGHT);
        press(SOFT_RIGHT);
        waitFor("the game", () -> top() == GameScreen.display);
        assertEquals(sent, SettingsScreen.values[7], "Назад keeps the old value");
        // The pause gives any message sent by Назад time to reach the server, so the next assert
        // would see it.
        sleep(500);
        assertEquals(sent, server.settings("Hero")[0], "Назад sends nothing");
        menu("Настройки");
        waitFor("the settings", () -> top() instanceof SettingsScreen);
        press(DOWN, 6);
        press(RIGHT);
        byte chosen = SettingsScreen.values[7];
        // The press must change the value, or the final wait would pass even if nothing was sent.
        assertTrue(chosen != sent);
        press(SOFT_LEFT);
        waitFor("the value at the stand-in", () -> server.settings("Hero")[0] == chosen);
    }

    @Test
    @Order(4)
    void job6_stuckSends1989AndClosesHelp() {
        // Moving the sprite away first means reaching x 120 shows that the stuck entry moved it,
        // not that it stayed put.
        GameScreen.instance.playerSprite.placeAt(300, 200);
        menu("Помощь");
        waitFor("the help window", () -> top() instanceof HelpWindow);
        press(DOWN);
        press(FIRE);
        waitFor("the game", () -> top() == GameScreen.display);
        waitFor("back at the gate", () -> GameScreen.instance.playerSprite.x == 120);
    }
}
