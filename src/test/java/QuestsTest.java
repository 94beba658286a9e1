/*
 * Plays one character through Mentor quests, the quest log, skill training and skill viewing, and
 * the Испытатель's challenge, as tests run in a fixed order. Each test depends on the state the
 * earlier ones left behind, such as which quests are accepted, done, abandoned or finished, the
 * skill points spent and the current scene. talkTo places the sprite directly below fixed NPC
 * coordinates instead of walking there. The tests then press keys, poll the top widget, read its
 * soft-key slots and the client's QuestScreen queue, and ask the server for quest states as
 * id:state strings, bag counts, skills and the chosen challenge.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Jobs 61-66: quests from the Mentor (accept, finish by talking to the Guard, hand in and choose a reward, read and
 * abandon in the log), skills (learn at the trainer of the character's class, view them over two pages) and the
 * challenge chooser of the Испытатель. One character plays them in order.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class QuestsTest extends GameClient {
    static final String HERO = "Quester";
    // where the NPCs of npc.sql stand (WorldGen npcs15; the Мастер тренер)
    static final int[] MENTOR = {56, 264};
    static final int[] TESTER = {104, 264};
    static final int[] GUARD = {216, 264};
    // the trainers of the classes 0 (Мечник), 1 (Мастер, npc 63), 2 (Пастор), and the skills they teach
    static final int[][] TRAINERS = {{264, 264}, {264, 56}, {312, 264}};
    static final int[][] TAUGHT = {{30, 31}, {40, 41}, {50, 51}};

    @BeforeAll
    static void startGame() throws Exception {
        start();
        enterGame("8150001", HERO);
    }

    /** Stands next to an NPC and selects it (FIRE). */
    static void talkTo(int[] npc) {
        // Waiting for the game screen first keeps FIRE from landing on a screen that is still
        // closing.
        waitFor("the game", () -> top() == GameScreen.display);
        // Moves the sprite at once, with no walking, so no path is needed between NPCs.
        GameScreen.instance.playerSprite.placeAt(npc[0], npc[1] + 16);
        press(FIRE);
    }

    /** The Mentor's Задания entry: its quest window. */
    static void openMentor() {
        talkTo(MENTOR);
        waitFor("the Mentor's menu", () -> top() instanceof ChoiceMenu);
        // DOWN selects the second menu entry, Задания.
        press(DOWN);
        press(FIRE);
        waitFor("the Mentor's quests", () -> top() instanceof QuestScreen);
    }

    static String slot(int i) {
        Widget w = top().slots[i];
        // Returns null when the soft-key slot holds no TextLabel, which lets tests assert that a
        // button is absent.
        return w instanceof TextLabel ? ((TextLabel) w).getText() : null;
    }

    static DialogData logged(int id) {
        // A linear search over the client's quest log by getOrder. It returns null once a quest is
        // handed in or abandoned.
        for (int i = 0; i < QuestScreen.taskQueue.size(); i++) {
            DialogData d = (DialogData) QuestScreen.taskQueue.elementAt(i);
            if (d.getOrder() == id) {
                return d;
            }
        }
        return null;
    }

    static void close() {
        press(SOFT_RIGHT);
        waitFor("the game", () -> top() == GameScreen.display);
    }

    @Test
    @Order(1)
    void job61_aQuestAboveYourLevelIsRefused() {
        openMentor();
        // With offers listed highest id first, two presses select 152, whose level requirement of
        // 5 triggers the refusal.
        press(DOWN, 2); // the offers, highest id first: 153, then 152, which needs level 5
        assertEquals("Принять", slot(0));
        press(SOFT_LEFT);
        // The refusal text joins the number and the word with no space.
        waitFor("the refusal", () -> text(top()).contains("5Уровень"));
        press(FIRE);
        waitFor("the quest window", () -> top() instanceof QuestScreen);
        assertTrue(server.questsOf(HERO).isEmpty(), "nothing was accepted");
        assertNull(logged(152));
        close();
    }

    @Test
    @Order(2)
    void job61_acceptTwoQuestsAndTheyShowInTheLog() {
        openMentor();
        press(DOWN, 3); // 151
        press(SOFT_LEFT);
        waitFor("151 accepted", () -> server.questsOf(HERO).contains("151:accepted"));
        // the first new list after opening puts the focus on the tabs
        waitFor("the list without it", () -> !(top().child instanceof RankRow));
        press(DOWN, 3); // 150
        press(SOFT_LEFT);
        waitFor("150 accepted", () -> server.questsOf(HERO).contains("150:accepted"));
        close();
        menu("Задания");
        waitFor("the quest log", () -> top() instanceof QuestScreen);
        // 2/5 means two quests are in a log that holds five.
        assertTrue(text(top()).contains("2/5"), text(top()));
        assertEquals(2, QuestScreen.taskQueue.size());
        // Stage 2 is what the log holds for a quest that has been accepted but not yet finished.
        assertEquals(2, logged(150).getStage(), "accepted");
        close();
    }

    @Test
    @Order(3)
    void job62_handingInWithoutChoosingARewardDoesNothing() {
        // Selecting the Guard sends 150's goal straight away, because the Guard's talk menu has
        // only one entry.
        talkTo(GUARD); // the goal of 150: its lone talk entry sends 2102
        waitFor("150 done", () -> server.questsOf(HERO).contains("150:done"));
        waitFor("the log knows", () -> logged(150).isFinished());
        assertTrue(GameScreen.messagePanel.isVisible(), "the finished-quest notice");
        openMentor();
        // One DOWN press selects the finished quest, which is listed first.
        press(DOWN); // the finished quest comes first
        assertEquals("Представить", slot(0));
        press(SOFT_LEFT);
        waitFor("the quest's rewards", () -> top() instanceof QuestScreen2);
        // With no reward selected, SOFT_LEFT must do nothing, and the sleep gives any reply time
        // to arrive before the check.
        press(SOFT_LEFT); // К заданию with no reward chosen
        sleep(500);
        assertTrue(top() instanceof QuestScreen2, "still open");
        press(SOFT_RIGHT);
        waitFor("the quest window", () -> top() instanceof QuestScreen);
        assertTrue(server.questsOf(HERO).contains("150:done"), "not handed in");
        assertTrue(logged(150).isFinished());
        close();
    }

    @Test
    @Order(4)
    void job62_handInChooseARewardAndItReachesTheBag() {
        // Index 1 of belongings is the count, here of item 1230, which the quest gives three of as
        // its fixed reward.
        int potions = server.belongings(HERO, 1230)[1];
        openMentor();
        press(DOWN);
        press(SOFT_LEFT);
        waitFor("the quest's rewards", () -> top() instanceof QuestScreen2);
        // The first two rows come before the choosable rewards, and FIRE marks the first one as
        // chosen in the logged quest.
        press(DOWN, 2); // the first reward to choose
        press(FIRE);
        Hero chosen = logged(150).getScene();
        assertTrue(chosen != null, "a reward chosen");
        // The chosen reward's count is read before hand-in, so the later check expects exactly one
        // more.
        int before = server.belongings(HERO, chosen.getSlot())[1];
        press(SOFT_LEFT); // К заданию
        waitFor("the reward list", () -> top() instanceof SkillMenu);
        assertTrue(text(top()).contains("Получить статьи:"), text(top()));
        press(SOFT_RIGHT); // Получить
        waitFor("150 finished", () -> server.questsOf(HERO).contains("150:finished"));
        waitFor("the reward in the bag", () -> server.belongings(HERO, chosen.getSlot())[1] == before + 1);
        assertEquals(potions + 3, server.belongings(HERO, 1230)[1], "the fixed reward too");
        assertNull(logged(150), "gone from the log");
        close();
    }

    @Test
    @Order(5)
    void job63_readTheLogAndCancelTheAbandoning() {
        menu("Задания");
        waitFor("the quest log", () -> top() instanceof QuestScreen);
        // Only 151 is left in the log, so the selection starts on it and slot 1 offers to open it.
        assertEquals("Открыть", slot(1));
        press(FIRE);
        waitFor("the quest's details", () -> top() instanceof QuestScreen2);
        assertTrue(text(top()).contains("Поговорите с Испытател"), text(top()));
        assertEquals("Отказатся", slot(0));
        press(SOFT_RIGHT);
        waitFor("the log", () -> top() instanceof QuestScreen);
        press(SOFT_LEFT); // Отказатся
        waitFor("the confirmation", () -> text(top()).contains("Хотите отказаться"));
        // SOFT_RIGHT is Отмена here, and the sleep lets any abandon message reach the server
        // before the quest state is checked.
        press(SOFT_RIGHT); // Отмена
        waitFor("the log", () -> top() instanceof QuestScreen);
        sleep(500);
        assertTrue(server.questsOf(HERO).contains("151:accepted"));
        assertTrue(logged(151) != null);
        close();
    }

    @Test
    @Order(6)
    void job63_abandonAQuest() {
        menu("Задания");
        waitFor("the quest log", () -> top() instanceof QuestScreen);
        press(SOFT_LEFT); // Отказатся
        waitFor("the confirmation", () -> text(top()).contains("Хотите отказаться"));
        press(SOFT_LEFT); // Выбрать
        waitFor("the log", () -> top() instanceof QuestScreen);
        // The log count drops on the client at once, while the server's state is polled below.
        assertTrue(text(top()).contains("0/5"), text(top()));
        waitFor("abandoned at the server", () -> !server.questsOf(HERO).contains("151:accepted"));
        close();
        openMentor();
        // The Mentor's offers stored under key 150 grow back to three entries once 151 is offered
        // again.
        waitFor("offered again", () -> ((ObjectList) QuestScreen.taskStore.get(150)).size() == 3);
        close();
    }

    @Test
    @Order(7)
    void job62_handInFromTheLogAtTheMentor() {
        openMentor();
        // 151 is again the third row of the offers.
        press(DOWN, 3); // 151, offered again
        press(SOFT_LEFT);
        waitFor("151 accepted", () -> server.questsOf(HERO).contains("151:accepted"));
        close();
        talkTo(TESTER);
        waitFor("the Испытатель's menu", () -> top() instanceof ChoiceMenu);
        press(DOWN); // Поговорить: the goal of 151
        press(FIRE);
        waitFor("151 done", () -> server.questsOf(HERO).contains("151:done"));
        int rings = server.belongings(HERO, 1273)[1];
        openMentor();
        // RIGHT switches to the log tab, and DOWN selects 151, now done.
        press(RIGHT); // the log's tab
        press(DOWN);
        assertEquals("Операция", slot(0));
        press(SOFT_LEFT);
        waitFor("the operations", () -> text(top()).contains("Представленный"));
        press(FIRE); // Представленный
        waitFor("the reward list", () -> top() instanceof SkillMenu);
        press(SOFT_RIGHT); // Получить
        waitFor("151 finished", () -> server.questsOf(HERO).contains("151:finished"));
        waitFor("the ring in the bag", () -> server.belongings(HERO, 1273)[1] == rings + 1);
        close();
    }

    @Test
    @Order(8)
    void job62_aFullBagAsksForRoomAndDecliningGivesWhatFits() {
        openMentor();
        press(DOWN); // 153
        press(SOFT_LEFT);
        waitFor("153 accepted", () -> server.questsOf(HERO).contains("153:accepted"));
        close();
        talkTo(GUARD);
        waitFor("153 done", () -> server.questsOf(HERO).contains("153:done"));
        // Fills the bag with item 1218, so the ring given as 153's reward has no room.
        server.fillBag(HERO, 1218); // no room for the ring
        int rings = server.belongings(HERO, 1273)[1];
        openMentor();
        press(DOWN);
        press(SOFT_LEFT); // Представить: no reward to choose, so it is handed in at once
        waitFor("the reward list", () -> top() instanceof SkillMenu);
        press(SOFT_RIGHT); // Получить
        waitFor("the bag-full question", () -> text(top()).contains("Рюкзак полон"));
        // The server already marks 153 as handed in while the question is still open.
        assertTrue(server.questsOf(HERO).contains("153:handed in"));
        // Declining to make room finishes the quest with only what fits, which here is no ring.
        press(SOFT_RIGHT); // no room made: what fits (nothing)
        waitFor("153 finished", () -> server.questsOf(HERO).contains("153:finished"));
        assertEquals(rings, server.belongings(HERO, 1273)[1]);
        close();
    }

    @Test
    @Order(9)
    void job64_aSkillYouCannotAffordHasNoResearch() {
        // The class index picks both the trainer and the skills that trainer teaches.
        int cls = ClassNames.instance.stage;
        talkTo(TRAINERS[cls]);
        waitFor("the trainer's menu", () -> top() instanceof ChoiceMenu);
        press(DOWN);
        press(FIRE);
        waitFor("the skill window", () -> top() instanceof SkillWindow);
        // Two DOWN presses reach the second skill, which costs 5 SP against the character's 3, so
        // only Инфо is offered.
        press(DOWN, 2); // the second skill costs 5 SP; the character has 3
        assertEquals("Инфо", slot(1));
        assertNull(slot(0), "no Исследовать");
        close();
    }

    @Test
    @Order(10)
    void job64_learnASkillAtTheTrainer() {
        int cls = ClassNames.instance.stage;
        int skill = TAUGHT[cls][0];
        talkTo(TRAINERS[cls]);
        waitFor("the trainer's menu", () -> top() instanceof ChoiceMenu);
        press(DOWN);
        press(FIRE);
        waitFor("the skill window", () -> top() instanceof SkillWindow);
        // One DOWN press selects the first skill, which the character can afford.
        press(DOWN);
        assertEquals("Исследовать", slot(0));
        press(SOFT_LEFT);
        waitFor("learned at the server", () -> server.skillOf(HERO, skill)[1] == 1);
        // Index 0 of skillOf is expected to hold the points left: 3 SP minus a cost of 2 leaves 1,
        // which matches ClassNames.skillPoints below.
        assertEquals(1, server.skillOf(HERO, skill)[0], "3 SP less its cost");
        waitFor("the skill list has it", () -> ItemTable.findAuxItem(skill).getLevel() == 1);
        assertEquals(1, ClassNames.skillPoints);
        close();
    }

    @Test
    @Order(11)
    void job65_viewMySkillsOverTwoPages() {
        menu("Навыки");
        waitFor("my skills", () -> top() instanceof SkillScreen);
        SkillScreen screen = (SkillScreen) top();
        assertEquals(27, ItemTable.idSlots.length, "26 from the start and the one learned");
        assertEquals("Удар", screen.list.getSelectedItem().getName());
        // Four DOWN presses from index 0 land on 24, so a row holds six cells, and the list
        // scrolls to row 1.
        press(DOWN, 4);
        assertEquals(1, screen.list.getScrollRow(), "the second page");
        assertEquals(24, screen.list.getSelIndex());
        assertTrue(screen.list.getSelectedItem().getName().length() > 0);
        assertEquals("Установить", slot(0));
        assertEquals("Вкл", slot(1));
        press(FIRE); // Вкл: the skill's details
        waitFor("the details", () -> top() instanceof MatchInfoPanel);
        press(SOFT_RIGHT);
        waitFor("my skills", () -> top() instanceof SkillScreen);
        close();
    }

    @Test
    @Order(12)
    void job65_anEmptyCellHasNoButtons() {
        menu("Навыки");
        waitFor("my skills", () -> top() instanceof SkillScreen);
        SkillScreen screen = (SkillScreen) top();
        press(DOWN, 4);
        // The 27 skills fill indices 0 to 26, so cells 27 to 29 of the last row are empty. Four
        // RIGHT presses from 24 stop at 28, which suggests the selection does not wrap past the
        // row's end.
        press(RIGHT, 4); // cells 27-29 of the last row are empty
        assertEquals(28, screen.list.getSelIndex());
        assertEquals("", screen.list.getSelectedItem().getName());
        assertNull(slot(0));
        assertNull(slot(1));
        close();
    }

    /** The Испытатель's Испытание entry: the chooser of the challenge's level. */
    static ClassChoiceScreen openChallenge() {
        talkTo(TESTER);
        waitFor("the Испытатель's menu", () -> top() instanceof ChoiceMenu);
        // Two DOWN presses select the third entry, Испытание.
        press(DOWN, 2);
        press(FIRE);
        waitFor("the chooser", () -> top() instanceof ClassChoiceScreen);
        return (ClassChoiceScreen) top();
    }

    @Test
    @Order(13)
    void job66_cancelTheChallenge() {
        openChallenge();
        press(SOFT_RIGHT); // Отмена
        waitFor("the game", () -> top() == GameScreen.display);
        sleep(500);
        // The server reports -1 when no challenge was chosen.
        assertEquals(-1, server.challengeOf(HERO));
        assertEquals(1, GameScreen.instance.battle.id, "still in the town");
    }

    @Test
    @Order(14)
    void job66_chooseAChallengeLevel() {
        openChallenge();
        press(RIGHT); // Класс Воин
        press(SOFT_LEFT); // Ввести
        // Choosing Класс Воин and Ввести moves the character to scene 2, and the server records
        // challenge level 1.
        waitFor("the challenge's scene", () -> GameScreen.instance.battle.id == 2);
        assertEquals(1, server.challengeOf(HERO));
    }
}
