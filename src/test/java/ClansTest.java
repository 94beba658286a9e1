/*
 * Drives the real client through clan scenarios against a local test server, one ordered test per
 * step, and each test relies on the server and client state that the earlier tests leave behind.
 * The @BeforeAll method starts the game and registers one account with a level-40 hero and four
 * characters that the server plays. It then logs in and enters the world. The helpers build on
 * GameClient's key presses: they read the top screen from the active widget set, open the clan
 * list or the own clan's member list, and close screens until the game is back. The tests assert
 * on the client's widgets and on the server's recorded clan membership.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Jobs 34-39: clans. A level-40 character founds a clan at the registrar (NPC 68), browses the clans from the
 * game menu (Кланы), looks at its members, puts one out, hands the captaincy over, leaves, disbands, and answers
 * invitations. The other members are characters the stand-in plays (StandInServer.addPlayer).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClansTest extends GameClient {
    /**
     * The character name that addHero registers, and the name the server's clan member lists
     * report for the hero.
     */
    static final String HERO = "Anna";
    /** A name wider than a member row's name column: the row shows it shortened with "..". */
    static final String LONG_NAME = "Святополквладимирович";
    static final int REGISTRAR = 68;

    /**
     * Runs once before all ordered tests. The second addPlayer argument surfaces as a member row's
     * minLevel and the third as its maxLevel, so the level-41 player registered with 2 shows
     * minLevel 2 and maxLevel 41 in job36.
     */
    @BeforeAll
    static void startGame() throws Exception {
        start();
        server.addAccount("8001101", "secret9");
        server.addHero("8001101", HERO, 0);
        // The level is raised before login, so the character that enters the game already meets
        // the founding requirement.
        server.setLevel(HERO, 40);
        server.addPlayer("Lord", 1, 45, true);
        server.addPlayer("Bob", 2, 41, true);
        server.addPlayer("Carl", 0, 42, true);
        server.addPlayer(LONG_NAME, 1, 43, true);
        logIn("8001101");
        enterWithTheCharacter();
    }

    // ---- helpers ----

    /** All the text of a screen: its labels and its rich text boxes. */
    static String all(Widget w) {
        // Walks the widget tree recursively, and every piece ends with a space. Unlike
        // GameClient.text, it also reads a RichTextBox's private text field. Children are walked
        // only for a ScrollPane that is not a RichTextBox.
        StringBuilder sb = new StringBuilder();
        if (w instanceof TextLabel) {
            sb.append(((TextLabel) w).getText()).append(' ');
        }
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

    /** Waits for a short notice (TimedMessage) with this text. */
    static void notice(String text) {
        // Checks both the type and the text, so an earlier notice with other text does not satisfy
        // the wait.
        waitFor("the notice " + text, () -> top() instanceof TimedMessage && all(top()).contains(text));
    }

    /** Selects an entry of the NPC menu (ChoiceMenu) on top and confirms it. */
    static void pickNpc(String entry) {
        PopupMenu menu = (PopupMenu) top();
        // At most 20 DOWN presses. If the entry is never reached, the assertion below fails
        // instead of looping on.
        for (int i = 0; i < 20 && !menu.getSelectedText().equals(entry); i++) {
            press(DOWN);
        }
        assertEquals(entry, menu.getSelectedText());
        press(FIRE);
    }

    /** The entries of the option menu on top. */
    static List<String> entries() {
        // Compares the exact class: the option menu is a plain UiComponent, so subclasses such as
        // dialogs do not match.
        waitFor("an option menu", () -> top().getClass() == UiComponent.class);
        List<String> entries = new java.util.ArrayList<>();
        // Takes the menu's first child as a ScrollPane whose children are TextLabels in display
        // order.
        ScrollPane list = (ScrollPane) top().children.elementAt(0);
        for (int i = 0; i < list.children.size(); i++) {
            entries.add(((TextLabel) list.children.elementAt(i)).getText());
        }
        return entries;
    }

    /** Picks an entry of the option menu on top. */
    static void pick(String entry) {
        List<String> entries = entries();
        assertTrue(entries.contains(entry), entries.toString());
        // The entry's index is the number of DOWN presses from the first entry. For example, an
        // entry at index 2 takes two presses before FIRE.
        press(DOWN, entries.indexOf(entry));
        press(FIRE);
    }

    /** From the game, founds a clan at the registrar: its menu, the requirements, the form. */
    static void openClanForm() {
        NpcData npc = NpcData.getById(REGISTRAR);
        // Walks close to the registrar's position, taken from its NpcData, so that FIRE opens its
        // menu.
        walkTo(npc.y, npc.range + 16);
        press(FIRE);
        waitFor("the registrar's menu", () -> top() instanceof ChoiceMenu);
        pickNpc("Создать клан");
        waitFor("the requirements", () -> top() instanceof ClanCreateScreen);
        // SOFT_LEFT on the requirements screen moves on to the form.
        press(SOFT_LEFT);
        waitFor("the clan form", () -> top() instanceof ClanCreateDialog);
    }

    static TeamListWindow openClanList() {
        menu("Кланы");
        waitFor("the clan list", () -> top() instanceof TeamListWindow);
        return (TeamListWindow) top();
    }

    /** From the game: the clan list, then Мой клан; waits for the members. */
    static ClanMenuDialog openMyClan(int members) {
        openClanList();
        press(SOFT_LEFT);
        // Both the member count the dialog reports and its row count must equal the expected
        // number, so a dialog still holding an older count or not yet filled with rows keeps the
        // wait going.
        waitFor("my clan", () -> top() instanceof ClanMenuDialog && ClanMenuDialog.getMemberCount((ClanMenuDialog) top()) == members
                && ClanMenuDialog.getItemList((ClanMenuDialog) top()).getChildCount() == members);
        return (ClanMenuDialog) top();
    }

    /** Closes the screens (a notice takes no keys while it shows). */
    static void backToGame() {
        // At most 8 SOFT_RIGHT presses. Before each press it waits for any notice to go, because a
        // press made during a notice would be lost. The final wait fails if 8 presses were not
        // enough.
        for (int i = 0; i < 8 && top() != GameScreen.display; i++) {
            waitFor("the notice to go", () -> !(top() instanceof TimedMessage));
            press(SOFT_RIGHT);
        }
        waitFor("the game", () -> top() == GameScreen.display);
    }

    /** In my clan's member list: a member's details (Операция → Сведения об учредителях), then Функции. */
    static InheritanceInfoDialog functionsOf(ClanMenuDialog clan, String name) {
        // Moves down at most five rows until the selected member's title matches. SOFT_LEFT is
        // pressed whether or not the name was reached.
        for (int i = 0; i < 5 && !ClanMenuDialog.getSelected(clan).title.equals(name); i++) {
            press(DOWN);
        }
        press(SOFT_LEFT);
        pick("Сведения об учредителях");
        waitFor("the member's details", () -> top() instanceof InheritanceInfoDialog);
        InheritanceInfoDialog details = (InheritanceInfoDialog) top();
        // The details must contain "Раса:" followed by the name, which confirms they belong to the
        // intended member.
        assertTrue(all(details).contains("Раса:" + name), all(details));
        // SOFT_LEFT opens the functions option menu. The details dialog is returned so that a
        // caller can wait for it again after cancelling.
        press(SOFT_LEFT);
        return details;
    }

    // ---- the jobs ----

    @Test
    @Order(1)
    void job35_mistake_onAnEmptyListВклSendsNothing() {
        // The hero is not yet in a clan, so there is no own-clan slot and the list is empty.
        TeamListWindow list = openClanList();
        assertNull(list.getSlot0(), "no Мой клан out of a clan");
        assertEquals(0, TeamListWindow.getListPanel(list).getChildCount());
        press(FIRE);
        // Gives the client time to open a details screen, if it were going to.
        sleep(700);
        assertEquals(list, top(), "no clan's details");
        backToGame();
    }

    @Test
    @Order(2)
    void job34_aLevel40CharacterFoundsAClan() {
        openClanForm();
        ClanCreateDialog form = (ClanCreateDialog) top();
        // Only the field below the first one is filled, so the form is incomplete and the client
        // shows a warning instead of sending.
        press(DOWN);
        fill("Мы за честь");
        press(SOFT_LEFT);
        waitFor("the warning", () -> top() instanceof CommandBar);
        assertTrue(all(top()).contains("Пожалуйста, введите полную информацию"), all(top()));
        press(FIRE);
        waitFor("the form again", () -> top() == form);
        // The server returns null for a clan it does not know.
        assertEquals(null, server.clanMembers("Орден"), "nothing was sent");
        fill("Орден");
        press(SOFT_LEFT);
        notice("Вы успешно создали клан [Орден]");
        assertEquals(Arrays.asList(HERO), server.clanMembers("Орден"));
        // The client's clan fields update only after the server answers. clanRole is 1 for the
        // founder here and becomes 2 once the captaincy is handed over in job38.
        waitFor("my clan (1184)", () -> "Орден".equals(ClassNames.instance.clanName) && ClassNames.instance.clanId > 0);
        assertEquals(1, ClassNames.instance.clanRole);
        backToGame();
    }

    @Test
    @Order(3)
    void job35_browseTheClansAndOpenOnesDetails() throws Exception {
        // The server founds a second clan directly, so the list shows two rows. DOWN then FIRE
        // opens the second row's details, where 1/20 counts its single member.
        server.foundClan("Lord", "Звезды", "Мы сияем ярче всех");
        TeamListWindow list = openClanList();
        assertTrue(list.getSlot0() != null, "Мой клан");
        assertEquals(2, TeamListWindow.getListPanel(list).getChildCount());
        press(DOWN);
        press(FIRE);
        waitFor("the clan's details", () -> top() instanceof ClanInfoDialog);
        String text = all(top());
        assertTrue(text.contains("Сведения о игроках:1/20") && text.contains("Мы сияем ярче всех"), text);
        assertEquals("Звезды", field(top(), "caption"));
        press(SOFT_LEFT);
        waitFor("the list again", () -> top() == list);
        backToGame();
    }

    @Test
    @Order(4)
    void job36_myClansMembers() throws Exception {
        // The server adds the level-41 player, so the own clan has two rows.
        server.joinClan("Bob", "Орден");
        ClanMenuDialog clan = openMyClan(2);
        assertEquals("Орден", ((TextLabel) field(clan, "statusLabel")).getText());
        assertEquals("2/20", ((TextLabel) field(clan, "countLabel")).getText());
        assertEquals(HERO, ClanMenuDialog.getSelected(clan).title);
        // A member's value is 1 for the captain and 0 for a plain member, as the next row shows.
        assertEquals(1, ClanMenuDialog.getSelfMember(clan).value, "the captain");
        press(DOWN);
        ItemInfo3 bob = ClanMenuDialog.getSelected(clan);
        assertEquals("Bob", bob.title);
        assertEquals(2, bob.minLevel);
        assertEquals(41, bob.maxLevel);
        assertEquals(0, bob.value);
        assertEquals("Взаимодействие", ((TextLabel) clan.getSlot1()).getText());
        backToGame();
        // a name wider than its column is shortened on screen only: the row keeps it whole, and sends it whole
        server.joinClan(LONG_NAME, "Орден");
        clan = openMyClan(3);
        ClanMenuRow row = (ClanMenuRow) ClanMenuDialog.getItemList(clan).getChild(2);
        // The room for a name is the row's width2 minus 20 minus the width of "Lv60". The long
        // name must exceed it, which proves the row would be shortened on screen.
        assertTrue(Display2.backend.stringAdvance(LONG_NAME) > row.getWidth2() - 20 - Main.defaultFont.stringAdvance("Lv60"));
        press(DOWN, 2);
        // Lets the selection move through a few frames before it is read.
        sleep(500); // a few frames
        assertEquals(LONG_NAME, ClanMenuDialog.getSelected(clan).title);
        press(FIRE); // Взаимодействие
        pick("Добавить в друзья");
        // The server must receive the full name, not the shortened one.
        waitFor("the friend at the stand-in", () -> server.friendsOf(HERO).equals(Arrays.asList(LONG_NAME)));
        backToGame();
        // Removing the long-named member brings the clan back to two members for the later tests.
        server.leaveClan(LONG_NAME);
    }

    @Test
    @Order(5)
    void job37_mistake_disbandingWithMembersIsOnlyANotice() {
        // With another member present, disbanding shows only a notice, and the server's membership
        // stays unchanged.
        openMyClan(2);
        press(SOFT_LEFT);
        pick("Роспуск клана");
        notice("Распустить клан");
        assertEquals(Arrays.asList(HERO, "Bob"), server.clanMembers("Орден"));
        backToGame();
    }

    @Test
    @Order(6)
    void job38_mistake_cancellingTheKickSendsNothing() {
        InheritanceInfoDialog details = functionsOf(openMyClan(2), "Bob");
        pick("Команды");
        waitFor("the question", () -> top() instanceof ConfirmDialog);
        // SOFT_RIGHT declines the question and returns to the member's details.
        press(SOFT_RIGHT);
        waitFor("the details again", () -> top() == details);
        // Gives any kick request time to reach the server before membership is checked.
        sleep(500);
        assertEquals(Arrays.asList(HERO, "Bob"), server.clanMembers("Орден"));
        backToGame();
    }

    @Test
    @Order(7)
    void job38_kickAMemberThenHandTheCaptaincyOver() throws Exception {
        functionsOf(openMyClan(2), "Bob");
        pick("Команды");
        waitFor("the question", () -> top() instanceof ConfirmDialog);
        press(SOFT_LEFT);
        waitFor("Bob out", () -> server.clanMembers("Орден").equals(Arrays.asList(HERO)));
        backToGame();
        // A new member joins, so the clan counts two members again.
        server.joinClan("Carl", "Орден");
        functionsOf(openMyClan(2), "Carl");
        pick("Капитан передачи");
        waitFor("the question", () -> top() instanceof ConfirmDialog);
        press(SOFT_LEFT);
        // The server lists the new captain first.
        waitFor("Carl the captain", () -> server.clanMembers("Орден").equals(Arrays.asList("Carl", HERO)));
        waitFor("a plain member (1184)", () -> ClassNames.instance.clanRole == 2);
        backToGame();
    }

    @Test
    @Order(8)
    void job37_leaveTheClan() {
        ClanMenuDialog clan = openMyClan(2);
        // After handing the captaincy over, the hero's row value is 0, and the option menu no
        // longer offers disbanding.
        assertEquals(0, ClanMenuDialog.getSelfMember(clan).value, "no longer the captain");
        press(SOFT_LEFT);
        assertFalse(entries().contains("Роспуск клана"));
        pick("Выйти с команды");
        waitFor("the question", () -> top() instanceof ConfirmDialog);
        press(SOFT_LEFT);
        notice("Бросить клан");
        // Leaving resets the client's clan id to 0.
        assertEquals(0, ClassNames.instance.clanId);
        assertEquals(Arrays.asList("Carl"), server.clanMembers("Орден"));
        backToGame();
    }

    @Test
    @Order(9)
    void job37_disbandMyOwnClan_theServerRefusesWhileOthersAreIn() throws Exception {
        openClanForm();
        // Here the name is filled first and the description after DOWN.
        fill("Вече");
        press(DOWN);
        fill("Все равны");
        press(SOFT_LEFT);
        notice("Вы успешно создали клан [Вече]");
        backToGame();
        openMyClan(1);
        // The member joins after the screen showed one member, so the client offers disbanding
        // while the server still refuses it.
        server.joinClan("Bob", "Вече");
        press(SOFT_LEFT);
        pick("Роспуск клана");
        waitFor("the question", () -> top() instanceof ConfirmDialog);
        press(SOFT_LEFT);
        notice("В клане ещё есть другие игроки");
        assertEquals(Arrays.asList(HERO, "Bob"), server.clanMembers("Вече"));
        backToGame();
        // Once the other member is gone, the server accepts disbanding, and clanMembers returns
        // null for the removed clan.
        server.leaveClan("Bob");
        openMyClan(1);
        press(SOFT_LEFT);
        pick("Роспуск клана");
        waitFor("the question", () -> top() instanceof ConfirmDialog);
        press(SOFT_LEFT);
        notice("Бросить клан");
        assertNull(server.clanMembers("Вече"), "the clan is gone");
        assertEquals(0, ClassNames.instance.clanId);
        backToGame();
    }

    @Test
    @Order(10)
    void job39_refuseAClanInvitationThenAcceptAnother() throws Exception {
        server.inviteToClan("Lord", HERO);
        // The question text joins the inviter's name directly to the invitation text.
        waitFor("the invitation", () -> top() instanceof ConfirmDialog && all(top()).contains("LordПриглашение вступить в клан, принять?"));
        // SOFT_RIGHT refuses the invitation and SOFT_LEFT, used for the second invitation, accepts
        // it.
        press(SOFT_RIGHT);
        notice("Отказался от приглашения");
        assertEquals(Arrays.asList("Lord"), server.clanMembers("Звезды"));
        server.inviteToClan("Lord", HERO);
        waitFor("the invitation", () -> top() instanceof ConfirmDialog);
        press(SOFT_LEFT);
        notice("Приглашение принято");
        assertEquals(Arrays.asList("Lord", HERO), server.clanMembers("Звезды"));
        waitFor("my clan (1184)", () -> "Звезды".equals(ClassNames.instance.clanName));
        // Joining by invitation makes the hero a plain member, role 2.
        assertEquals(2, ClassNames.instance.clanRole);
        backToGame();
    }

    @Test
    @Order(11)
    void job39_busyAnInvitationIsAnsweredWithoutAsking() throws Exception {
        menu("Настройки");
        waitFor("the settings", () -> top() instanceof SettingsScreen);
        // Five DOWN presses and a RIGHT switch the setting that SettingsScreen.values[6] holds,
        // which the assertion expects to become 1.
        press(DOWN, 5);
        press(RIGHT);
        assertEquals(1, SettingsScreen.values[6], "Помеха в свободном режиме: Вкл");
        press(SOFT_LEFT);
        waitFor("the game", () -> top() == GameScreen.display);
        server.inviteToClan("Carl", HERO);
        // The server's pending invitations for the hero empty once the client has answered on its
        // own.
        waitFor("the answer 2 at the stand-in", () -> server.clanInvitationsOf(HERO).isEmpty());
        sleep(500);
        assertEquals(GameScreen.display, top(), "no question");
        // The inviter's clan stays without the hero.
        assertEquals(Arrays.asList("Carl"), server.clanMembers("Орден"));
    }
}
