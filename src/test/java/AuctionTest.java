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
 * Jobs 50-55: the auction house of the auctioneer (NPC 64, in the town) and the items waiting for the character.
 * Lira and Boris are characters the stand-in plays; their lots are put up by the tests. The character starts
 * with 1000 gold and the stand-in's starting items (Items.java).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AuctionTest extends GameClient {
    static final String HERO = "Bidder";
    static final String LIRA = "Лира";
    static final String BORIS = "Борис";
    static final int AUCTIONEER = 64;
    static final int RING = 1221;
    static final int HELMET = 1210;

    @BeforeAll
    static void startGame() throws Exception {
        start();
        server.addPlayer(LIRA, 0, 20, false);
        server.addPlayer(BORIS, 1, 20, false);
        // Lira's weapons: more than one page of the overview (two rows of seven on this screen)
        for (int i = 0; i < 20; i++) {
            // Twenty lots cycle six ids from 1200 with bid 50 + i and buy-out 300 + 10i; lot 15,
            // for example, is 1203 at 65 and 450, and lot 1 is 1201 at 51 and 310.
            server.putUpForAuction(LIRA, 1200 + i % 6, 1, 50 + i, 300 + 10 * i);
        }
        server.putUpForAuction(BORIS, RING, 1, 500, 5000);
        enterGame("8001401", HERO);
        // The tests need the starting gold and the own lots loaded before the first one opens the
        // auction.
        waitFor("the gold", () -> ClassNames.gold == 1000 && AuctionWindow.saleItems != null);
    }

    @BeforeEach
    void inTheGame() {
        for (int i = 0; i < 8 && top() != GameScreen.display; i++) {
            // a notice has its one key in the middle
            press(top().slots[2] == null && top().slots[1] != null ? FIRE : SOFT_RIGHT);
        }
        waitFor("the game", () -> top() == GameScreen.display);
    }

    // ---------------------------------------------------------------- helpers

    /** Whether the screen on top shows this text. */
    static boolean shows(String what) {
        // Whitespace is dropped on both sides, so wrapping does not matter.
        return top() != null && text(top()).replaceAll("\\s", "").contains(what.replaceAll("\\s", ""));
    }

    /** The text of a soft-key slot of the screen on top (null: none). */
    static String key(int slot) {
        Widget w = top().slots[slot];
        // A hidden label counts as no key.
        return w instanceof TextLabel && w.isVisible() ? ((TextLabel) w).getText() : null;
    }

    /** Picks an entry of the option menu on top. */
    static void pick(String entry) {
        waitFor("an option menu", () -> top().getClass() == UiComponent.class);
        List<String> entries = new ArrayList<>();
        ScrollPane list = (ScrollPane) top().children.elementAt(0);
        for (int i = 0; i < list.children.size(); i++) {
            entries.add(((TextLabel) list.children.elementAt(i)).getText());
        }
        assertTrue(entries.contains(entry), entries.toString());
        // The entry's position in the list is the number of DOWN presses from the first entry.
        press(DOWN, entries.indexOf(entry));
        press(FIRE);
    }

    /** Talks to the auctioneer and opens the auction house. */
    static AuctionWindow openAuction() {
        NpcData npc = NpcData.getById(AUCTIONEER);
        // The sprite is placed next to the auctioneer instead of walked there.
        GameScreen.instance.playerSprite.placeAt(npc.y, npc.range + 16);
        press(FIRE);
        waitFor("the auctioneer's menu", () -> top() instanceof ChoiceMenu);
        PopupMenu menu = (PopupMenu) top();
        // At most five DOWN presses; a wrong entry then fails at the wait for the auction house.
        for (int i = 0; i < 5 && !menu.getSelectedText().equals("Аукцион"); i++) {
            press(DOWN);
        }
        press(FIRE);
        waitFor("the auction house", () -> top() instanceof AuctionWindow);
        return (AuctionWindow) top();
    }

    /** The first widget of a class in a screen (depth first). */
    static <T> T find(Widget w, Class<T> kind) {
        // The widget itself is returned if it matches; only ScrollPane children are searched, and
        // null means none.
        if (kind.isInstance(w)) {
            return kind.cast(w);
        }
        if (w instanceof ScrollPane) {
            ObjectList children = ((ScrollPane) w).children;
            for (int i = 0; i < children.size(); i++) {
                T found = find((Widget) children.elementAt(i), kind);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The grid of lots of the auction tab showing. */
    static ItemGrid2 grid(AuctionWindow window) {
        return find(window, ItemGrid2.class);
    }

    /** Searches the overview: Операция → a search of the menu (→ Поиск first when a lot is selected), a name, Поиск. */
    static void search(AuctionWindow window, String what, String name) {
        search(window, what, name, () -> { });
    }

    /** A search, with filters set on the search form before Поиск. */
    static void search(AuctionWindow window, String what, String name, Runnable filters) {
        press(SOFT_LEFT);
        // With a lot selected, Операция opens the lot's menu, so Поиск comes first to reach the
        // searches.
        if (AuctionWindow.getSelectedItem(window) != null) {
            pick("Поиск");
        }
        pick(what);
        waitFor("the search", () -> top() instanceof SearchWindow);
        // A null name leaves the name field as the form opens it.
        if (name != null) {
            fill(name);
        }
        filters.run();
        press(SOFT_LEFT);
        // This waits only for the window; callers check what was found.
        waitFor("the lots found", () -> top() == window);
    }

    /** The names of the lots the overview shows. */
    static List<String> found() {
        List<String> found = new ArrayList<>();
        for (SessionInfo l : AuctionWindow.overviewItems) {
            // Empty cells have health 0 and are left out.
            if (l.getHealth() > 0) {
                found.add(l.getName());
            }
        }
        return found;
    }

    /** Selects a cell of the grid showing (the grid has the focus: from the tab bar, DOWN). */
    static SessionInfo select(AuctionWindow window, int cell) {
        ItemGrid2 grid = grid(window);
        if (!grid.isFocused()) {
            press(DOWN);
        }
        // The grid is seven wide: rows come first by index / 7, then columns. For cell 15, two
        // DOWN presses go from 0 to 14, then one RIGHT to 15.
        while (grid.getSelIndex() / 7 < cell / 7) {
            press(DOWN);
        }
        while (grid.getSelIndex() / 7 > cell / 7) {
            press(UP);
        }
        while (grid.getSelIndex() < cell) {
            press(RIGHT);
        }
        while (grid.getSelIndex() > cell) {
            press(LEFT);
        }
        return AuctionWindow.getSelectedItem(window);
    }

    /** Goes to another tab of the auction house: up to the tab bar, across, down into its grid. */
    static void tab(AuctionWindow window, int steps) {
        // UP until the grid loses the focus, which puts it on the tab bar.
        while (grid(window).isFocused()) {
            press(UP);
        }
        press(RIGHT, steps);
        press(DOWN);
    }

    static int gold() {
        return server.belongings(HERO, 2001)[0];
    }

    // ---------------------------------------------------------------- job 50

    @Test
    @Order(1)
    void job50_browseTwoPagesAndSearchByName() {
        AuctionWindow window = openAuction();
        assertEquals("Операция", key(0));
        search(window, "Поиск оружия", null);
        // The array is longer than the twenty lots: index 19 is the last lot and index 20 is an
        // empty cell.
        assertEquals(LIRA, AuctionWindow.overviewItems[19].getName2());
        assertEquals(0, AuctionWindow.overviewItems[20].getHealth());
        // the second page: the grid scrolls on past its second row
        SessionInfo lot = select(window, 15);
        // Cell 15 is on the third row, past the two rows shown, so the grid has scrolled.
        assertTrue(grid(window).getScrollRow() > 0);
        assertEquals(AuctionWindow.overviewItems[15], lot);
        assertEquals("Посох мага", lot.getName());
        // Lot 15: bid 50 + 15 = 65, buy-out 300 + 150 = 450.
        assertEquals(65, lot.getType2());
        assertEquals(450, lot.getCount2());
        assertEquals("Вкл", key(1));
        search(window, "Поиск оружия", "Посох");
        List<String> found = found();
        assertEquals(6, found.size(), found.toString());
        assertTrue(found.stream().allMatch(n -> n.startsWith("Посох")), found.toString());
        // a filter: Класс (down from the name) goes round from Нет to the last class, Пастор: only the pastor's rods
        search(window, "Поиск оружия", null, () -> {
            press(DOWN);
            hold(LEFT, 500);
            assertEquals("Пастор", ((SearchWindow) top()).primary.getCaption());
        });
        found = found();
        assertEquals(6, found.size(), found.toString());
        assertTrue(List.of("Жезл пастора", "Священный жезл").containsAll(found), found.toString());
    }

    @Test
    @Order(2)
    void job50_mistake_cancelTheSearchMenu() {
        AuctionWindow window = openAuction();
        SessionInfo first = AuctionWindow.overviewItems[0];
        press(SOFT_LEFT);
        pick("Отмена");
        waitFor("the auction house", () -> top() == window);
        assertEquals("Операция", key(0));
        assertEquals(first, AuctionWindow.overviewItems[0]);
    }

    // ---------------------------------------------------------------- job 51

    @Test
    @Order(3)
    void job51_bidOnALot() {
        AuctionWindow window = openAuction();
        search(window, "Поиск оружия", null);
        SessionInfo lot = select(window, 0);
        assertEquals("Железный меч", lot.getName());
        press(SOFT_LEFT);
        pick("Аукцион");
        waitFor("the bid", () -> top() instanceof AuctionBidDialog);
        // the least raise is 5% of the buy-out price, 300
        assertEquals("15", find(top(), TextInputForm.class).getText());
        press(SOFT_LEFT);
        // Index 0 is the price and index 2 the bid count: 50 + 15 = 65, and the gold goes from
        // 1000 to 935.
        waitFor("the new price", () -> server.lotOf(LIRA, 1200)[2] == 1);
        assertEquals(65, server.lotOf(LIRA, 1200)[0]);
        assertEquals(1000 - 65, gold());
        // The lot object taken before the bid must be updated in place.
        waitFor("the lot's price shown", () -> lot.getType2() == 65 && lot.getBidCount() == 1);
        waitFor("my bids", () -> AuctionWindow.auctionItems[0].getType2() == 65);
        waitFor("the gold shown", () -> ClassNames.gold == 1000 - 65);
    }

    @Test
    @Order(4)
    void job51_mistake_bidOneGoldOnAnExpensiveLot() {
        AuctionWindow window = openAuction();
        search(window, "Ювелирные изделия Поиск", null);
        // Boris's ring is the only jewel lot, so it sits in cell 0.
        SessionInfo ring = select(window, 0);
        assertEquals(RING, ring.getSlot());
        press(SOFT_LEFT);
        pick("Аукцион");
        waitFor("the bid", () -> top() instanceof AuctionBidDialog);
        fill("1");
        press(SOFT_LEFT);
        waitFor("the refusal", () -> shows("Не меньше, чем минимальная ставка в аукционе"));
        // The ring lot stays without bids at its price of 500.
        assertEquals(0, server.lotOf(BORIS, RING)[2]);
        assertEquals(500, server.lotOf(BORIS, RING)[0]);
    }

    // ---------------------------------------------------------------- job 52

    @Test
    @Order(5)
    void job52_buyOutALot() {
        AuctionWindow window = openAuction();
        search(window, "Поиск оружия", null);
        // Gold is read here because job 51's bid already took 65.
        int gold = gold();
        SessionInfo lot = select(window, 1);
        assertEquals(1201, lot.getSlot());
        press(SOFT_LEFT);
        pick("Купить");
        // Lot 1 is 1201 with buy-out 300 + 10 = 310.
        waitFor("the confirmation", () -> top() instanceof ConfirmDialog && shows("310"));
        press(SOFT_LEFT);
        waitFor("the lot bought", () -> server.itemCount(HERO, 1201) == 1);
        // Lira's next sword of the kind is left
        assertEquals(370, server.lotOf(LIRA, 1201)[1]);
        assertEquals(gold - 310, gold());
        waitFor("the cell emptied", () -> AuctionWindow.overviewItems[1].getHealth() == 0);
    }

    @Test
    @Order(6)
    void job52_mistake_buyOutAboveYourGold() {
        AuctionWindow window = openAuction();
        search(window, "Ювелирные изделия Поиск", null);
        select(window, 0);
        press(SOFT_LEFT);
        pick("Купить");
        waitFor("the confirmation", () -> top() instanceof ConfirmDialog && shows("5000"));
        press(SOFT_LEFT);
        waitFor("the refusal", () -> shows("Не можите купить"));
        assertEquals(1, server.lotOf(BORIS, RING)[3]);
        assertEquals(0, server.itemCount(HERO, RING));
    }

    // ---------------------------------------------------------------- job 53

    /** On the own-lots tab, an empty cell: Установить аукцион, Рюкзак, an item of the bag's Предметы tab, Выбрать. */
    static AuctionForm putUpForm(AuctionWindow window, int cell, int item) {
        AuctionForm form = bagOf(window, cell);
        press(DOWN);
        cursorTo(item);
        return picked(form);
    }

    /** In the bag picker, steps right to an item. */
    static void cursorTo(int item) {
        ItemTradeWindow bag = (ItemTradeWindow) top();
        // At most 21 steps right; the assertion fails if the item never comes up.
        for (int i = 0; i < 21 && ItemTradeWindow.getSelectedItem(bag).getSlot() != item; i++) {
            press(RIGHT);
        }
        assertEquals(item, ItemTradeWindow.getSelectedItem(bag).getSlot());
    }

    /** Выбрать on the bag picker's item, and the confirmation: the form shows it. */
    static AuctionForm picked(AuctionForm form) {
        waitFor("the pick key", () -> "Выбрать".equals(key(0)));
        press(SOFT_LEFT);
        waitFor("the confirmation", () -> top() instanceof ConfirmDialog && shows("Аукцион предметов"));
        press(SOFT_LEFT);
        // The form is back on top and shows the item with "X1".
        waitFor("the form again", () -> top() == form && shows("X1"));
        return form;
    }

    /** Opens the bag picker of the form for an empty own-lots cell. */
    static AuctionForm bagOf(AuctionWindow window, int cell) {
        // Two steps right on the tab bar reach the own-lots tab.
        tab(window, 2);
        select(window, cell);
        assertEquals("Установить аукцион", key(0));
        press(SOFT_LEFT);
        waitFor("the form", () -> top() instanceof AuctionForm);
        AuctionForm form = (AuctionForm) top();
        assertEquals("Рюкзак", key(1));
        press(FIRE);
        waitFor("the bag", () -> top() instanceof ItemTradeWindow);
        return form;
    }

    @Test
    @Order(7)
    void job53_putAnItemUp() {
        AuctionWindow window = openAuction();
        AuctionForm form = putUpForm(window, 0, HELMET);
        // the buy-out price suggested is the item's price, the start a fifth of it
        assertEquals("12", form.startPriceField.getText());
        int gold = gold();
        // Two DOWN presses reach the start price field, one more the buy-out field.
        press(DOWN, 2);
        fill("20");
        press(DOWN);
        fill("80");
        press(SOFT_LEFT);
        waitFor("the confirmation", () -> top() instanceof ConfirmDialog && shows("Купить сейчас:80"));
        press(SOFT_LEFT);
        waitFor("the lot", () -> server.lotOf(HERO, HELMET) != null);
        assertEquals(80, server.lotOf(HERO, HELMET)[1]);
        assertEquals(20, server.lotOf(HERO, HELMET)[0]);
        assertEquals(0, server.itemCount(HERO, HELMET));
        // the fee: 10% of the helmet's price (60) for 12 hours, and 1
        assertEquals(gold - 7, gold());
        waitFor("my lot shown", () -> AuctionWindow.saleItems[0].getSlot() == HELMET);
    }

    @Test
    @Order(8)
    void job53_mistake_buyOutBelowStart() {
        AuctionWindow window = openAuction();
        // the guard's weapon of the character's profession
        int guardWeapon = server.itemCount(HERO, 1270) == 1 ? 1270 : server.itemCount(HERO, 1271) == 1 ? 1271 : 1272;
        putUpForm(window, 1, guardWeapon);
        press(DOWN, 2);
        fill("50");
        press(DOWN);
        fill("30");
        press(SOFT_LEFT);
        // A buy-out of 30 is below the start of 50; no lot is made and the item stays in the bag.
        waitFor("the refusal", () -> shows("Цена должна быть больше, чем предложеная"));
        assertNull(server.lotOf(HERO, guardWeapon));
        assertEquals(1, server.itemCount(HERO, guardWeapon));
    }

    @Test
    @Order(9)
    void job53_theServerRefusesABoundItem() {
        AuctionWindow window = openAuction();
        // the weapon of the character's profession is bound to it: the bag offers no Выбрать on it, but keeps
        // the key of the sword (bought in job 52) beside it, which the bag sorts by id
        int weapon = server.itemCount(HERO, 1200) == 1 ? 1200 : server.itemCount(HERO, 1202) == 1 ? 1202 : 1204;
        AuctionForm form = bagOf(window, 1);
        press(DOWN);
        cursorTo(1201);
        // 1200 sits left of 1201; 1202 and 1204 sit to its right.
        press(weapon == 1200 ? LEFT : RIGHT);
        assertEquals(weapon, ItemTradeWindow.getSelectedItem((ItemTradeWindow) top()).getSlot());
        picked(form);
        press(SOFT_LEFT);
        waitFor("the confirmation", () -> top() instanceof ConfirmDialog);
        press(SOFT_LEFT);
        waitFor("the server's refusal", () -> shows("Связанный предмет нельзя передать"));
        assertNull(server.lotOf(HERO, weapon));
        assertEquals(1, server.itemCount(HERO, weapon));
    }

    // ---------------------------------------------------------------- job 54

    /** On the own-lots tab, my helmet: Операция → an entry of the lot's menu. */
    static void myLot(AuctionWindow window, String entry) {
        tab(window, 2);
        // Job 53 put the helmet into cell 0.
        assertEquals(HELMET, select(window, 0).getSlot());
        press(SOFT_LEFT);
        pick(entry);
    }

    @Test
    @Order(10)
    void job54_mistake_repriceWithTheSameValue() {
        AuctionWindow window = openAuction();
        myLot(window, "Изменить настройки");
        waitFor("the form", () -> top() instanceof AuctionForm);
        // only the buy-out price can change; the start is the lot's price
        assertEquals("20", ((AuctionForm) top()).startPriceField.getText());
        // 20 is not above the start of 20, so it is refused and the buy-out stays 80.
        fill("20");
        waitFor("the refusal", () -> shows("Цена должна быть больше, чем предложенная."));
        assertEquals(80, server.lotOf(HERO, HELMET)[1]);
    }

    @Test
    @Order(11)
    void job54_repriceThenCancelMyLot() {
        AuctionWindow window = openAuction();
        myLot(window, "Изменить настройки");
        waitFor("the form", () -> top() instanceof AuctionForm);
        fill("120");
        press(SOFT_LEFT);
        waitFor("the confirmation", () -> top() instanceof ConfirmDialog && shows("120"));
        press(SOFT_LEFT);
        waitFor("the new price", () -> server.lotOf(HERO, HELMET)[1] == 120);
        waitFor("it shown", () -> AuctionWindow.saleItems[0].getCount2() == 120);
        // Gold is read after the reprice, so the check below shows cancelling neither pays back
        // nor charges.
        int gold = gold();
        waitFor("the auction house", () -> top() == window);
        myLot(window, "Отменить аукцион");
        waitFor("the confirmation", () -> top() instanceof ConfirmDialog && shows("Монеты не будут возвращены"));
        press(SOFT_LEFT);
        waitFor("the lot taken back", () -> server.lotOf(HERO, HELMET) == null);
        assertEquals(1, server.itemCount(HERO, HELMET));
        assertEquals(gold, gold());
        waitFor("the cell emptied", () -> AuctionWindow.saleItems[0].getHealth() == 0);
    }

    // ---------------------------------------------------------------- job 55

    @Test
    @Order(12)
    void job55_claimTwoRewardItems() throws Exception {
        // The items come as id and count pairs: two of 1231 and one of 1219.
        server.reward(HERO, "Награда за уровень", 1231, 2, 1219, 1);
        waitFor("the reward list", () -> top() instanceof SkillMenu && shows("Награда за уровень"));
        // Получить sits on the right soft key, so SOFT_RIGHT takes the rewards.
        assertEquals("Получить", key(2));
        press(SOFT_RIGHT);
        waitFor("the rewards in the bag", () -> server.itemCount(HERO, 1219) == 1);
        assertEquals(2, server.itemCount(HERO, 1231));
        waitFor("the list closed", () -> top() == GameScreen.display);
    }

    @Test
    @Order(13)
    void job55_giftsAreTakenWithGet() throws Exception {
        server.gift(HERO, 1233, 3, 1220, 1);
        waitFor("the gifts", () -> top() instanceof SkillMenu && shows("Получить статьи:"));
        press(SOFT_RIGHT);
        waitFor("the gifts in the bag", () -> server.itemCount(HERO, 1220) == 1);
        assertEquals(3, server.itemCount(HERO, 1233));
    }

    @Test
    @Order(14)
    void job55_mistake_closeTheListWithoutTakingAny() throws Exception {
        // The bag is filled first, so the gift has no room.
        server.fillBag(HERO, 1215);
        server.gift(HERO, 1273, 1);
        waitFor("the gift", () -> top() instanceof SkillMenu);
        // the list has only Получить: the other keys leave it
        press(SOFT_LEFT);
        press(FIRE);
        assertTrue(top() instanceof SkillMenu);
        press(SOFT_RIGHT);
        waitFor("the bag-full notice", () -> top() instanceof ConfirmDialog && shows("нет места"));
        press(SOFT_RIGHT);
        waitFor("the game", () -> top() == GameScreen.display);
        // The gift was not taken while the bag was full.
        assertEquals(0, server.itemCount(HERO, 1273));
    }
}
