/*
 * Exercises the in-game chat and the support desk through the emulated phone UI, in a fixed order
 * because later tests rely on what earlier ones left: the whisper exchange with the friend, the
 * horn bought in the mall, and the channel flags. The game's own widget screens are driven with
 * key presses and read through top() and text(). The lcdui Forms used for typing are reached
 * through current(), and their commands are fired through reflection and the emulator's display
 * access. Widgets are gathered depth first through ScrollPane children. Text is compared with
 * every blank removed, because chat lines wrap at blanks. Each test goes back to the game screen
 * with close() before it ends.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.microemu.MIDletBridge;

/** Jobs 13-15, 27 and 28: chat in the channels, whisper, the channel filter, GM tickets and the live GM chat. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ChatTest extends GameClient {
    // the chat's tabs while every channel is on: Система, Торг, Рядом, Команда, Пати, Личка
    static final int TRADE_TAB = 1;
    /**
     * The tab constants count RIGHT presses from the first tab; they hold only while every channel
     * has its tab, so a tab after Рядом shifts one place left once Рядом is turned off.
     */
    static final int NEARBY_TAB = 2;
    static final int SOCIETY_TAB = 4;
    static final int WHISPER_TAB = 5;

    @BeforeAll
    static void startGame() throws Exception {
        start();
        server.addPlayer("Подруга", 0, 10, true);
        enterGame("8007001", "Chatter");
        // The friend link and the group are made only after enterGame, once the character exists
        // on the server.
        server.addFriend("Chatter", "Подруга");
        server.addGroup("Болтуны", "Chatter");
    }

    @Test
    @Order(1)
    void job13_linesOfTwoChannelsComeBackIntoTheirTabsWithALinkAndASmiley() throws Exception {
        openChat(NEARBY_TAB);
        Form form = openMessageForm();
        command(form, "Смайлики");
        waitFor("the smileys", () -> current() instanceof CharPickerCanvas);
        // Canvas.keyPressed is protected, so reflection calls it directly on the smiley picker;
        // key code 50 is the character '2', which picks the second smiley.
        Method key = Canvas.class.getDeclaredMethod("keyPressed", int.class);
        key.setAccessible(true);
        key.invoke(current(), 50); // the second smiley
        waitFor("the form back", () -> current() == form);
        command(form, "Вставить...");
        waitFor("the bag", () -> top() instanceof ItemTradeWindow);
        press(DOWN); // the first item of the equipment page
        press(SOFT_LEFT); // Вставить
        waitFor("the form back", () -> current() == form);
        // The smiley and the item link are inserted as code tokens in the field, ahead of any text
        // that follows.
        assertEquals("/2;/-1;", ((TextField) form.get(0)).getString());
        send(form, ((TextField) form.get(0)).getString() + " смотрите");
        TextBox line = waitForLine("смотрите");
        // The line's items property holds one string array for each linked item; element 0 is the
        // name, which must match the first equipment slot the bag showed.
        assertEquals(ItemTable.trashSlots[0].name, ((String[]) ((ObjectList) line.getProperty("items")).elementAt(0))[0]);
        assertTrue(contains(line, ImageSprite2.class), "the smiley");
        assertTrue(contains(line, IconWidget.class), "the item's icon");

        // Moving right by the difference of the tab indexes reaches Пати without reopening the
        // chat.
        press(RIGHT, SOCIETY_TAB - NEARBY_TAB);
        send(openMessageForm(), "привет обществу");
        waitForLine("Chatter: привет обществу");
        assertFalse(text(top()).contains("смотрите"), "the line of Рядом is not in Пати");
        close();
    }

    @Test
    @Order(2)
    void job13_mistake_onlySpacesSendNothing() {
        openChat(NEARBY_TAB);
        // The count of lines is taken on the same tab, so the only change expected is the line
        // that comes back.
        int before = lines().size();
        send(openMessageForm(), "   ");
        send(openMessageForm(), "после пробелов");
        waitForLine("после пробелов");
        // A text of only spaces produces no line, so the count rises by one and not by two.
        assertEquals(before + 1, lines().size(), "only the second line came back");
        close();
    }

    @Test
    @Order(3)
    void job14_whisperAFriendAndAnswerItsWhisper() {
        menu("Друзья");
        // The test waits until no request is pending, so the friend list is filled before its menu
        // is opened.
        waitFor("the friend list", () -> top() instanceof FriendListScreen && !NetworkWriteThread.hasPendingRequests());
        press(SOFT_LEFT); // the friend's menu
        press(FIRE); // Личка
        waitFor("the whisper form", () -> current() instanceof Form);
        Form form = (Form) current();
        assertEquals("С помощью [Подруга] В личку:", ((TextField) form.get(0)).getLabel());
        send(form, "как дела?");
        close();

        openChat(WHISPER_TAB);
        // The server answers as the friend, quoting the text it got, so the same tab must also
        // hold the client's own copy of the whisper.
        waitForLine("Подруга сказал Вам: Chatter, получил: «как дела?»");
        assertTrue(flat(text(top())).contains(flat("ВыПодругаСказал:как дела?")), "the own copy");
        press(FIRE); // Ответ, on the friend's line: the newest has the focus
        waitFor("the answer form", () -> current() instanceof Form);
        assertEquals("С помощью [Подруга] В личку:", ((TextField) ((Form) current()).get(0)).getLabel());
        send((Form) current(), "отлично");
        waitForLine("получил: «отлично»");
        close();
    }

    @Test
    @Order(4)
    void job14_mistake_anEmptyWhisperIsNotSent() {
        openChat(WHISPER_TAB);
        int before = lines().size();
        press(FIRE); // Ответ
        waitFor("the answer form", () -> current() instanceof Form);
        // An empty text only closes the form; FIRE then opens Ответ again for the real whisper.
        send((Form) current(), "");
        press(FIRE);
        waitFor("the answer form", () -> current() instanceof Form);
        send((Form) current(), "ещё");
        waitForLine("получил: «ещё»");
        // Two new lines are expected: the own copy of «ещё» and the friend's quoting answer; the
        // empty whisper adds none.
        assertEquals(before + 2, lines().size(), "only the second whisper and its answer");
        close();
    }

    @Test
    @Order(5)
    void job13_aHornFromTheMallSendsATradeLineAndALinkInAWhisperedAnswerOpens() throws Exception {
        short horn = ChatScreen.itemIds[0]; // Рупор, sold in the mall
        // The currency is set on the server before the chat opens, so the mall can sell the horn.
        server.setUah("Chatter", 10); // the paid currency: only a test gives it
        openChat(TRADE_TAB);
        press(FIRE); // Ввести, with no horn: the chat sends to the mall
        waitFor("the prompt", () -> flat(text(top())).contains(flat("В настоящее время торга 0")));
        press(SOFT_LEFT); // Да
        waitFor("the mall", () -> top() instanceof ItemTradeWindow);
        press(DOWN);
        press(RIGHT, 2); // the horn, third on the tab Купить
        assertEquals(horn, ItemTradeWindow.getSelectedItem((ItemTradeWindow) top()).getSlot());
        press(SOFT_LEFT); // Функции
        press(FIRE); // Купить
        waitFor("the quantity", () -> top() instanceof QuantityDialog);
        press(SOFT_LEFT);
        // The horn is counted on the client's item table, which updates after the purchase reply.
        waitFor("the horn in the bag", () -> ItemTable.countItem(horn) == 1);
        press(FIRE); // the notice
        close();
        openChat(TRADE_TAB);
        send(openMessageForm(), "продаю меч");
        waitForLine("Chatter: продаю меч");
        // The server's count drops to zero after the trade line, showing that sending used the
        // horn up.
        assertEquals(0, server.itemCount("Chatter", horn), "the horn was used up");

        press(RIGHT, WHISPER_TAB - TRADE_TAB);
        Form form = openMessageForm(); // Ответ to Подруга
        command(form, "Вставить...");
        waitFor("the bag", () -> top() instanceof ItemTradeWindow);
        press(DOWN);
        press(SOFT_LEFT); // Вставить
        waitFor("the form back", () -> current() == form);
        send(form, ((TextField) form.get(0)).getString() + " держи");
        waitForLine("держи»");
        close();
        openChat(WHISPER_TAB);
        press(SOFT_LEFT); // Функции, on her quote holding the link: the newest has the focus
        press(DOWN);
        // Opening the link on her quote must show the item that was inserted, the first of the
        // equipment page.
        press(FIRE); // Открыть пункт: 1122
        waitFor("the item's details", () -> top() instanceof PlayerInfoScreen);
        assertTrue(text(top()).contains(ItemTable.trashSlots[0].name), text(top()));
        close();
    }

    @Test
    @Order(6)
    void job15_aChannelTurnedOffLosesItsTabAndLinesNazadRestores() {
        openChat(WHISPER_TAB); // closed on the last tab, which is gone once a channel is off
        close();
        menu("Каналы чата");
        waitFor("the channel filter", () -> top() instanceof GameSettingsScreen);
        press(DOWN); // Рядом
        press(RIGHT); // Выкл
        press(SOFT_LEFT); // Выбрать
        waitFor("the notice", () -> flat(text(top())).contains("Настройкиисточникабылиобновлены"));
        press(FIRE);
        // Index 1 of the server's channel flags is Рядом; 0 there means the filter was saved.
        waitFor("the flag at the stand-in", () -> server.chatChannels("Chatter")[1] == 0);
        openChat(0);
        // With Рядом gone, the chat opens on tab 0 and not on the tab it was closed on.
        assertEquals(0, tabs().getSelectedIndex(), "the chat opens on its first tab");
        assertFalse(tabs().tabNames.contains("Рядом"), "no tab for Рядом");
        assertTrue(tabs().tabNames.contains("Пати"));
        close();

        menu("Каналы чата");
        waitFor("the channel filter", () -> top() instanceof GameSettingsScreen);
        press(DOWN);
        press(RIGHT); // Вкл
        assertEquals(1, GameSettingsScreen.sourceFlags[1]);
        press(SOFT_RIGHT); // Назад
        waitFor("the game", () -> top() == GameScreen.display);
        // Назад restores the local flag that RIGHT had switched to 1.
        assertEquals(0, GameSettingsScreen.sourceFlags[1], "Назад puts the flag back");
        // The half-second pause gives a wrongly sent flag time to reach the server before the
        // check.
        sleep(500);
        assertEquals(0, server.chatChannels("Chatter")[1], "and sends nothing");

        menu("Каналы чата");
        waitFor("the channel filter", () -> top() instanceof GameSettingsScreen);
        press(DOWN);
        press(RIGHT);
        press(SOFT_LEFT);
        waitFor("the notice", () -> flat(text(top())).contains("Настройкиисточникабылиобновлены"));
        press(FIRE);
        waitFor("the flag at the stand-in", () -> server.chatChannels("Chatter")[1] == 1);
        openChat(NEARBY_TAB);
        assertTrue(tabs().tabNames.contains("Рядом"));
        // Turning Рядом back on brings back its tab but none of its earlier lines.
        assertEquals(0, lines().size(), "the lines of Рядом were dropped when it was turned off");
        close();
    }

    @Test
    @Order(7)
    void job27_submitATicketAndReadTheAnswerInTheList() {
        openSupport();
        ask("Пропал меч", "Меч пропал из сумки");
        waitFor("the wait for a GM", () -> flat(text(top())).contains("Продолжатьждать"));
        press(SOFT_RIGHT); // Закрыть: no live chat, the GM answers in writing
        waitFor("the support screen", () -> top() instanceof SupportScreen);
        close();

        openSupport();
        // The ticket from the step before is answered, so it sits in the answered list as its only
        // child.
        assertEquals(1, SupportScreen.answeredList.getChildCount(), "on the tab Ответили");
        press(DOWN);
        press(FIRE); // Инфо
        waitFor("the answer", () -> top() instanceof ConfirmDialog2);
        assertTrue(flat(text(top())).contains(flat("На вопрос «Пропал меч» (Меч пропал из сумки) отвечает ГМ gm01")), text(top()));
        press(SOFT_LEFT); // Удалить
        // Удалить both closes the answer and removes the ticket from the list.
        waitFor("the list without it", () -> top() instanceof SupportScreen && SupportScreen.answeredList.getChildCount() == 0);
        close();
    }

    @Test
    @Order(8)
    void job27_mistake_aOneLetterTitle() {
        openSupport();
        ask("A", "Меч пропал из сумки"); // a Latin letter: the code counts a Cyrillic one as two
        waitFor("the check", () -> flat(text(top())).contains("Названиевводитьнеменее2символов"));
        press(FIRE);
        // The title check fails on the client, so the unanswered list stays empty.
        assertEquals(0, SupportScreen.unansweredList.getChildCount(), "nothing was sent");
        close();
    }

    @Test
    @Order(9)
    void job28_liveChatWithTheGmRepliedTwiceAndRated() {
        openSupport();
        ask("Нет связи", "Меня выкидывает");
        waitFor("the wait for a GM", () -> flat(text(top())).contains("Продолжатьждать"));
        press(FIRE); // Продолжать ждать
        waitFor("the GM's chat", () -> top() instanceof CommentWindow);
        assertTrue(flat(text(top())).contains(flat("смотрю Ваш вопрос «Нет связи»")), text(top()));
        reply("Пишет ошибку сети");
        waitForText("Понял: «Пишет ошибку сети»");
        reply("Каждые пять минут");
        waitForText("завершил разговор");
        press(SOFT_RIGHT); // Комментарий
        press(FIRE); // Удовлетворенный
        // Rating 1 is the value the server records for Удовлетворенный.
        waitFor("the rating at the stand-in", () -> server.gmRating("Chatter") == 1);
        assertTrue(top() instanceof SupportScreen, "the chat window closed");
        close();
    }

    @Test
    @Order(10)
    void job28_mistake_anEmptyReplyIsNotSent() {
        openSupport();
        ask("Опять сеть", "Опять выкидывает");
        waitFor("the GM's chat", () -> top() instanceof CommentWindow);
        // RichTextBox widgets are counted before the empty reply, so the two new lines can be told
        // apart from it.
        int before = count(RichTextBox.class);
        press(FIRE); // Ввести
        waitFor("the reply dialog", () -> top() instanceof MessageDialog);
        press(SOFT_LEFT); // Отправить, with nothing typed
        waitFor("the chat", () -> top() instanceof CommentWindow);
        reply("Теперь с текстом");
        waitForText("Понял: «Теперь с текстом»");
        // The own reply and the GM's answer add two boxes; the empty reply added none.
        assertEquals(before + 2, count(RichTextBox.class), "the own line and the GM's, nothing for the empty one");
        press(SOFT_LEFT); // Скрыть
        close();
    }

    // ---- helpers ----

    /** In the GM's chat: Ввести, type, Отправить. */
    static void reply(String text) {
        press(FIRE); // Ввести
        waitFor("the reply dialog", () -> top() instanceof MessageDialog);
        fill(text);
        press(SOFT_LEFT); // Отправить
        // Each reply ends back on the GM's chat window, so calls can follow one another.
        waitFor("the chat", () -> top() instanceof CommentWindow);
    }

    static void waitForText(String text) {
        // Blanks are removed on both sides, so a text that wrapped still matches.
        waitFor(text, () -> flat(text(top())).contains(flat(text)));
    }

    /** How many widgets of a kind the screen on top holds. */
    static int count(Class<?> kind) {
        List<Widget> found = new ArrayList<>();
        // The count covers the whole widget tree of the screen on top, not only its visible part.
        collect(top(), kind, found);
        return found.size();
    }

    /** Opens the support screen from the game menu (the server's ticket lists open it). */
    static void openSupport() {
        menu("Служба поддержки");
        waitFor("the support screen", () -> top() instanceof SupportScreen);
    }

    /** On the support screen: a question on the tab Вопросы, sent with Послать. */
    static void ask(String title, String text) {
        // Two steps right reach the tab Вопросы; DOWN enters its title field, then the text field
        // follows.
        press(RIGHT, 2);
        press(DOWN);
        fill(title);
        press(DOWN);
        fill(text);
        press(SOFT_LEFT); // Послать
    }

    /** Opens the chat from the game menu on a tab. */
    static void openChat(int tab) {
        menu("Чат");
        waitFor("the chat", () -> top() == ChatScreen.instance);
        // RIGHT is pressed tab times from the tab the chat opens on, so a tab index is only right
        // while every channel is on.
        press(RIGHT, tab);
    }

    /** Ввести: the message form of the tab showing. */
    static Form openMessageForm() {
        press(FIRE);
        waitFor("the message form", () -> current() instanceof Form);
        return (Form) current();
    }

    /** Types into a chat form and sends it (its OK command "Отправить сообщение"). */
    static void send(Form form, String text) {
        ((TextField) form.get(form.size() - 1)).setString(text);
        // The text was put into the form's last item with setString rather than typed; firing the
        // OK command must bring back the game canvas, and that return is how the send is detected.
        command(form, "Отправить сообщение");
        waitFor("the game screen back", () -> current() == Display2.canvas);
    }

    /** Fires the command of a form that has this label. */
    static void command(Form form, String label) {
        try {
            // getCommands is not public on Displayable, so its command Vector is read through
            // reflection.
            Method commands = Displayable.class.getDeclaredMethod("getCommands");
            commands.setAccessible(true);
            for (Object c : (Vector<?>) commands.invoke(form)) {
                if (((Command) c).getLabel().equals(label)) {
                    // The first command with the label is fired through the emulator's display
                    // access, as if the user had chosen it.
                    MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction((Command) c, form);
                    return;
                }
            }
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes an AssertionError, so the test fails on it like on any
            // other assertion.
            throw new AssertionError(e);
        }
        throw new AssertionError(label + " is not a command of " + form.getTitle());
    }

    /** Closes the screens on top of the game. */
    static void close() {
        // SOFT_RIGHT is pressed up to eight times; a screen that still won't close stops the test
        // with the screens on top named.
        for (int i = 0; top() != GameScreen.display; i++) {
            if (i == 8) {
                throw new AssertionError("can't close " + top() + " (" + text(top()) + "), showing " + current());
            }
            press(SOFT_RIGHT);
        }
    }

    static TabPanel tabs() {
        List<TabPanel> tabs = new ArrayList<>();
        collect(top(), TabPanel.class, tabs);
        // The first TabPanel found depth first is the chat's; with none on top, get(0) throws.
        return tabs.get(0);
    }

    /** The chat lines of the tab showing. */
    static List<TextBox> lines() {
        List<TextBox> lines = new ArrayList<>();
        // Every TextBox under the screen on top counts as a line, in tree order.
        collect(top(), TextBox.class, lines);
        return lines;
    }

    static TextBox waitForLine(String text) {
        try {
            waitFor("the line " + text, () -> flat(text(top())).contains(flat(text)));
        } catch (AssertionError e) {
            // On a timeout the message also gives the screen's text, to show what arrived instead.
            throw new AssertionError(e.getMessage() + "; it shows: " + text(top()));
        }
        // The whole screen may match while no single box does, when the text is spread over
        // several boxes; that case ends in the AssertionError below.
        for (TextBox line : lines()) {
            if (flat(text(line)).contains(flat(text))) {
                return line;
            }
        }
        throw new AssertionError(text);
    }

    /** A text without its blanks (a chat line wraps at blanks). */
    static String flat(String text) {
        // All whitespace goes, not just spaces: "Chatter: привет обществу" becomes
        // "Chatter:приветобществу".
        return text.replaceAll("\\s+", "");
    }

    static boolean contains(Widget w, Class<?> kind) {
        List<Widget> found = new ArrayList<>();
        collect(w, kind, found);
        return !found.isEmpty();
    }

    @SuppressWarnings("unchecked")
    static <T> void collect(Widget w, Class<?> kind, List<T> into) {
        // The parent is added before its children, so lists come out in pre-order and index 0 is
        // the outermost match.
        if (kind.isInstance(w)) {
            into.add((T) w);
        }
        // Only ScrollPane children are descended into; widgets inside any other container are not
        // found.
        if (w instanceof ScrollPane) {
            ObjectList children = ((ScrollPane) w).children;
            for (int i = 0; i < children.size(); i++) {
                collect((Widget) children.elementAt(i), kind, into);
            }
        }
    }
}
