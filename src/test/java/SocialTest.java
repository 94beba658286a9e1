/*
 * Drives the friend list, the team window and team invitations through key presses, and checks
 * each result in the client's screens and in the test server's records. One @BeforeAll logs in and
 * adds every other player with a profession, a level and an online flag; the @Order sequence then
 * builds one running state. The friend list opened in job 16 stays on top for the later tests,
 * which start from top() instead of reopening it. Friends added and removed carry over, and the
 * team formed in job 20 is changed in job 22 before the invitation tests of job 21 run. Helpers
 * read the list's pages, move the focus to a friend and pick entries from option menus.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Jobs 16-22: friends and the team from the game menu. The other players are characters the stand-in
 * plays (StandInServer.addPlayer): they join a team they are invited into, and invite when told to.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SocialTest extends GameClient {
    /**
     * Eleven names, added in this order in job 16, which expects two pages in exactly this order.
     */
    static final String[] OLD_FRIENDS = {"Аня", "Боря", "Вера", "Гоша", "Даша", "Егор", "Жора", "Зина", "Игорь", "Коля", "Люба"};

    @BeforeAll
    static void startGame() throws Exception {
        start();
        enterGame("8000801", "Hero");
        for (String name : OLD_FRIENDS) {
            // Every old friend gets profession 1 and level 20 and is online except Вера; job 16
            // sees her flag as 0.
            server.addPlayer(name, 1, 20, !name.equals("Вера"));
        }
        for (String name : new String[] {"Лиса", "Волк", "Медведь", "Сова"}) {
            // These four get profession 2 and level 30; Лиса and Волк become friends in job 17,
            // and the other two only send invitations.
            server.addPlayer(name, 2, 30, true);
        }
        server.addPlayer("Новичок", 0, 3, true); // near Hero's level 1: recommended to its team (job 20)
    }

    // ---- helpers ----

    static FriendListScreen openFriends() {
        menu("Друзья");
        // The wait also requires no pending network requests, so the list is complete before a
        // test reads it.
        waitFor("the friend list", () -> top() instanceof FriendListScreen && !NetworkWriteThread.hasPendingRequests());
        return (FriendListScreen) top();
    }

    static void close() {
        // SOFT_RIGHT at most 8 times, then asserts the game display is on top.
        for (int i = 0; i < 8 && top() != GameScreen.display; i++) {
            press(SOFT_RIGHT);
        }
        assertTrue(top() == GameScreen.display, "closed: " + top());
    }

    /** The names on the friend list's page showing. */
    static List<String> page(FriendListScreen screen) {
        List<String> names = new ArrayList<>();
        ItemList2 rows = FriendListScreen.getContentPanel(screen);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each row's PlayerProfile is read through field, under the name character.
            names.add(((PlayerProfile) field(rows.getChild(i), "character")).getNickname());
        }
        return names;
    }

    /** Pages to a friend and moves the focus onto its row. */
    static void focus(FriendListScreen screen, String name) {
        // LEFT is pressed until the selected index is 0, so the paging below always starts from
        // the first page.
        while (FriendListScreen.getSelectedIndex(screen) > 0) {
            press(LEFT);
        }
        // At most 3 RIGHT presses look for the page holding the name.
        for (int i = 0; i < 3 && !page(screen).contains(name); i++) {
            press(RIGHT);
        }
        // The row distance between the name and the current selection sets the presses; for
        // example, the name in row 4 with row 1 selected gives 3 DOWN.
        int move = page(screen).indexOf(name) - page(screen).indexOf(FriendListScreen.getSelectedFriend(screen).getNickname());
        press(move > 0 ? DOWN : UP, Math.abs(move));
        // If the name was never found, indexOf gives -1 and the move goes wrong, and this
        // assertion reports the page.
        assertEquals(name, FriendListScreen.getSelectedFriend(screen).getNickname(), page(screen).toString());
    }

    /** The entries of the option menu on top. */
    static List<String> entries() {
        List<String> entries = new ArrayList<>();
        ScrollPane list = (ScrollPane) top().children.elementAt(0);
        for (int i = 0; i < list.children.size(); i++) {
            entries.add(((TextLabel) list.children.elementAt(i)).getText());
        }
        return entries;
    }

    /** All the friends the friend list holds, over its pages. */
    static List<PlayerProfile> profiles(FriendListScreen screen) {
        List<PlayerProfile> all = new ArrayList<>();
        // The pages are kept under keys 0, 1, 2 and so on; the loop stops at the first missing
        // key.
        IntHashMap pages = (IntHashMap) field(screen, "friends");
        for (int i = 0; pages.get(i) != null; i++) {
            ObjectList page = (ObjectList) pages.get(i);
            for (int j = 0; j < page.size(); j++) {
                all.add((PlayerProfile) page.elementAt(j));
            }
        }
        return all;
    }

    static List<String> all(FriendListScreen screen) {
        List<String> names = new ArrayList<>();
        for (PlayerProfile p : profiles(screen)) {
            names.add(p.getNickname());
        }
        return names;
    }

    static PlayerProfile profile(FriendListScreen screen, String name) {
        // all and profiles walk the pages in the same order, so the indexes match. A name that is
        // not present gives -1, and get throws.
        return profiles(screen).get(all(screen).indexOf(name));
    }

    /** Picks an entry of the option menu on top. */
    static void pick(String entry) {
        // Unlike ShopTest's pick, this one does not wait for a menu, so the option menu must
        // already be on top.
        List<String> entries = entries();
        assertTrue(entries.contains(entry), entries.toString());
        press(DOWN, entries.indexOf(entry));
        press(FIRE);
    }

    /** The friend menu's entry for a friend. */
    static void friendAction(FriendListScreen screen, String name, String entry) {
        focus(screen, name);
        press(SOFT_LEFT);
        pick(entry);
    }

    /** The text of the dialog on top. */
    static String message() {
        Widget box = (Widget) top().children.elementAt(0);
        // A RichTextBox gives its text field; any other box is read with text.
        return box instanceof RichTextBox ? (String) field(box, "text") : text(box);
    }

    // ---- job 16 ----

    @Test
    @Order(1)
    void job16_theFriendListShowsTheFriendsOverTwoPages() {
        for (String name : OLD_FRIENDS) {
            server.addFriend("Hero", name);
        }
        FriendListScreen screen = openFriends();
        List<String> first = page(screen);
        // The scroll bar counts 2 pages for 11 friends.
        assertEquals(2, screen.scrollBar.getCount(), first.toString());
        press(RIGHT);
        List<String> second = page(screen);
        List<String> all = new ArrayList<>(first);
        all.addAll(second);
        // The two pages joined must equal OLD_FRIENDS in order, so no friend is repeated, dropped
        // or moved.
        assertEquals(Arrays.asList(OLD_FRIENDS), all);
        // getFlagsA is 0 for the offline friend and 1 for an online one.
        assertEquals(0, profile(screen, "Вера").getFlagsA(), "offline");
        assertEquals(1, profile(screen, "Аня").getFlagsA(), "online");
        assertEquals(20, profile(screen, "Аня").getLevel());
        press(LEFT);
        assertEquals(first, page(screen));
    }

    @Test
    @Order(2)
    void job16_leftOnTheFirstPageDoesNothing() {
        // The friend list left open by the previous test is still on top.
        FriendListScreen screen = (FriendListScreen) top();
        List<String> first = page(screen);
        press(LEFT);
        // On the first page, LEFT keeps the selection at 0 and the page unchanged.
        assertEquals(0, FriendListScreen.getSelectedIndex(screen));
        assertEquals(first, page(screen));
    }

    // ---- job 17 ----

    @Test
    @Order(3)
    void job17_twoFriendsAddedByNameBothAppear() {
        FriendListScreen screen = (FriendListScreen) top();
        for (String name : new String[] {"Лиса", "Волк"}) {
            // On the list, FIRE opens the name dialog for adding a friend.
            press(FIRE); // Добавить
            waitFor("the name dialog", () -> top() instanceof FriendNameDialog);
            fill(name);
            press(SOFT_LEFT);
            waitFor(name + " added", () -> top() instanceof TimedMessage);
            assertEquals("Друг успешно добавлен", message());
            waitFor("the list again", () -> top() == screen);
        }
        // 11 old friends plus the two added makes 13.
        assertEquals(OLD_FRIENDS.length + 2, all(screen).size());
        assertTrue(all(screen).containsAll(Arrays.asList("Лиса", "Волк")), all(screen).toString());
    }

    @Test
    @Order(4)
    void job17_anEmptyNameSendsNothing() {
        press(FIRE);
        waitFor("the name dialog", () -> top() instanceof FriendNameDialog);
        press(SOFT_LEFT);
        // Gives a request that might have been sent time to reach the server before the dialog and
        // the server's count of 13 are checked.
        sleep(500);
        assertTrue(top() instanceof FriendNameDialog, "the dialog stays open");
        assertEquals(OLD_FRIENDS.length + 2, server.friendsOf("Hero").size());
        press(SOFT_RIGHT);
        waitFor("the list again", () -> top() instanceof FriendListScreen);
    }

    // ---- job 18 ----

    @Test
    @Order(5)
    void job18_cancelKeepsTheFriend() {
        FriendListScreen screen = (FriendListScreen) top();
        friendAction(screen, "Жора", "Удалить друга");
        waitFor("the question", () -> top() instanceof ConfirmDialog);
        assertTrue(message().contains("Жора"), message());
        press(SOFT_RIGHT); // Отмена
        waitFor("the list again", () -> top() == screen);
        // Waits so that a removal sent by mistake would already show on the server.
        sleep(500);
        assertTrue(server.friendsOf("Hero").contains("Жора"));
    }

    @Test
    @Order(6)
    void job18_removeAFriendAfterConfirming() {
        FriendListScreen screen = (FriendListScreen) top();
        friendAction(screen, "Жора", "Удалить друга");
        waitFor("the question", () -> top() instanceof ConfirmDialog);
        press(SOFT_LEFT); // Выбрать
        waitFor("the answer", () -> top() instanceof TimedMessage);
        assertEquals("Успешно удален", message());
        // The list on top must drop him, as well as the server.
        waitFor("the list without him", () -> top() == screen && !all(screen).contains("Жора"));
        assertFalse(server.friendsOf("Hero").contains("Жора"));
    }

    // ---- job 19 ----

    @Test
    @Order(7)
    void job19_viewAFriendsCharacter() {
        FriendListScreen screen = (FriendListScreen) top();
        // a friend of another profession than Hero's (random), so that the armour she wears is not Hero's
        boolean pastor = server.itemAt("Hero", 3, 3)[0] == 1213;
        friendAction(screen, pastor ? "Аня" : "Лиса", "Просмотр информации");
        waitFor("the character", () -> top() instanceof CharacterViewScreen);
        assertTrue(text(top()).contains(pastor ? "Аня" : "Лиса"), text(top()));
        LabelPair[] rows = (LabelPair[]) field(top(), "items");
        // The fourth label of the first row holds the profession name, and the second label of the
        // next row holds the level text.
        assertEquals(pastor ? "Мастер" : "Пастор", ((String[]) field(rows[0], "labels"))[3]);
        assertEquals(pastor ? "Lv20(0/0)" : "Lv30(0/0)", ((String[]) field(rows[1], "labels"))[1]);
        Hero[] gear = (Hero[]) field(((CharacterViewScreen) top()).preview, "cells");
        assertEquals(pastor ? "Мантия мага" : "Ряса пастора", gear[3].getName(), "the armour she wears");
        // Three RIGHT presses move to the fourth cell, gear[3], which SOFT_LEFT then opens.
        press(RIGHT, 3);
        press(SOFT_LEFT); // Открыть: her armour's details
        waitFor("the armour's details", () -> top() instanceof PlayerInfoScreen);
        assertTrue(text(top()).contains(gear[3].getName()), text(top()));
        press(SOFT_RIGHT);
        waitFor("the character again", () -> top() instanceof CharacterViewScreen);
        press(SOFT_RIGHT); // Закрыть
        waitFor("the list again", () -> top() == screen);
    }

    @Test
    @Order(8)
    void job19_anOfflinePlayerGetsTheServersError() {
        FriendListScreen screen = (FriendListScreen) top();
        friendAction(screen, "Вера", "Просмотр информации");
        // The server answers with an error, shown as a CommandBar, instead of the character.
        waitFor("the error", () -> top() instanceof CommandBar);
        assertEquals("Персонаж Вера не в сети", message());
        press(FIRE);
        waitFor("the list again", () -> top() == screen);
    }

    // ---- job 20 ----

    @Test
    @Order(9)
    void job20_inviteAFriendIntoTheTeam() {
        FriendListScreen screen = (FriendListScreen) top();
        friendAction(screen, "Лиса", "Пригласить в команду");
        // Inviting Лиса makes a team of two, because the server's players join any team they are
        // invited into.
        waitFor("the team", () -> TeamMenu.teamMembers != null && TeamMenu.teamMembers.length == 2);
        // The server lists the captain first.
        assertEquals(Arrays.asList("Hero", "Лиса"), server.teamOf("Hero"));
        // the team formed: its captain is recommended the players without a team near its level
        waitFor("the recommendations", () -> top() instanceof RecommendPanel);
        ObjectList players = (ObjectList) field(top(), "items");
        // Only Новичок, at level 3 and without a team, is recommended; the friends of levels 20
        // and 30 are not.
        assertEquals(1, players.size(), "not the friends of levels 20 and 30");
        assertEquals("Новичок", ((PlayerProfile) players.elementAt(0)).getNickname());
        press(SOFT_LEFT); // Инфо
        waitFor("the player", () -> top() instanceof CharacterViewScreen);
        assertTrue(text(top()).contains("Новичок"), text(top()));
        press(SOFT_RIGHT); // Закрыть
        waitFor("the recommendations again", () -> top() instanceof RecommendPanel);
        // FIRE unchecks him, so closing with SOFT_RIGHT invites no one and the team stays at two.
        press(FIRE); // unchecks him: Приглашение команды invites no one
        press(SOFT_RIGHT);
        waitFor("the list again", () -> top() == screen);
        close();
        menu("Команда");
        waitFor("the team window", () -> top() == TeamMenu.instance);
        // The team window shows one row per member.
        assertEquals(2, ((ItemList2) field(TeamMenu.instance, "actionList")).getChildCount(), "a row each");
        assertEquals("Лиса", TeamMenu.teamMembers[1].name);
        close();
    }

    @Test
    @Order(10)
    void job20_anOfflinePlayerCannotBeInvited() {
        FriendListScreen screen = openFriends();
        // Волк goes offline on the server after the list has loaded, so the client still offers
        // the invitation and the refusal comes from the server.
        server.setOnline("Волк", false); // goes offline while the list shows him online
        friendAction(screen, "Волк", "Пригласить в команду");
        waitFor("the error", () -> top() instanceof CommandBar);
        assertEquals("Персонаж Волк не в сети", message());
        press(FIRE);
        waitFor("the list again", () -> top() == screen);
        assertEquals(Arrays.asList("Hero", "Лиса"), server.teamOf("Hero"));
    }

    // ---- job 22 ----

    @Test
    @Order(11)
    void job22_kickPromoteAndLeaveInATeamOfThree() {
        FriendListScreen screen = (FriendListScreen) top();
        // Order 11 runs before the job 21 tests, so the team of Hero and Лиса from job 20 is still
        // in place.
        friendAction(screen, "Аня", "Пригласить в команду");
        waitFor("a team of three", () -> TeamMenu.teamMembers.length == 3);
        close();
        menu("Команда");
        waitFor("the team window", () -> top() == TeamMenu.instance);
        // Two DOWN presses reach the third row, the newly joined Аня.
        press(DOWN, 2); // Аня
        press(SOFT_LEFT); // Меню
        pick("Выгнать из команды");
        waitFor("Аня gone", () -> TeamMenu.teamMembers.length == 2);
        assertEquals(Arrays.asList("Hero", "Лиса"), server.teamOf("Hero"));
        press(DOWN); // Лиса
        press(SOFT_LEFT);
        pick("Повышен в должности до капитана");
        waitFor("Лиса captain", () -> "Лиса".equals(TeamMenu.teamMembers[0].name));
        // Promotion moves Лиса to the front of the server's list, where the captain is kept.
        assertEquals(Arrays.asList("Лиса", "Hero"), server.teamOf("Hero"));
        press(SOFT_LEFT);
        // Once Hero is no longer captain, the menu offers only leaving and cancelling.
        assertEquals(Arrays.asList("Выйти с команды", "Отмена"), entries(), "no captain's entries");
        pick("Выйти с команды");
        waitFor("out of the team", () -> TeamMenu.teamCount == 0);
        assertTrue(server.teamOf("Hero").isEmpty());
        // After Hero leaves, Лиса is alone, and the server keeps no team of one.
        assertTrue(server.teamOf("Лиса").isEmpty(), "a team of one is no more");
        close();
    }

    // ---- job 21 ----

    @Test
    @Order(12)
    void job21_refuseOneInvitationAcceptAnother() {
        server.inviteToTeam("Медведь", "Hero");
        waitFor("the invitation", () -> top() instanceof CommandButton);
        // The inviter's name is joined directly to the question with no space.
        assertEquals("МедведьПриглашаем Вас присоединиться к команде, согласны?", message());
        press(SOFT_RIGHT); // Отказался
        // The refusal clears the server's pending invitations and leaves Hero without a team.
        waitFor("the answer", () -> server.invitationsOf("Hero").isEmpty());
        assertTrue(server.teamOf("Hero").isEmpty());
        server.inviteToTeam("Сова", "Hero");
        waitFor("the invitation", () -> top() instanceof CommandButton);
        press(SOFT_LEFT); // Согласен
        waitFor("in Сова's team", () -> TeamMenu.teamMembers.length == 2);
        // Accepting joins Сова's team, with Сова listed first as captain.
        assertEquals(Arrays.asList("Сова", "Hero"), server.teamOf("Hero"));
    }

    @Test
    @Order(13)
    void job21_inATeamAnInvitationAsksAgainBeforeLeavingIt() {
        server.inviteToTeam("Медведь", "Hero");
        waitFor("the invitation", () -> top() instanceof CommandButton);
        press(SOFT_LEFT); // Согласен
        // Hero is already in Сова's team, so accepting brings a second question before the old
        // team is left.
        waitFor("the second question", () -> top() instanceof CommandButton && message().startsWith("Из первоначальной команды"));
        press(SOFT_LEFT); // Выбрать
        waitFor("in Медведь's team", () -> server.teamOf("Hero").equals(Arrays.asList("Медведь", "Hero")));
        // Сова is left alone, and that team of one is removed.
        assertTrue(server.teamOf("Сова").isEmpty());
    }

    @Test
    @Order(14)
    void job21_withFreeModeInterferenceOnInvitationsAreRefused() {
        menu("Настройки");
        waitFor("the settings", () -> top() instanceof SettingsScreen);
        // After five DOWN presses, RIGHT turns the option on, and values[6] must then read 1.
        press(DOWN, 5);
        press(RIGHT); // Помеха в свободном режиме: Вкл
        assertEquals(1, SettingsScreen.values[6]);
        press(SOFT_LEFT);
        waitFor("the game", () -> top() == GameScreen.display);
        server.inviteToTeam("Сова", "Hero");
        // With the option on, the invitation is refused without any question, and Hero stays in
        // Медведь's team.
        waitFor("the refusal", () -> server.invitationsOf("Hero").isEmpty());
        assertTrue(top() == GameScreen.display, "no question");
        assertEquals(Arrays.asList("Медведь", "Hero"), server.teamOf("Hero"));
    }
}
