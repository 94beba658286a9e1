/*
 * Runs ordered tests against one character's session, started once in @BeforeAll, so state carries
 * over: a potion used, a chest discarded and a bag sorted in job 40 decide which cells the later
 * tests address. The helpers read the client's screen stack: shows, key and entries get text, soft
 * keys and menu entries from top(); pick and atNpc move a selection by key presses. Each step is
 * checked on both sides, against the client's ItemTable arrays and the server's records (held,
 * itemAt, shortcutOf, bagSettingsOf). @BeforeEach backToGame lets each test start from the game
 * screen, whatever the previous test left open.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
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
 * Jobs 40-44, 56 and 57: the bag (use, discard, sort), item details, equipment (equip, compare, unequip,
 * unbind), the blacksmith's forge (enhance, repair), synthesis, the shortcut bar and the bag settings.
 * The character starts with the stand-in's starting items (Items.java).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ItemsTest extends GameClient {
    /**
     * The character name that every server query in this class uses.
     */
    static final String HERO = "Smith";
    /**
     * The NPC id passed to atNpc for every forge, repair and synthesis test.
     */
    static final int SMITH = 62;

    @BeforeAll
    static void startGame() throws Exception {
        start();
        enterGame("8001201", HERO);
        // Waits until both item arrays have arrived and the first bag cell holds item 1230, since
        // the first tests index these cells directly.
        waitFor("the bag's contents", () -> ItemTable.trashSlots != null && ItemTable.bagSlots != null
            && ItemTable.bagSlots[0].getSlot() == 1230);
    }

    @BeforeEach
    void inTheGame() {
        backToGame();
    }

    /** Whether the screen on top shows this text (rich text comes word by word). */
    static boolean shows(String what) {
        // Strips every whitespace character from both sides, so "Элементы выброшены" still matches
        // when the label is rendered as separate words or wrapped lines.
        return top() != null && text(top()).replaceAll("\\s", "").contains(what.replaceAll("\\s", ""));
    }

    /** Closes the screens on top of the game with the right soft key. */
    static void backToGame() {
        // At most eight presses, so a screen that will not close cannot loop forever; the waitFor
        // below then fails with a message instead.
        for (int i = 0; i < 8 && top() != GameScreen.display; i++) {
            // a notice has its one key in the middle
            press(top().slots[2] == null && top().slots[1] != null ? FIRE : SOFT_RIGHT);
        }
        waitFor("the game", () -> top() == GameScreen.display);
    }

    /** Opens the bag from the game menu on one of its tabs (0 Предметы, 1 Вещи, 2 Материал, 3 Задание, 4 Реквизит). */
    static ItemTradeWindow openBag(int tab) {
        // Each tab is reached by pressing RIGHT from the first one, so openBag(0) stays on
        // Предметы.
        menu("Рюкзак");
        waitFor("the bag", () -> top() instanceof ItemTradeWindow);
        press(RIGHT, tab);
        return (ItemTradeWindow) top();
    }

    /** The text of a soft-key slot of the screen on top (null: none). */
    static String key(int slot) {
        Widget w = top().slots[slot];
        // Returns null both for an empty slot and for a hidden label; tests use null to assert
        // that a soft key is absent.
        return w instanceof TextLabel && w.isVisible() ? ((TextLabel) w).getText() : null;
    }

    /** The entries of the option menu on top. */
    static List<String> entries() {
        // Matches only the exact UiComponent class, not a subclass, so an earlier screen deriving
        // from it does not pass as the option menu.
        waitFor("an option menu", () -> top().getClass() == UiComponent.class);
        List<String> entries = new ArrayList<>();
        // The option menu's list is taken to be its first child, and each row of that list a
        // TextLabel.
        ScrollPane list = (ScrollPane) top().children.elementAt(0);
        for (int i = 0; i < list.children.size(); i++) {
            entries.add(((TextLabel) list.children.elementAt(i)).getText());
        }
        return entries;
    }

    /** Picks an entry of the option menu on top. */
    static void pick(String entry) {
        List<String> entries = entries();
        // The assert message lists the entries actually shown, which makes a renamed entry easy to
        // spot.
        assertTrue(entries.contains(entry), entries.toString());
        // The selection is assumed to start on the first entry, so the entry's index is the number
        // of DOWN presses needed.
        press(DOWN, entries.indexOf(entry));
        press(FIRE);
    }

    /** Stands below an NPC, selects it and picks an entry of its menu. */
    static void atNpc(int npcId, String entry) {
        NpcData npc = NpcData.getById(npcId);
        // The sprite is placed from the NPC's own data so that FIRE selects that NPC; range + 16
        // puts it just outside the NPC's range value.
        GameScreen.instance.playerSprite.placeAt(npc.y, npc.range + 16);
        press(FIRE);
        waitFor("the menu of " + npc.name, () -> top() instanceof ChoiceMenu);
        PopupMenu menu = (PopupMenu) top();
        // Walks the choice menu at most 20 steps until the selected text matches; if it never
        // does, the assert below reports the text it stopped on.
        for (int i = 0; i < 20 && !menu.getSelectedText().equals(entry); i++) {
            press(DOWN);
        }
        assertEquals(entry, menu.getSelectedText());
        press(FIRE);
    }

    static int held(int itemId) {
        // Asks the server, not the client, so the count reflects what the server actually
        // recorded.
        return server.itemCount(HERO, itemId);
    }

    // ---------------------------------------------------------------- job 40

    @Test
    @Order(1)
    void job40_cancelOnTheDiscardConfirmationKeepsTheItem() {
        // From the tab row, DOWN enters the grid on cell 0 and RIGHT moves to cell 1, which holds
        // the chest checked below.
        openBag(1);
        press(DOWN);
        press(RIGHT);
        assertEquals("Сундук новичка", ItemTable.bagSlots[1].getName());
        press(SOFT_LEFT);
        pick("Выбросить");
        waitFor("the confirmation", () -> top() instanceof ConfirmDialog);
        assertTrue(shows("Элементы выброшены"), text(top()));
        press(SOFT_RIGHT);
        waitFor("the bag again", () -> top() instanceof ItemTradeWindow);
        // The pause leaves time for any discard request to arrive before the server's count is
        // checked.
        sleep(500);
        assertEquals(1, held(1236), "nothing was discarded");
        assertEquals(1236, ItemTable.bagSlots[1].getSlot());
        backToGame();
    }

    @Test
    @Order(2)
    void job40_useAPotionDiscardAnItemAndSortTheBag() {
        openBag(1);
        press(DOWN);
        press(SOFT_LEFT);
        pick("Выбрать");
        // Waits on the client's stack in cell 0 dropping to 9, while the server counts 14 of this
        // item in all, so the potions sit in more than one stack.
        waitFor("the potion used", () -> ItemTable.bagSlots[0].getHealth() == 9);
        assertEquals(14, held(1230));
        press(RIGHT);
        press(SOFT_LEFT);
        pick("Выбросить");
        waitFor("the confirmation", () -> top() instanceof ConfirmDialog);
        press(SOFT_LEFT);
        waitFor("the chest gone", () -> ItemTable.bagSlots[1].getSlot() <= 0);
        assertEquals(0, held(1236));
        // the tab row's Порядок: stacks merged, gaps closed
        press(UP);
        assertEquals("Порядок", key(1));
        press(FIRE);
        waitFor("the bag sorted", () -> ItemTable.bagSlots[1].getSlot() == 1232);
        // After sorting, the stacks are merged: cell 0 holds all 14 potions that the server
        // counted above, and cell 5 is empty because the gap left by the chest was closed.
        assertEquals(14, ItemTable.bagSlots[0].getHealth());
        assertEquals(1230, ItemTable.bagSlots[0].getSlot());
        assertTrue(ItemTable.bagSlots[5].getSlot() <= 0);
        backToGame();
    }

    // ---------------------------------------------------------------- job 41

    @Test
    @Order(3)
    void job41_detailsOfAPotionAndOfAWeaponFromTheBag() {
        openBag(1);
        press(DOWN);
        assertEquals("Инфо", key(1));
        // FIRE triggers the middle soft key, here Инфо on the selected potion.
        press(FIRE);
        waitFor("the potion's details", () -> top() instanceof ItemInfoScreen);
        assertTrue(shows("Малое зелье здоровья"), text(top()));
        assertTrue(shows("Расходные материалы"), text(top()));
        press(SOFT_RIGHT);
        waitFor("the bag again", () -> top() instanceof ItemTradeWindow);
        press(UP);
        press(LEFT);
        // Moving to the first tab makes the left soft key read Предметы, which opens the equipment
        // screen rather than a menu.
        assertEquals("Предметы", key(0));
        press(SOFT_LEFT);
        waitFor("the equipment screen", () -> top() instanceof RepairScreen);
        assertEquals("Инфо", key(1));
        press(FIRE);
        waitFor("the weapon's details", () -> top() instanceof PlayerInfoScreen);
        // The equipment screen starts on the first cell of trashSlots, so its Инфо shows that
        // item's name.
        assertTrue(shows(ItemTable.trashSlots[0].getName()), text(top()));
        backToGame();
    }

    @Test
    @Order(4)
    void job41_anEmptyCellHasNoInfo() {
        openBag(1);
        press(DOWN);
        // After job 40's sort, cell 6 is empty; the two null keys show that neither Инфо nor the
        // action menu is offered there.
        press(RIGHT, 6);
        assertTrue(ItemTable.bagSlots[6].getSlot() <= 0);
        assertNull(key(1), "no Инфо on an empty cell");
        assertNull(key(0));
        backToGame();
    }

    // ---------------------------------------------------------------- job 42

    @Test
    @Order(5)
    void job42_equipCompareUnequipAndUnbind() {
        // The weapon's id is captured before equipping, since equipping moves it out of
        // trashSlots[0].
        int weapon = ItemTable.trashSlots[0].getSlot();
        openBag(0);
        press(SOFT_LEFT);
        waitFor("the equipment screen", () -> top() instanceof RepairScreen);
        RepairScreen gear = (RepairScreen) top();
        press(SOFT_LEFT);
        pick("Предметы");
        waitFor("the weapon worn", () -> ItemTable.gridSlots[8].getSlot() == weapon);
        // The server keeps the worn weapon in container 3, cell 8, the same cell the client shows
        // in gridSlots[8].
        assertEquals(weapon, server.itemAt(HERO, 3, 8)[0]);
        // the guard weapon against the worn one
        press(RIGHT);
        // With the weapon worn, the cursor's next item is trashSlots[1], the one compared against
        // the worn weapon below.
        assertEquals(ItemTable.trashSlots[1].getSlot(), gear.bottomPanel.getSelectedItem().getSlot());
        press(SOFT_LEFT);
        pick("Противоположность");
        waitFor("the comparison", () -> top() instanceof TeamSetupForm && shows(ItemTable.trashSlots[1].getName()));
        // The comparison labels the worn item with "(Уже установлено)" after its name, which is
        // how the two sides are told apart.
        assertTrue(shows(ItemTable.gridSlots[8].getName() + "(Уже установлено)"), text(top()));
        press(SOFT_RIGHT);
        waitFor("the equipment screen", () -> top() == gear);
        // unequip: the worn weapon (top grid, cell 8)
        press(UP);
        // UP moves to the top grid; RIGHT twice and DOWN land on index 8, the weapon cell asserted
        // next.
        press(RIGHT, 2);
        press(DOWN);
        assertEquals(8, gear.topPanel.getSelIndex());
        assertEquals("Разгрузить", key(0));
        press(SOFT_LEFT);
        // Unequipping puts the weapon back at the front of trashSlots, which the unbind step below
        // relies on by selecting index 0.
        waitFor("the weapon back in the bag", () -> ItemTable.gridSlots[8].getSlot() <= 0 && ItemTable.trashSlots[0].getSlot() == weapon);
        assertNull(server.itemAt(HERO, 3, 8));
        // unbind it
        press(DOWN);
        press(LEFT, 2);
        assertEquals(0, gear.bottomPanel.getSelIndex());
        // The value 1 in getSkillSix marks the item as bound; unbinding must clear it on both
        // sides.
        assertEquals(1, ItemTable.trashSlots[0].getSkillSix(), "bound");
        press(SOFT_LEFT);
        pick("Расшатывание");
        waitFor("unbound", () -> ItemTable.trashSlots[0].getSkillSix() == 0);
        // The server stores that flag as field 3 of container 11, cell 0.
        assertEquals(0, server.itemAt(HERO, 11, 0)[3]);
        backToGame();
    }

    @Test
    @Order(6)
    void job42_unbindingAnUnboundItemIsRefused() {
        openBag(0);
        press(SOFT_LEFT);
        waitFor("the equipment screen", () -> top() instanceof RepairScreen);
        press(RIGHT, 2);
        // trashSlots[2] is already unbound, so Расшатывание must end in the server's refusal text
        // rather than a change.
        assertEquals(0, ItemTable.trashSlots[2].getSkillSix());
        press(SOFT_LEFT);
        pick("Расшатывание");
        waitFor("the refusal", () -> shows("Оборудование не является обязательным"));
        backToGame();
    }

    // ---------------------------------------------------------------- job 43

    @Test
    @Order(7)
    void job43_enhanceAndRepairAtTheBlacksmith() {
        atNpc(SMITH, "Улучшить");
        waitFor("the forge", () -> top() instanceof ForgeDialog);
        assertEquals("Укрепить", key(0));
        press(SOFT_LEFT);
        waitFor("the materials needed", () -> top() instanceof ChoiceDialog);
        assertTrue(shows("В Укрепление необходимы следующие пункты"), text(top()));
        press(SOFT_LEFT);
        waitFor("the result", () -> top() instanceof ChoiceDialog2);
        assertTrue(shows("Укрепление успешно"), text(top()));
        // A successful enhancement sets field 4 of container 11, cell 0 on the server to 1, and it
        // uses up material 1246, leaving 4.
        assertEquals(1, server.itemAt(HERO, 11, 0)[4]);
        assertEquals(4, held(1246));
        backToGame();
        // the boots, worn down to 20/40
        atNpc(SMITH, "Починить");
        waitFor("the forge", () -> top() instanceof ForgeDialog);
        press(RIGHT, 3);
        // Cell 3 starts at 20 in getSkillThree, against a maximum of 40; the repair must raise
        // both the client's value and the server's field 2 to 40.
        assertEquals(20, ItemTable.trashSlots[3].getSkillThree());
        press(SOFT_LEFT);
        waitFor("the repair's cost", () -> top() instanceof ChoiceDialog);
        press(SOFT_LEFT);
        waitFor("the result", () -> top() instanceof ChoiceDialog2);
        assertTrue(shows("Восстановление завершено"), text(top()));
        assertEquals(40, ItemTable.trashSlots[3].getSkillThree());
        assertEquals(40, server.itemAt(HERO, 11, 3)[2]);
        backToGame();
    }

    @Test
    @Order(8)
    void job43_repairingAnUndamagedItemShowsTheNotice() {
        atNpc(SMITH, "Починить");
        waitFor("the forge", () -> top() instanceof ForgeDialog);
        press(RIGHT, 2);
        // Equal getSkillFour and getSkillThree mean nothing to repair, so the forge shows the
        // notice instead of a cost.
        assertEquals(ItemTable.trashSlots[2].getSkillFour(), ItemTable.trashSlots[2].getSkillThree());
        press(SOFT_LEFT);
        waitFor("the notice", () -> top() instanceof ChoiceDialog);
        assertTrue(shows("Предмет нуждается в ремонте"), text(top()));
        backToGame();
    }

    // ---------------------------------------------------------------- job 44

    /** Synthesis of the selected material, one at a time, confirmed. */
    static void synthesizeOne() {
        // Each SOFT_LEFT confirms one step: the quantity dialog is accepted as it stands, then the
        // requirements listing Железный слиток are confirmed.
        press(SOFT_LEFT);
        waitFor("the quantity", () -> top() instanceof QuantityDialog);
        press(SOFT_LEFT);
        waitFor("the requirements", () -> shows("Подтвердить синтез этого пункта?"));
        assertTrue(shows("Железный слиток"), text(top()));
        // Returns without waiting for the server, so callers wait on the item count themselves.
        press(SOFT_LEFT);
    }

    @Test
    @Order(9)
    void job44_synthesizeAMaterialTwice() {
        atNpc(SMITH, "Синтез");
        waitFor("the synthesis screen", () -> top() instanceof SynthesisScreen);
        synthesizeOne();
        waitFor("one ingot", () -> held(1241) == 1);
        synthesizeOne();
        // Two confirmed single syntheses give two of item 1241; the server's count of item 1240
        // must then be 2.
        waitFor("two ingots", () -> held(1241) == 2);
        assertEquals(2, held(1240));
        backToGame();
    }

    @Test
    @Order(10)
    void job44_synthesisOfAMaterialYouHaveNoneOfDoesNothing() {
        atNpc(SMITH, "Синтез");
        waitFor("the synthesis screen", () -> top() instanceof SynthesisScreen);
        // The third entry is a material with a count of 0, so SOFT_LEFT must open no quantity
        // dialog; the pause gives any dialog time to appear before the check.
        press(RIGHT, 2);
        SynthesisScreen screen = (SynthesisScreen) top();
        assertEquals(0, SynthesisScreen.getSelectedItem(screen).getHealth());
        press(SOFT_LEFT);
        sleep(500);
        assertTrue(top() == screen, "no quantity asked");
        backToGame();
    }

    // ---------------------------------------------------------------- job 56

    @Test
    @Order(11)
    void job56_aSkillAndAPotionOnTheShortcutBar() {
        openBag(1);
        press(DOWN);
        press(SOFT_LEFT);
        pick("Создать");
        waitFor("the shortcut bar", () -> top() instanceof DeckEditScreen);
        press(DOWN);
        // The asserts below expect the first key code to put its entry in bar slot 0 and the
        // second in bar slot 1.
        press(49);
        press(UP);
        press(LEFT);
        press(DOWN);
        press(50);
        press(SOFT_LEFT);
        waitFor("the potion at the stand-in", () -> server.shortcutOf(HERO, 0) != null);
        waitFor("the skill at the stand-in", () -> server.shortcutOf(HERO, 1) != null);
        assertEquals(1230, server.shortcutOf(HERO, 0)[1]);
        assertEquals(9, server.shortcutOf(HERO, 1)[0]);
        // The HUD's count for slot 0 must match the server's total for item 1230, not only the
        // size of one stack.
        waitFor("the HUD's count", () -> ClassNames.effectCounts[0] == held(1230));
        assertEquals(1, ClassNames.kinds[0]);
        assertEquals(9, ClassNames.kinds[1]);
        backToGame();
    }

    @Test
    @Order(12)
    void job56_aTier2ConsumableIsRefused() {
        openBag(1);
        press(DOWN);
        press(SOFT_LEFT);
        pick("Создать");
        waitFor("the shortcut bar", () -> top() instanceof DeckEditScreen);
        press(DOWN);
        int tier2 = -1;
        // Keeps the index of the first cell whose tier is 2: once tier2 is non-negative, the
        // condition keeps its value.
        for (int i = 0; i < ItemTable.bagSlots.length; i++) {
            tier2 = tier2 < 0 && ItemTable.bagSlots[i].getTier() == 2 ? i : tier2;
        }
        press(RIGHT, tier2);
        press(51);
        waitFor("the refusal", () -> shows("Не можете добавить в панель"));
        backToGame();
        // Checked after leaving the screen, so any late request would already be on record.
        assertNull(server.shortcutOf(HERO, 2));
    }

    // ---------------------------------------------------------------- job 57

    @Test
    @Order(13)
    void job57_changeTheAutoSortOptions() {
        menu("Рюкзак в порядке");
        waitFor("the bag settings", () -> top() instanceof RugSettingsMenu);
        // RIGHT flips the first option from 1 to 0; SOFT_LEFT saves it, and the server's second
        // option must remain 1.
        press(RIGHT);
        assertEquals(0, RugSettingsMenu.settings[0]);
        press(SOFT_LEFT);
        waitFor("the settings at the stand-in", () -> server.bagSettingsOf(HERO)[0] == 0);
        assertEquals(1, server.bagSettingsOf(HERO)[1]);
        backToGame();
    }

    @Test
    @Order(14)
    void job57_backRestoresTheOptions() {
        menu("Рюкзак в порядке");
        waitFor("the bag settings", () -> top() instanceof RugSettingsMenu);
        press(DOWN);
        press(RIGHT);
        // The second option is changed only on screen; Назад must restore 1 locally and send
        // nothing, and the pause before the last assert gives any request time to arrive.
        assertEquals(0, RugSettingsMenu.settings[1]);
        press(SOFT_RIGHT);
        waitFor("the game", () -> top() == GameScreen.display);
        assertEquals(1, RugSettingsMenu.settings[1]);
        sleep(500);
        assertEquals(1, server.bagSettingsOf(HERO)[1], "nothing sent");
    }

    // ---------------------------------------------------------------- job 43, last: it uses up the gems

    @Test
    @Order(15)
    void job43_synthesizeGemsAtTheBlacksmith() {
        atNpc(SMITH, "Синтез камней");
        waitFor("the forge's synthesis", () -> top() instanceof ForgeDialog);
        // DOWN puts the cursor on bag cell 0, which holds no gem, so no Синтез key is shown.
        press(DOWN);
        assertNull(key(0), "no Синтез for a potion");
        int gem = -1;
        // Finds the first bag cell holding item 1235 by the same keep-the-first-match pattern as
        // the tier search.
        for (int i = 0; i < ItemTable.bagSlots.length; i++) {
            gem = gem < 0 && ItemTable.bagSlots[i].getSlot() == 1235 ? i : gem;
        }
        press(RIGHT, gem);
        assertEquals("Синтез", key(0));
        press(SOFT_LEFT);
        waitFor("the result", () -> top() instanceof ChoiceDialog2);
        assertTrue(shows("Синтез завершен"), text(top()));
        // Synthesis uses up every 1235 and yields one 3264, which is why this test runs last.
        assertEquals(0, held(1235));
        assertEquals(1, held(3264));
        backToGame();
    }
}
