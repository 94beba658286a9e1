/*
 * Plays through NPC and map features on one session entered as Npc6. The tests run in a fixed
 * order because each starts where the last one left the character: scene 1 at entry, scene 9 after
 * the auto-path, scene 1 after the teleport and scene 2 after the journey. Three announcements in
 * two categories are seeded before entering, so the board shows first. The helpers walk to an NPC
 * by its data, read a popup menu by cycling it, pick an entry by text, find a row of the auto-path
 * list and gather rich text from nested panes.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Jobs 58-60 and 79-82: NPC menus, dialogues, teleport, the maps, auto-path, announcements, newbie tips. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NpcsTest extends GameClient {
    /**
     * Also the key under which the server records this character's dialogue answers.
     */
    static final String HERO = "Npc6";

    @BeforeAll
    static void startGame() throws Exception {
        start();
        server.announce("Новости", "Открытие Гавани", "Телепортер у южной стены отправит вас в Гавань.");
        server.announce("Новости", "Новые товары", "Торговец привёз новые товары.");
        server.announce("События", "Турнир арены", "В субботу на арене пройдёт турнир.");
        enterGame("8000006", HERO);
    }

    /** The texts of the rich text boxes of a screen. */
    static String richText(Widget w) {
        StringBuilder sb = new StringBuilder();
        // Works depth first: a box adds its text and a space, a pane adds its children in order,
        // and other widgets add nothing.
        if (w instanceof RichTextBox) {
            sb.append(field(w, "text")).append(' ');
        }
        if (w instanceof ScrollPane) {
            ObjectList children = ((ScrollPane) w).children;
            for (int i = 0; i < children.size(); i++) {
                sb.append(richText((Widget) children.elementAt(i)));
            }
        }
        return sb.toString();
    }

    /** Walks up to an NPC (just below it) and selects it; its menu shows. */
    static PopupMenu talkTo(int npcId) {
        NpcData npc = NpcData.getById(npcId);
        // walkTo gets npc.y first and npc.range + 16 second. job80 likewise compares the sprite's
        // x with y and its y with range after shifting by 4 to get cells, so 16 is one cell
        // further.
        walkTo(npc.y, npc.range + 16);
        press(FIRE);
        waitFor("the menu of " + npc.name, () -> top() instanceof ChoiceMenu);
        return (PopupMenu) top();
    }

    /** The entries of a popup menu (walks its selection once round). */
    static List<String> entries(PopupMenu menu) {
        List<String> all = new ArrayList<>();
        // Stops at the first entry seen twice. It therefore needs a menu that wraps, stops early
        // on duplicate texts, and leaves the selection back on the first entry.
        while (!all.contains(menu.getSelectedText())) {
            all.add(menu.getSelectedText());
            press(DOWN);
        }
        return all;
    }

    /** Selects an entry of the popup menu on top and confirms it. */
    static void pick(String entry) {
        PopupMenu menu = (PopupMenu) top();
        // At most 20 DOWNs; an entry never reached fails the assertion instead of being picked.
        for (int i = 0; i < 20 && !menu.getSelectedText().equals(entry); i++) {
            press(DOWN);
        }
        assertEquals(entry, menu.getSelectedText());
        press(FIRE);
    }

    @Test
    @Order(1)
    void job81_announcementsInTwoCategories() {
        waitFor("the announcements", () -> top() instanceof AnnouncementsDialog);
        AnnouncementsDialog board = (AnnouncementsDialog) top();
        // The board lists the header Новости, its two texts, the header События and its text. DOWN
        // reaches the first text, DOWN twice from there reaches the second header, and one more
        // DOWN reaches the tournament text.
        assertNull(board.getSlot0(), "a category header has no Инфо");
        press(DOWN);
        assertEquals("Инфо", ((TextLabel) board.getSlot0()).getText());
        press(SOFT_LEFT);
        waitFor("the first text", () -> top() != board);
        assertTrue(richText(top()).contains("южной стены"), richText(top()));
        press(SOFT_RIGHT);
        waitFor("the list again", () -> top() == board);
        press(DOWN, 2);
        assertNull(board.getSlot0(), "the second category's header has no Инфо");
        press(DOWN);
        press(SOFT_LEFT);
        waitFor("the text of the other category", () -> top() != board);
        assertTrue(richText(top()).contains("турнир"), richText(top()));
        press(SOFT_RIGHT);
        waitFor("the list again", () -> top() == board);
        press(SOFT_RIGHT);
        waitFor("the game", () -> top() == GameScreen.display);
    }

    @Test
    @Order(2)
    void job82_pageThroughTheNewbieTipsAndBack() {
        menu("Советы новичку");
        waitFor("the tips", () -> top() instanceof NewbieHelpScreen);
        NewbieHelpScreen tips = (NewbieHelpScreen) top();
        assertFalse(tips.getSlot0().isVisible(), "no previous tip on the first page");
        // Two FIREs go to page 2 and SOFT_LEFT back to 1. Five FIREs from there must then end on
        // the last page.
        press(SOFT_LEFT);
        assertEquals(0, NewbieHelpScreen.currentPage, "back from the first page stays there");
        press(FIRE);
        press(FIRE);
        assertEquals(2, NewbieHelpScreen.currentPage);
        press(SOFT_LEFT);
        assertEquals(1, NewbieHelpScreen.currentPage);
        press(FIRE, 5);
        assertEquals(NewbieHelpScreen.helpPages.size() - 1, NewbieHelpScreen.currentPage);
        assertFalse(tips.getSlot1().isVisible(), "no next tip on the last page");
        press(SOFT_RIGHT);
        waitFor("the game", () -> top() == GameScreen.display);
    }

    @Test
    @Order(3)
    void job58_anNpcMenuAndTheAnswerToAnEntry() {
        PopupMenu menu = talkTo(1);
        assertEquals(List.of("Старейшина", "Поговорить", "Расспросить", "Пожертвовать"), entries(menu));
        press(SOFT_RIGHT);
        waitFor("the menu closed by the back key", () -> top() == GameScreen.display);
        talkTo(1);
        // Расспросить gets its sub-menu from the server, and a chosen sub-entry is answered with a
        // ChoiceList text.
        pick("Расспросить");
        waitFor("the sub-menu the stand-in sent", () -> top() instanceof ChoiceMenu && top() != menu);
        assertEquals(List.of("О городе", "О гавани"), entries((PopupMenu) top()));
        pick("О гавани");
        waitFor("the answer", () -> top() instanceof ChoiceList);
        press(SOFT_RIGHT);
        waitFor("the game", () -> top() == GameScreen.display);
    }

    @Test
    @Order(4)
    void job59_aDialogueButtonIsAnsweredAndADisabledOneDoesNothing() {
        talkTo(1);
        pick("Поговорить");
        waitFor("the dialogue", () -> top() instanceof ChoiceList);
        ChoiceList first = (ChoiceList) top();
        // The first text's button is answered, and the server logs 0:0. SOFT_LEFT on the next text
        // closes the dialogue, and the pause lets any sent answer arrive before the log is read
        // again.
        press(SOFT_LEFT);
        waitFor("the next text", () -> top() instanceof ChoiceList && top() != first);
        assertEquals(List.of("0:0"), server.dialogueAnswers(HERO));
        press(SOFT_LEFT);
        waitFor("the dialogue closed", () -> top() == GameScreen.display);
        sleep(500);
        assertEquals(List.of("0:0"), server.dialogueAnswers(HERO), "the disabled button sent nothing");
    }

    @Test
    @Order(5)
    void job79_theWorldMapAndTheLocalMapShowTheScenesAndMyPlace() {
        menu("Карта");
        waitFor("the map", () -> top() instanceof WorldMapScreen);
        WorldMapScreen map = (WorldMapScreen) top();
        MapView local = (MapView) field(map, "localPanel");
        // The map opens on the local panel of the current scene, with no node chosen.
        assertNull(MapView.getSelected(local).node, "the local map starts at my place");
        assertEquals(GameScreen.instance.battle, MapView.getMapData(local));
        // SOFT_LEFT opens Функции. Its first entry is Карта Мира while the local map is shown and
        // Преисподняя while the world map is shown.
        press(SOFT_LEFT);
        waitFor("Функции", () -> top() != map);
        assertTrue(text(top()).startsWith("Карта Мира"), text(top()));
        press(FIRE);
        waitFor("the world map", () -> top() == map && WorldMapScreen.getWorldPanel(map) != null);
        MapScreen world = WorldMapScreen.getWorldPanel(map);
        // selectedNode[0] holds a scene id: 1 for the town, 16 for Крепость, 9 for Гавань and 4 in
        // the underworld.
        assertEquals(1, world.selectedNode[0], "the world map starts at my scene");
        assertEquals(5, WorldMapScreen.getHotspots()[0].size(), "the scenes of the world map");
        // Крепость has no NPCs: its local map selects nothing, yet draws, and Мобильная does nothing, without errors
        errors.clear();
        // DOWN, RIGHT twice, UP moves the world map selection from the town to Крепость.
        press(DOWN);
        press(RIGHT, 2);
        press(UP);
        assertEquals(16, world.selectedNode[0], "Крепость");
        press(SOFT_LEFT);
        waitFor("Функции", () -> top() != map);
        // The second Функции entry opens the local map of the selected scene.
        press(DOWN);
        press(FIRE);
        waitFor("the local map of Крепость", () -> top() == map && MapView.getMapData(local).id == 16);
        assertNull(MapView.getSelected(local));
        sleep(500);
        // FIRE on a local map with nothing selected must not raise an error, leave the map or move
        // the character.
        press(FIRE);
        sleep(500);
        assertEquals(List.of(), errors);
        assertEquals(map, top());
        assertEquals(1, GameScreen.instance.battle.id, "nobody moved");
        press(SOFT_LEFT);
        waitFor("Функции", () -> top() != map);
        assertTrue(text(top()).startsWith("Карта Мира"), text(top()));
        press(FIRE);
        // Reopening the world map selects the current scene again, not Крепость.
        waitFor("the world map again", () -> world.getParent() == map);
        assertEquals(1, world.selectedNode[0], "back at my scene");
        press(UP);
        assertEquals(9, world.selectedNode[0], "Гавань lies above the town");
        // Помощь: the legend of the world map, Закрыть back to the map
        press(SOFT_LEFT);
        waitFor("Функции", () -> top() != map);
        // The third Функции entry shows the legend panel inside the map, and SOFT_RIGHT returns to
        // the world map.
        press(DOWN, 2);
        press(FIRE);
        waitFor("the legend", () -> field(map, "helpPanel") != null && ((Widget) field(map, "helpPanel")).getParent() == map);
        assertTrue(text(map).contains("Карта не открыта"), text(map));
        press(SOFT_RIGHT);
        waitFor("the world map again", () -> world.getParent() == map);
        // the underworld: its only scene is above the hero's level
        press(SOFT_LEFT);
        waitFor("Функции", () -> top() != map);
        assertTrue(text(top()).startsWith("Преисподняя"), text(top()));
        press(FIRE);
        waitFor("the underworld", () -> world.mapIndex == 1);
        assertEquals(4, world.selectedNode[0]);
        // FIRE on scene 4 gives a refusal, and the character stays in scene 1.
        press(FIRE);
        waitFor("the refusal", () -> top() != map);
        assertTrue(text(top()).contains("Для ввода"), text(top()));
        press(FIRE);
        waitFor("the map again", () -> top() == map);
        assertEquals(1, GameScreen.instance.battle.id, "nobody moved");
        press(SOFT_RIGHT);
        waitFor("the game", () -> top() == GameScreen.display);
    }

    @Test
    @Order(6)
    void job80_autoPathToAnNpcOfAnotherScene() {
        menu("Поиск пути");
        waitFor("the auto-path list", () -> top() instanceof AutoPathDialog);
        AutoPathDialog dialog = (AutoPathDialog) top();
        // no link leads from the town to Крепость
        selectRow(dialog, "Крепость");
        // SOFT_LEFT on Крепость gives the Слишком далеко notice, which FIRE closes.
        press(SOFT_LEFT);
        waitFor("the refusal", () -> top() != dialog);
        assertTrue(text(top()).contains("Слишком далеко"), text(top()));
        press(FIRE);
        waitFor("the list again", () -> top() == dialog);
        selectRow(dialog, "Гавань");
        // FIRE on Гавань lists its NPCs. The first is NPC 69, and SOFT_LEFT sets off toward it.
        press(FIRE);
        waitFor("the NPCs of Гавань", () -> dialog.getChild() instanceof CoordinateLabel);
        assertEquals(69, ((CoordinateLabel) dialog.getChild()).player.id);
        press(SOFT_LEFT);
        waitFor("the character in Гавань", () -> GameScreen.instance.battle.id == 9);
        NpcData target = NpcData.getById(69);
        // Arrival is checked by cell: the sprite's x cell matches target.y and its y cell matches
        // target.range, without talkTo's extra 16.
        waitFor("the character at the teleporter", () -> GameScreen.instance.playerSprite.x >> 4 == target.y >> 4
                && GameScreen.instance.playerSprite.y >> 4 == target.range >> 4);
    }

    @Test
    @Order(7)
    void job80_aCharacterWalledInFindsNoPathStaysAndTheWaitNoteCloses() {
        TileMap map = GameScreen.instance.getTileMap();
        // The character's cell comes from its pixel position shifted right by 4. Its four
        // neighbours are set to 1, and their old values are kept.
        int x = GameScreen.instance.playerSprite.x >> 4;
        int y = GameScreen.instance.playerSprite.y >> 4;
        int[][] around = {{x - 1, y}, {x + 1, y}, {x, y - 1}, {x, y + 1}};
        int[] kept = new int[4];
        for (int i = 0; i < 4; i++) {
            kept[i] = map.getCell(around[i][0], around[i][1]);
            map.setCell(around[i][0], around[i][1], (byte) 1);
        }
        menu("Поиск пути");
        waitFor("the auto-path list", () -> top() instanceof AutoPathDialog);
        AutoPathDialog dialog = (AutoPathDialog) top();
        selectRow(dialog, "Город");
        press(FIRE);
        waitFor("the NPCs of Город", () -> dialog.getChild() instanceof CoordinateLabel);
        press(SOFT_LEFT);
        // The wait note must close even though no path is found. The pause lets any move start
        // before the position is checked.
        waitFor("the game, the wait note closed", () -> top() == GameScreen.display);
        sleep(500);
        // The cells are restored before the assertions, so a failure still leaves the map walkable
        // for job60.
        for (int i = 0; i < 4; i++) {
            map.setCell(around[i][0], around[i][1], (byte) kept[i]);
        }
        assertEquals(9, GameScreen.instance.battle.id);
        assertEquals(x, GameScreen.instance.playerSprite.x >> 4);
        assertEquals(y, GameScreen.instance.playerSprite.y >> 4);
    }

    static void selectRow(AutoPathDialog dialog, String scene) {
        // First presses UP until the selected row is its parent's first child, at most 5 times. It
        // then presses DOWN up to 10 times, looking for a CountedItem whose description is the
        // scene; a row further down fails.
        for (int i = 0; i < 5 && dialog.getChild() != dialog.getChild().getParent().getChild(0); i++) {
            press(UP);
        }
        for (int i = 0; i < 10; i++) {
            if (dialog.getChild() instanceof CountedItem && ((CountedItem) dialog.getChild()).it.description.equals(scene)) {
                return;
            }
            press(DOWN);
        }
        throw new AssertionError(scene + " is not in the list");
    }

    @Test
    @Order(8)
    void job60_teleportToAnotherTownForItsCost() {
        talkTo(69);
        pick("Телепорт");
        waitFor("the town list", () -> top() instanceof ChoiceMenu2);
        int gold = ClassNames.gold;
        // Отмена (the last row) closes the list without asking for the cost, and sends nothing
        press(DOWN, 2);
        press(FIRE);
        waitFor("the game", () -> top() == GameScreen.display);
        // The pause lets a late cost prompt or refusal show before the test checks that nothing
        // changed.
        sleep(500);
        assertEquals(GameScreen.display, top(), "no cost, no refusal");
        assertEquals(9, GameScreen.instance.battle.id);
        assertEquals(gold, ClassNames.gold);
        talkTo(69);
        pick("Телепорт");
        waitFor("the town list", () -> top() instanceof ChoiceMenu2);
        // FIRE on the first town asks the cost, and SOFT_LEFT accepts it. The move to scene 1 then
        // brings back an entity at 2, 67.
        press(FIRE);
        waitFor("the cost", () -> top() instanceof ConfirmDialog);
        assertTrue(richText(top()).contains("Нужно использовать100Золото"), richText(top()));
        press(SOFT_LEFT);
        waitFor("the town", () -> GameScreen.instance.battle.id == 1);
        assertNotNull(GameScreen.instance.getEntityAt(2, 67), "the town's NPCs");
        waitFor("the cost taken", () -> ClassNames.gold == gold - 100);
    }

    @Test
    @Order(9)
    void job59_theServersPromptActsOnTheButtonChosen() {
        // Пожертвовать makes the server send a prompt. FIRE accepts it, and the wait expects the
        // gold to drop by 100.
        int gold = ClassNames.gold;
        talkTo(1);
        pick("Пожертвовать");
        waitFor("the prompt", () -> top() instanceof SavedChoiceItem);
        assertEquals("10 золотых", ((TextLabel) top().getSlot0()).getText());
        press(FIRE);
        waitFor("the gold given", () -> ClassNames.gold == gold - 100);
        assertEquals(GameScreen.display, top());
    }

    @Test
    @Order(10)
    void job59_theServersListByRegionMovesToTheSceneChosen() {
        int gold = ClassNames.gold;
        talkTo(67);
        pick("Путешествие");
        waitFor("the regions", () -> top() instanceof ChoiceMenu2);
        // The rows are read from the same labels list before and after FIRE, so choosing a region
        // replaces the rows in place with its scenes.
        ObjectList rows = (ObjectList) field(top(), "labels");
        assertEquals(List.of("Материк", "Побережье"), List.of(rows.elementAt(0), rows.elementAt(1)));
        press(FIRE);
        assertEquals(List.of("Поле", "Пустошь"), List.of(rows.elementAt(0), rows.elementAt(1)));
        // FIRE on Поле moves to scene 2, and the pause lets any charge arrive before the gold is
        // compared.
        press(FIRE);
        waitFor("the field", () -> GameScreen.instance.battle.id == 2);
        sleep(500);
        assertEquals(gold, ClassNames.gold, "a journey costs nothing");
    }
}
