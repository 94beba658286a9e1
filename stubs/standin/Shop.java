/*
 * Part of the stand-in game server (see StandInServer): buying, selling, the warehouse and trading between two
 * characters. The shop NPC (npc 60) sells supplies (Купить: 5305 cat 6 sub 1) and equipment
 * (Снаряжение: sub 11) for gold and buys a character's items back for half their price (5307 to container 6).
 * The item mall (5305 cat 22, asked for with 5308 22) sells for UAH, the paid currency: a character holds UAH only
 * when a test's own call gives it some (StandInServer.setUah), and every top-up (1010) is answered unpaid. Its
 * Купить tab has a horn (3259 Рупор, one of the client's ChatScreen.itemIds): the chat's Торг channel takes one per line.
 * The warehouse NPC (npc 61) shows the character's warehouse (5305 cat 2); its password (5312) is set by the first one
 * given and asked for afterwards, 5315 tells the warehouse's owner, name, rows and the UAH price of one more row, and
 * 5314 buys that row. Trading: a character the stand-in plays asks to trade (5311, a test's call), the answer is 5310;
 * each side puts items and gold in (5307 to container 4, back with 5307 from 4), locks it (5323) and when both sides
 * are locked the things change hands and the trade closes (5324); a character the stand-in plays locks when the other
 * side does. Items and gold are Items' (Items.bag(hero)); the 2004 gold packet is Mail.gold(..). The character's UAH
 * go to the client (2005: i32 UAH) on entering and whenever they change (uah(..)).
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;

final class Shop implements Area {
    /** The shop NPC and its entries (menu.sql: 611, 1300), the warehouse NPC and its entry. */
    static final int MERCHANT = 60;
    static final int BUY = 611;
    static final int EQUIPMENT_MENU = 1300;
    static final int KEEPER = 61;
    static final int STORE = 621;

    /** Containers of 5305/5307 (protocol.md 3.16). */
    static final int GOLD = 0;
    static final int WAREHOUSE = 2;
    static final int TRADE = 4;
    static final int SHOP = 6;
    static final int PARTNER = 15;
    static final int MALL = 22;

    /** The goods; an item's index in 5305/5307 is its place in SUPPLIES, then EQUIPMENT, then MALL_GOODS. */
    static final int[] SUPPLIES = {1230, 1231, 1232, 1233, 1234, 1240, 1242, 1244, 1246};
    static final int[] EQUIPMENT = {1200, 1201, 1202, 1203, 1204, 1205, 1210, 1211, 1212, 1213, 1214, 1215, 1216, 1217,
        1218, 1219, 1220, 1221};
    /** {item, mall tab}: 0 Купить, 1 Вещи, 2 Предметы (the client shows only the tabs that have goods). */
    static final int[][] MALL_GOODS = {{1260, 0}, {1261, 0}, {1262, 1}, {3264, 1}, {1263, 2}, {3259, 0}};
    /** The most of one kind of goods sold at once (equipment: one piece). */
    static final int STOCK = 99;
    /** The shop's cells (5300 id 6), the warehouse's rows of 7 at first and at most, the UAH price of one more row. */
    static final int SHOP_SIZE = 21;
    static final int ROWS = 3;
    static final int MAX_ROWS = 6;
    static final int ROW_PRICE = 10;
    static final int TRADE_SLOTS = 6;

    /** A character's UAH (paid currency) and warehouse. */
    static final class Wallet {
        int uah;
        String password;
        int rows = ROWS;
        final Items.Stack[] cells = new Items.Stack[7 * MAX_ROWS];
    }

    /** A trade between two characters; side 0 asked. */
    static final class Trade {
        final StandInServer.Hero[] heroes;
        final Items.Stack[][] offers = new Items.Stack[2][TRADE_SLOTS];
        final int[] gold = new int[2];
        final boolean[] locked = new boolean[2];

        Trade(StandInServer.Hero asker, StandInServer.Hero asked) {
            heroes = new StandInServer.Hero[] {asker, asked};
        }

        int side(StandInServer.Hero h) {
            return heroes[0] == h ? 0 : 1;
        }
    }

    /** Who asked a character to trade (no answer yet), and the trade it is in. */
    static final class Trading {
        StandInServer.Hero askedBy;
        Trade trade;
    }

    static Wallet wallet(StandInServer.Hero hero) {
        return hero.state(Wallet.class, Wallet::new);
    }

    static Trading trading(StandInServer.Hero hero) {
        return hero.state(Trading.class, Trading::new);
    }

    /** The item sold at an index of the goods (0: none). */
    static int goods(int index) {
        if (index >= 0 && index < SUPPLIES.length) {
            return SUPPLIES[index];
        }
        index -= SUPPLIES.length;
        if (index >= 0 && index < EQUIPMENT.length) {
            return EQUIPMENT[index];
        }
        index -= EQUIPMENT.length;
        return index >= 0 && index < MALL_GOODS.length ? MALL_GOODS[index][0] : 0;
    }

    static boolean inMall(int index) {
        return index >= SUPPLIES.length + EQUIPMENT.length && goods(index) != 0;
    }

    public boolean handle(GameSession session, int type, DataInputStream in) throws IOException {
        if (session.hero == null) {
            return false;
        }
        switch (type) {
        case 1026: { // after entering: the sizes of the warehouse (rows) and of the shop
            Wallet w = wallet(session.hero);
            session.send(5300, new GameSession.Reply().i8(WAREHOUSE).i8(w.rows).i8(SHOP).i8(SHOP_SIZE));
            return false;
        }
        case 2102: { // an NPC menu entry: i32 npc, i32 menu
            int npc = in.readInt();
            int menu = in.readInt();
            if (npc == MERCHANT && (menu == BUY || menu == EQUIPMENT_MENU)) {
                session.send(2102, new GameSession.Reply().i8(0));
                shop(session, menu == BUY);
            } else if (npc == KEEPER && menu == STORE) {
                session.send(2102, new GameSession.Reply().i8(0));
                warehouse(session);
            } else {
                return false;
            }
            return true;
        }
        case 5308: // open a container: i8 container; 22 = the mall
            if (in.readByte() != MALL) {
                return false;
            }
            mall(session);
            return true;
        case 1010: // "Пополнить": the stand-in takes no payments
            session.error(1010, "Платёж не получен: UAH не зачислены");
            return true;
        case 5307:
            return move(session, in);
        case 5312:
            password(session, in.readUTF());
            return true;
        case 5314:
            expand(session);
            return true;
        case 5315:
            header(session);
            return true;
        case 5310: // the answer to a trade request: i8 1, i8 accept, str asker
            in.readByte();
            synchronized (session.server) {
                answer(session, in.readByte() == 1, in.readUTF());
            }
            return true;
        case 5323: // lock my side: str my name, i8 1
            synchronized (session.server) {
                lock(session);
            }
            return true;
        case 5324: // leave the trade: str my name
            synchronized (session.server) {
                Trade t = trading(session.hero).trade;
                if (t != null) {
                    close(session.server, t, false);
                }
            }
            return true;
        default:
            return false;
        }
    }

    // ---------------------------------------------------------------- the shop and the mall

    /** ItemFields of count items of an id, with the mall tab the client sorts it by. */
    private static void goodsFields(GameSession.Reply r, int id, int count, int tab) throws IOException {
        byte[] b = Items.fields(new GameSession.Reply(), id, count).toByteArray();
        b[b.length - 4] = (byte) tab; // i8 mallTab, i8 agility, i8 vitality, i8 spirit
        r.raw(b);
    }

    // 5305 cat 6: i8 6, i8 page (2: gold shown), str currency, i8 sub (1 supplies, 11 equipment), i8 count, {i8 index, ItemFields}*
    private static void shop(GameSession session, boolean supplies) throws IOException {
        int[] ids = supplies ? SUPPLIES : EQUIPMENT;
        int first = supplies ? 0 : SUPPLIES.length;
        GameSession.Reply r = new GameSession.Reply().i8(SHOP).i8(2).str("Золото").i8(supplies ? 1 : 11).i8(ids.length);
        for (int i = 0; i < ids.length; i++) {
            goodsFields(r.i8(first + i), ids[i], Items.kind(ids[i]) == 1 ? 1 : STOCK, 0);
        }
        session.send(5305, r);
    }

    // 5305 cat 22: i8 22, i8 page (1: UAH shown), str currency, i8, i8, {i8 index, ItemFields with the tab}*
    private static void mall(GameSession session) throws IOException {
        GameSession.Reply r = new GameSession.Reply().i8(MALL).i8(1).str("UAH").i8(0).i8(MALL_GOODS.length);
        for (int i = 0; i < MALL_GOODS.length; i++) {
            int id = MALL_GOODS[i][0];
            goodsFields(r.i8(SUPPLIES.length + EQUIPMENT.length + i), id, Items.kind(id) == 1 ? 1 : STOCK, MALL_GOODS[i][1]);
        }
        session.send(5305, r);
    }

    // 5307: i8 from, i8 slot, i32 count, i8 to, i8 to slot (-1: any)
    private boolean move(GameSession session, DataInputStream in) throws IOException {
        int from = in.readByte();
        int slot = in.readByte();
        int count = in.readInt();
        int to = in.readByte();
        int toSlot = in.readByte();
        if (from == SHOP) {
            buy(session, slot, count);
        } else if (to == SHOP) {
            sell(session, from, slot, count);
        } else if (to == WAREHOUSE) {
            deposit(session, from, slot, count, toSlot);
        } else if (from == WAREHOUSE) {
            withdraw(session, slot, count);
        } else if (to == TRADE || from == TRADE) {
            synchronized (session.server) {
                offer(session, from, slot, count, to, toSlot);
            }
        } else {
            return false;
        }
        return true;
    }

    private static void buy(GameSession session, int index, int count) throws IOException {
        int id = goods(index);
        if (id == 0 || count <= 0 || count > STOCK || (Items.kind(id) == 1 && count > 1)) {
            session.error(5307, "Такого товара нет");
            return;
        }
        int cost = Items.price(id) * count;
        boolean mall = inMall(index);
        Wallet w = wallet(session.hero);
        Items.Bag b = Items.bag(session.hero);
        String refused = null;
        synchronized (b) {
            if (mall && w.uah < cost) {
                // the client's own "not enough UAH, top up?" (flags 3)
                session.send(5307, 3, new GameSession.Reply());
                return;
            } else if (!mall && b.gold < cost) {
                refused = "Недостаточно золота: нужно " + cost + ", у вас " + b.gold;
            } else if (!b.put(new Items.Stack(id, count))) {
                refused = "Рюкзак полон";
            } else if (mall) {
                w.uah -= cost;
            } else {
                b.gold -= cost;
            }
        }
        if (refused != null) {
            session.error(5307, refused);
            return;
        }
        Items.refresh(session, Items.containerOf(id));
        Mail.gold(session);
        uah(session);
        session.send(5307, new GameSession.Reply().i8(SHOP).i8(0));
    }

    private static void sell(GameSession session, int from, int slot, int count) throws IOException {
        Items.Bag b = Items.bag(session.hero);
        String refused = null;
        synchronized (b) {
            Items.Stack s = b.at(from, slot);
            if (s == null || count <= 0 || count > s.count) {
                refused = "Предмета нет";
            } else if (Items.price(s.id) == 0 || inMallGoods(s.id)) {
                refused = "Торговец не покупает этот предмет";
            } else {
                b.takeAt(from, slot, count);
                b.gold += Items.price(s.id) / 2 * count;
            }
        }
        if (refused != null) {
            session.error(5307, refused);
            return;
        }
        Items.refresh(session, from);
        Mail.gold(session);
        session.send(5307, new GameSession.Reply().i8(from).i8(0));
    }

    private static boolean inMallGoods(int id) {
        for (int[] g : MALL_GOODS) {
            if (g[0] == id) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- the warehouse

    // 5305 cat 2: i8 2, i8 0, str "", i8, i8, {i8 slot, ItemFields}* (the client asks for the password, or for 5315)
    private static void warehouse(GameSession session) throws IOException {
        Wallet w = wallet(session.hero);
        GameSession.Reply r = new GameSession.Reply().i8(WAREHOUSE).i8(0).str("").i8(0).i8(0);
        synchronized (w) {
            for (int i = 0; i < 7 * w.rows; i++) {
                Items.fields(r.i8(i), w.cells[i]);
            }
        }
        session.send(5305, r);
    }

    private static void password(GameSession session, String password) throws IOException {
        Wallet w = wallet(session.hero);
        String refused = null;
        synchronized (w) {
            if (password.length() < 6) {
                refused = "Пароль короче 6 знаков";
            } else if (w.password == null) {
                w.password = password; // the first password given is the warehouse's
            } else if (!w.password.equals(password)) {
                refused = "Неверный пароль склада";
            }
        }
        if (refused != null) {
            session.error(5312, refused);
        } else {
            session.send(5312, new GameSession.Reply());
        }
    }

    // 5315: str owner, str warehouse name, i8 rows, i32 the UAH price of one more row
    private static void header(GameSession session) throws IOException {
        Wallet w = wallet(session.hero);
        int rows;
        synchronized (w) {
            rows = w.rows;
        }
        session.send(5315, new GameSession.Reply().str(session.hero.name).str("Склад").i8(rows).i32(ROW_PRICE));
    }

    private static void expand(GameSession session) throws IOException {
        Wallet w = wallet(session.hero);
        String refused = null;
        synchronized (w) {
            if (w.rows >= MAX_ROWS) {
                refused = "Склад уже наибольший";
            } else if (w.uah < ROW_PRICE) {
                refused = "UAH не достаточно: нужно " + ROW_PRICE + ", у вас " + w.uah;
            } else {
                w.uah -= ROW_PRICE;
                w.rows++;
            }
        }
        if (refused != null) {
            session.error(5314, refused);
        } else {
            session.send(5314, new GameSession.Reply());
            uah(session);
        }
    }

    /** 2005: the character's UAH (i32), after entering and whenever they change. */
    static void uah(GameSession session) throws IOException {
        Wallet w = wallet(session.hero);
        int uah;
        synchronized (w) {
            uah = w.uah;
        }
        session.send(2005, new GameSession.Reply().i32(uah));
    }

    private static void deposit(GameSession session, int from, int slot, int count, int cell) throws IOException {
        Wallet w = wallet(session.hero);
        Items.Bag b = Items.bag(session.hero);
        String refused = null;
        synchronized (b) {
            synchronized (w) {
                Items.Stack s = b.at(from, slot);
                Items.Stack there = cell >= 0 && cell < 7 * w.rows ? w.cells[cell] : null;
                if (s == null || count <= 0 || count > s.count) {
                    refused = "Предмета нет";
                } else if (cell < 0 || cell >= 7 * w.rows) {
                    refused = "Нет такой ячейки склада";
                } else if (there != null && (there.id != s.id || Items.kind(s.id) == 1 || there.count + count > Items.MAX_STACK)) {
                    refused = "Ячейка склада занята";
                } else {
                    Items.Stack taken = b.takeAt(from, slot, count);
                    if (there == null) {
                        w.cells[cell] = taken;
                    } else {
                        there.count += count;
                    }
                }
            }
        }
        if (refused != null) {
            session.error(5307, refused);
            return;
        }
        Items.refresh(session, from);
        session.send(5307, new GameSession.Reply().i8(from).i8(0));
        warehouse(session);
    }

    private static void withdraw(GameSession session, int cell, int count) throws IOException {
        Wallet w = wallet(session.hero);
        Items.Bag b = Items.bag(session.hero);
        String refused = null;
        Items.Stack s;
        synchronized (b) {
            synchronized (w) {
                s = cell >= 0 && cell < 7 * w.rows ? w.cells[cell] : null;
                if (s == null || count <= 0 || count > s.count) {
                    refused = "Предмета нет";
                } else if (!b.put(s.copy(count))) {
                    refused = "Рюкзак полон";
                } else if ((s.count -= count) == 0) {
                    w.cells[cell] = null;
                }
            }
        }
        if (refused != null) {
            session.error(5307, refused);
            return;
        }
        Items.refresh(session, Items.containerOf(s.id));
        session.send(5307, new GameSession.Reply().i8(WAREHOUSE).i8(0));
        warehouse(session);
    }

    // ---------------------------------------------------------------- trading

    /** A character the stand-in plays asks another character to trade (5311: i8 0, i8 0, str asker). */
    static void ask(StandInServer server, StandInServer.Hero asker, StandInServer.Hero asked) throws IOException {
        GameSession s = Social.sessionOf(server, asked);
        if (s == null) {
            return;
        }
        trading(asked).askedBy = asker;
        s.send(5311, new GameSession.Reply().i8(0).i8(0).str(asker.name));
    }

    // 5310 reply: i8 1, i8 1 (the trade window opens) or i8 1, i8 0
    private static void answer(GameSession session, boolean accept, String askerName) throws IOException {
        StandInServer server = session.server;
        StandInServer.Hero me = session.hero;
        StandInServer.Hero asker = server.heroNamed(askerName);
        Trading mine = trading(me);
        if (asker == null || mine.askedBy != asker) {
            session.error(5310, "Предложение торговли больше не действует");
            return;
        }
        mine.askedBy = null;
        GameSession other = Social.sessionOf(server, asker);
        if (!accept) {
            session.send(5310, new GameSession.Reply().i8(1).i8(0));
            if (other != null) {
                other.send(5311, new GameSession.Reply().i8(1).i8(0).str(me.name));
            }
            return;
        }
        if (mine.trade != null || trading(asker).trade != null || !Social.online(server, asker)) {
            session.error(5310, askerName + " сейчас не может торговать");
            return;
        }
        Trade t = new Trade(asker, me);
        mine.trade = t;
        trading(asker).trade = t;
        session.send(5310, new GameSession.Reply().i8(1).i8(1));
        if (other != null) {
            other.send(5311, new GameSession.Reply().i8(1).i8(1).str(me.name));
        }
    }

    // 5307 into the trade (from a bag container, or gold: from 0) or back out of it (from 4)
    private static void offer(GameSession session, int from, int slot, int count, int to, int toSlot) throws IOException {
        Trade t = trading(session.hero).trade;
        boolean tracked = from != GOLD; // the gold field's 5307 gets no answer
        if (t == null || t.locked[t.side(session.hero)]) {
            if (tracked) {
                session.error(5307, t == null ? "Вы не торгуете" : "Ваша сторона заблокирована");
            }
            return;
        }
        int side = t.side(session.hero);
        Items.Bag b = Items.bag(session.hero);
        String refused = null;
        synchronized (b) {
            if (from == GOLD) {
                t.gold[side] = Math.max(0, Math.min(count, b.gold));
            } else if (from == TRADE) {
                Items.Stack s = slot >= 0 && slot < TRADE_SLOTS ? t.offers[side][slot] : null;
                if (s == null || count <= 0 || count > s.count) {
                    refused = "Предмета нет";
                } else if (!b.put(s.copy(count))) {
                    refused = "Рюкзак полон";
                } else if ((s.count -= count) == 0) {
                    t.offers[side][slot] = null;
                }
            } else {
                Items.Stack s = b.at(from, slot);
                int cell = toSlot;
                for (int i = TRADE_SLOTS - 1; cell < 0 && i >= 0; i--) {
                    cell = t.offers[side][i] == null ? i : cell;
                }
                if (s == null || count <= 0 || count > s.count) {
                    refused = "Предмета нет";
                } else if (s.bound == 1) {
                    refused = "Связанный предмет нельзя передать";
                } else if (cell < 0 || cell >= TRADE_SLOTS || t.offers[side][cell] != null) {
                    refused = "Ячейка обмена занята";
                } else {
                    t.offers[side][cell] = b.takeAt(from, slot, count);
                }
            }
        }
        if (refused != null) {
            session.error(5307, refused);
            return;
        }
        if (from != GOLD) {
            for (int c : new int[] {1, 10, 11, 12}) {
                Items.refresh(session, c);
            }
        }
        if (tracked) {
            session.send(5307, new GameSession.Reply().i8(from).i8(0));
        }
        show(session.server, t);
    }

    /** Each side's view of the trade: its own offer (5305 cat 4) and the other's with its gold (5305 cat 15). */
    private static void show(StandInServer server, Trade t) throws IOException {
        for (int side = 0; side < 2; side++) {
            GameSession s = Social.sessionOf(server, t.heroes[side]);
            if (s == null) {
                continue;
            }
            // cat 4: i8, i8 count, (count - 1) x {i8 slot, ItemFields}
            GameSession.Reply own = new GameSession.Reply().i8(TRADE).i8(0).str("").i8(0).i8(TRADE_SLOTS + 1);
            // cat 15: i8, i8 count, count x {i8 slot, ItemFields}: the first 6 the goods, then the gold
            GameSession.Reply other = new GameSession.Reply().i8(PARTNER).i8(0).str("").i8(0).i8(TRADE_SLOTS + 1);
            for (int i = 0; i < TRADE_SLOTS; i++) {
                Items.fields(own.i8(i), t.offers[side][i]);
                Items.fields(other.i8(i), t.offers[1 - side][i]);
            }
            Items.fields(other.i8(TRADE_SLOTS), 2001, t.gold[1 - side]);
            s.send(5305, own);
            s.send(5305, other);
        }
    }

    private static void lock(GameSession session) throws IOException {
        Trade t = trading(session.hero).trade;
        if (t == null) {
            session.error(5323, "Вы не торгуете");
            return;
        }
        int side = t.side(session.hero);
        t.locked[side] = true;
        session.send(5323, new GameSession.Reply().str(session.hero.name).i8(1));
        StandInServer.Hero partner = t.heroes[1 - side];
        GameSession other = Social.sessionOf(session.server, partner);
        if (other != null) {
            other.send(5323, new GameSession.Reply().str(session.hero.name).i8(1));
        } else if (!t.locked[1 - side]) {
            // a character the stand-in plays agrees to what is offered
            t.locked[1 - side] = true;
            session.send(5323, new GameSession.Reply().str(partner.name).i8(1));
        }
        if (t.locked[0] && t.locked[1]) {
            close(session.server, t, true);
        }
    }

    /** Ends a trade: done, each side's goods and gold go to the other; else they go back. 5324 closes the windows. */
    private static void close(StandInServer server, Trade t, boolean done) throws IOException {
        trading(t.heroes[0]).trade = null;
        trading(t.heroes[1]).trade = null;
        for (int side = 0; side < 2; side++) {
            Items.Bag b = Items.bag(t.heroes[side]);
            synchronized (b) {
                if (done) {
                    int gold = Math.min(t.gold[side], b.gold);
                    b.gold -= gold;
                    Items.Bag to = Items.bag(t.heroes[1 - side]);
                    synchronized (to) {
                        to.gold += gold;
                    }
                }
            }
            for (Items.Stack s : t.offers[side]) {
                if (s != null && !(done && put(t.heroes[1 - side], s))) {
                    put(t.heroes[side], s);
                }
            }
        }
        for (StandInServer.Hero h : t.heroes) {
            GameSession s = Social.sessionOf(server, h);
            if (s != null) {
                s.send(5324, new GameSession.Reply());
                for (int c : new int[] {1, 10, 11, 12}) {
                    Items.refresh(s, c);
                }
                Mail.gold(s);
            }
        }
    }

    private static boolean put(StandInServer.Hero hero, Items.Stack s) {
        Items.Bag b = Items.bag(hero);
        synchronized (b) {
            return b.put(s);
        }
    }
}
