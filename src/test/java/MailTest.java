/*
 * Exercises the mailbox as one continuing story: the tests run in order on one session logged in
 * as Hero. The server's mail records carry state from test to test, so counts and list indexes
 * depend on the tests before. Mails are seeded with server.mail and checked with server.mails.
 * Each entry reads as sender, text, amount and an optional item id with count, where a negative
 * amount is a price the reader pays. Hero's gold traces the flow: 1000 at start, 900 after sending
 * 100, 600 after paying 300 and 650 after taking 50.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Jobs 23-26: the mailbox from the game menu. The stand-in plays Mira, a second character, who writes to Hero. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MailTest extends GameClient {
    /**
     * Set by openMailbox and read by recipient and inboxSize. Tests compare top() with it to know
     * the mailbox is in front again.
     */
    static MailboxFrame box;

    @BeforeAll
    static void startGame() throws Exception {
        start();
        server.addAccount("8000902", "secret9");
        server.addHero("8000902", "Mira", 1000);
        enterGame("8000901", "Hero");
        waitFor("the gold", () -> ClassNames.gold == 1000);
    }

    /** Opens the mailbox from the game menu and waits for its list (1035). */
    static void openMailbox() {
        menu("Почтовый ящик");
        waitFor("the mailbox", () -> top() instanceof MailboxFrame);
        box = (MailboxFrame) top();
        // Waiting on pending requests makes the list complete before any count is taken.
        waitFor("the mail list", () -> !NetworkWriteThread.hasPendingRequests());
    }

    static void closeMailbox() {
        // At most five backs are pressed; after that the assertion fails the test instead of
        // looping on.
        for (int i = 0; i < 5 && top() != GameScreen.display; i++) {
            press(SOFT_RIGHT);
        }
        assertEquals(GameScreen.display, top());
    }

    /** Back in the game whatever a test left open (a dialog answers FIRE, a window SOFT_RIGHT). */
    @AfterEach
    void backToTheGame() {
        for (int i = 0; i < 8 && top() != GameScreen.display; i++) {
            // A ConfirmDialog gets SOFT_RIGHT, its Отмена, so an interrupted delete is cancelled,
            // not carried out.
            press(top() instanceof CommandBar && !(top() instanceof ConfirmDialog) ? FIRE : SOFT_RIGHT);
        }
    }

    /** From a mail of the inbox list to the compose tab Исход. (or, with right = 2, Платное Mail) and its Кому: field. */
    static void toCompose(int right) {
        // UP twice leaves the list for the tab row, RIGHT right times picks the tab, and DOWN
        // enters the first field.
        press(UP, 2);
        press(RIGHT, right);
        press(DOWN);
    }

    /** The text of the dialog a step shows (without spaces: its lines wrap anywhere); closes it with its Выбрать. */
    static String dialog() {
        waitFor("a dialog", () -> top() instanceof CommandBar);
        // Read before FIRE, since FIRE closes the dialog.
        String shown = shown();
        press(FIRE);
        return shown;
    }

    static String shown() {
        return text(top()).replace(" ", "");
    }

    static String plain(String s) {
        return s.replace(" ", "");
    }

    static String recipient() {
        return ((TextInputForm[]) field(box, "recipientFields"))[0].getText();
    }

    static int inboxSize() {
        // Counts only page 0 of the inbox grid; no page there counts as an empty inbox.
        ObjectList page = (ObjectList) ((ItemGrid) field(box, "inboxList")).pageMap.get(0);
        return page == null ? 0 : page.size();
    }

    static boolean inBag(Hero[] cells, int id) {
        for (Hero h : cells) {
            // A cell counts when its getSlot() equals id and its getHealth() is above zero, so
            // empty cells and cells with zero are skipped.
            if (h != null && h.getSlot() == id && h.getHealth() > 0) {
                return true;
            }
        }
        return false;
    }

    @Test
    @Order(1)
    void job23_anEmptyInboxShowsNoInfo() {
        openMailbox();
        assertNull(box.getSlot1(), "no Инфо");
        closeMailbox();
    }

    @Test
    @Order(2)
    void job23_readTwoMailsAndReplyToOne() {
        // Two mails are seeded. The list shows the later one first, so FIRE opens it, and DOWN
        // then FIRE opens the earlier one.
        server.mail("Mira", "Hero", "Привет, Hero", 0, 0, 0);
        server.mail("Mira", "Hero", "Встретимся у ворот?", 0, 0, 0);
        openMailbox();
        assertEquals(2, inboxSize());
        press(FIRE);
        waitFor("the newest mail", () -> top() instanceof MailReadScreen);
        assertTrue(shown().contains(plain("Встретимся у ворот?")), text(top()));
        press(SOFT_RIGHT);
        waitFor("the mailbox", () -> top() == box);
        press(DOWN);
        press(FIRE);
        waitFor("the other mail", () -> top() instanceof MailReadScreen);
        assertTrue(shown().contains(plain("Привет, Hero")), text(top()));
        // SOFT_LEFT on the read screen answers the mail, opening the compose tab with the sender
        // filled in.
        press(SOFT_LEFT);
        waitFor("the compose tab", () -> top() == box);
        assertEquals("Mira", recipient(), "Ответ writes to the sender");
        fill("Да, в полдень");
        press(SOFT_LEFT);
        assertTrue(dialog().contains(plain("Сообщение было отправлено")));
        // Mira's records show what Hero sent: sender, text and a zero amount.
        assertEquals(List.of("Hero: Да, в полдень, 0"), server.mails("Mira"));
        closeMailbox();
    }

    @Test
    @Order(3)
    void job24_sendATextMailThenOneWithGoldAndAnItem() {
        // Index 1 of belongings is the count of item 1230 held. It is read before sending so the
        // change can be checked.
        int potions = server.belongings("Hero", 1230)[1];
        openMailbox();
        toCompose(1);
        fill("Mira");
        press(DOWN);
        fill("Завтра охота");
        press(SOFT_LEFT);
        assertTrue(dialog().contains(plain("Сообщение было отправлено")));
        // After the text mail, DOWN twice reaches the gold field and RIGHT the item field, whose
        // FIRE opens the picker.
        press(DOWN, 2);
        fill("100");
        press(RIGHT);
        press(FIRE); // С: the bag picker
        waitFor("the bag picker", () -> top() instanceof ItemTradeWindow);
        press(RIGHT); // Вещи
        press(DOWN);
        press(SOFT_LEFT); // Почта
        waitFor("the quantity", () -> top() instanceof QuantityDialog);
        hold(RIGHT, 400);
        // Holding RIGHT raises the quantity by an amount that depends on timing, so the count is
        // read from the dialog rather than assumed.
        int count = ((QuantityDialog) top()).getQuantity();
        press(SOFT_LEFT);
        waitFor("the mailbox", () -> top() == box);
        press(SOFT_LEFT);
        assertTrue(dialog().contains(plain("Сообщение было отправлено")));
        // The third record has empty text, 100 gold and the chosen count, and Hero's gold drops
        // from 1000 to 900.
        assertEquals(List.of("Hero: Да, в полдень, 0", "Hero: Завтра охота, 0", "Hero: , 100, 1230 x " + count), server.mails("Mira"));
        assertEquals(potions - count, server.belongings("Hero", 1230)[1]);
        waitFor("the gold", () -> ClassNames.gold == 900);
        closeMailbox();
    }

    @Test
    @Order(4)
    void job24_mistake_sendWithAnEmptyRecipient() {
        openMailbox();
        toCompose(1);
        press(SOFT_LEFT);
        // A send with the recipient field empty is refused before anything reaches the server.
        assertTrue(dialog().contains(plain("Введите имя пользователя")));
        assertEquals(3, server.mails("Mira").size(), "nothing sent");
        closeMailbox();
    }

    @Test
    @Order(5)
    void job24_paidMailNeedsAnAmountAndAMailNeedsContent() {
        openMailbox();
        // Tab 2 with a recipient but no price is refused. Closing and reopening returns to the
        // list before the text tab is tried without content.
        toCompose(2);
        fill("Mira");
        press(SOFT_LEFT);
        assertTrue(dialog().contains(plain("Пожалуйста, введите количество монет, чтобы уплатить другой стороне")));
        closeMailbox();
        openMailbox();
        toCompose(1);
        fill("Mira");
        press(SOFT_LEFT);
        assertTrue(dialog().contains(plain("Пожалуйста, пришлите содержимое входящего письма")));
        assertEquals(3, server.mails("Mira").size(), "nothing sent");
        closeMailbox();
    }

    @Test
    @Order(6)
    void job24_goldIsClampedToTheGoldOwned() {
        openMailbox();
        toCompose(1);
        press(DOWN, 2);
        // 5000 typed into the gold field is cut down to the 900 Hero holds after job24.
        fill("5000");
        assertEquals("900", ((TextInputForm[]) field(box, "subjectFields"))[0].getText());
        closeMailbox();
    }

    @Test
    @Order(7)
    void job24_aPaidMailAsksThePriceFromTheReader() {
        openMailbox();
        toCompose(2);
        fill("Mira");
        press(DOWN);
        fill("Карта сокровищ");
        press(DOWN);
        // On tab 2 the third field is the price, so 250 is recorded as -250 while Hero's gold
        // stays 900.
        fill("250");
        press(SOFT_LEFT);
        assertTrue(dialog().contains(plain("Сообщение было отправлено")));
        assertEquals("Hero: Карта сокровищ, -250", server.mails("Mira").get(3));
        assertEquals(900, server.belongings("Hero", 0)[0], "the sender pays nothing");
        closeMailbox();
    }

    @Test
    @Order(8)
    void job25_deleteAMailAfterConfirming() {
        openMailbox();
        // The two mails from job23 are listed. SOFT_LEFT deletes the selected newer one, leaving
        // only the earlier greeting.
        assertEquals(2, inboxSize());
        press(SOFT_LEFT); // Удалить
        waitFor("the confirmation", () -> top() instanceof ConfirmDialog);
        assertTrue(shown().contains(plain("Вы действительно хотите удалить это сообщение?")));
        press(SOFT_LEFT);
        waitFor("the list without it", () -> top() == box && inboxSize() == 1);
        assertEquals(List.of("Mira: Привет, Hero, 0"), server.mails("Hero"));
        closeMailbox();
    }

    @Test
    @Order(9)
    void job25_mistake_cancelKeepsTheMail() {
        openMailbox();
        press(SOFT_LEFT);
        waitFor("the confirmation", () -> top() instanceof ConfirmDialog);
        press(SOFT_RIGHT); // Отмена
        waitFor("the mailbox", () -> top() == box);
        // The pause gives a late delete reply time to arrive before the counts are checked.
        sleep(500);
        assertEquals(1, inboxSize());
        assertEquals(1, server.mails("Hero").size());
        closeMailbox();
    }

    @Test
    @Order(10)
    void job26_openAPaidMailPayAndTakeItsAttachment() {
        // A paid mail with price 300 and one item 1201. FIRE opens the price panel, where the item
        // can be viewed before paying.
        server.mail("Mira", "Hero", "Меч за 300", -300, 1201, 1);
        openMailbox();
        press(FIRE); // Инфо
        waitFor("the price", () -> top() instanceof SkillMenu);
        assertTrue(text(top()).contains("Заплатить 300 Золотые монеты"), text(top()));
        SkillMenu price = (SkillMenu) top();
        press(FIRE); // the item's Открыть: its details, before paying
        waitFor("the sword's details", () -> top() instanceof PlayerInfoScreen);
        assertTrue(text(top()).contains("Стальной меч"), text(top()));
        press(SOFT_RIGHT);
        waitFor("the price again", () -> top() == price);
        press(SOFT_LEFT); // Открыть
        waitFor("the mail", () -> top() instanceof MailReadScreen);
        assertTrue(shown().contains(plain("Меч за 300")));
        waitFor("the sword in the bag", () -> inBag(ItemTable.trashSlots, 1201));
        // Paying takes Hero from 900 to 600 and gives Mira 1000 plus 300.
        waitFor("the gold", () -> ClassNames.gold == 600);
        assertEquals(600, server.belongings("Hero", 1201)[0]);
        assertEquals(1300, server.belongings("Mira", 1201)[0], "Mira is paid");
        press(SOFT_RIGHT);
        closeMailbox();
    }

    @Test
    @Order(11)
    void job26_mistake_aPaidMailWithTooLittleGold() {
        // The price of 5000 exceeds Hero's 600, so opening is refused. The test ends without
        // closeMailbox, and @AfterEach backs out of what is left open.
        server.mail("Mira", "Hero", "Дорогой подарок", -5000, 1201, 1);
        openMailbox();
        press(FIRE);
        waitFor("the price", () -> top() instanceof SkillMenu);
        press(SOFT_LEFT);
        assertTrue(dialog().contains(plain("Недостача золота, сообщение не можит быть открыто.")));
        assertEquals(600, server.belongings("Hero", 1201)[0]);
        // Index 2 of Hero's records is this mail, still carrying its price.
        assertEquals("Mira: Дорогой подарок, -5000, 1201 x 1", server.mails("Hero").get(2), "still unpaid");
    }

    @Test
    @Order(12)
    void job26_takeTheAttachmentsOfAGiftWithPoluchit() {
        // A gift of 50 gold and 3 of item 1240. SOFT_RIGHT takes both: the ore grows by 3, the
        // gold goes from 600 to 650, and the record keeps only its text with amount 0.
        server.mail("Mira", "Hero", "Руда и золото", 50, 1240, 3);
        int ore = server.belongings("Hero", 1240)[1];
        openMailbox();
        press(FIRE);
        waitFor("the attachments", () -> top() instanceof SkillMenu);
        assertTrue(shown().contains(plain("Получить статьи:")), text(top()));
        press(SOFT_RIGHT); // Получить
        waitFor("the ore", () -> server.belongings("Hero", 1240)[1] == ore + 3);
        waitFor("the gold", () -> ClassNames.gold == 650);
        assertTrue(inBag(ItemTable.reserveSlots, 1240));
        assertEquals("Mira: Руда и золото, 0", server.mails("Hero").get(3));
        closeMailbox();
    }

    @Test
    @Order(13)
    void job23_aMailWithAReferenceThatIsNoHexNumberOpensAsWritten() {
        server.mail("Mira", "Hero", "1 < 2 &#xyz;", 0, 0, 0);
        openMailbox();
        press(FIRE);
        waitFor("the mail", () -> top() instanceof MailReadScreen);
        assertTrue(shown().contains(plain("1 < 2 &#xyz;")), text(top()));
        closeMailbox();
    }
}
