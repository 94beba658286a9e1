/*
 * Part of the stand-in game server (see StandInServer): a character's items. It holds the bag (containers
 * 1 consumables, 10 materials, 11 equipment, 12 props, 16 quest items), the worn gear (3), the gold, the
 * shortcut bar and the bag settings, and answers using, discarding and sorting items, item details,
 * equipping, comparing and unbinding gear, the blacksmith's forge (enhance, repair, decompose) and the
 * synthesis of materials. A new character starts with a few items. The catalog is the shipped /item.sql
 * plus the kind, price and rarity each packet carries (kind(..), price(..) below). Other areas change a
 * character's items through give/take/takeAt/put and write items with fields(..).
 * The smith's Синтез камней entry (2102, menu 635) answers with the server command 1160 = 99, which opens the
 * forge's gem synthesis; its 5326 op 4 [container 1, slot] fuses gems of that cell's kind by GEM_RECIPES (the
 * result: subType 3, the product and its count).
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Items implements Area {
    // ---------------------------------------------------------------- the catalog

    /** One item of /item.sql, with what item.sql does not hold. */
    static final class Def {
        int id;
        String name;
        int slot;
        int tier;
        int use;
        int level;
        int category;
        int weight;
        int durability;
        int kind = 2;
        int price;
        int rarity;
    }

    /** {id, kind, price, rarity}: kind 1 equipment, 2 consumable, 3 material, 16 quest item. */
    private static final int[][] VALUES = {
        {1200, 1, 100, 0}, {1201, 1, 500, 0}, {1202, 1, 100, 0}, {1203, 1, 500, 0}, {1204, 1, 100, 0}, {1205, 1, 500, 0},
        {1210, 1, 60, 0}, {1211, 1, 120, 0}, {1212, 1, 120, 0}, {1213, 1, 120, 0}, {1214, 1, 60, 0}, {1215, 1, 40, 0},
        {1216, 1, 60, 0}, {1217, 1, 60, 0}, {1218, 1, 80, 0}, {1219, 1, 150, 0}, {1220, 1, 150, 0}, {1221, 1, 150, 0},
        {1230, 2, 10, 0}, {1231, 2, 30, 0}, {1232, 2, 10, 0}, {1233, 2, 30, 0}, {1234, 2, 20, 0}, {1235, 2, 50, 0},
        {1236, 2, 50, 0}, {1237, 2, 40, 0},
        {1240, 3, 5, 0}, {1241, 3, 30, 0}, {1242, 3, 5, 0}, {1243, 3, 30, 0}, {1244, 3, 10, 0}, {1245, 3, 60, 0}, {1246, 3, 20, 0},
        {1250, 16, 0, 0}, {1251, 16, 3, 0}, {1252, 16, 0, 0},
        {1260, 2, 2, 2}, {1261, 2, 5, 2}, {1262, 2, 10, 2}, {1263, 1, 30, 5},
        {3259, 2, 2, 0},
        {1270, 1, 300, 1}, {1271, 1, 300, 1}, {1272, 1, 300, 1}, {1273, 1, 400, 1},
        {2001, 0, 0, 0}, {3264, 2, 5, 2},
    };

    /** Synthesis: {material, product, materials per product, gold per product}. */
    private static final int[][] RECIPES = {{1240, 1241, 5, 20}, {1242, 1243, 5, 20}, {1244, 1245, 5, 50}};

    /** The forge's gem synthesis (tier-2 consumables, the products too): {gem, product, gems per product, gold per product}. */
    private static final int[][] GEM_RECIPES = {{1235, 3264, 3, 100}};

    /** The forge's enhancement stone. */
    private static final int WHETSTONE = 1246;
    private static final int GOLD = 2001;

    private static final Map<Integer, Def> CATALOG = load();

    private static Map<Integer, Def> load() {
        Map<Integer, Def> catalog = new HashMap<>();
        try (InputStream s = Items.class.getResourceAsStream("/item.sql")) {
            DataInputStream in = new DataInputStream(s);
            while (in.available() > 0) {
                Def d = new Def();
                d.id = in.readShort();
                d.name = in.readUTF();
                in.readShort(); // icon: the client uses the id
                d.slot = in.readByte();
                d.tier = in.readByte();
                d.use = in.readByte();
                d.level = in.readByte();
                d.category = in.readByte();
                d.weight = in.readShort();
                d.durability = in.readByte();
                in.readByte();
                d.kind = d.durability > 0 ? 1 : 2;
                catalog.put(d.id, d);
            }
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("no /item.sql", e);
        }
        for (int[] v : VALUES) {
            Def d = catalog.get(v[0]);
            if (d != null) {
                d.kind = v[1];
                d.price = v[2];
                d.rarity = v[3];
            }
        }
        return catalog;
    }

    /** An item of the catalog, or null. */
    static Def def(int id) {
        return CATALOG.get(id);
    }

    static int kind(int id) {
        Def d = def(id);
        return d == null ? 0 : d.kind;
    }

    static int price(int id) {
        Def d = def(id);
        return d == null ? 0 : d.price;
    }

    /** The bag container an item of this id goes into. */
    static int containerOf(int id) {
        Def d = def(id);
        if (d == null) {
            return 1;
        }
        switch (d.kind) {
        case 1: return 11;
        case 3: return 10;
        case 16: return 16;
        default: return d.tier == 7 ? 12 : 1;
        }
    }

    // ---------------------------------------------------------------- a character's items

    /** Items of one kind in one cell: count, durability, bound flag, +N. */
    static final class Stack {
        final int id;
        int count;
        int durability;
        int maxDurability;
        int bound;
        int bonus;

        Stack(int id, int count) {
            this.id = id;
            this.count = count;
            Def d = Items.def(id);
            this.durability = this.maxDurability = d == null ? 0 : d.durability;
        }

        Stack copy(int count) {
            Stack s = new Stack(id, count);
            s.durability = durability;
            s.maxDurability = maxDurability;
            s.bound = bound;
            s.bonus = bonus;
            return s;
        }

        Def def() {
            return Items.def(id);
        }
    }

    /** The containers and their sizes, in the order 5300 sends them (16 before 12: 16 also resizes 12's array). */
    static final int[][] SIZES = {{16, 14}, {1, 21}, {3, 12}, {10, 21}, {11, 21}, {12, 14}};
    static final int MAX_STACK = 99;

    /** A character's items. Lock it while reading or changing. */
    static final class Bag {
        int gold = 1000;
        final Map<Integer, Stack[]> containers = new HashMap<>();
        /** Shortcut bar: per slot {kind, id, icon} or null. */
        final int[][] bar = new int[16][];
        /** Auto-sort on/off: 0 equipment, 1 materials, 2 consumables. */
        final byte[] settings = {1, 1, 1};

        Bag(StandInServer.Hero hero) {
            for (int[] size : SIZES) {
                containers.put(size[0], new Stack[size[1]]);
            }
            // a new character's things
            int p = Math.max(0, Math.min(2, hero.profession));
            Stack weapon = new Stack(1200 + 2 * p, 1);
            weapon.bound = 1;
            cells(3)[3] = new Stack(1211 + p, 1);
            cells(11)[0] = weapon;
            cells(11)[1] = new Stack(1270 + p, 1);
            cells(11)[2] = new Stack(1210, 1);
            Stack boots = new Stack(1217, 1);
            boots.durability = 20;
            cells(11)[3] = boots;
            cells(1)[0] = new Stack(1230, 10);
            cells(1)[1] = new Stack(1236, 1);
            cells(1)[2] = new Stack(1232, 10);
            cells(1)[3] = new Stack(1234, 2);
            cells(1)[4] = new Stack(1235, 3);
            cells(1)[5] = new Stack(1230, 5);
            cells(10)[0] = new Stack(1240, 12);
            cells(10)[1] = new Stack(1242, 5);
            cells(10)[2] = new Stack(WHETSTONE, 5);
            cells(12)[0] = new Stack(1237, 1);
            cells(16)[0] = new Stack(1250, 1);
        }

        Stack[] cells(int container) {
            return containers.get(container);
        }

        Stack at(int container, int slot) {
            Stack[] c = cells(container);
            return c == null || slot < 0 || slot >= c.length ? null : c[slot];
        }

        int count(int id) {
            int n = 0;
            for (Stack[] c : containers.values()) {
                for (Stack s : c) {
                    n += s != null && s.id == id ? s.count : 0;
                }
            }
            return n;
        }

        /** Adds a stack to its container; false (nothing added) if there is no room. */
        boolean put(Stack stack) {
            Stack[] c = cells(containerOf(stack.id));
            int left = stack.count;
            if (kind(stack.id) != 1) {
                for (Stack s : c) {
                    if (s != null && s.id == stack.id) {
                        left -= Math.min(left, MAX_STACK - s.count);
                    }
                }
            }
            int free = 0;
            for (Stack s : c) {
                free += s == null ? 1 : 0;
            }
            int perCell = kind(stack.id) == 1 ? 1 : MAX_STACK;
            if (left > free * perCell) {
                return false;
            }
            left = stack.count;
            if (kind(stack.id) != 1) {
                for (Stack s : c) {
                    if (s != null && s.id == stack.id && left > 0) {
                        int n = Math.min(left, MAX_STACK - s.count);
                        s.count += n;
                        left -= n;
                    }
                }
            }
            for (int i = 0; i < c.length && left > 0; i++) {
                if (c[i] == null) {
                    int n = Math.min(left, perCell);
                    c[i] = stack.copy(n);
                    left -= n;
                }
            }
            int setting = settingOf(containerOf(stack.id));
            if (setting >= 0 && settings[setting] == 1) {
                sort(containerOf(stack.id));
            }
            return true;
        }

        /** Takes count items of an id, fewest first; false (nothing taken) if there are not so many. */
        boolean take(int id, int count) {
            if (count(id) < count) {
                return false;
            }
            for (Stack[] c : containers.values()) {
                for (int i = 0; i < c.length && count > 0; i++) {
                    if (c[i] != null && c[i].id == id) {
                        int n = Math.min(count, c[i].count);
                        c[i].count -= n;
                        count -= n;
                        if (c[i].count == 0) {
                            c[i] = null;
                        }
                    }
                }
            }
            return true;
        }

        /** Takes count items out of one cell; null if the cell holds fewer. */
        Stack takeAt(int container, int slot, int count) {
            Stack s = at(container, slot);
            if (s == null || count <= 0 || count > s.count) {
                return null;
            }
            s.count -= count;
            if (s.count == 0) {
                cells(container)[slot] = null;
            }
            return s.copy(count);
        }

        /** "Порядок": merges stacks of one id and orders the cells by kind of item and id. */
        void sort(int container) {
            Stack[] c = cells(container);
            List<Stack> all = new ArrayList<>();
            for (Stack s : c) {
                if (s == null) {
                    continue;
                }
                Stack same = null;
                for (Stack t : all) {
                    if (t.id == s.id && kind(s.id) != 1 && t.count < MAX_STACK) {
                        same = t;
                    }
                }
                if (same == null) {
                    all.add(s.copy(s.count));
                } else {
                    int n = Math.min(s.count, MAX_STACK - same.count);
                    same.count += n;
                    if (s.count > n) {
                        all.add(s.copy(s.count - n));
                    }
                }
            }
            all.sort(Comparator.comparingInt((Stack s) -> s.id).thenComparingInt(s -> -s.count));
            Arrays.fill(c, null);
            for (int i = 0; i < all.size(); i++) {
                c[i] = all.get(i);
            }
        }
    }

    /** The bag setting (RugSettingsMenu index) that sorts a container, or -1. */
    static int settingOf(int container) {
        switch (container) {
        case 11: return 0;
        case 10: return 1;
        case 1: return 2;
        default: return -1;
        }
    }

    static Bag bag(StandInServer.Hero hero) {
        return hero.state(Bag.class, () -> new Bag(hero));
    }

    /** Gives a character items of an id (into the container of its kind) and shows them; false if there is no room. */
    static boolean give(GameSession session, StandInServer.Hero hero, int id, int count) {
        return put(session, hero, new Stack(id, count));
    }

    /** Adds a stack (its durability, bound flag, +N kept) and shows it; false if there is no room. */
    static boolean put(GameSession session, StandInServer.Hero hero, Stack stack) {
        Bag b = bag(hero);
        boolean done;
        synchronized (b) {
            done = b.put(stack);
        }
        if (done) {
            refreshOnline(session, hero, containerOf(stack.id));
        }
        return done;
    }

    /** Takes count items of an id from a character and shows it; false (nothing taken) if it has fewer. */
    static boolean take(GameSession session, StandInServer.Hero hero, int id, int count) {
        Bag b = bag(hero);
        boolean done;
        synchronized (b) {
            done = b.take(id, count);
        }
        if (done) {
            refreshOnline(session, hero, containerOf(id));
        }
        return done;
    }

    /** Takes count items out of one cell and shows it; the stack taken, or null if the cell holds fewer. */
    static Stack takeAt(GameSession session, StandInServer.Hero hero, int container, int slot, int count) {
        Bag b = bag(hero);
        Stack s;
        synchronized (b) {
            s = b.takeAt(container, slot, count);
        }
        if (s != null) {
            refreshOnline(session, hero, container);
        }
        return s;
    }

    /** An unchecked wrapper, so that other areas can call put/give from anywhere. */
    static final class UncheckedIOException extends RuntimeException {
        UncheckedIOException(IOException e) {
            super(e);
        }
    }

    /** Shows a container again to the character's client, if it is online (session may be null: looked up). */
    static void refreshOnline(GameSession session, StandInServer.Hero hero, int container) {
        GameSession s = session != null && session.hero == hero ? session : null;
        if (s == null && session != null) {
            for (GameSession o : session.server.sessionsOnline()) {
                if (o.hero == hero) {
                    s = o;
                }
            }
        }
        if (s != null) {
            try {
                refresh(s, container);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    // ---------------------------------------------------------------- the wire format of an item

    /** ItemFields (PacketHandler.readItemFields) of a stack; an empty cell when s is null. */
    static GameSession.Reply fields(GameSession.Reply r, Stack s) throws IOException {
        if (s == null) {
            return r.i16(0).i32(0).i16(0).i32(0).i8(7).str("").i16(0).i32(0).i8(0).i8(0).i8(0).i8(0).i8(0).i8(0).i8(0)
                .i8(0).i8(0).i8(0).i8(0);
        }
        Def d = s.def();
        r.i16(s.id).i32(s.count).i16(d.level).i32(d.price).i8(d.category).str(d.name);
        r.i16(s.durability).i32(s.maxDurability).i8(d.kind).i8(s.bound).i8(d.slot).i8(s.bonus).i8(d.rarity);
        return r.i8(d.tier).i8(d.use).i8(0).i8(0).i8(0).i8(0);
    }

    /** ItemFields of count items of an id, as the catalog has them. */
    static GameSession.Reply fields(GameSession.Reply r, int id, int count) throws IOException {
        return fields(r, new Stack(id, count));
    }

    /** Container contents: 5308 (makes the client's arrays) or 5305 (fills them in place, every cell). */
    static void contents(GameSession session, int type, int container) throws IOException {
        Bag b = bag(session.hero);
        GameSession.Reply r = new GameSession.Reply().i8(container).i8(0).str("");
        synchronized (b) {
            Stack[] c = b.cells(container);
            // 5308: i8, i8 count; 5305: two bytes it skips
            r.i8(type == 5308 ? 0 : c.length).i8(c.length);
            for (int i = 0; i < c.length; i++) {
                fields(r.i8(i), c[i]);
            }
        }
        session.send(type, r);
    }

    /** Shows a container again (5305), and the shortcut bar when the container holds things it can show. */
    static void refresh(GameSession session, int container) throws IOException {
        contents(session, 5305, container);
        if (container == 1 || container == 12) {
            bar(session);
        }
    }

    /** 5309: the shortcut bar {i8 slot, i8 kind, i16 id, i16 icon, i32 count, i8 level}. */
    static void bar(GameSession session) throws IOException {
        Bag b = bag(session.hero);
        GameSession.Reply r = new GameSession.Reply();
        synchronized (b) {
            int n = 0;
            for (int[] e : b.bar) {
                n += e != null ? 1 : 0;
            }
            r.i8(n);
            for (int i = 0; i < b.bar.length; i++) {
                int[] e = b.bar[i];
                if (e != null) {
                    r.i8(i).i8(e[0]).i16(e[1]).i16(e[2]).i32(e[0] == 1 || e[0] == 12 ? b.count(e[1]) : 1).i8(0);
                }
            }
        }
        session.send(5309, r);
    }

    // ---------------------------------------------------------------- requests

    /** The blacksmith (NPC 62) and its Синтез entry. */
    static final int SMITH = 62;
    static final int SYNTHESIS_MENU = 634;
    static final int GEM_SYNTHESIS_MENU = 635;

    public boolean handle(GameSession session, int type, DataInputStream in) throws IOException {
        if (session.hero == null) {
            return false;
        }
        switch (type) {
        case 1026: // the client tells its screen size right after entering: its items follow
            enter(session);
            return false; // others may want to know too
        case 2102: { // an NPC menu entry: i32 npc, i32 menu
            int npc = in.readInt();
            int menu = in.readInt();
            if (npc != SMITH || (menu != SYNTHESIS_MENU && menu != GEM_SYNTHESIS_MENU)) {
                return false;
            }
            session.send(2102, new GameSession.Reply().i8(0));
            if (menu == GEM_SYNTHESIS_MENU) {
                session.send(1160, new GameSession.Reply().i16(99));
                return true;
            }
            synthesisList(session);
            return true;
        }
        case 5301: return discard(session, in);
        case 5302: return use(session, in);
        case 5306: return details(session, in);
        case 5307: return move(session, in);
        case 5308: { // open or refresh a container: i8 container
            int container = in.readByte();
            if (bag(session.hero).cells(container) == null) {
                return false;
            }
            contents(session, 5308, container);
            return true;
        }
        case 5316: return shortcut(session, in);
        case 5325: return forgeCost(session, in);
        case 5326: return forge(session, in);
        case 5327: return compare(session, in);
        case 5349: return sort(session, in);
        case 5350: return settings(session, in);
        case 5351: return unbind(session, in);
        case 5353: return synthesisCost(session, in);
        case 5354: return synthesize(session, in);
        default:
            return false;
        }
    }

    /** After entering: the container sizes (5300), their contents (5308) and the shortcut bar (5309). */
    static void enter(GameSession session) throws IOException {
        GameSession.Reply sizes = new GameSession.Reply();
        for (int[] size : SIZES) {
            sizes.i8(size[0]).i8(size[1]);
        }
        session.send(5300, sizes);
        for (int[] size : SIZES) {
            contents(session, 5308, size[0]);
        }
        bar(session);
        gold(session);
        Shop.uah(session);
    }

    /** 2004: the character's gold (i32), after entering and whenever it changes. */
    static void gold(GameSession session) throws IOException {
        Bag b = bag(session.hero);
        int gold;
        synchronized (b) {
            gold = b.gold;
        }
        session.send(2004, new GameSession.Reply().i32(gold));
    }

    // 5301: i8 container, i8 slot, i32 count
    private boolean discard(GameSession session, DataInputStream in) throws IOException {
        int container = in.readByte();
        int slot = in.readByte();
        int count = in.readInt();
        Bag b = bag(session.hero);
        if (b.cells(container) == null) {
            return false;
        }
        Stack taken;
        synchronized (b) {
            taken = b.takeAt(container, slot, count);
        }
        if (taken == null) {
            session.error(5301, "Нет такого количества предметов");
            return true;
        }
        refresh(session, container);
        session.send(5301, new GameSession.Reply());
        return true;
    }

    // 5302: i8 container (1 or 12), i8 slot, i32 count, i8 target type, i32 target id, i8 mode
    private boolean use(GameSession session, DataInputStream in) throws IOException {
        int container = in.readByte();
        int slot = in.readByte();
        int count = in.readInt();
        Bag b = bag(session.hero);
        Stack s;
        String refused = null;
        List<Integer> changed = new ArrayList<>();
        changed.add(container);
        synchronized (b) {
            s = b.at(container, slot);
            if (s == null || s.count < count) {
                refused = "Предмета нет";
            } else if (s.def().level > session.hero.level) {
                refused = "Уровень недостаточен";
            } else if (s.def().tier == 2) {
                refused = "Этот предмет нельзя использовать";
            } else if (s.def().tier == 6) {
                // a chest: paid in gold, it holds two potions
                if (b.gold < s.def().price) {
                    refused = "Недостаточно золота";
                } else {
                    b.takeAt(container, slot, 1);
                    if (b.put(new Stack(1231, 2))) {
                        b.gold -= s.def().price;
                    } else {
                        b.put(s.copy(1));
                        refused = "Рюкзак полон";
                    }
                }
            } else {
                b.takeAt(container, slot, count);
            }
        }
        if (refused != null) {
            session.error(5302, refused);
            return true;
        }
        for (int c : changed) {
            refresh(session, c);
        }
        if (s.def().tier == 6) {
            gold(session);
        }
        session.send(5302, new GameSession.Reply());
        if (s.id == 1234) {
            // the return scroll: back to the town's gate
            World.Place p = World.place(session);
            p.scene = World.TOWN;
            p.x = World.GATE_X;
            p.y = World.GATE_Y;
            World.enter(session);
        }
        return true;
    }

    // 5306: i8 container, i8 slot, i16 id[, str owner] (-1, -1, id: the catalog item; -2, -1, id: an item of
    // the mail being paid for, by id); the owner's items (another player's worn gear, job 19), the asker's
    // when the request names no character
    private boolean details(GameSession session, DataInputStream in) throws IOException {
        int container = in.readByte();
        int slot = in.readByte();
        int id = in.readShort();
        StandInServer.Hero owner = in.available() > 0 ? session.server.heroNamed(in.readUTF()) : null;
        Bag b = bag(owner != null ? owner : session.hero);
        Stack s;
        if (container == -1 || container == -2) {
            s = def(id) == null ? null : new Stack(id, 1);
        } else if (b.cells(container) != null) {
            synchronized (b) {
                s = b.at(container, slot);
                s = s == null ? null : s.copy(s.count);
            }
        } else {
            return false;
        }
        if (s == null || s.id != id || id == GOLD) {
            session.error(5306, "Предмет не найден");
            return true;
        }
        Def d = s.def();
        GameSession.Reply r = new GameSession.Reply();
        if (d.kind == 1) {
            // equipment (PlayerInfoScreen): kind 3 worn, 11 in the bag
            String stat = d.slot == 8 ? "Атака +" + (10 * d.level + 5 * s.bonus) : "Защита +" + (5 * d.level + 3 * s.bonus);
            r.i8(container == 3 ? 3 : 11).i8(0).str(d.name + (s.bonus > 0 ? " +" + s.bonus : "")).i16(d.weight);
            r.i32(d.price / 2).i32(d.price / 2).str(RARITY[d.rarity]).i8(d.rarity).str(s.bound == 1 ? "Связано" : "Обычное");
            r.i8(0).i8(s.durability).i8(s.maxDurability).str(SLOTS[Math.max(0, Math.min(SLOTS.length - 1, d.slot))]);
            r.i16(d.slot == 8 ? 10 * d.level + 5 * s.bonus : 0).str(d.slot == 8 ? stat : "");
            r.i16(0).str("").i16(d.slot == 8 ? 0 : 5 * d.level + 3 * s.bonus).str(d.slot == 8 ? "" : stat).i16(0).str("");
            r.str("Профессия: " + PROFESSIONS[d.category == 7 ? 3 : d.category]).str("").i8(d.level).str(PROFESSIONS[d.category == 7 ? 3 : d.category]).i8(0);
        } else if (d.kind == 3 && recipeOf(id) != null) {
            // a product of synthesis (TradeDialog): what it is made of
            int[] rc = recipeOf(id);
            r.i8(1).i8(2).str("Синтез").str(d.name).i8(7).i16(d.weight).i32(d.price).i8(d.level);
            synchronized (b) {
                r.i16(rc[0]).i32(rc[2]).i32(b.count(rc[0]));
            }
        } else {
            // ItemInfoScreen: 1 consumable, 4 chest, 7 transform prop, 3 anything else
            int sub = d.kind == 2 ? (d.tier == 6 ? 4 : d.tier == 7 ? 7 : 1) : 3;
            r.i8(1).i8(sub).str(d.name).i16(d.weight).i32(d.price / 2).i32(d.price / 2).i32(d.use > 0 ? 10 : 0).i32(MAX_STACK);
            r.i8(d.level).str(description(d));
        }
        session.send(5306, r);
        return true;
    }

    static final String[] RARITY = {"Общий", "Драгоценный", "Редкий", "Редкий", "Наследование", "Эпический"};
    static final String[] PROFESSIONS = {"Фехтовальщик", "Мастер", "Пастор", "Общий"};
    static final String[] SLOTS = {"Шлем", "Ожерелье", "Плечи", "Доспех", "Браслет", "Пояс", "Штаны", "Обувь", "Оружие", "Кольцо",
        "Кольцо", "Щит"};

    private static String description(Def d) {
        if (d.use == 1) {
            return "Восстанавливает здоровье.";
        } else if (d.use == 2) {
            return "Восстанавливает ману.";
        } else if (d.tier == 2) {
            return "Нужен кузнецу.";
        } else if (d.tier == 6) {
            return "Открыть за " + d.price + " золота.";
        } else if (d.kind == 3) {
            return "Материал для кузнеца и синтеза.";
        } else if (d.kind == 16) {
            return "Предмет задания.";
        }
        return d.name + ".";
    }

    private static int[] recipeOf(int product) {
        for (int[] rc : RECIPES) {
            if (rc[1] == product) {
                return rc;
            }
        }
        return null;
    }

    private static int[] recipeFor(int[][] recipes, int material) {
        for (int[] rc : recipes) {
            if (rc[0] == material) {
                return rc;
            }
        }
        return null;
    }

    // 5307 equip / unequip: i8 from, i8 slot, i32 count, i8 to[, i8 to slot]; other moves belong to other areas
    private boolean move(GameSession session, DataInputStream in) throws IOException {
        int from = in.readByte();
        int slot = in.readByte();
        in.readInt();
        int to = in.readByte();
        if (!(from == 11 && to == 3) && !(from == 3 && to == 11)) {
            return false;
        }
        Bag b = bag(session.hero);
        String refused = null;
        synchronized (b) {
            Stack s = b.at(from, slot);
            if (s == null) {
                refused = "Предмета нет";
            } else if (to == 3) {
                Def d = s.def();
                if (d.level > session.hero.level) {
                    refused = "Уровень недостаточен";
                } else if (d.category != 7 && d.category != session.hero.profession) {
                    refused = "Ваша профессия не может использовать этот предмет";
                } else {
                    // worn in its cell; what was worn there goes to the bag cell
                    b.cells(11)[slot] = b.cells(3)[d.slot];
                    b.cells(3)[d.slot] = s;
                }
            } else {
                int free = -1;
                Stack[] bagCells = b.cells(11);
                for (int i = bagCells.length - 1; i >= 0; i--) {
                    free = bagCells[i] == null ? i : free;
                }
                if (free < 0) {
                    refused = "Рюкзак полон";
                } else {
                    bagCells[free] = s;
                    b.cells(3)[slot] = null;
                }
            }
        }
        if (refused != null) {
            session.error(5307, refused);
            return true;
        }
        refresh(session, 3);
        refresh(session, 11);
        session.send(5307, new GameSession.Reply().i8(from).i8(0));
        return true;
    }

    // 5316: i8 slot (0-15), i8 kind (0 empty, 1 bag item, 9 skill, 12 prop, 14 function), i16 id, i16 icon
    private boolean shortcut(GameSession session, DataInputStream in) throws IOException {
        int slot = in.readByte();
        int kind = in.readByte();
        int id = in.readShort();
        int icon = in.readShort();
        Bag b = bag(session.hero);
        synchronized (b) {
            if (slot >= 0 && slot < b.bar.length) {
                b.bar[slot] = kind == 0 ? null : new int[] {kind, id, icon};
            }
        }
        bar(session);
        return true;
    }

    // 5349 "Порядок": i8 container
    private boolean sort(GameSession session, DataInputStream in) throws IOException {
        int container = in.readByte();
        Bag b = bag(session.hero);
        if (b.cells(container) == null) {
            return false;
        }
        synchronized (b) {
            b.sort(container);
        }
        refresh(session, container);
        session.send(5349, new GameSession.Reply());
        return true;
    }

    // 5350 bag settings: {i8 index, i8 value}*
    private boolean settings(GameSession session, DataInputStream in) throws IOException {
        Bag b = bag(session.hero);
        synchronized (b) {
            while (in.available() >= 2) {
                int index = in.readByte();
                int value = in.readByte();
                if (index >= 0 && index < b.settings.length) {
                    b.settings[index] = (byte) value;
                }
            }
        }
        return true;
    }

    // 5351 "Расшатывание": i8 container (11), i8 slot
    private boolean unbind(GameSession session, DataInputStream in) throws IOException {
        int container = in.readByte();
        int slot = in.readByte();
        Bag b = bag(session.hero);
        boolean done;
        synchronized (b) {
            Stack s = b.at(container, slot);
            done = s != null && s.bound == 1;
            if (done) {
                s.bound = 0;
            }
        }
        if (!done) {
            session.error(5351, "Оборудование не является обязательным");
            return true;
        }
        refresh(session, container);
        session.send(5351, new GameSession.Reply());
        return true;
    }

    // 5327 compare: i8 container (3/11), i8 slot, i16 id, i32 player
    private boolean compare(GameSession session, DataInputStream in) throws IOException {
        int container = in.readByte();
        int slot = in.readByte();
        int id = in.readShort();
        Bag b = bag(session.hero);
        Stack s;
        synchronized (b) {
            s = b.at(container, slot);
            s = s == null ? null : s.copy(s.count);
        }
        if (s == null || s.id != id) {
            session.error(5327, "Предмет не найден");
            return true;
        }
        Def d = s.def();
        int attack = d.slot == 8 ? 10 * d.level + 5 * s.bonus : 0;
        int defense = d.slot == 8 ? 0 : 5 * d.level + 3 * s.bonus;
        GameSession.Reply r = new GameSession.Reply().i8(container).i8(0).str(d.name).i32(d.level);
        r.i16(s.durability).i16(s.maxDurability).str(RARITY[d.rarity]).i8(d.rarity).str(SLOTS[Math.max(0, Math.min(SLOTS.length - 1, d.slot))]);
        r.i8(s.bound).i8(s.bonus).i8(0).str("");
        r.i32(attack).str(s.bonus > 0 ? "Усиление +" + s.bonus : "").i32(0).str("").i32(defense).str("").i32(0).str("");
        r.str("Уровень " + d.level).str("Долговечность " + s.durability + "/" + s.maxDurability).i8(0).str("").i8(0);
        session.send(5327, r);
        return true;
    }

    // ---------------------------------------------------------------- the forge

    /** Gold to repair a stack fully. */
    private static int repairCost(Stack s) {
        return 2 * (s.maxDurability - s.durability);
    }

    // 5325: i8 container, i8 slot, i32 count, i8 op (1 repair, 2 enhance, 3 decompose, 5 repair all)
    private boolean forgeCost(GameSession session, DataInputStream in) throws IOException {
        int container = in.readByte();
        int slot = in.readByte();
        in.readInt();
        int op = in.readByte();
        Bag b = bag(session.hero);
        GameSession.Reply r = new GameSession.Reply();
        synchronized (b) {
            if (op == 5) {
                // the repair price of everything worn and in the bag (PacketHandler: first row's cost)
                int total = 0;
                int n = 0;
                for (int c : new int[] {3, 11}) {
                    for (Stack s : b.cells(c)) {
                        if (s != null && repairCost(s) > 0) {
                            total += repairCost(s);
                            n++;
                        }
                    }
                }
                r.i32(n).i8(5).i16(GOLD).str("Золото").i16(0).i32(total);
                session.send(5325, r);
                return true;
            }
            Stack s = b.at(container, slot);
            if (s == null || kind(s.id) != 1 || (op != 1 && op != 2 && op != 3)) {
                session.error(5325, "Этот предмет нельзя обработать");
                return true;
            }
            if (op == 1) {
                int cost = repairCost(s);
                if (cost == 0) {
                    // nothing to repair: the price list with a cost of 0
                    r.i32(1).i8(5).i16(s.id).str(s.def().name).i16(s.durability).i32(0);
                } else {
                    r.i32(cost).i8(1).i16(cost).str("Золото").i16(GOLD).i32(cost);
                }
            } else if (op == 2) {
                int level = s.bonus + 1;
                r.i32(50 * level).i8(2).i16(level).str(def(WHETSTONE).name).i16(WHETSTONE).i32(level);
                r.i16(50 * level).str("Золото").i16(GOLD).i32(50 * level);
            } else {
                r.i32(0).i8(3).i32(10).i16(2).str(def(1240).name).i16(1240).i32(2);
            }
        }
        session.send(5325, r);
        return true;
    }

    // 5326: i8 container, i8 slot, i32 count, i8 op, i8 flag
    private boolean forge(GameSession session, DataInputStream in) throws IOException {
        int container = in.readByte();
        int slot = in.readByte();
        in.readInt();
        int op = in.readByte();
        int flag = in.readByte();
        Bag b = bag(session.hero);
        GameSession.Reply r = new GameSession.Reply();
        String refused = null;
        List<Integer> changed = new ArrayList<>();
        synchronized (b) {
            if (op == 5) {
                int total = 0;
                for (int c : new int[] {3, 11}) {
                    for (Stack s : b.cells(c)) {
                        total += s == null ? 0 : repairCost(s);
                    }
                }
                if (total > b.gold) {
                    refused = "Недостаточно золота";
                } else {
                    b.gold -= total;
                    for (int c : new int[] {3, 11}) {
                        for (Stack s : b.cells(c)) {
                            if (s != null) {
                                s.durability = s.maxDurability;
                            }
                        }
                        changed.add(c);
                    }
                    r.str("Все предметы восстановлены").i32(0).i8(4);
                }
            } else {
                Stack s = b.at(container, slot);
                int[] gem = s == null || op != 4 ? null : recipeFor(GEM_RECIPES, s.id);
                if (s == null || (op == 4 ? gem == null : kind(s.id) != 1)) {
                    refused = "Этот предмет нельзя обработать";
                } else if (op == 4) {
                    if (b.count(s.id) < gem[2]) {
                        refused = "Недостаточно камней для синтеза";
                    } else if (b.gold < gem[3]) {
                        refused = "Недостаточно золота";
                    } else {
                        b.take(s.id, gem[2]);
                        if (b.put(new Stack(gem[1], 1))) {
                            b.gold -= gem[3];
                            changed.add(container);
                            r.str("Синтез завершен").i32(0).i8(3).i16(gem[1]).str(def(gem[1]).name).i16(0).i32(1);
                        } else {
                            b.put(new Stack(s.id, gem[2]));
                            refused = "Рюкзак полон";
                        }
                    }
                } else if (op == 1) {
                    int cost = repairCost(s);
                    if (cost > b.gold) {
                        refused = "Недостаточно золота";
                    } else {
                        b.gold -= cost;
                        s.durability = s.maxDurability;
                        changed.add(container);
                        r.str("Восстановление завершено").i32(0).i8(2);
                    }
                } else if (op == 2) {
                    int level = s.bonus + 1;
                    if (b.gold < 50 * level || b.count(WHETSTONE) < level) {
                        refused = "Не хватает материалов для укрепления";
                    } else {
                        b.gold -= 50 * level;
                        b.take(WHETSTONE, level);
                        s.bonus = level;
                        changed.add(container);
                        changed.add(10);
                        r.str("Укрепление успешно").i32(level).i8(1);
                    }
                } else if (op == 3) {
                    if (flag == 1 && b.gold < 10) {
                        refused = "Недостаточно золота";
                    } else if (!b.put(new Stack(1240, 2))) {
                        refused = "Рюкзак полон";
                    } else {
                        b.gold -= flag == 1 ? 10 : 0;
                        b.takeAt(container, slot, 1);
                        changed.add(container);
                        changed.add(10);
                        r.str("Разложение завершено").i32(0).i8(3).i16(1240).str(def(1240).name).i16(0).i32(2);
                    }
                } else {
                    refused = "Этот предмет нельзя обработать";
                }
            }
        }
        if (refused != null) {
            session.error(5326, refused);
            return true;
        }
        for (int c : changed) {
            refresh(session, c);
        }
        gold(session);
        session.send(5326, r);
        return true;
    }

    // ---------------------------------------------------------------- synthesis

    /** 5355: what can be synthesized from: i32 0, {i16 material, i32 held}*. */
    private static void synthesisList(GameSession session) throws IOException {
        Bag b = bag(session.hero);
        GameSession.Reply r = new GameSession.Reply().i32(0);
        synchronized (b) {
            for (int[] rc : RECIPES) {
                r.i16(rc[0]).i32(b.count(rc[0]));
            }
        }
        session.send(5355, r);
    }

    // 5353: i32 material, i32 products wanted; reply i32 product, i32 count, i32 gold, {i32 material, i32 held, i32 needed}
    private boolean synthesisCost(GameSession session, DataInputStream in) throws IOException {
        int material = in.readInt();
        int count = in.readInt();
        int[] rc = recipeFor(RECIPES, material);
        if (rc == null || count <= 0) {
            session.error(5353, "Этот материал нельзя синтезировать");
            return true;
        }
        Bag b = bag(session.hero);
        GameSession.Reply r = new GameSession.Reply().i32(rc[1]).i32(count).i32(rc[3] * count);
        synchronized (b) {
            r.i32(material).i32(b.count(material)).i32(rc[2] * count);
        }
        session.send(5353, r);
        return true;
    }

    // 5354: i32 material, i32 products wanted
    private boolean synthesize(GameSession session, DataInputStream in) throws IOException {
        int material = in.readInt();
        int count = in.readInt();
        int[] rc = recipeFor(RECIPES, material);
        Bag b = bag(session.hero);
        String refused = null;
        synchronized (b) {
            if (rc == null || count <= 0) {
                refused = "Этот материал нельзя синтезировать";
            } else if (b.count(material) < rc[2] * count) {
                refused = "Недостаточно материалов";
            } else if (b.gold < rc[3] * count) {
                refused = "Недостаточно золота";
            } else {
                b.take(material, rc[2] * count);
                if (b.put(new Stack(rc[1], count))) {
                    b.gold -= rc[3] * count;
                } else {
                    b.put(new Stack(material, rc[2] * count));
                    refused = "Рюкзак полон";
                }
            }
        }
        if (refused != null) {
            session.error(5354, refused);
            return true;
        }
        refresh(session, 10);
        gold(session);
        session.send(5354, new GameSession.Reply());
        return true;
    }
}
