/*
 * Drives the client through group screens against a scripted server: creating a group at the
 * registrar, paging the group list, posting an announcement, inviting team mates, and managing
 * members, positions and deposits. After those, the hero answers invitations from other groups.
 * One session from startGame is shared, and the @Order sequence matters: the group made early on,
 * its announcement, its members and its gold balance are what later tests expect. The last tests
 * run after the hero has moved into another group and spent all gold. Member lists compare as
 * "name:position" on both sides, and the server's group info is a text of fields joined by "|".
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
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
 * Jobs 29-33: groups (societies). The registrar (NPC 68) creates a group and posts its announcements, the game
 * menu's Группы opens the group list and, from it, my group. The other players are characters the stand-in plays
 * (StandInServer.addPlayer / addGroup): they join a group they are invited into, and invite when told to.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GroupsTest extends GameClient {
    static final int REGISTRAR = 68;
    /** Groups of characters the stand-in plays: name, chairman. */
    static final String[][] OTHER_GROUPS = {{"Волки", "Борис"}, {"Соколы", "Вика"}, {"Медведи", "Глеб"}, {"Лисы", "Зоя"},
            {"Тигры", "Илья"}, {"Совы", "Кира"}, {"Ястребы", "Лев"}, {"Драконы", "Дима"}, {"Львы", "Лена"}, {"Кони", "Костя"},
            {"Киты", "Катя"}};

    @BeforeAll
    static void startGame() throws Exception {
        start();
        enterGame("8001001", "Hero");
        // Eleven other groups, plus the one the hero creates later, make twelve: nine fill the
        // first page of the list and three the second.
        for (String[] g : OTHER_GROUPS) {
            server.addGroup(g[0], g[1]);
        }
        // These two are the players who later ask the hero into a team and then get invited into
        // the hero's group.
        server.addPlayer("Дарья", 1, 20, true);
        server.addPlayer("Егор", 2, 25, true);
    }

    // ---- helpers ----

    /** Walks up to the registrar and picks an entry of its menu. */
    static void registrar(String entry) {
        registrar();
        pick(entry);
    }

    /** Walks up to the registrar and opens its menu. */
    static void registrar() {
        NpcData npc = NpcData.getById(REGISTRAR);
        walkTo(npc.y, npc.range + 16);
        press(FIRE);
        waitFor("the registrar's menu", () -> top() instanceof ChoiceMenu);
    }

    /** At the creation requirements just opened, Выбрать is refused with the given message. */
    static void creationRefused(String why) {
        // SOFT_LEFT presses Выбрать on the requirements, and the server check answers with a
        // message box. FIRE closes it, and the client then goes back to the game.
        waitFor("the requirements", () -> top() instanceof ClanCreateScreen);
        press(SOFT_LEFT);
        waitFor("the check", () -> top() instanceof CommandBar);
        assertEquals(why, message());
        press(FIRE);
        toGame();
    }

    /** Hero, a plain member of the group in the window, leaves it. */
    static void leave(GuildWindow window, String group) {
        operation(window, "Hero");
        option("Выход из общества");
        waitFor("the question", () -> top() instanceof ConfirmDialog);
        press(SOFT_LEFT);
        // Position 4 is a plain member, so this wait only ends once the hero, as a plain member,
        // is out of the group's list on the server.
        waitFor("out of the group", () -> !server.groupMembers(group).contains("Hero:4"));
    }

    /** Selects an entry of the popup menu on top and confirms it. */
    static void pick(String entry) {
        PopupMenu menu = (PopupMenu) top();
        // Moves down at most twenty entries. A missing entry fails the assertion below instead of
        // looping.
        for (int i = 0; i < 20 && !menu.getSelectedText().equals(entry); i++) {
            press(DOWN);
        }
        assertEquals(entry, menu.getSelectedText());
        press(FIRE);
    }

    /** The entries of the popup menu on top. */
    static List<String> entries() {
        List<String> texts = new ArrayList<>();
        // The popup keeps its entries in the field items as PrefixedName objects, whose text is
        // what is shown.
        ObjectList items = (ObjectList) field(top(), "items");
        for (int i = 0; i < items.size(); i++) {
            texts.add(((PrefixedName) items.elementAt(i)).text);
        }
        return texts;
    }

    /** The entries of the option menu on top. */
    static List<String> options() {
        List<String> entries = new ArrayList<>();
        // The option menu's first child is a scroll pane of text labels, one per entry.
        ScrollPane list = (ScrollPane) top().children.elementAt(0);
        for (int i = 0; i < list.children.size(); i++) {
            entries.add(((TextLabel) list.children.elementAt(i)).getText());
        }
        return entries;
    }

    /** Picks an entry of the option menu on top. */
    static void option(String entry) {
        List<String> entries = options();
        assertTrue(entries.contains(entry), entries.toString());
        // The focus starts on the first entry, so pressing DOWN as many times as the entry's index
        // reaches it.
        press(DOWN, entries.indexOf(entry));
        press(FIRE);
    }

    /** The text of the dialog on top. */
    static String message() {
        Widget box = (Widget) top().children.elementAt(0);
        // A RichTextBox keeps its text in a field, while other widgets are read through text().
        return box instanceof RichTextBox ? (String) field(box, "text") : text(box);
    }

    /** Waits for the game screen, with no dialog or toast over it. */
    static void toGame() {
        waitFor("the game", () -> top() == GameScreen.display);
    }

    static void close() {
        // Each SOFT_RIGHT closes one layer, until the game screen is on top.
        while (top() != GameScreen.display) {
            press(SOFT_RIGHT);
        }
    }

    // ---- job 29 ----

    @Test
    @Order(1)
    void job29_anEmptyDeclarationIsNotSent() {
        registrar("Создать общество");
        waitFor("the requirements", () -> top() instanceof ClanCreateScreen);
        assertEquals("Имеют следующие два условия для создания общества:", message());
        press(SOFT_LEFT);
        waitFor("the form", () -> top() instanceof GroupCreateForm);
        fill("Орлы");
        // Only the name is filled in, so the form is refused and no group is created on the
        // server.
        press(SOFT_LEFT);
        waitFor("the check", () -> top() instanceof CommandBar);
        assertEquals("Пожалуйста, введите полную информацию", message());
        press(FIRE);
        waitFor("the form again", () -> top() instanceof GroupCreateForm);
        press(SOFT_RIGHT);
        toGame();
        assertNull(server.groupMembers("Орлы"));
    }

    @Test
    @Order(2)
    void job29_createAGroupAtTheRegistrar() {
        registrar("Создать общество");
        waitFor("the requirements", () -> top() instanceof ClanCreateScreen);
        press(SOFT_LEFT);
        waitFor("the form", () -> top() instanceof GroupCreateForm);
        fill("Орлы");
        // DOWN moves to the form's second field, the description.
        press(DOWN);
        fill("Летаем высоко");
        press(SOFT_LEFT);
        waitFor("the toast", () -> top() instanceof TimedMessage);
        assertEquals("Группа создана успешно", message());
        assertEquals(Arrays.asList("Hero:1"), server.groupMembers("Орлы"));
        assertEquals(800, server.belongings("Hero", 0)[0]); // param.sql entry 36: 200 gold
        waitFor("the gold left", () -> ClassNames.gold == 800);
        // The first field of the group info is the description typed into the form.
        assertTrue(server.groupInfo("Орлы").startsWith("Летаем высоко|"), server.groupInfo("Орлы"));
        toGame();
    }

    @Test
    @Order(3)
    void job29_aMemberOfAGroupCannotCreateAnother() {
        registrar("Создать общество");
        creationRefused("Вы присоединились к группе, необходимо выйти из общества для создания нового");
    }

    // ---- job 30 ----

    /** The group names on the list's page showing. */
    static List<String> page(GroupListWindow window) {
        List<String> names = new ArrayList<>();
        ItemList2 rows = GroupListWindow.getGroupScroll(window);
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((ItemData) field(rows.getChild(i), "item")).getName());
        }
        return names;
    }

    static GroupListWindow openGroupList() {
        menu("Группы");
        // Waiting for the pending requests to clear makes sure the list has been filled before it
        // is read.
        waitFor("the group list", () -> top() instanceof GroupListWindow && !NetworkWriteThread.hasPendingRequests());
        return (GroupListWindow) top();
    }

    @Test
    @Order(4)
    void job30_browseTheGroupsOverTwoPagesAndOpenOnesDetails() {
        GroupListWindow window = openGroupList();
        // Two pages, matching the nine-per-page split of the twelve groups.
        assertEquals(2, window.pager.getCount());
        List<String> all = new ArrayList<>(page(window));
        assertEquals(9, all.size());
        press(RIGHT);
        all.addAll(page(window));
        List<String> expected = new ArrayList<>();
        for (String[] g : OTHER_GROUPS) {
            expected.add(g[0]);
        }
        expected.add("Орлы");
        // Groups are listed in the order they were added, so the hero's new group comes last.
        assertEquals(expected, all);
        // Page two opens on its first row, the tenth group. DOWN moves to the eleventh, whose
        // chairman and single member the details must show.
        press(DOWN);
        press(FIRE);
        waitFor("the details", () -> top() instanceof PlayerInfoDialog);
        String details = text(top());
        assertTrue(details.contains("Глава:") && details.contains("Катя"), details);
        assertTrue(details.contains("Участники:1/50"), details);
        press(SOFT_RIGHT);
        waitFor("the list again", () -> top() == window);
    }

    @Test
    @Order(5)
    void job30_rightOnTheLastPageDoesNothing() {
        // The list stays open from the previous test.
        GroupListWindow window = (GroupListWindow) top();
        List<String> last = page(window);
        press(RIGHT);
        // The page index counts from zero, so 1 is the second and last page, and RIGHT leaves it
        // there.
        assertEquals(1, GroupListWindow.getPageIndex(window));
        assertEquals(1, window.pager.getIndex2());
        assertEquals(last, page(window));
        close();
    }

    // ---- job 32 ----

    @Test
    @Order(6)
    void job32_anEmptyAnnouncementIsNotSent() {
        registrar("Дела общества");
        waitFor("the announcement form", () -> top() instanceof PostAdDialog);
        press(SOFT_LEFT);
        waitFor("the check", () -> top() instanceof TimedMessage);
        assertEquals("Введите содержание объявления!", message());
        waitFor("the form again", () -> top() instanceof PostAdDialog);
        press(SOFT_RIGHT);
        toGame();
        // The fields are the description, the gold deposited, the announcement and its audience.
        // An empty announcement leaves them at 0, null and 0.
        assertEquals("Летаем высоко|0|null|0", server.groupInfo("Орлы"));
    }

    @Test
    @Order(7)
    void job32_postAnAnnouncement() {
        registrar("Дела общества");
        waitFor("the announcement form", () -> top() instanceof PostAdDialog);
        fill("Сбор в субботу");
        press(DOWN);
        // Holding RIGHT for a second moves the audience choice on to "Вице-президент и выше",
        // which the server stores as 2.
        hold(RIGHT, 1000);
        assertEquals("Вице-президент и выше", ((PostAdDialog) top()).audienceChoice.getCaption());
        press(SOFT_LEFT);
        waitFor("the toast", () -> top() instanceof TimedMessage);
        assertEquals("Успешное объявление", message());
        assertEquals("Летаем высоко|0|Сбор в субботу|2", server.groupInfo("Орлы"));
        toGame();
    }

    // ---- job 33 ----

    /** A character the stand-in plays asks Hero into its team, and Hero says yes. */
    static void joinTeamOf(String name) throws Exception {
        server.inviteToTeam(name, "Hero");
        waitFor("the team invitation", () -> top() instanceof CommandButton);
        press(SOFT_LEFT); // Согласен
        // A second prompt comes up only when the hero is already in a team, as for the second
        // player after the first. Выбрать then leaves the old team.
        if (top() instanceof CommandButton) {
            press(SOFT_LEFT); // Выбрать: leave the team Hero is in
        }
        // The inviter is listed first in the client's team, and a team of exactly two shows that
        // the old team was left.
        waitFor("the team", () -> server.teamOf("Hero").contains(name) && TeamMenu.teamMembers != null
                && TeamMenu.teamMembers.length == 2 && name.equals(TeamMenu.teamMembers[0].name));
    }

    /** From the team window: the team mate's Взаимодействие, Предложила присоединиться к. */
    static void inviteTeamMate(String name) {
        menu("Команда");
        waitFor("the team window", () -> top() == TeamMenu.instance);
        assertEquals(name, TeamMenu.teamMembers[TeamMenu.instance.selectedMember].name);
        press(DOWN);
        press(UP); // the focus moves onto the mate: its Взаимодействие shows
        press(FIRE); // Взаимодействие
        option("Предложила присоединиться к");
    }

    @Test
    @Order(8)
    void job33_inviteAPlayerIntoMyGroup() throws Exception {
        joinTeamOf("Дарья");
        inviteTeamMate("Дарья");
        waitFor("the new member", () -> top() instanceof TimedMessage);
        // The toast joins the new member's name to "Регистрация группы". The new member enters at
        // position 4.
        assertEquals("ДарьяРегистрация группы", message());
        assertEquals(Arrays.asList("Hero:1", "Дарья:4"), server.groupMembers("Орлы"));
        close();
        joinTeamOf("Егор");
        inviteTeamMate("Егор");
        waitFor("the new member", () -> server.groupMembers("Орлы").contains("Егор:4"));
        close();
    }

    // ---- job 31 ----

    static GuildWindow openMyGroup() {
        GroupListWindow list = openGroupList();
        // The first slot reads "Моя группа" only when the hero belongs to a group, and SOFT_LEFT
        // then opens that group.
        assertEquals("Моя группа", ((TextLabel) list.getSlot0()).getText());
        press(SOFT_LEFT);
        waitFor("my group", () -> top() instanceof GuildWindow && !NetworkWriteThread.hasPendingRequests());
        return (GuildWindow) top();
    }

    /** The names on my group's page, with their positions. */
    static List<String> members(GuildWindow window) {
        List<String> names = new ArrayList<>();
        ItemList2 rows = GuildWindow.listOf(window);
        for (int i = 0; i < rows.getChildCount(); i++) {
            PlayerProfile p = (PlayerProfile) field(rows.getChild(i), "member");
            // The same "name:position" format as server.groupMembers, so the client's list and the
            // server's compare directly.
            names.add(p.getNickname() + ":" + p.getRank());
        }
        return names;
    }

    /** Focuses a member's row and opens Операция. */
    static void operation(GuildWindow window, String name) {
        // targetOf gives the member whose row has the focus, and each DOWN moves it one row.
        while (!name.equals(GuildWindow.targetOf(window).getNickname())) {
            press(DOWN);
        }
        press(SOFT_LEFT);
    }

    /** Deposits gold from my info: Моя информация, Мой вклад, Золото, the amount. */
    static void depositGold(GuildWindow window, String amount) {
        operation(window, "Hero");
        option("Моя информация");
        deposit("Золото", amount);
    }

    /** From my info: Мой вклад, the currency (Золото or UAH), the amount. */
    static void deposit(String currency, String amount) {
        waitFor("my info", () -> top() instanceof InfoForm);
        // The existing comments name what each soft key picks on these screens.
        press(SOFT_LEFT); // Мой вклад
        option(currency);
        waitFor("the amount", () -> top() instanceof FriendNameDialog);
        fill(amount);
        press(SOFT_LEFT); // Выбрать
    }

    @Test
    @Order(9)
    void job31_aDepositOfZeroAsksNothing() {
        GuildWindow window = openMyGroup();
        depositGold(window, "0");
        // A zero amount sends nothing: the amount dialog stays on top, and the balance below stays
        // 0.
        assertTrue(top() instanceof FriendNameDialog, String.valueOf(top()));
        close();
        assertEquals("Летаем высоко|0|Сбор в субботу|2", server.groupInfo("Орлы"));
    }

    @Test
    @Order(10)
    void job31_manageMyGroup() throws Exception {
        GuildWindow window = openMyGroup();
        assertEquals(Arrays.asList("Hero:1", "Дарья:4", "Егор:4"), members(window));
        // member info, and a new position
        operation(window, "Дарья");
        option("Информация");
        waitFor("Дарья's info", () -> top() instanceof InfoForm);
        assertTrue(text(top()).contains("Дарья"), text(top()));
        press(SOFT_LEFT); // Функции
        option("Изменение позиции");
        // Vice-president is stored as position 2.
        option("Вице-президент");
        waitFor("the question", () -> top() instanceof ConfirmDialog);
        press(SOFT_LEFT);
        waitFor("the new position", () -> members(window).contains("Дарья:2"));
        assertEquals(Arrays.asList("Hero:1", "Дарья:2", "Егор:4"), server.groupMembers("Орлы"));
        // kick
        operation(window, "Егор");
        option("Информация");
        waitFor("Егор's info", () -> top() instanceof InfoForm);
        press(SOFT_LEFT); // Функции
        // Picking "Группы" under Функции and confirming removes the member from the group.
        option("Группы");
        waitFor("the question", () -> top() instanceof ConfirmDialog);
        press(SOFT_LEFT);
        waitFor("Егор gone", () -> members(window).equals(Arrays.asList("Hero:1", "Дарья:2")));
        assertEquals(Arrays.asList("Hero:1", "Дарья:2"), server.groupMembers("Орлы"));
        // deposit
        depositGold(window, "300");
        waitFor("the question", () -> top() instanceof ConfirmDialog);
        // The question joins its text, the amount and the currency with no spaces.
        assertEquals("Вклад определяется300Золото", message());
        press(SOFT_LEFT);
        waitFor("the deposit", () -> server.groupInfo("Орлы").startsWith("Летаем высоко|300|"));
        // The hero had 800 after the 200 paid to create the group, so depositing 300 leaves 500,
        // and the balance becomes 300.
        assertEquals(500, server.belongings("Hero", 0)[0]);
        waitFor("the gold left", () -> ClassNames.gold == 500);
        // UAH, clamped to what the character holds
        server.setUah("Hero", 10);
        // 99 is asked for but only 10 is held, so the question and the deposit use 10.
        deposit("UAH", "99");
        waitFor("the question", () -> top() instanceof ConfirmDialog);
        assertEquals("Вклад определяется10UAH", message());
        press(SOFT_LEFT);
        // The wait treats Account.current.rank as the client's UAH, which must fall to 0.
        waitFor("the UAH left", () -> Account.current.rank == 0);
        assertEquals(0, server.uahOf("Hero"));
        press(SOFT_RIGHT); // Отмена: my info closes
        waitFor("my group", () -> top() == window);
        // hand the chair over, and leave
        operation(window, "Дарья");
        option("Информация");
        waitFor("Дарья's info", () -> top() instanceof InfoForm);
        press(SOFT_LEFT);
        option("Изменение позиции");
        option("Председатель");
        waitFor("the question", () -> top() instanceof ConfirmDialog);
        press(SOFT_LEFT);
        // Handing over the chair puts the old chairman at position 4, which is what leave() needs
        // before it can run.
        waitFor("Дарья in the chair", () -> members(window).equals(Arrays.asList("Дарья:1", "Hero:4")));
        leave(window, "Орлы");
        assertFalse(window.isVisible());
        assertEquals(Arrays.asList("Дарья:1"), server.groupMembers("Орлы"));
        close();
        registrar("Создать общество");
        waitFor("the requirements", () -> top() instanceof ClanCreateScreen);
        press(SOFT_LEFT);
        // Now outside any group, the requirements screen lets the hero through to the form instead
        // of refusing.
        waitFor("the form: out of the group, a new one may be made", () -> top() instanceof GroupCreateForm);
        press(SOFT_RIGHT);
        toGame();
    }

    // ---- job 33 ----

    @Test
    @Order(11)
    void job33_refuseOneInvitationAcceptAnother() throws Exception {
        server.inviteToGroup("Борис", "Hero");
        waitFor("the invitation", () -> top() instanceof CommandButton);
        assertEquals("БорисПриглашаем Вас присоединиться к группе, согласны?", message());
        press(SOFT_RIGHT); // Отказался
        // Refusing takes the invitation off the server's list and leaves the inviting group as it
        // was.
        waitFor("the answer", () -> !server.groupInvitations("Hero").contains("Борис"));
        assertEquals(Arrays.asList("Борис:1"), server.groupMembers("Волки"));
        server.inviteToGroup("Вика", "Hero");
        waitFor("the invitation", () -> top() instanceof CommandButton);
        press(SOFT_LEFT); // Согласен
        waitFor("the toast", () -> top() instanceof TimedMessage);
        assertEquals("HeroРегистрация группы", message());
        assertEquals(Arrays.asList("Вика:1", "Hero:4"), server.groupMembers("Соколы"));
        toGame();
        // a plain member: no group affairs, and no second group
        registrar();
        // A plain member is not shown "Дела общества", and creating a group is still refused
        // because the hero is a member.
        assertFalse(entries().contains("Дела общества"), entries().toString());
        pick("Создать общество");
        creationRefused("Вы присоединились к группе, необходимо выйти из общества для создания нового");
        GuildWindow window = openMyGroup();
        assertEquals(Arrays.asList("Вика:1", "Hero:4"), members(window));
    }

    @Test
    @Order(12)
    void job31_aDepositIsClampedToTheGoldHeld() {
        // The group window is still open from the previous test.
        GuildWindow window = (GuildWindow) top();
        depositGold(window, "999");
        waitFor("the question", () -> top() instanceof ConfirmDialog);
        // The 999 asked for is cut to the 500 gold the hero holds, left after the earlier 300
        // deposit.
        assertEquals("Вклад определяется500Золото", message());
        press(SOFT_RIGHT); // Отмена: nothing is deposited
        waitFor("the amount again", () -> top() instanceof FriendNameDialog);
        assertTrue(server.groupInfo("Соколы").startsWith("Группа Соколы|0|"), server.groupInfo("Соколы"));
        // The amount dialog still holds 999, so sending it again gives the same 500 question,
        // which is confirmed this time.
        press(SOFT_LEFT);
        waitFor("the question", () -> top() instanceof ConfirmDialog);
        press(SOFT_LEFT);
        waitFor("the gold left", () -> ClassNames.gold == 0);
        assertEquals(0, server.belongings("Hero", 0)[0]);
        // A group made by the server starts with the description "Группа " followed by its name,
        // and its balance moves from 0 to 500.
        assertTrue(server.groupInfo("Соколы").startsWith("Группа Соколы|500|"), server.groupInfo("Соколы"));
        close();
    }

    @Test
    @Order(13)
    void job29_outOfGoldTheCreationIsRefused() {
        GuildWindow window = openMyGroup();
        // Leaving first means the membership rule cannot be the reason for the refusal, so the
        // message has to be the one about gold, since the hero now holds 0.
        leave(window, "Соколы");
        close();
        registrar("Создать общество");
        creationRefused("Недостаточное количество золотых монет");
    }
}
