/*
 * Drives the game client through the shop jobs 45-49 by key presses, then checks each result in
 * the test server's records and in the figures the client shows. The tests run in a fixed @Order
 * sequence and share one logged-in character, so later tests build on earlier ones. The warehouse
 * password set in order 7 lets order 8 skip the prompt, and the trader added in order 9 is reused
 * in order 10. Most tests read gold, item counts or UAH at their start and check the change, while
 * the first starts from the known 1000 gold. Helpers find the screen on top, read its soft keys,
 * tabs and selected item, and walk NPC menus. backToGame runs before every test, so each one
 * starts from the game display.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Jobs 45-49: buying from the shop NPC, selling to it, the item mall (paid currency UAH), the warehouse and a trade
 * with another player (a character the stand-in plays). The character starts with 1000 gold and the stand-in's
 * starting items (Items.java); it holds no UAH unless a test gives it some.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ShopTest extends GameClient {
    /**
     * HERO is the logged-in character; TRADER is a second character the server adds in job 49 and
     * trades with.
     */
    static final String HERO = "Buyer";
    static final String TRADER = "Trader";
    /**
     * NPC ids that atNpc looks up through NpcData.getById.
     */
    static final int MERCHANT = 60;
    static final int KEEPER = 61;

    @BeforeAll
    static void startGame() throws Exception {
        // The login and the waitFor below must finish before any test runs, because the tests read
        // the bag and the gold the login delivers.
        start();
        enterGame("8001301", HERO);
        // Both the first bag slot and the shown gold must have arrived; checking only one could
        // let a test start before the other is filled in.
        waitFor("the bag and the gold", () -> ItemTable.bagSlots != null && ItemTable.bagSlots[0].getSlot() == 1230
            && ClassNames.gold == 1000);
    }

    @BeforeEach
    void inTheGame() {
        // Clears any dialog a failed or earlier test left open, so every test's key presses start
        // from the game display.
        backToGame();
    }

    /** Whether the screen on top shows this text (rich text comes word by word). */
    static boolean shows(String what) {
        // Strips all whitespace on both sides, so text split into separate words still matches. A
        // null top gives false instead of throwing.
        return top() != null && text(top()).replaceAll("\\s", "").contains(what.replaceAll("\\s", ""));
    }

    /** Closes the screens on top of the game with the right soft key. */
    static void backToGame() {
        // At most 8 presses; if screens remain after that, the waitFor below fails with a message
        // instead of looping forever.
        for (int i = 0; i < 8 && top() != GameScreen.display; i++) {
            // a notice has its one key in the middle
            press(top().slots[2] == null && top().slots[1] != null ? FIRE : SOFT_RIGHT);
        }
        waitFor("the game", () -> top() == GameScreen.display);
    }

    /** The text of a soft-key slot of the screen on top (null: none). */
    static String key(int slot) {
        // Slots index the soft keys; the tests use 0 for the left key, 1 for the middle and 2 for
        // the right.
        Widget w = top().slots[slot];
        // Hidden labels and widgets that are not TextLabel both give null, so a missing key never
        // reads as text.
        return w instanceof TextLabel && w.isVisible() ? ((TextLabel) w).getText() : null;
    }

    /** Picks an entry of the option menu on top. */
    static void pick(String entry) {
        // Compares the exact class, so screens that subclass UiComponent do not count as the
        // option menu.
        waitFor("an option menu", () -> top().getClass() == UiComponent.class);
        List<String> entries = new ArrayList<>();
        ScrollPane list = (ScrollPane) top().children.elementAt(0);
        for (int i = 0; i < list.children.size(); i++) {
            entries.add(((TextLabel) list.children.elementAt(i)).getText());
        }
        assertTrue(entries.contains(entry), entries.toString());
        // DOWN is pressed as many times as the entry's index, which relies on the focus starting
        // at the first entry; for example, the third entry (index 2) gets two presses.
        press(DOWN, entries.indexOf(entry));
        press(FIRE);
    }

    /** Stands below an NPC, selects it and picks an entry of its menu. */
    static void atNpc(int npcId, String entry) {
        NpcData npc = NpcData.getById(npcId);
        // The sprite is placed from the NPC's y and its range plus 16 before FIRE selects the NPC.
        GameScreen.instance.playerSprite.placeAt(npc.y, npc.range + 16);
        press(FIRE);
        waitFor("the menu of " + npc.name, () -> top() instanceof ChoiceMenu);
        PopupMenu menu = (PopupMenu) top();
        // At most 20 DOWN presses; if the entry never comes up, the assertEquals below reports
        // what was selected instead.
        for (int i = 0; i < 20 && !menu.getSelectedText().equals(entry); i++) {
            press(DOWN);
        }
        assertEquals(entry, menu.getSelectedText());
        press(FIRE);
    }

    /** The tab titles of an item window. */
    static List<String> tabs(Widget window) {
        // Returns the names of the first TabPanel among the window's children, or null when there
        // is none; assertEquals against a list then fails.
        for (int i = 0; i < ((ScrollPane) window).children.size(); i++) {
            Object c = ((ScrollPane) window).children.elementAt(i);
            if (c instanceof TabPanel) {
                List<String> names = new ArrayList<>();
                for (int j = 0; j < ((TabPanel) c).tabNames.size(); j++) {
                    names.add((String) ((TabPanel) c).tabNames.get(j));
                }
                return names;
            }
        }
        return null;
    }

    /** The item selected in the item window on top. */
    static Hero selected() {
        // Casts the top screen, so it may only be called while an item window is on top.
        return ItemTradeWindow.getSelectedItem((ItemTradeWindow) top());
    }

    static int gold() {
        // Gold as the server holds it, the first value of belongings for 2001. ClassNames.gold is
        // the client's figure, and the tests check both.
        return server.belongings(HERO, 2001)[0];
    }

    /** Buys the selected goods, one of them, and closes the success notice; returns their price. */
    static int buyOne(String success) {
        // The price must be read before SOFT_LEFT, because selected() casts the top screen and
        // that becomes the QuantityDialog.
        int price = selected().getDefense();
        press(SOFT_LEFT);
        waitFor("the quantity", () -> top() instanceof QuantityDialog);
        // The quantity starts at 1, so confirming without changing it buys exactly one.
        assertEquals(1, ((QuantityDialog) top()).getQuantity());
        press(SOFT_LEFT);
        waitFor("the purchase", () -> shows(success));
        // FIRE closes the success notice; the shop window is expected back underneath.
        press(FIRE);
        waitFor("the shop again", () -> top() instanceof ItemTradeWindow);
        return price;
    }

    // ---------------------------------------------------------------- job 45

    @Test
    @Order(1)
    void job45_buyTwoSuppliesAndAPieceOfEquipment() {
        atNpc(MERCHANT, "Купить");
        waitFor("the supplies", () -> top() instanceof ItemTradeWindow);
        assertEquals(List.of("Вещи", "Материал"), tabs(top()));
        // DOWN moves the focus from the tabs into the goods, onto the first item, 1230.
        press(DOWN);
        assertEquals(1230, selected().getSlot());
        assertEquals("Купить", key(0));
        // total collects the prices read through getDefense; with prices of, say, 10, 20 and 50,
        // spent would be 80 and the gold 920.
        int total = buyOne("Закупка расходных материалов успеха!");
        // Two RIGHT presses move from 1230 to 1232 in the same row.
        press(RIGHT, 2);
        assertEquals(1232, selected().getSlot());
        total += buyOne("Закупка расходных материалов успеха!");
        // The equipment list is a separate NPC entry, so the game display must be reached before
        // the NPC is selected again.
        backToGame();
        atNpc(MERCHANT, "Снаряжение");
        waitFor("the equipment", () -> top() instanceof ItemTradeWindow);
        assertEquals(List.of("Фехтовальщик", "Мастер", "Пастор"), tabs(top()));
        press(DOWN);
        // The shield's id and count are read first, because the character may already hold some.
        int shield = selected().getSlot();
        int shields = server.itemCount(HERO, shield);
        int spent = total + buyOne("Приобретение оборудования, успех!");
        // The server's gold is checked first; the client's shown gold is then waited for, since it
        // may update later.
        assertEquals(1000 - spent, gold());
        waitFor("the gold shown", () -> ClassNames.gold == 1000 - spent);
        // One of each was bought, so these counts are one above the bag's starting 15 and 10.
        assertEquals(16, server.itemCount(HERO, 1230));
        assertEquals(11, server.itemCount(HERO, 1232));
        assertEquals(shields + 1, server.itemCount(HERO, shield));
    }

    @Test
    @Order(2)
    void job45_moreThanYouCanAffordGetsTheServersError() {
        // The gold left by the previous test is the baseline.
        int gold = gold();
        atNpc(MERCHANT, "Купить");
        waitFor("the supplies", () -> top() instanceof ItemTradeWindow);
        press(DOWN);
        // One RIGHT from 1230 selects the item whose count must stay 0 below.
        press(RIGHT);
        int price = selected().getDefense();
        press(SOFT_LEFT);
        waitFor("the quantity", () -> top() instanceof QuantityDialog);
        // from 1 down: the spinner goes round to the most, 99
        hold(LEFT, 150);
        // Whatever count the spinner ends on must cost more than the gold held, or the server
        // would accept the purchase.
        int count = ((QuantityDialog) top()).getQuantity();
        assertTrue(count * price > gold, count + " x " + price);
        press(SOFT_LEFT);
        // The client sends the order anyway; the refusal comes from the server, so gold and items
        // stay unchanged.
        waitFor("the server's error", () -> shows("Недостаточно золота"));
        backToGame();
        assertEquals(gold, gold());
        assertEquals(0, server.itemCount(HERO, 1231));
    }

    // ---------------------------------------------------------------- job 46

    @Test
    @Order(3)
    void job46_sellAnItem() {
        // Gold left by the earlier tests is the baseline for the sale.
        int gold = gold();
        atNpc(MERCHANT, "Продать");
        waitFor("the bag to sell from", () -> top() instanceof ItemTradeWindow);
        assertEquals(List.of("Предметы", "Вещи", "Материал", "Реквизит"), tabs(top()));
        press(DOWN);
        press(RIGHT, 2);
        int id = selected().getSlot();
        int price = selected().getDefense();
        int held = server.itemCount(HERO, id);
        // getHealth reads 1 for this item.
        assertEquals(1, selected().getHealth());
        assertEquals("Продать", key(0));
        press(SOFT_LEFT);
        waitFor("the confirmation", () -> top() instanceof ConfirmDialog && shows("Продажа товара"));
        press(SOFT_LEFT);
        // The wait ends as soon as the gold rises, and the exact amount is checked next.
        waitFor("the gold", () -> gold() > gold);
        // Selling pays half the listed price with integer division; a price of 25 would add 12.
        assertEquals(gold + price / 2, gold());
        assertEquals(held - 1, server.itemCount(HERO, id));
        waitFor("the gold shown", () -> ClassNames.gold == gold());
    }

    @Test
    @Order(4)
    void job46_cancelOnTheConfirmationSellsNothing() {
        int gold = gold();
        atNpc(MERCHANT, "Продать");
        waitFor("the bag to sell from", () -> top() instanceof ItemTradeWindow);
        press(DOWN);
        int id = selected().getSlot();
        int held = server.itemCount(HERO, id);
        press(SOFT_LEFT);
        waitFor("the confirmation", () -> top() instanceof ConfirmDialog && shows("Продажа товара"));
        // Slot 2 is the right soft key, which SOFT_RIGHT presses below.
        assertEquals("Отмена", key(2));
        press(SOFT_RIGHT);
        waitFor("the bag again", () -> top() instanceof ItemTradeWindow);
        // Gives a sell request that might have been sent time to reach the server before the
        // unchanged figures are checked.
        sleep(500);
        assertEquals(gold, gold());
        assertEquals(held, server.itemCount(HERO, id));
    }

    // ---------------------------------------------------------------- job 47

    @Test
    @Order(5)
    void job47_theMallRefusesWithoutUahTopUpIsUnpaidAndUahBuys() throws Exception {
        menu("Магазин");
        waitFor("the mall", () -> top() instanceof ItemTradeWindow);
        ItemTradeWindow mall = (ItemTradeWindow) top();
        // The mall opens from the game menu instead of from an NPC; its first tab shares its name
        // with the buy entry that pick chooses below.
        assertEquals(List.of("Купить", "Вещи", "Предметы"), tabs(mall));
        // Checks that the third tab's first item is 1263, then goes back to the first tab's first
        // item, 1260.
        press(RIGHT, 2);
        press(DOWN);
        assertEquals(1263, selected().getSlot());
        press(UP);
        press(LEFT, 2);
        press(DOWN);
        assertEquals(1260, selected().getSlot());
        int price = selected().getDefense();
        // The left key opens an option menu in the mall, not a direct purchase.
        assertEquals("Функции", key(0));
        press(SOFT_LEFT);
        pick("Купить");
        waitFor("the quantity", () -> top() instanceof QuantityDialog);
        press(SOFT_LEFT);
        // The character holds 0 UAH here, so any price is refused.
        waitFor("the refusal", () -> shows("UAH не достаточно, чтобы купить. Вам нужно пополнить"));
        // The first SOFT_RIGHT returns to the quantity dialog, and the second returns to the mall
        // itself.
        press(SOFT_RIGHT);
        waitFor("the quantity again", () -> top() instanceof QuantityDialog);
        press(SOFT_RIGHT);
        waitFor("the mall again", () -> top() == mall);
        assertEquals(0, server.itemCount(HERO, 1260));
        // top-up: the stand-in takes no payments
        press(SOFT_LEFT);
        pick("Пополнить");
        waitFor("the unpaid answer", () -> shows("Платёж не получен"));
        // FIRE dismisses the unpaid answer, and the server's UAH must still be 0.
        press(FIRE);
        assertEquals(0, server.uahOf(HERO));
        // with UAH the test gives, the same purchase goes through
        server.setUah(HERO, 10);
        waitFor("the mall again", () -> top() == mall);
        waitFor("the UAH shown", () -> Account.current.rank == 10);
        press(SOFT_LEFT);
        pick("Купить");
        waitFor("the quantity", () -> top() instanceof QuantityDialog);
        press(SOFT_LEFT);
        waitFor("the purchase", () -> shows("Приобретение оборудования, успех!"));
        assertEquals(1, server.itemCount(HERO, 1260));
        // 10 minus the price read before buying; for a price of 3 the server would hold 7.
        assertEquals(10 - price, server.uahOf(HERO));
        waitFor("the UAH left", () -> Account.current.rank == 10 - price);
    }

    // ---------------------------------------------------------------- job 48

    @Test
    @Order(6)
    void job48_aFiveCharacterPasswordIsRefused() {
        atNpc(KEEPER, "Склад");
        waitFor("the password prompt", () -> top() instanceof StorageDialog);
        // Five characters fail the client's own length check, so nothing reaches the server and
        // its password stays null.
        fill("12345");
        press(SOFT_LEFT);
        waitFor("the client's check", () -> shows("Введите пароль длиной менее 6"));
        assertNull(server.warehousePassword(HERO));
    }

    @Test
    @Order(7)
    void job48_setThePasswordDepositAndWithdraw() {
        atNpc(KEEPER, "Склад");
        waitFor("the password prompt", () -> top() instanceof StorageDialog);
        fill("654321");
        press(SOFT_LEFT);
        waitFor("the warehouse", () -> top() instanceof StorageDialog2);
        // Six characters pass; the server now keeps this password for the session, and the next
        // test relies on that.
        assertEquals("654321", server.warehousePassword(HERO));
        // The middle key shows the store action while the warehouse is empty and the withdraw
        // action once it holds something; FIRE presses it.
        assertEquals("Хранение", key(1));
        press(FIRE);
        waitFor("the bag to store from", () -> top() instanceof ItemTradeWindow);
        // RIGHT then DOWN selects the first item of the second tab, the potion to store.
        press(RIGHT);
        press(DOWN);
        Hero potion = selected();
        int held = server.itemCount(HERO, potion.getSlot());
        press(SOFT_LEFT);
        waitFor("the quantity", () -> top() instanceof QuantityDialog);
        press(SOFT_LEFT);
        waitFor("the warehouse again", () -> top() instanceof StorageDialog2 && key(1).equals("Извлечь"));
        // warehouseAt returns the item id and the count stored in a cell, or null when the cell is
        // empty.
        assertEquals(potion.getSlot(), server.warehouseAt(HERO, 0)[0]);
        assertEquals(1, server.warehouseAt(HERO, 0)[1]);
        assertEquals(held - 1, server.itemCount(HERO, potion.getSlot()));
        // With the middle key now showing the withdraw action, FIRE takes the potion back, and the
        // bag count returns to where it was.
        press(FIRE);
        waitFor("the quantity", () -> top() instanceof QuantityDialog);
        press(SOFT_LEFT);
        waitFor("the warehouse emptied", () -> top() instanceof StorageDialog2 && key(1).equals("Хранение"));
        assertNull(server.warehouseAt(HERO, 0));
        assertEquals(held, server.itemCount(HERO, potion.getSlot()));
    }

    @Test
    @Order(8)
    void job48_expandingCostsUahTheTestGives() throws Exception {
        // UAH left by job 47 is cleared, so the first try to expand must be refused.
        server.setUah(HERO, 0);
        // the password was given in this session: the warehouse opens at once
        atNpc(KEEPER, "Склад");
        waitFor("the warehouse", () -> top() instanceof StorageDialog2);
        // The warehouse starts with 3 rows, and the expansion adds a fourth.
        assertEquals(3, StorageDialog2.rows);
        assertEquals("Обновление", key(0));
        press(SOFT_LEFT);
        waitFor("the expand prompt", () -> top() instanceof StorageDialog);
        // AcceptPanel: "Принять <price>UAH"
        assertEquals(10, StorageDialog2.maxSlots);
        press(SOFT_LEFT);
        waitFor("the refusal", () -> shows("UAH не достаточно"));
        press(FIRE);
        waitFor("the expand prompt again", () -> top() instanceof StorageDialog);
        server.setUah(HERO, 10);
        press(SOFT_LEFT);
        // Expanding succeeds with the 10 UAH given and leaves 0 on the server, so it costs the
        // whole 10.
        waitFor("one more row", () -> top() instanceof StorageDialog2 && StorageDialog2.rows == 4);
        assertEquals(0, server.uahOf(HERO));
    }

    // ---------------------------------------------------------------- job 49

    /** The stand-in's player asks to trade and the request is accepted. */
    static TradeScreen acceptTrade() throws Exception {
        // The server makes TRADER send the request. shows ignores whitespace, so the name and the
        // question can arrive as separate words.
        server.askToTrade(TRADER, HERO);
        waitFor("the request", () -> shows(TRADER + "Принять, чтобы торговать с вами, согласится?"));
        press(SOFT_LEFT);
        waitFor("the trade", () -> top() instanceof TradeScreen);
        return (TradeScreen) top();
    }

    /** The gold icon beside my side of the trade: Ввести opens the phone's text form for the gold offered. */
    static void offerGold(String amount) {
        // At most 8 RIGHT presses move the focus until the middle key reads as the entry key; the
        // assertion below reports a failure if it never does.
        for (int i = 0; i < 8 && !"Ввести".equals(key(1)); i++) {
            press(RIGHT);
        }
        assertEquals("Ввести", key(1));
        press(FIRE);
        // type enters the amount into the text form that FIRE opened.
        type(amount);
    }

    @Test
    @Order(9)
    void job49_tradeAnItemAndGold() throws Exception {
        // The trader is added online, with 1 and 20 as the profession and level arguments
        // addPlayer takes.
        server.addPlayer(TRADER, 1, 20, true);
        int gold = gold();
        // Both characters' gold is read before the trade, so the transfer of 100 can be checked on
        // each side.
        int traderGold = server.belongings(TRADER, 2001)[0];
        TradeScreen trade = acceptTrade();
        assertEquals("Выбрать", key(1));
        press(FIRE);
        waitFor("the bag to trade from", () -> top() instanceof ItemTradeWindow);
        press(RIGHT);
        press(DOWN);
        int id = selected().getSlot();
        int held = server.itemCount(HERO, id);
        int traderHeld = server.itemCount(TRADER, id);
        press(SOFT_LEFT);
        waitFor("the quantity", () -> top() instanceof QuantityDialog);
        press(SOFT_LEFT);
        // The item offered appears in ItemTable.hotbarSlots[0] once the trade screen is back on
        // top.
        waitFor("the item in the trade", () -> top() == trade && ItemTable.hotbarSlots[0].getSlot() == id);
        offerGold("100");
        assertEquals("Их торговые золота:100", trade.priceLabel.getText());
        assertEquals("Обмен", key(0));
        press(SOFT_LEFT);
        // The trade completes at once because the server's trader accepts it, which closes the
        // trade screen.
        waitFor("the trade done", () -> top() == GameScreen.display);
        assertEquals(gold - 100, gold());
        assertEquals(traderGold + 100, server.belongings(TRADER, 2001)[0]);
        assertEquals(held - 1, server.itemCount(HERO, id));
        // One item and 100 gold move in opposite directions, so each side's counts change by the
        // same amounts.
        assertEquals(traderHeld + 1, server.itemCount(TRADER, id));
        waitFor("the gold shown", () -> ClassNames.gold == gold - 100);
    }

    @Test
    @Order(10)
    void job49_moreGoldThanYouOwnIsCutToYourGold() throws Exception {
        int gold = gold();
        TradeScreen trade = acceptTrade();
        // 99999 is more than any gold the character holds at this point.
        offerGold("99999");
        assertTrue(shows("Золото не хватает"), text(top()));
        // The client cuts the input down to the whole gold held, and the price label follows that
        // figure.
        assertEquals(String.valueOf(gold), trade.amountInput.getText());
        assertEquals("Их торговые золота:" + gold, trade.priceLabel.getText());
        // SOFT_RIGHT cancels the trade, so the gold must be unchanged afterwards.
        press(SOFT_RIGHT);
        backToGame();
        assertEquals(gold, gold());
    }
}
