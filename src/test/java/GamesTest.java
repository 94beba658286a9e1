/*
 * Drives the game client through duel, PK and mini-game screens against a scripted server,
 * checking both what the client shows and what the server records. startGame builds one session
 * that every test shares, and the @Order annotations fix the run order because later tests build
 * on earlier state. For example, the PK mode set in one test is what the reconnect test expects to
 * find, and the gold won in the key game is what its failed round must leave untouched. Each step
 * presses keys, then polls top() until the expected screen or server state appears, reading widget
 * fields through field() to compare them.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Jobs 74-78: the duel ranking (game menu Рейтинг), a duel invitation from a character the stand-in plays
 * (StandInServer.challenge), the PK mode (game menu Режим PK, from level 10), and the magician's mini-games (npc 170):
 * the magic cards and the key game.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GamesTest extends GameClient {
    static final String HERO = "Dasha";
    static final int MAGICIAN = 170;
    /**
     * The order matters: startGame passes i % 3 and 20 + i for each index, and the ranking test
     * gives each player a value of 1000 - i * 10, so reordering the array changes the expected
     * ranks.
     */
    static final String[] PLAYERS = {"Anton", "Boris", "Vlad", "Galya", "Denis", "Egor", "Zhenya", "Ira", "Kolya", "Lena", "Misha", "Nina", "Oleg", "Polya"};

    @BeforeAll
    static void startGame() throws Exception {
        // start() has to run before the server is used, and the account, hero, level and players
        // all have to exist before logIn, so that the client loads them on entering.
        start();
        server.addAccount("8001701", "secret9");
        server.addHero("8001701", HERO, 500);
        // Level 20 is above the level-10 threshold for switching PK mode, which the first PK test
        // needs; the last test lowers it to 5 to get a refusal.
        server.setLevel(HERO, 20);
        for (int i = 0; i < PLAYERS.length; i++) {
            server.addPlayer(PLAYERS[i], i % 3, 20 + i, true);
        }
        logIn("8001701");
        enterWithTheCharacter();
    }

    // ---- helpers ----

    /** Waits for a message box (CommandBar) with this text on top. */
    static void message(String text) {
        // long lines wrap, at any letter
        waitFor("the message " + text, () -> top() instanceof CommandBar && text(top()).replace(" ", "").contains(text.replace(" ", "")));
    }

    /**
     * Presses at most eight keys: FIRE confirms a message box and SOFT_RIGHT closes any other
     * screen. It then still waits, so a screen that closes after the loop has ended also counts.
     */
    static void backToGame() {
        for (int i = 0; i < 8 && top() != GameScreen.display; i++) {
            press(top() instanceof CommandBar ? FIRE : SOFT_RIGHT);
        }
        waitFor("the game", () -> top() == GameScreen.display);
    }

    /** Walks up to the magician, opens its menu and picks an entry. */
    static void magician(String entry) {
        NpcData npc = NpcData.getById(MAGICIAN);
        // Aims 20 above the magician's y and passes its range, so the FIRE that follows opens its
        // menu.
        walkTo(npc.y - 20, npc.range);
        press(FIRE);
        waitFor("the magician's menu", () -> top() instanceof ChoiceMenu);
        PopupMenu menu = (PopupMenu) top();
        // Moves down at most ten entries. If the entry is missing, the assertion below fails
        // instead of the loop running forever.
        for (int i = 0; i < 10 && !menu.getSelectedText().equals(entry); i++) {
            press(DOWN);
        }
        assertEquals(entry, menu.getSelectedText());
        press(FIRE);
    }

    /** The names on the ranking board's page shown, "rank.name" each. */
    static String[] rows(AuctionScreen board) {
        ItemList2 list = AuctionScreen.getList(board);
        String[] names = new String[list.getChildCount()];
        for (int i = 0; i < names.length; i++) {
            // Each row widget keeps its ArenaEntry in the field info: label holds the rank and
            // detail the name, so the top row reads "1." followed by the first player's name.
            ArenaEntry e = (ArenaEntry) field(list.getChild(i), "info");
            names[i] = e.label + "." + e.detail;
        }
        return names;
    }

    // ---- the jobs ----

    @Test
    @Order(1)
    void job74_theRankingBoardPagesAndShowsYourOwnRow() {
        for (int i = 0; i < PLAYERS.length; i++) {
            // The first values drop by 10 from 1000: index 9 gets 910 and index 10 gets 900.
            server.duelRecord(PLAYERS[i], 1000 - i * 10, 20 - i, i);
        }
        // 905 falls between the tenth player's 910 and the eleventh player's 900, which is why the
        // hero's own row below shows rank 11.
        server.duelRecord(HERO, 905, 9, 3);
        menu("Рейтинг");
        waitFor("the ranking board", () -> top() instanceof AuctionScreen);
        AuctionScreen board = (AuctionScreen) top();
        // The page size is read from the board rather than fixed here, so the paging checks follow
        // whatever size the board uses.
        int pageSize = (Integer) field(board, "pageSize");
        String[] first = rows(board);
        assertEquals(pageSize, first.length);
        assertEquals("1.Anton", first[0]);
        assertEquals("2.Boris", first[1]);
        press(RIGHT);
        String[] second = rows(board);
        // Numbering continues across pages: the first row of page two carries rank pageSize + 1
        // and the player at index pageSize. The hero is not one of the list rows.
        assertEquals((pageSize + 1) + "." + PLAYERS[pageSize], second[0], Arrays.toString(second));
        // getSelection gives the hero's own entry, which is shown in the separate panel below the
        // list rather than among the rows.
        ArenaEntry mine = AuctionScreen.getSelection(board);
        assertEquals("11", mine.label);
        assertEquals(HERO, mine.detail);
        Widget own = (Widget) field(board, "panel");
        // Starting from the first row, pageSize presses of DOWN go one past the last row, and that
        // step should land on the own row.
        press(DOWN, pageSize);
        assertTrue(own.isFocused(), "the own row takes the focus below the last row");
        assertTrue(board.focus == mine);
        press(FIRE);
        waitFor("the record", () -> top() instanceof RecordScreen);
        // The record screen has to hold the very same entry object that the own row shows, so the
        // check uses identity.
        assertTrue(field(top(), "record") == mine);
        backToGame();
    }

    @Test
    @Order(2)
    void job74_mistake_yourOwnRowCannotBeFocusedWhenNotRanked() {
        // A record of all zeros takes the hero off the ranking, so the own row shows "Нет" instead
        // of a rank.
        server.duelRecord(HERO, 0, 0, 0);
        menu("Рейтинг");
        waitFor("the ranking board", () -> top() instanceof AuctionScreen);
        AuctionScreen board = (AuctionScreen) top();
        ArenaEntry mine = AuctionScreen.getSelection(board);
        assertEquals("Нет", mine.label, "not ranked");
        assertFalse(Arrays.asList(rows(board)).contains("11." + HERO));
        Widget own = (Widget) field(board, "panel");
        // Two presses more than the page needs, to show that the focus never stops on the own row
        // even when DOWN keeps being pressed.
        press(DOWN, (Integer) field(board, "pageSize") + 2);
        assertFalse(own.isFocused(), "the own row (Вы до сих пор не на месте!) is passed over");
        assertTrue(board.focus != mine);
        backToGame();
    }

    @Test
    @Order(3)
    void job75_acceptOneDuelAndLetAnotherExpire() throws Exception {
        // The last argument works as the invitation's lifetime: 30 leaves time to answer, while
        // the 2 used below lets the dialog run out by itself.
        server.challenge("Boris", HERO, 30);
        waitFor("the invitation", () -> top() instanceof InviteDialog);
        assertTrue(text(top()).startsWith("Boris ") && text(top()).contains("Приглашает вас на дуэль"), text(top()));
        // SOFT_LEFT accepts. The server then logs "name:accepted" in the hero's list of duel
        // answers.
        press(SOFT_LEFT);
        waitFor("the game", () -> top() == GameScreen.display);
        waitFor("the answer", () -> server.duelAnswers(HERO).size() == 1);
        assertEquals("Boris:accepted", server.duelAnswers(HERO).get(0));
        server.challenge("Vlad", HERO, 2);
        waitFor("the invitation", () -> top() instanceof InviteDialog);
        // Nothing is pressed here: the dialog closes when its lifetime ends, and the server logs a
        // decline.
        waitFor("the invitation to run out", () -> top() == GameScreen.display);
        waitFor("the answer", () -> server.duelAnswers(HERO).size() == 2);
        assertEquals("Vlad:declined", server.duelAnswers(HERO).get(1));
    }

    @Test
    @Order(4)
    void job75_aNewInvitationDeclinesTheOneOpen() throws Exception {
        server.challenge("Galya", HERO, 30);
        waitFor("the invitation", () -> top() instanceof InviteDialog && text(top()).startsWith("Galya "));
        server.challenge("Denis", HERO, 30);
        // A second invitation that arrives while one is open replaces the open one, and the
        // replaced one is answered as declined.
        waitFor("the new invitation", () -> top() instanceof InviteDialog && text(top()).startsWith("Denis "));
        // The answers add up across tests: the two from the previous test come first, so this one
        // is the third and sits at index 2.
        waitFor("the answer", () -> server.duelAnswers(HERO).size() == 3);
        assertEquals("Galya:declined", server.duelAnswers(HERO).get(2));
        // SOFT_RIGHT refuses the open invitation, which the server logs as declined, like the one
        // that ran out.
        press(SOFT_RIGHT);
        waitFor("the game", () -> top() == GameScreen.display);
        waitFor("the answer", () -> server.duelAnswers(HERO).size() == 4);
        assertEquals("Denis:declined", server.duelAnswers(HERO).get(3));
    }

    @Test
    @Order(5)
    void job77_pickAMagicCardAndSeeThePrize() {
        int gold = ClassNames.gold;
        magician("Магические карты");
        waitFor("the cards", () -> top() instanceof MagicCardGame);
        // 51 is the character code of the digit 3, so this picks card 3.
        press(51);
        waitFor("the prize", () -> top() instanceof CommandBar && text(top()).startsWith("Магическая карта 3: +"));
        // The server logs each mini-game as text, and this is the first one of the session, so
        // index 0 holds "card 3: " followed by the prize.
        String game = server.miniGames(HERO).get(0);
        assertTrue(game.startsWith("card 3: "), game);
        int prize = Integer.parseInt(game.substring("card 3: ".length()));
        assertTrue(text(top()).replace(" ", "").contains("+" + prize + "золота"), text(top()));
        // The client's gold counter catches up after the server's, so it is polled against the
        // prize the server logged.
        waitFor("the gold", () -> ClassNames.gold == gold + prize);
        backToGame();
    }

    @Test
    @Order(6)
    void job78_theKeyGameRightOnceWrongOnce() {
        int gold = ClassNames.gold;
        magician("Бонусная игра");
        waitFor("the key game", () -> top() instanceof BonusScreen);
        ObjectList boxes = (ObjectList) field(top(), "items");
        for (int i = 0; i < boxes.size(); i++) {
            // 48 + digit is that digit's key code. Pressing every box's number in list order wins
            // the round.
            press(48 + ((NumberBox) boxes.elementAt(i)).number);
        }
        message("Бонус: +100 золота");
        waitFor("the gold", () -> ClassNames.gold == gold + 100);
        backToGame();
        magician("Бонусная игра");
        waitFor("the key game", () -> top() instanceof BonusScreen);
        BonusScreen screen = (BonusScreen) top();
        boxes = (ObjectList) field(screen, "items");
        // (number + 1) % 10 always differs from the box's number; a 9 becomes 0, that is key 48.
        // So the very first press misses.
        press(48 + (((NumberBox) boxes.elementAt(0)).number + 1) % 10);
        // A state of -1 marks the missed box as crossed out, and the game then ends with no prize.
        assertEquals(-1, ((NumberBox) boxes.elementAt(0)).state, "the missed box is crossed out");
        waitFor("the game over", () -> top() == GameScreen.display);
        waitFor("the lost game", () -> server.miniGames(HERO).contains("keys: lost"));
        // The lost round must leave the gold exactly where the won round put it.
        assertEquals(gold + 100, ClassNames.gold);
    }

    @Test
    @Order(7)
    void job76_changeThePkModeTheStandInHoldsIt() {
        menu("Режим PK");
        waitFor("the PK dialog", () -> top() instanceof GameModeDialog);
        // RIGHT changes the first mode value from 0 to 1. SOFT_LEFT then sends it, and the server
        // keeps {1, 0} for the hero.
        press(RIGHT);
        assertEquals(1, GameModeDialog.modeValues[0]);
        press(SOFT_LEFT);
        message("PK настройки были обновлены");
        waitFor("the mode at the stand-in", () -> server.pkOf(HERO)[0] == 1);
        assertArrayEquals(new int[] {1, 0}, server.pkOf(HERO));
        backToGame();
    }

    @Test
    @Order(8)
    void job76_mistake_aLowLevelCharacterCannotSwitch() throws Exception {
        // the character comes back at level 5
        server.setLevel(HERO, 5);
        // The server's stored level only reaches the client on a fresh login, so the server is
        // stopped to force the connection error and started again.
        server.stop();
        waitFor("the error screen", () -> ConnectionErrorScreen.instance.isVisible());
        server.start();
        // Dismisses the error screen, then goes through the title menu, the login form and the
        // server list to enter again with the same character.
        press(SOFT_RIGHT);
        waitFor("the title menu", () -> top() instanceof MainMenuScreen && !ConnectionErrorScreen.instance.isVisible());
        press(FIRE);
        waitFor("the login form", () -> top() == MainMenuScreen.loginForm);
        press(SOFT_LEFT);
        waitFor("the server list", () -> top() instanceof ServerSelectScreen);
        press(FIRE);
        enterWithTheCharacter();
        menu("Режим PK");
        waitFor("the PK dialog", () -> top() instanceof GameModeDialog);
        // The mode 1 saved by the previous test survives the reconnect.
        assertEquals(1, GameModeDialog.modeValues[0], "Резня");
        press(RIGHT);
        // At level 5 the switch is refused with a message, and the value stays 1.
        message("Lv10PK переключения режима");
        assertEquals(1, GameModeDialog.modeValues[0]);
        press(FIRE);
        press(SOFT_LEFT);
        waitFor("the game", () -> top() == GameScreen.display);
        // Nothing on the server is supposed to change, so there is no state to wait for; a fixed
        // pause gives any stray request time to arrive before the check.
        sleep(500);
        assertArrayEquals(new int[] {1, 0}, server.pkOf(HERO));
    }
}
