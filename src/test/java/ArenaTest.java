/*
 * Plays the arena steward's features end to end: the test presses keys as the player, while server
 * calls sign up, pair and finish fights for the other characters. The tests run in @Order sequence
 * and share state, so each starts on the screen the one before left and counts fights, arenas and
 * rooms built up earlier. Helpers do the common moves: steward walks to NPC 65 and picks a menu
 * entry, pick chooses from an option menu, message waits for a message box, command fires a soft
 * key of a native form, backToGame closes screens, and all gathers a screen's text for the checks.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Jobs 67-73: the arena and the battlefields, from the arena steward (NPC 65): the solo arena and its countdown, the
 * list of running arenas, the result, the weekly ranking and a clan's info, a battlefield through its group and a room,
 * its result, the battle log. The other fighters are characters the stand-in plays (StandInServer.addPlayer,
 * arenaSignUp, openBattleRoom, endFight).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ArenaTest extends GameClient {
    /**
     * Name of the player's own character, matched in the result and ranking rows.
     */
    static final String HERO = "Arina";
    /**
     * NPC id looked up by steward to find where to walk.
     */
    static final int STEWARD = 65;

    @BeforeAll
    static void startGame() throws Exception {
        start();
        server.addAccount("8001601", "secret9");
        server.addHero("8001601", HERO, 1000);
        // Level 30 is below the solo arena's Lv40 entry, which order 1 relies on.
        server.setLevel(HERO, 30);
        String[] players = {"Bogdan", "Vera", "Gleb", "Dina", "Egor", "Zoya", "Ilya", "Kira", "Lev", "Mila"};
        for (int i = 0; i < players.length; i++) {
            // Ten other characters; the second argument cycles 0, 1, 2 and the third runs from 41
            // to 50.
            server.addPlayer(players[i], i % 3, 41 + i, true);
        }
        logIn("8001601");
        enterWithTheCharacter();
    }

    // ---- helpers ----

    /** All the text of a screen: its labels and its rich text boxes. */
    static String all(Widget w) {
        StringBuilder sb = new StringBuilder();
        if (w instanceof TextLabel) {
            sb.append(((TextLabel) w).getText()).append(' ');
        }
        // Tested before ScrollPane because of the else-if: a rich text box adds only its
        // reflectively read text field, and its children are not walked.
        if (w instanceof RichTextBox) {
            sb.append(field(w, "text")).append(' ');
        } else if (w instanceof ScrollPane) {
            ObjectList children = ((ScrollPane) w).children;
            for (int i = 0; i < children.size(); i++) {
                sb.append(all((Widget) children.elementAt(i)));
            }
        }
        return sb.toString();
    }

    /** Fires a command of a type (Command.OK, BACK) of the phone's form, as its soft key does. */
    static void command(Form form, int type) {
        try {
            // getCommands is not public on Displayable, hence the reflective call.
            java.lang.reflect.Method commands = Displayable.class.getDeclaredMethod("getCommands");
            commands.setAccessible(true);
            for (Object c : (java.util.Vector<?>) commands.invoke(form)) {
                if (((Command) c).getCommandType() == type) {
                    // Dispatches the command through the emulator's display access, the same path
                    // a soft key press takes.
                    org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction((Command) c, form);
                    return;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Reached when the form has no command of that type.
        throw new AssertionError("no command of type " + type);
    }

    /** Waits for a message box (CommandBar) with this text on top. */
    static void message(String text) {
        waitFor("the message " + text, () -> top() instanceof CommandBar && all(top()).contains(text));
    }

    /** Walks up to the arena steward, opens its menu and picks an entry. */
    static void steward(String entry) {
        NpcData npc = NpcData.getById(STEWARD);
        // Stops 16 beyond the NPC's range from its position, then FIRE talks to it.
        walkTo(npc.y, npc.range + 16);
        press(FIRE);
        waitFor("the steward's menu", () -> top() instanceof ChoiceMenu);
        PopupMenu menu = (PopupMenu) top();
        // At most 20 DOWN presses, so a missing entry fails the assert below instead of looping
        // forever.
        for (int i = 0; i < 20 && !menu.getSelectedText().equals(entry); i++) {
            press(DOWN);
        }
        assertEquals(entry, menu.getSelectedText());
        press(FIRE);
    }

    /** Picks an entry of the option menu on top. */
    static void pick(String entry) {
        // The option menu is recognised by its exact class, so subclasses of UiComponent do not
        // match.
        waitFor("an option menu", () -> top().getClass() == UiComponent.class);
        ScrollPane list = (ScrollPane) top().children.elementAt(0);
        for (int i = 0; i < list.children.size(); i++) {
            if (((TextLabel) list.children.elementAt(i)).getText().equals(entry)) {
                // Moves DOWN as many times as the entry's index, which assumes the menu opens on
                // its first entry.
                press(DOWN, i);
                press(FIRE);
                return;
            }
        }
        throw new AssertionError(entry + " is not offered");
    }

    /** Closes the screens on top of the game. */
    static void backToGame() {
        // Up to eight presses: FIRE closes a message box, SOFT_RIGHT leaves any other screen.
        for (int i = 0; i < 8 && top() != GameScreen.display; i++) {
            press(top() instanceof CommandBar ? FIRE : SOFT_RIGHT);
        }
        waitFor("the game", () -> top() == GameScreen.display);
    }

    /** Two characters the stand-in plays fight a solo arena fight out. */
    static void fight(String a, String b) throws Exception {
        server.arenaSignUp(a);
        server.arenaSignUp(b);
        server.endFight(a);
    }

    // ---- the jobs ----

    @Test
    @Order(1)
    void job67_mistake_aLevel30CharacterIsRefusedTheSoloArena() throws Exception {
        // This character waits alone in the queue, so the player's sign-up in order 2 pairs with
        // it.
        server.arenaSignUp("Bogdan");
        steward("Арена");
        message("Вход только с Lv40");
        press(FIRE);
        waitFor("the game", () -> top() == GameScreen.display);
        // the character reaches level 40 and comes back
        server.setLevel(HERO, 40);
        // The level is raised on the server; stopping it forces the error screen and a fresh
        // login, after which the client loads the character at level 40.
        server.stop();
        waitFor("the error screen", () -> ConnectionErrorScreen.instance.isVisible());
        server.start();
        press(SOFT_RIGHT);
        waitFor("the title menu", () -> top() instanceof MainMenuScreen && !ConnectionErrorScreen.instance.isVisible());
        press(FIRE);
        waitFor("the login form", () -> top() == MainMenuScreen.loginForm);
        press(SOFT_LEFT);
        waitFor("the server list", () -> top() instanceof ServerSelectScreen);
        press(FIRE);
        enterWithTheCharacter();
    }

    @Test
    @Order(2)
    void job67_signUpForTheSoloArenaTheCountdownShowsEnter() {
        steward("Арена");
        waitFor("the countdown", () -> top() instanceof CountdownDialog);
        assertTrue(all(top()).contains("1v1 Арена Готово"), all(top()));
        assertEquals("Ввести", ((TextLabel) top().getSlot0()).getText());
        // SOFT_LEFT is the Ввести slot; after it the countdown's static instance must be cleared.
        press(SOFT_LEFT);
        waitFor("the arena's result", () -> top() instanceof ResultScreen);
        assertNull(CountdownDialog.instance);
    }

    @Test
    @Order(3)
    void job69_theResultAfterTheMatchAndLeave() {
        ResultScreen result = (ResultScreen) top();
        ObjectList rows = (ObjectList) field(result, "rows");
        // Row 0 holds the winner with +3, row 1 the player's loss.
        assertEquals("Победа", ((String[]) rows.elementAt(0))[0]);
        assertEquals("Bogdan", ((String[]) rows.elementAt(0))[1]);
        assertEquals("+3", ((String[]) rows.elementAt(0))[2]);
        assertEquals("Отрицательный", ((String[]) rows.elementAt(1))[0]);
        assertEquals(HERO, ((String[]) rows.elementAt(1))[1]);
        TextLabel leave = (TextLabel) result.getSlot1();
        // The leave label ends in a bracketed counter, so only its start is compared.
        waitFor("the leave button", () -> leave.isVisible() && leave.getText().startsWith("Написать арене ("));
        press(FIRE);
        waitFor("the game", () -> top() == GameScreen.display);
        // Waits 1.5 s to check that no further screen follows the leave.
        sleep(1500);
        assertEquals(GameScreen.display, top(), "the leave is acknowledged without a new screen");
    }

    @Test
    @Order(4)
    void job68_watchTheArenaListItRefreshes() throws Exception {
        // This pair makes the one running arena the list shows first.
        server.arenaSignUp("Vera");
        server.arenaSignUp("Gleb");
        steward("Смотреть бои");
        waitFor("the arena list", () -> top() instanceof ArenaScreen);
        ArenaScreen screen = (ArenaScreen) top();
        ObjectList arenas = ArenaScreen.getItems(screen);
        assertEquals(1, arenas.size());
        assertEquals(1, ((ArenaEntry2) arenas.elementAt(0)).kind);
        assertTrue(screen.getSlot1().isVisible(), "Смотреть");
        server.arenaSignUp("Dina");
        server.arenaSignUp("Egor");
        // The list object grows in place while the screen stays open, without reopening it.
        waitFor("the list refreshed (every 10 s)", () -> arenas.size() == 2);
        assertEquals(screen, top());
    }

    @Test
    @Order(5)
    void job68_mistake_searchForArenaNumberAbc() {
        press(SOFT_LEFT);
        pick("Нету \"Арены\"");
        waitFor("the text form", () -> current() instanceof Form);
        Form form = (Form) current();
        ((TextField) form.get(0)).setString("abc");
        command(form, Command.OK);
        waitFor("the form's own check", () -> current() instanceof Alert);
        assertEquals("Ошибка при вводе данных", current().getTitle());
        command(form, Command.BACK);
        waitFor("the list", () -> current() == Display2.canvas && top() instanceof ArenaScreen);
        // a number no running arena has
        press(SOFT_LEFT);
        pick("Нету \"Арены\"");
        // A well-formed number no arena has gets the game's "не существует" message instead.
        type("999");
        message("\"Арена\" не существует");
        press(FIRE);
        waitFor("the list", () -> top() instanceof ArenaScreen);
    }

    @Test
    @Order(6)
    void job68_watchingAnArenaThatHasEndedRemovesItFromTheList() throws Exception {
        ArenaScreen screen = (ArenaScreen) top();
        ObjectList arenas = ArenaScreen.getItems(screen);
        ArenaEntry2 first = (ArenaEntry2) arenas.elementAt(0);
        // The first arena ends server-side before FIRE tries to watch it; the client drops it,
        // leaving one of two.
        server.endFight("Vera");
        press(FIRE);
        message("уже закончился");
        press(FIRE);
        waitFor("the list", () -> top() == screen);
        assertFalse(arenas.contains(first));
        assertEquals(1, arenas.size());
    }

    @Test
    @Order(7)
    void job68_searchingAFighterByNameSelectsItsArena() throws Exception {
        ArenaScreen screen = (ArenaScreen) top();
        ObjectList arenas = ArenaScreen.getItems(screen);
        server.arenaSignUp("Zoya");
        server.arenaSignUp("Bogdan");
        press(SOFT_LEFT);
        pick("Ник");
        type("Zoya");
        // The name search adds the arena that was not yet listed as the second entry and focuses
        // it.
        waitFor("the arena of Zoya, new to the list", () -> arenas.size() == 2 && ((ArenaEntry2) arenas.elementAt(1)).isFocused());
        press(SOFT_RIGHT);
        waitFor("the game", () -> top() == GameScreen.display);
    }

    @Test
    @Order(8)
    void job68_theListOpensAgainAfterВыход() {
        steward("Смотреть бои");
        waitFor("the arena list", () -> top() instanceof ArenaScreen);
        // Reopening lists both remaining arenas.
        assertEquals(2, ArenaScreen.getItems((ArenaScreen) top()).size());
        press(SOFT_RIGHT);
        waitFor("the game", () -> top() == GameScreen.display);
    }

    @Test
    @Order(9)
    void job70_theWeeklyRankingAndAClansInfoFromIt() throws Exception {
        server.endFight("Dina");
        server.endFight("Zoya");
        server.foundClan("Ilya", "Драконы", "Огонь и сталь");
        server.joinClan("Kira", "Драконы");
        server.foundClan("Lev", "Волки", "Стая");
        server.joinClan("Mila", "Волки");
        server.arenaSignUp("Ilya", "Kira");
        server.arenaSignUp("Lev", "Mila");
        // After these fights the Волки clan leads the 2v2 tab with 3 points and one win in one
        // fight, as the asserts check.
        server.endFight("Lev");
        steward("Рейтинг арены");
        waitFor("the ranking", () -> top() instanceof ArenaRatingScreen);
        ArenaRatingScreen ranking = (ArenaRatingScreen) top();
        // No Инфо slot on the personal tab; UP then RIGHT switches to the 2v2 tab, where the slot
        // appears.
        assertNull(ranking.getSlot1(), "no Инфо on the personal tab");
        ObjectList[] tabs = (ObjectList[]) field(ranking, "entryLists");
        // Seven fighters so far: the player and the six others who fought solo fights in orders 1
        // to 7.
        assertEquals(7, tabs[0].size(), "Arina, Bogdan and the others who fought");
        assertEquals("Bogdan", field(tabs[0].elementAt(0), "memberName"));
        press(UP);
        press(RIGHT);
        waitFor("the 2v2 tab", () -> ranking.getSlot1() != null);
        assertEquals("Волки", field(tabs[1].elementAt(0), "memberName"));
        assertEquals("3", field(tabs[1].elementAt(0), "levelText"));
        // DOWN goes back into the list, and FIRE opens the selected clan's info.
        press(DOWN);
        press(FIRE);
        waitFor("the clan's info", () -> top() instanceof ClanInfoDialog);
        String info = all(top());
        assertTrue(info.contains("Очки:3") && info.contains("Процент выигрыша:1/1"), info);
        press(SOFT_LEFT);
        waitFor("the ranking", () -> top() == ranking);
        backToGame();
    }

    @Test
    @Order(10)
    void job71_aBattlefieldRefusesACharacterOutsideAGroup() {
        steward("Поле боя");
        waitFor("the battlefields", () -> top() instanceof BattleFieldMenu);
        press(SOFT_LEFT);
        // Without a group the battlefield sign-up is refused right away.
        message("Вы не состоите в группе");
        backToGame();
    }

    @Test
    @Order(11)
    void job71_joinABattlefieldThroughTheMenuAGroupAndARoomTheCountdown() throws Exception {
        server.addGroup("Соколы", HERO);
        // A waiting room with three other members, so the player becomes its fourth.
        server.openBattleRoom(1, "Bogdan", "Vera", "Gleb");
        steward("Поле боя");
        waitFor("the battlefields", () -> top() instanceof BattleFieldMenu);
        // The menu's options are read reflectively through its list.
        assertEquals("Долина ветров (Lv1-49)", ((String[]) field(field(top(), "list"), "options"))[0]);
        press(SOFT_LEFT);
        waitFor("the group's conditions", () -> top() instanceof BattleGroupDialog);
        BattleGroupDialog conditions = (BattleGroupDialog) top();
        assertEquals("Золото", conditions.members[0].getName());
        assertEquals(500, conditions.members[0].getHealth());
        assertTrue(all(conditions).contains("Лвл группы:1И выше"), all(conditions));
        press(SOFT_LEFT);
        message("Группа Соколы записана на поле боя Долина ветров");
        // The first condition shows a 500 fee, and the player's first belonging must read 500 once
        // it is paid.
        assertEquals(500, server.belongings(HERO, 0)[0], "the fee paid");
        press(FIRE);
        waitFor("the rooms", () -> top() instanceof RoomListWindow);
        RoomListWindow rooms = (RoomListWindow) top();
        ItemList2 waiting = ((ItemList2[]) field(rooms, "pages"))[0];
        // One room on the waiting tab.
        assertEquals(1, waiting.getChildCount());
        // the room menu: Отмена leaves everything as it was
        press(SOFT_LEFT);
        pick("Отмена");
        waitFor("the rooms", () -> top() == rooms);
        assertEquals(1, waiting.getChildCount());
        // nine rooms more, Обновить список: two pages; the tenth room, on the second, is the one joined
        for (int i = 0; i < 9; i++) {
            // Ten rooms in all: after RIGHT the second page holds one, so a page fits nine.
            server.openBattleRoom(1, "Bogdan", "Vera", "Gleb");
        }
        press(SOFT_LEFT);
        pick("Обновить список");
        CounterBar pager = RoomListWindow.getScrollBar(rooms);
        waitFor("the ten rooms", () -> pager.getCount() == 2);
        press(RIGHT);
        assertEquals(1, pager.getIndex2());
        assertEquals(1, waiting.getChildCount());
        // join the room: it is full, the countdown starts
        press(FIRE);
        waitFor("the countdown", () -> top() instanceof CountdownPopup);
        assertTrue(all(top()).contains("Готово, пожалуйста, введите."), all(top()));
    }

    @Test
    @Order(12)
    void job72_theBattlefieldResult() {
        press(FIRE);
        waitFor("the result", () -> top() instanceof BattleResultScreen);
        BattleResultScreen result = (BattleResultScreen) top();
        ScrollPane cards = null;
        // The last ItemList2 child is the one kept as the cards.
        for (int i = 0; i < result.children.size(); i++) {
            if (result.children.elementAt(i) instanceof ItemList2) {
                cards = (ScrollPane) result.children.elementAt(i);
            }
        }
        // Four cards: the three others first, with the first scoring 10, and the player last with
        // 2.
        assertEquals(4, cards.children.size());
        assertEquals("Bogdan", field(cards.children.elementAt(0), "title"));
        assertEquals("10", field(cards.children.elementAt(0), "score"));
        assertEquals(HERO, field(cards.children.elementAt(3), "title"));
        assertEquals("2", field(cards.children.elementAt(3), "score"));
        TextLabel ok = (TextLabel) result.getSlot1();
        waitFor("the OK button", () -> ok.isVisible() && ok.getText().startsWith("OK ("));
        press(FIRE);
        waitFor("the result closed", () -> !result.isVisible());
        sleep(1500);
        // After 1.5 s the result must not have come back.
        assertFalse(top() instanceof BattleResultScreen);
        // the fought room is gone: Обновить список on the second page of ten rooms shows the last page left
        message("Бой начинается");
        press(FIRE);
        waitFor("the rooms", () -> top() instanceof RoomListWindow);
        RoomListWindow rooms = (RoomListWindow) top();
        CounterBar pager = RoomListWindow.getScrollBar(rooms);
        ItemList2 waiting = ((ItemList2[]) field(rooms, "pages"))[0];
        // Cleared so only errors of this refresh count; the wait also ends on an error, so a
        // failure shows the error instead of a timeout.
        errors.clear();
        press(SOFT_LEFT);
        pick("Обновить список");
        waitFor("the nine rooms", () -> pager.getCount() == 1 && (waiting.getChildCount() == 9 || !errors.isEmpty()));
        assertTrue(errors.isEmpty(), errors.toString());
        // Nine rooms fit one page, so the pager falls back from page 1 to page 0.
        assertEquals(0, pager.getIndex2());
        assertEquals(9, waiting.getChildCount());
        backToGame();
    }

    @Test
    @Order(13)
    void job73_readTheBattleLogOverTwoPages() throws Exception {
        String[] players = {"Zoya", "Ilya", "Kira", "Lev", "Mila", "Egor"};
        for (int i = 0; i < players.length; i++) {
            // Six fights in a ring, each character meeting the next; with the earlier fights the
            // log spans two pages.
            fight(players[i], players[(i + 1) % players.length]);
        }
        steward("Журнал сражений");
        waitFor("the battle log", () -> top() instanceof ItemsForm);
        ItemsForm log = (ItemsForm) top();
        CounterBar pages = ItemsForm.getPager(log);
        assertEquals(2, pages.getCount());
        press(RIGHT);
        assertEquals(1, pages.getIndex2());
        press(SOFT_LEFT);
        // SOFT_LEFT opens the selected fight's details.
        waitFor("the fight's details", () -> top() != log && all(top()).contains("Победа:"));
        press(SOFT_RIGHT);
        waitFor("the log", () -> top() == log);
    }

    @Test
    @Order(14)
    void job73_mistake_pagePastTheLast() {
        ItemsForm log = (ItemsForm) top();
        CounterBar pages = ItemsForm.getPager(log);
        press(RIGHT);
        // RIGHT on the last page leaves the pager on page 1.
        assertEquals(1, pages.getIndex2());
        // the Поле боя tab, never shown before, shows the battlefield's fight
        press(UP);
        press(RIGHT);
        ItemList2 fields = ((ItemList2[]) field(log, "tabPanels"))[1];
        // The battlefield tab loads its one fight when first shown, and the pager then counts a
        // single page.
        waitFor("the battlefield's fight", () -> fields.getChildCount() == 1);
        assertEquals(1, pages.getCount());
        backToGame();
    }
}
