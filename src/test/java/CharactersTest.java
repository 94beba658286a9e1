/*
 * Drives one running client through a whole account session. The tests run in a fixed order, and
 * each starts on the screen the previous one left. The setup logs in and reaches the server list.
 * The tests then pick a line, create two characters, delete one, enter the game, drop and restart
 * the server and log in again. The last test checks the resource index cache on its own. Every
 * screen change is awaited through top() rather than read at once.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Jobs 8, 10, 11, 9 and 12: server list, the game server, characters, entering, network errors. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CharactersTest extends GameClient {
    @BeforeAll
    static void startGame() throws Exception {
        start();
        server.addAccount("7654321", "secret2");
        toTitleMenu();
        press(FIRE);
        waitFor("the login form", () -> top() == MainMenuScreen.loginForm);
        fill("7654321");
        press(DOWN);
        fill("secret2");
        // SOFT_LEFT submits the form after DOWN moved from the account field to the password
        // field.
        press(SOFT_LEFT);
        waitFor("the server list", () -> top() instanceof ServerSelectScreen);
    }

    @Test
    @Order(1)
    void job8_anOfflineLineSendsNothing() {
        // DOWN twice from the first line selects an offline line. The final FIRE closes the
        // notice, so the next test starts on the server list again.
        press(FIRE);
        press(DOWN, 2);
        press(FIRE);
        waitFor("the offline notice", () -> top() instanceof CommandBar);
        assertTrue(text(top()).replace(" ", "").contains("Воффлайне"), text(top()));
        assertEquals(1, NetworkWriteThread.getTransportMode(), "still on the account server");
        press(FIRE);
    }

    @Test
    @Order(2)
    void job8_aLineConnectsLoadsTheDataAndShowsTheCharacters() {
        waitFor("the server list", () -> top() instanceof ServerSelectScreen);
        // UP moves back from the offline line chosen before to a line that connects.
        press(UP);
        press(FIRE);
        waitFor("the character screen", () -> top() instanceof CharacterSelectScreen);
        assertNotNull(ResourceCache.readBytes("/param.sql"));
    }

    @Test
    @Order(3)
    void job10_anEmptyNicknameIsRefused() {
        press(FIRE);
        waitFor("the create screen", () -> top() instanceof CharacterCreateScreen);
        // No name is typed: DOWN twice and SOFT_LEFT submit the form with the name still empty.
        press(DOWN, 2);
        press(SOFT_LEFT);
        waitFor("the warning", () -> top() instanceof CommandBar);
        assertTrue(text(top()).replace(" ", "").contains("Введитеимя"), text(top()));
        press(FIRE);
    }

    @Test
    @Order(4)
    void job10_twoCharactersOfDifferentClassesFillTheirSlots() {
        waitFor("the create screen", () -> top() instanceof CharacterCreateScreen);
        // Alice's race is remembered so that Bob's form can be made to differ from it.
        int aliceRace = ((OptionCycler) field(top(), "choiceList")).getSelectedIndex();
        fill("Alice");
        press(SOFT_LEFT);
        waitFor("the character screen", () -> top() instanceof CharacterSelectScreen);
        // RIGHT selects the second, empty slot before FIRE opens a new create form.
        press(RIGHT);
        press(FIRE);
        waitFor("the create screen", () -> top() instanceof CharacterCreateScreen);
        if (((OptionCycler) field(top(), "choiceList")).getSelectedIndex() == aliceRace) {
            press(RIGHT); // another race: the races and the order of their professions are random
        }
        // DOWN, RIGHT, DOWN also moves the choice on the row below before the name is typed.
        press(DOWN);
        press(RIGHT);
        press(DOWN);
        fill("Bob");
        press(SOFT_LEFT);
        waitFor("the character screen", () -> top() instanceof CharacterSelectScreen);
        ClassNames alice = (ClassNames) CharacterSelectScreen.characters[0].getOwner();
        ClassNames bob = (ClassNames) CharacterSelectScreen.characters[1].getOwner();
        assertEquals("Alice", CharacterSelectScreen.characters[0].label);
        assertEquals("Bob", CharacterSelectScreen.characters[1].label);
        assertTrue(alice.type != bob.type || alice.subtype != bob.subtype, "the classes differ");
        assertEquals(2, server.heroCount("7654321"));
    }

    @Test
    @Order(5)
    void job11_deleteNeedsTheSecondPassword() {
        // Bob's slot is still selected. SOFT_LEFT, DOWN, FIRE start the deletion, and submitting
        // the password prompt empty must first give the warning.
        press(SOFT_LEFT);
        press(DOWN);
        press(FIRE);
        waitFor("the second password", () -> top() instanceof CommandBar);
        press(SOFT_LEFT);
        waitFor("the warning", () -> text(top()).replace(" ", "").contains("Пожалуйста,подтвердитепароль"));
        press(FIRE);
        fill("888888");
        press(SOFT_LEFT);
        waitFor("are you sure", () -> text(top()).replace(" ", "").contains("Выуверены"));
        press(FIRE);
        // The deletion is proven by slot 1 turning null on the client and by the server holding
        // one hero.
        waitFor("the empty slot", () -> CharacterSelectScreen.characters[1] == null);
        assertEquals(1, server.heroCount("7654321"));
    }

    @Test
    @Order(6)
    void job9_backReturnsToTheServerListAndSelectEntersTheGame() {
        // LEFT moves the selection back to slot 0, where Alice remains.
        press(LEFT);
        press(SOFT_RIGHT);
        waitFor("the server list", () -> top() instanceof ServerSelectScreen);
        press(FIRE);
        waitFor("the character screen", () -> top() instanceof CharacterSelectScreen);
        press(SOFT_LEFT);
        press(FIRE);
        // Entering counts as done once the game display is visible and the player sprite exists.
        waitFor("the game", () -> GameScreen.display.isVisible() && GameScreen.instance.playerSprite != null);
        assertFalse(top() instanceof CharacterSelectScreen);
    }

    @Test
    @Order(7)
    void job12_aLostConnectionShowsTheErrorAndExitReturnsToTheTitleMenu() throws Exception {
        server.stop();
        waitFor("the error screen", () -> ConnectionErrorScreen.instance.isVisible());
        assertTrue(text(ConnectionErrorScreen.instance).contains("Выход"));
        // The server is started again before the error screen is left, so the next test can log
        // in.
        server.start();
        press(SOFT_RIGHT);
        waitFor("the title menu", () -> top() instanceof MainMenuScreen && !ConnectionErrorScreen.instance.isVisible());
    }

    @Test
    @Order(8)
    void job12_theRestartedServerIsReachedAgain() {
        press(FIRE);
        waitFor("the login form", () -> top() == MainMenuScreen.loginForm);
        // No fill is needed: the form still holds the credentials typed in the setup.
        press(SOFT_LEFT);
        waitFor("the server list", () -> top() instanceof ServerSelectScreen);
        press(FIRE);
        waitFor("the character screen", () -> top() instanceof CharacterSelectScreen);
        // Alice still being in slot 0 shows her data outlived the restart.
        assertEquals("Alice", CharacterSelectScreen.characters[0].label);
    }

    @Test
    @Order(9)
    void job8_resourcesWhoseIndexOutgrowsItsRecordAreAllFoundAgain() {
        // Separate from the UI. Three entries are written through one RecordStoreCache, and a new
        // instance with the same name reads them back. Finding the last entry and reading 2 for
        // the first shows that all three survived.
        ObjectList resources = new ObjectList();
        for (String name : new String[] {"/a.png", "/b.png", "/c.png"}) {
            resources.addElement(new ResourceCache(name, 2, new byte[] {1}));
        }
        new RecordStoreCache("idx.res", 16).updateRecords(resources);
        RecordStoreCache reopened = new RecordStoreCache("idx.res", 16);
        assertTrue(reopened.contains("/c.png"));
        assertEquals(2, reopened.getIntValue("/a.png"));
    }
}
