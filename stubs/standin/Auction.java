/*
 * Part of the stand-in game server (see StandInServer): the auction house and the items waiting for a character.
 * The house holds the lots of every seller: the players' own and those of characters the stand-in plays (put up
 * with the test hook StandInServer.putUpForAuction). It answers the search (5331), a lot's details (5337), bids
 * and buy-outs (5335), putting an item up (5328), re-pricing (5333) and cancelling (5336) a lot, and sends what
 * these change: the character's bids (5329), its own lots (5334), its gold (2004) and bag, and the lot's new state
 * to everyone looking at lots (5338). Bid gold is held: the bidder pays its bid at once and gets it back when outbid.
 * Waiting items: gifts (5340, taken or declined with 5341) and reward lists (5321, taken with 5322) come with the
 * test hooks gift/reward and again on each entering until the character takes them; gold (item 2001) goes to the gold.
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

final class Auction implements Area {
    /** Cells of the client's bid tab (5300 id 19) and own-lots tab (id 20): whole rows of 7, as its grids show them. */
    static final int BID_CELLS = 21;
    static final int OWN_CELLS = 21;
    /** Lots a search shows: the overview's 4 rows of 7. */
    static final int FOUND = 28;
    /** Listing durations 0/1/2 in hours, and their fee in percent of the item's price (AuctionForm: 5 + 5/15/35). */
    static final int[] HOURS = {12, 24, 48};
    static final int[] FEE = {10, 20, 40};
    private static final int GOLD = 2001;

    /** One lot: count items of a stack, its prices, the top bidder (whose bid gold is held) and who bid on it. */
    static final class Lot {
        int id;
        StandInServer.Hero seller;
        int cell;
        Items.Stack stack;
        int buyout;
        int price;
        StandInServer.Hero bidder;
        int bids;
        long ends;
        boolean gone;
        final Set<StandInServer.Hero> bidders = new LinkedHashSet<>();
    }

    /** The lots of one server. Lock it while reading or changing them (before any bag). */
    static final class House {
        int next = 1;
        final List<Lot> lots = new ArrayList<>();
        /** The characters whose auction window shows lots: from their search (5331) until they close it (5339). */
        final Set<StandInServer.Hero> looking = new LinkedHashSet<>();
    }

    private static final Map<StandInServer, House> HOUSES = new WeakHashMap<>();

    static House house(StandInServer server) {
        synchronized (HOUSES) {
            return HOUSES.computeIfAbsent(server, s -> new House());
        }
    }

    /** What waits for a character: gift items (5340) and reward lists (5321). Lock it while touching it. */
    static final class Waiting {
        final List<Items.Stack> gifts = new ArrayList<>();
        final List<Reward> rewards = new ArrayList<>();
        int next = 1;
    }

    /** A reward list: its title, kind and number (5321 sends them, 5322 names them back) and its items. */
    static final class Reward {
        String title;
        int kind = 1;
        int value;
        final List<Items.Stack> items = new ArrayList<>();
    }

    static Waiting waiting(StandInServer.Hero hero) {
        return hero.state(Waiting.class, Waiting::new);
    }

    /** A lot put up: count items of an id (out of nowhere: the caller takes them from a bag if they come from one). */
    static Lot putUp(StandInServer server, StandInServer.Hero seller, int cell, Items.Stack stack, int start, int buyout, int duration) {
        House h = house(server);
        synchronized (h) {
            Lot l = new Lot();
            l.id = h.next++;
            l.seller = seller;
            l.cell = cell;
            l.stack = stack;
            l.price = start;
            l.buyout = buyout;
            l.ends = System.currentTimeMillis() + HOURS[duration] * 3600000L;
            h.lots.add(l);
            return l;
        }
    }

    private static Lot find(House h, int id) {
        for (Lot l : h.lots) {
            if (l.id == id) {
                return l;
            }
        }
        return null;
    }

    /** The session of a character that is online, or null. */
    private static GameSession online(StandInServer server, StandInServer.Hero hero) {
        for (GameSession s : server.sessionsOnline()) {
            if (s.hero == hero && hero != null) {
                return s;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- the wire format of a lot

    /** LotData (PacketHandler.readUnitData); an empty cell when l is null, a lot sold or taken back with count 0. */
    static GameSession.Reply lotData(GameSession.Reply r, Lot l) throws IOException {
        if (l == null) {
            return r.i32(0).i16(0).i32(0).i16(0).i32(0).i8(7).str("").i16(0).i32(0).i8(0).i8(0).i8(0).i8(0).i8(0).i8(0)
                .i8(0).i32(0).i32(0).i32(0);
        }
        Items.Def d = l.stack.def();
        r.i32(l.id).i16(l.stack.id).i32(l.gone ? 0 : l.stack.count).i16(d.level).i32(l.buyout).i8(d.category).str(d.name);
        r.i16(l.stack.durability).i32(l.stack.maxDurability).i8(d.kind).i8(l.stack.bound).i8(d.slot).i8(l.stack.bonus);
        return r.i8(d.rarity).i8(d.tier).i8(0).i32(l.buyout * 5 / 100).i32(l.price).i32(l.bids);
    }

    private static int secondsLeft(Lot l) {
        return (int) Math.max(0, (l.ends - System.currentTimeMillis()) / 1000);
    }

    /** 5329: the lots a character bid on, {i8 cell, LotData, i32 seconds left, i8 1 leading / 0 outbid}, every cell. */
    static void bids(GameSession session) throws IOException {
        House h = house(session.server);
        GameSession.Reply r = new GameSession.Reply();
        synchronized (h) {
            int cell = 0;
            for (Lot l : h.lots) {
                if (l.bidders.contains(session.hero) && cell < BID_CELLS) {
                    lotData(r.i8(cell++), l).i32(secondsLeft(l)).i8(l.bidder == session.hero ? 1 : 0);
                }
            }
            while (cell < BID_CELLS) {
                lotData(r.i8(cell++), null).i32(0).i8(0);
            }
        }
        session.send(5329, r);
    }

    /** 5334: a character's own lots, {i8 cell, LotData, str seller}, every cell. */
    static void ownLots(GameSession session) throws IOException {
        House h = house(session.server);
        GameSession.Reply r = new GameSession.Reply();
        synchronized (h) {
            for (int cell = 0; cell < OWN_CELLS; cell++) {
                Lot own = null;
                for (Lot l : h.lots) {
                    own = l.seller == session.hero && l.cell == cell ? l : own;
                }
                lotData(r.i8(cell), own).str(session.hero.name);
            }
        }
        session.send(5334, r);
    }

    /** 5338 to everyone looking at lots: a lot's count, price and bids changed (count 0: it is gone). */
    private static void changed(GameSession session, Lot l) throws IOException {
        House h = house(session.server);
        GameSession.Reply r = new GameSession.Reply();
        List<GameSession> to = new ArrayList<>();
        synchronized (h) {
            lotData(r.i8(0), l);
            for (GameSession s : session.server.sessionsOnline()) {
                if (h.looking.contains(s.hero)) {
                    to.add(s);
                }
            }
        }
        for (GameSession s : to) {
            s.send(5338, r);
        }
    }

    /** Gold, bids and own lots again for a character, if it is online. */
    private static void update(GameSession session, StandInServer.Hero hero) throws IOException {
        GameSession s = online(session.server, hero);
        if (s != null) {
            Items.gold(s);
            bids(s);
            ownLots(s);
        }
    }

    // ---------------------------------------------------------------- requests

    public boolean handle(GameSession session, int type, DataInputStream in) throws IOException {
        if (session.hero == null) {
            return false;
        }
        switch (type) {
        case 1026: // entering: the sizes of the bid and own-lots tabs, their lots, and what waits for the character
            session.send(5300, new GameSession.Reply().i8(19).i8(BID_CELLS).i8(20).i8(OWN_CELLS));
            synchronized (house(session.server)) {
                house(session.server).looking.remove(session.hero);
            }
            bids(session);
            ownLots(session);
            offer(session.server, session.hero);
            return false; // others may want to know too
        case 5331: return search(session, in);
        case 5337: // a lot's details: i32 lot; acknowledged
            session.send(5337, new GameSession.Reply());
            return true;
        case 5339: { // the auction window closed
            House h = house(session.server);
            synchronized (h) {
                h.looking.remove(session.hero);
            }
            return true;
        }
        case 5335: return bid(session, in);
        case 5328: return list(session, in);
        case 5333: return reprice(session, in);
        case 5336: return cancel(session, in);
        case 5341: return takeGifts(session, in);
        case 5322: return takeReward(session, in);
        default:
            return false;
        }
    }

    // 5331: i8 category (0 weapons, 1 armour, 2 jewellery, 3 materials, 4 consumables), i8 level (-1 any, else 10..60:
    // that level and the nine above), i8 type (-1 any; weapons: the class they are for; armour, jewellery: the gear slot),
    // str name (a part of it, "" any), i8 class (-1 any, 0..2), i8 gender (-1 any; the items are for both).
    // Reply: the first 28 lots found, {i8 cell, LotData, str seller, i32 seconds left}.
    private boolean search(GameSession session, DataInputStream in) throws IOException {
        int category = in.readByte();
        int level = in.readByte();
        int kindOf = in.readByte();
        String name = in.readUTF().toLowerCase();
        int cls = in.readByte();
        in.readByte();
        House h = house(session.server);
        GameSession.Reply r = new GameSession.Reply();
        synchronized (h) {
            h.looking.add(session.hero);
            int cell = 0;
            for (Lot l : h.lots) {
                Items.Def d = l.stack.def();
                boolean fits = category == categoryOf(d) && d.name.toLowerCase().contains(name)
                    && (level < 0 || d.level >= level && d.level < level + 10)
                    && (cls < 0 || d.category == cls || d.category == 7)
                    && (kindOf < 0 || (category == 0 ? d.category : d.slot) == kindOf);
                if (fits && cell < FOUND) {
                    lotData(r.i8(cell++), l).str(l.seller.name).i32(secondsLeft(l));
                }
            }
        }
        session.send(5331, r);
        return true;
    }

    /** The search category of an item: 0 weapon, 1 armour, 2 jewellery, 3 material, 4 consumable (-1 none). */
    private static int categoryOf(Items.Def d) {
        switch (d.kind) {
        case 1: return d.slot == 8 ? 0 : d.slot == 1 || d.slot == 4 || d.slot == 9 ? 2 : 1;
        case 2: return 4;
        case 3: return 3;
        default: return -1;
        }
    }

    // 5335: i32 lot, i32 amount, i8 mode: 0 a bid (amount = the raise over the current price, at least 5% of the
    // buy-out price), 1 buy-out (amount = the buy-out price; the items go to the bag). Empty reply.
    private boolean bid(GameSession session, DataInputStream in) throws IOException {
        int id = in.readInt();
        int amount = in.readInt();
        int mode = in.readByte();
        StandInServer.Hero me = session.hero;
        House h = house(session.server);
        Items.Bag bag = Items.bag(me);
        String refused = null;
        Lot lot;
        StandInServer.Hero outbid = null;
        synchronized (h) {
            lot = find(h, id);
            if (lot == null) {
                refused = "Данная статья не существует";
            } else if (lot.seller == me) {
                refused = "Это ваш лот";
            } else {
                synchronized (bag) {
                    // a bid this character leads with is its gold already
                    int held = lot.bidder == me ? lot.price : 0;
                    int total = mode == 1 ? lot.buyout : lot.price + amount;
                    if (mode == 1 && amount != lot.buyout) {
                        refused = "Цена лота изменилась";
                    } else if (mode == 0 && amount < lot.buyout * 5 / 100) {
                        refused = "Не меньше, чем минимальная ставка в аукционе";
                    } else if (mode == 0 && total >= lot.buyout) {
                        refused = "Ставка не ниже цены выкупа: купите лот";
                    } else if (bag.gold + held < total) {
                        refused = mode == 1 ? "Не можите купить" : "Не все свое золото, аукцион этот пункт";
                    } else if (mode == 1 && !bag.put(lot.stack)) {
                        refused = "Рюкзак полон";
                    } else {
                        bag.gold += held - total;
                        if (lot.bidder != null && lot.bidder != me) {
                            outbid = lot.bidder;
                            Items.Bag theirs = Items.bag(outbid);
                            synchronized (theirs) {
                                theirs.gold += lot.price;
                            }
                        }
                        lot.bidders.add(me);
                        if (mode == 1) {
                            h.lots.remove(lot);
                            lot.gone = true;
                            lot.bidder = null;
                            Items.Bag sellers = Items.bag(lot.seller);
                            synchronized (sellers) {
                                sellers.gold += total;
                            }
                        } else {
                            lot.bidder = me;
                            lot.price = total;
                            lot.bids++;
                        }
                    }
                }
            }
        }
        if (refused != null) {
            session.error(5335, refused);
            return true;
        }
        session.send(5335, new GameSession.Reply());
        if (mode == 1) {
            Items.refreshOnline(session, me, Items.containerOf(lot.stack.id));
        }
        Items.gold(session);
        bids(session);
        changed(session, lot);
        update(session, outbid);
        if (mode == 1) {
            update(session, lot.seller);
        }
        return true;
    }

    // 5328: i8 container, i8 slot, i32 count, i8 19, i8 cell (of the own-lots tab), i8 duration (0..2), i32 start price,
    // i32 buy-out price. The fee (10/20/40% of the item's price, +1) is paid at once and not given back. Empty reply.
    private boolean list(GameSession session, DataInputStream in) throws IOException {
        int container = in.readByte();
        int slot = in.readByte();
        int count = in.readInt();
        in.readByte();
        int cell = in.readByte();
        int duration = in.readByte();
        int start = in.readInt();
        int buyout = in.readInt();
        StandInServer.Hero me = session.hero;
        House h = house(session.server);
        Items.Bag bag = Items.bag(me);
        String refused = null;
        synchronized (h) {
            boolean[] taken = new boolean[OWN_CELLS];
            for (Lot l : h.lots) {
                if (l.seller == me) {
                    taken[l.cell] = true;
                }
            }
            for (int i = 0; (cell < 0 || cell >= OWN_CELLS || taken[cell]) && i < OWN_CELLS; i++) {
                cell = i;
            }
            synchronized (bag) {
                Items.Stack s = bag.at(container, slot);
                if (duration < 0 || duration >= HOURS.length || start < 1 || buyout < 2) {
                    refused = "Неверная цена или время";
                } else if (buyout < start) {
                    refused = "Цена должна быть больше, чем предложеная";
                } else if (s == null || count < 1 || count > s.count) {
                    refused = "Предмета нет";
                } else if (s.bound == 1) {
                    refused = "Связанный предмет нельзя передать";
                } else if (s.durability < s.maxDurability) {
                    refused = "Потеря прочности оборудования не для продажи!";
                } else if (taken[cell]) {
                    refused = "Все места аукциона заняты";
                } else if (bag.gold < fee(s.id, duration)) {
                    refused = "Вашего золото недостаточно для хранения гонорара аукциона, повторно выбрать.";
                } else {
                    bag.gold -= fee(s.id, duration);
                    putUp(session.server, me, cell, bag.takeAt(container, slot, count), start, buyout, duration);
                }
            }
        }
        if (refused != null) {
            session.error(5328, refused);
            return true;
        }
        session.send(5328, new GameSession.Reply());
        Items.refresh(session, container);
        Items.gold(session);
        ownLots(session);
        return true;
    }

    /** The listing fee of an item, as AuctionForm shows it. */
    static int fee(int id, int duration) {
        return Items.price(id) * FEE[duration] / 100 + 1;
    }

    // 5333: i32 lot, i32 new buy-out price (above the current price). Empty reply.
    private boolean reprice(GameSession session, DataInputStream in) throws IOException {
        int id = in.readInt();
        int buyout = in.readInt();
        House h = house(session.server);
        String refused = null;
        Lot lot;
        synchronized (h) {
            lot = find(h, id);
            if (lot == null || lot.seller != session.hero) {
                refused = "Данная статья не существует";
            } else if (buyout <= lot.price) {
                refused = "Цена должна быть больше, чем предложенная.";
            } else {
                lot.buyout = buyout;
            }
        }
        if (refused != null) {
            session.error(5333, refused);
            return true;
        }
        session.send(5333, new GameSession.Reply());
        ownLots(session);
        changed(session, lot);
        return true;
    }

    // 5336: i32 lot: the seller takes its lot back (the items go to its bag, the top bidder gets its gold back). Empty reply.
    private boolean cancel(GameSession session, DataInputStream in) throws IOException {
        int id = in.readInt();
        StandInServer.Hero me = session.hero;
        House h = house(session.server);
        Items.Bag bag = Items.bag(me);
        String refused = null;
        Lot lot;
        StandInServer.Hero outbid = null;
        synchronized (h) {
            lot = find(h, id);
            if (lot == null || lot.seller != me) {
                refused = "Данная статья не существует";
            } else {
                synchronized (bag) {
                    if (!bag.put(lot.stack)) {
                        refused = "Рюкзак полон";
                    }
                }
                if (refused == null) {
                    h.lots.remove(lot);
                    lot.gone = true;
                    outbid = lot.bidder;
                    if (outbid != null) {
                        Items.Bag theirs = Items.bag(outbid);
                        synchronized (theirs) {
                            theirs.gold += lot.price;
                        }
                    }
                }
            }
        }
        if (refused != null) {
            session.error(5336, refused);
            return true;
        }
        session.send(5336, new GameSession.Reply());
        Items.refreshOnline(session, me, Items.containerOf(lot.stack.id));
        ownLots(session);
        changed(session, lot);
        update(session, outbid);
        return true;
    }

    // ---------------------------------------------------------------- waiting items

    /** Shows a character what waits for it, if it is online: the gifts (5340), then each reward list (5321). */
    static void offer(StandInServer server, StandInServer.Hero hero) throws IOException {
        Waiting w = waiting(hero);
        List<Reward> lists;
        synchronized (w) {
            lists = new ArrayList<>(w.rewards);
        }
        offerGifts(server, hero);
        for (Reward rw : lists) {
            offer(server, hero, rw);
        }
    }

    /** 5340: the gifts waiting, {i16 id, i32 count, str name, i16 level}, if there are any and the character is online. */
    private static void offerGifts(StandInServer server, StandInServer.Hero hero) throws IOException {
        GameSession s = online(server, hero);
        Waiting w = waiting(hero);
        GameSession.Reply r = new GameSession.Reply();
        synchronized (w) {
            for (Items.Stack g : w.gifts) {
                r.i16(g.id).i32(g.count).str(g.def().name).i16(g.def().level);
            }
        }
        if (s != null && r.size() > 0) {
            s.send(5340, r);
        }
    }

    /** 5321: a reward list, str title, i8 kind, i32 number, {i16 id, i32 count, str name, i16 level}, if the character is online. */
    private static void offer(StandInServer server, StandInServer.Hero hero, Reward rw) throws IOException {
        GameSession s = online(server, hero);
        GameSession.Reply r = new GameSession.Reply().str(rw.title).i8(rw.kind).i32(rw.value);
        for (Items.Stack g : rw.items) {
            r.i16(g.id).i32(g.count).str(g.def().name).i16(g.def().level);
        }
        if (s != null) {
            s.send(5321, r);
        }
    }

    /** Puts stacks into a bag (gold, 2001, into its gold), all or none; false if they do not all fit. */
    private static boolean putAll(Items.Bag bag, List<Items.Stack> stacks) {
        List<Items.Stack> done = new ArrayList<>();
        for (Items.Stack st : stacks) {
            if (st.id == GOLD) {
                continue;
            }
            if (!bag.put(st)) {
                for (Items.Stack back : done) {
                    bag.take(back.id, back.count);
                }
                return false;
            }
            done.add(st);
        }
        for (Items.Stack st : stacks) {
            bag.gold += st.id == GOLD ? st.count : 0;
        }
        return true;
    }

    // 5341: i8 n, {i32 id, i32 count, i8 1 take / 0 decline} of the gifts offered. Reply: empty, or flags 3 with a
    // notice when the bag has no room for them (nothing is taken; the client offers to open the bag and retry).
    private boolean takeGifts(GameSession session, DataInputStream in) throws IOException {
        int n = in.readByte();
        Waiting w = waiting(session.hero);
        Items.Bag bag = Items.bag(session.hero);
        List<Items.Stack> take = new ArrayList<>();
        List<Items.Stack> declined = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Items.Stack s = new Items.Stack(in.readInt(), in.readInt());
            (in.readByte() == 1 ? take : declined).add(s);
        }
        boolean fits;
        synchronized (w) {
            take.removeIf(s -> !remove(w.gifts, s, false));
            declined.removeIf(s -> !remove(w.gifts, s, false));
            synchronized (bag) {
                fits = putAll(bag, take);
            }
            if (fits) {
                for (Items.Stack s : take) {
                    remove(w.gifts, s, true);
                }
                for (Items.Stack s : declined) {
                    remove(w.gifts, s, true);
                }
            }
        }
        if (!fits) {
            session.send(5341, 3, new GameSession.Reply().str("В рюкзаке нет места. Освободить место в рюкзаке?"));
            return true;
        }
        session.send(5341, new GameSession.Reply());
        for (Items.Stack s : take) {
            Items.refresh(session, Items.containerOf(s.id));
        }
        Items.gold(session);
        return true;
    }

    /** Finds a stack of the same id and count in a list (and takes it out if asked). */
    private static boolean remove(List<Items.Stack> list, Items.Stack s, boolean takeOut) {
        for (Items.Stack o : list) {
            if (o.id == s.id && o.count == s.count) {
                if (takeOut) {
                    list.remove(o);
                }
                return true;
            }
        }
        return false;
    }

    // 5322: i8 kind, i32 number, i8 n, {i16 id, i32 count} of a reward list. Reply: empty, or flags 3 with a notice when
    // the bag has no room (the reward keeps waiting; the client offers to open the bag and send it again).
    private boolean takeReward(GameSession session, DataInputStream in) throws IOException {
        int kind = in.readByte();
        int value = in.readInt();
        Waiting w = waiting(session.hero);
        Items.Bag bag = Items.bag(session.hero);
        Reward rw = null;
        boolean fits = false;
        synchronized (w) {
            for (Reward o : w.rewards) {
                rw = o.kind == kind && o.value == value ? o : rw;
            }
            if (rw != null) {
                synchronized (bag) {
                    fits = putAll(bag, rw.items);
                }
                if (fits) {
                    w.rewards.remove(rw);
                }
            }
        }
        if (rw == null) {
            session.error(5322, "Награда уже получена");
            return true;
        }
        if (!fits) {
            session.send(5322, 3, new GameSession.Reply().str("В рюкзаке нет места. Освободить место в рюкзаке?"));
            return true;
        }
        session.send(5322, new GameSession.Reply());
        for (Items.Stack s : rw.items) {
            Items.refresh(session, Items.containerOf(s.id));
        }
        Items.gold(session);
        return true;
    }

    /** Gift items for a character ({id, count} pairs), shown at once if it is online. */
    static void gift(StandInServer server, StandInServer.Hero hero, int... idCount) throws IOException {
        Waiting w = waiting(hero);
        synchronized (w) {
            for (int i = 0; i + 1 < idCount.length; i += 2) {
                w.gifts.add(new Items.Stack(idCount[i], idCount[i + 1]));
            }
        }
        offerGifts(server, hero);
    }

    /** A reward list for a character, shown at once if it is online. */
    static void reward(StandInServer server, StandInServer.Hero hero, String title, int... idCount) throws IOException {
        Waiting w = waiting(hero);
        Reward rw = new Reward();
        synchronized (w) {
            rw.title = title;
            rw.value = w.next++;
            for (int i = 0; i + 1 < idCount.length; i += 2) {
                rw.items.add(new Items.Stack(idCount[i], idCount[i + 1]));
            }
            w.rewards.add(rw);
        }
        offer(server, hero, rw);
    }
}
