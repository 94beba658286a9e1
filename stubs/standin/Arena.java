/*
 * Part of the stand-in game server (see StandInServer): the arena and the battlefields.
 *
 * Arena. The arena steward (npc 65) signs up a character (Арена, from level 40), its team (Арена команды, every member
 * from level 50) or its clan's team (Клан арена, from level 60, all of one clan); two sides of one kind and size make a
 * fight. Each member answers the countdown (2141); once all are in, a fight with a player in it is decided at once by
 * the sides' levels (the higher sum wins) and its result (2144) is pushed. Fights between characters the stand-in plays
 * (StandInServer.arenaSignUp) go on until a test ends them (StandInServer.endFight): those are the running arenas of
 * the list (2146) that a player watches (2147; the result then comes to the watchers too) or finds a fighter in (2148).
 * A win earns 3 weekly points, a draw 1: the ranking (1185, the steward's Рейтинг арены) lists the characters of the
 * solo arena and, for 2v2 / 3v3 / 4v4, the clans of the teams' captains (Clans answers 1182 with these records).
 *
 * Battlefields. The steward's Поле боя lists them (1213). A group (society, Groups) fights there: picking one (1214)
 * shows the group's chairman or vice-president the fee (1208); paying it (1209) registers the group, whose members then
 * get the rooms (1258). Joining a room (1259) or opening one (1260) tells the room's state (1210); a full room (4) starts
 * the countdown (1251; sides by joining order, 1st and 3rd against 2nd and 4th), then the fight is decided as in the
 * arena and its result (1257) pushed, with honour. StandInServer.openBattleRoom lets characters the stand-in plays open
 * a room. Every decided fight goes into the server's battle log (1211, the steward's Журнал сражений; 1212 its details).
 *
 *   2102 [i32 npc, i32 entry] the steward's entries 661 / 662 / 663 / 690 / 1601 / 1602 / 1603 (i8 0: no sub-menu)
 *   2141 [bool enter, bool confirmed]    2144 []    2146 []    2147 [i32 arena]    2148 [str name]
 *   1214 [i16 battlefield]    1209 [i16 group]    1258 []    1259 [i32 room]    1260 [i8 tab + 1]    1251 [bool]
 *   1257 []    1212 [i32 entry]
 *   pushed: 1108 a notice (str), 2004 gold after the fee
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

final class Arena implements Area {
    static final int STEWARD = 65;
    /** The steward's entries (menu.sql). */
    static final int SOLO = 661;
    static final int TEAM = 662;
    static final int CLAN = 663;
    static final int WATCH_TEAMS = 690;
    static final int RANKING = 1601;
    static final int BATTLEFIELDS = 1602;
    static final int BATTLE_LOG = 1603;
    /** Lowest levels of the solo, team and clan arena (the client checks them too). */
    static final int SOLO_LEVEL = 40;
    static final int TEAM_LEVEL = 50;
    static final int CLAN_LEVEL = 60;
    /** Largest team of the team arenas (the ranking's tabs 2v2 .. 4v4). */
    static final int MOST = 4;
    static final int WIN_POINTS = 3;
    static final int DRAW_POINTS = 1;
    /** Seconds of the countdowns (2141, 1251) and of the result screens (2144, 1257). */
    static final int READY_SECONDS = 20;
    static final int RESULT_SECONDS = 20;
    /** Players a battlefield room holds, and the honour of the winners, a draw and the losers. */
    static final int ROOM_SIZE = 4;
    static final int[] HONOUR = {10, 5, 2};
    /** The item id that stands for gold (the fee in 1208). */
    static final int GOLD = 2001;

    /** A battlefield: its levels, the group level it asks, the fee in gold. */
    static final class Field {
        final int id;
        final String name;
        final int minLevel;
        final int maxLevel;
        final int groupLevel;
        final int fee;

        Field(int id, String name, int minLevel, int maxLevel, int groupLevel, int fee) {
            this.id = id;
            this.name = name;
            this.minLevel = minLevel;
            this.maxLevel = maxLevel;
            this.groupLevel = groupLevel;
            this.fee = fee;
        }
    }

    static final Field[] FIELDS = {new Field(1, "Долина ветров", 1, 49, 1, 500), new Field(2, "Крепостные стены", 50, 99, 3, 2000)};

    /** A side signed up for the arena: its members, the captain first, and the entry it came by. */
    static final class Side {
        final int entry;
        final List<StandInServer.Hero> members;

        Side(int entry, List<StandInServer.Hero> members) {
            this.entry = entry;
            this.members = members;
        }
    }

    /** A battlefield room and the characters in it. */
    static final class Room {
        final int id;
        final Field field;
        final List<StandInServer.Hero> players = new ArrayList<>();
        Fight fight;

        Room(int id, Field field) {
            this.id = id;
            this.field = field;
        }

        String name() {
            return field.name + " №" + id;
        }
    }

    /** An arena fight (room == null; the entry it came by) or a battlefield fight: two sides, who is in, who watches. */
    static final class Fight {
        final int id;
        final Room room;
        final int entry;
        final List<StandInServer.Hero> a;
        final List<StandInServer.Hero> b;
        final Set<StandInServer.Hero> in = new HashSet<>();
        final List<GameSession> watchers = new ArrayList<>();
        boolean started;

        Fight(int id, Room room, int entry, List<StandInServer.Hero> a, List<StandInServer.Hero> b) {
            this.id = id;
            this.room = room;
            this.entry = entry;
            this.a = a;
            this.b = b;
        }

        List<StandInServer.Hero> all() {
            List<StandInServer.Hero> all = new ArrayList<>(a);
            all.addAll(b);
            return all;
        }
    }

    /** A decided fight in the battle log: its tab (0 arena, 1 battlefield), its row, its details. */
    static final class Entry {
        final int id;
        final int tab;
        final String row;
        final String title;
        final String text;

        Entry(int id, int tab, String row, String title, String text) {
            this.id = id;
            this.tab = tab;
            this.row = row;
            this.title = title;
            this.text = text;
        }
    }

    /** What one server holds: the sign-ups, the fights, the rooms, the week's records, the battle log. */
    static final class State {
        final List<Side> queue = new ArrayList<>();
        final List<Fight> fights = new ArrayList<>();
        final List<Room> rooms = new ArrayList<>();
        /** Weekly records {points, wins, fights}: of characters (solo arena) and of clans per team size (2..4). */
        final Map<StandInServer.Hero, int[]> solo = new HashMap<>();
        final Map<Integer, int[][]> clans = new HashMap<>();
        /** The groups registered for a battlefield ("group:field"), the battlefield a character picked last. */
        final Set<String> registered = new HashSet<>();
        final Map<StandInServer.Hero, Field> picked = new HashMap<>();
        final List<Entry> log = new ArrayList<>();
        int lastId;
    }

    private static final Map<StandInServer, State> STATES = new WeakHashMap<>();

    static State state(StandInServer server) {
        synchronized (STATES) {
            return STATES.computeIfAbsent(server, s -> new State());
        }
    }

    public boolean handle(GameSession session, int type, DataInputStream in) throws IOException {
        if (session.hero == null) {
            return false;
        }
        synchronized (session.server) {
            switch (type) {
            case 2102:
                return entry(session, in.readInt(), in.readInt());
            case 2141: // the countdown answered (or run out): i8 enter, i8 confirmed
                session.send(2141, new GameSession.Reply());
                answer(session, in.readBoolean());
                return true;
            case 2144: // the arena result closed
            case 1257: // the battlefield result closed
                session.send(type, new GameSession.Reply());
                return true;
            case 2146:
                session.send(2146, arenas(session.server));
                return true;
            case 2147:
                watch(session, in.readInt());
                return true;
            case 2148:
                find(session, in.readUTF().trim());
                return true;
            case 1214:
                pick(session, in.readShort());
                return true;
            case 1209:
                register(session, in.readShort());
                return true;
            case 1258: // the room list again (not waited for)
                if (state(session.server).picked.containsKey(session.hero)) {
                    rooms(session);
                }
                return true;
            case 1259:
                session.send(1259, new GameSession.Reply());
                join(session, in.readInt());
                return true;
            case 1260:
                session.send(1260, new GameSession.Reply());
                open(session, in.readByte());
                return true;
            case 1251:
                session.send(1251, new GameSession.Reply());
                answer(session, in.readBoolean());
                return true;
            case 1212:
                details(session, in.readInt());
                return true;
            default:
                return false;
            }
        }
    }

    // ---- the steward's entries ----

    private static boolean entry(GameSession session, int npc, int entry) throws IOException {
        if (npc != STEWARD) {
            return false;
        }
        StandInServer server = session.server;
        switch (entry) {
        case SOLO:
        case TEAM:
        case CLAN:
            session.send(2102, new GameSession.Reply().i8(0));
            signUp(session, entry);
            return true;
        case WATCH_TEAMS:
            session.send(2102, new GameSession.Reply().i8(0));
            session.send(2146, arenas(server));
            return true;
        case RANKING:
            session.send(2102, new GameSession.Reply().i8(0));
            session.send(1185, ranking(session));
            return true;
        case BATTLEFIELDS:
            // {i32 1, i16 id, str name}* i32 0: BattleFieldMenu reads a marker before each battlefield
            session.send(2102, new GameSession.Reply().i8(0));
            GameSession.Reply r = new GameSession.Reply();
            for (Field f : FIELDS) {
                r.i32(1).i16(f.id).str(f.name + " (Lv" + f.minLevel + "-" + f.maxLevel + ")");
            }
            session.send(1213, r.i32(0));
            return true;
        case BATTLE_LOG:
            session.send(2102, new GameSession.Reply().i8(0));
            session.send(1211, battleLog(server));
            return true;
        default:
            return false;
        }
    }

    // ---- the arena ----

    private static void notice(GameSession session, String text) throws IOException {
        session.send(1108, new GameSession.Reply().str(text));
    }

    /** Signs the character up by an arena entry: itself, or its team (as its captain). */
    private static void signUp(GameSession session, int entry) throws IOException {
        StandInServer server = session.server;
        StandInServer.Hero me = session.hero;
        Social.Team team = Social.ties(me).team;
        List<StandInServer.Hero> members = new ArrayList<>();
        if (entry == SOLO) {
            members.add(me);
        } else if (team == null || team.members.size() < 2) {
            notice(session, "Для этой арены нужна команда");
            return;
        } else {
            members.addAll(team.members);
        }
        int level = entry == SOLO ? SOLO_LEVEL : entry == TEAM ? TEAM_LEVEL : CLAN_LEVEL;
        Clans.Clan clan = Clans.membership(me).clan;
        for (StandInServer.Hero m : members) {
            if (m.level < level) {
                notice(session, "Вход только с Lv" + level);
                return;
            }
            if (entry == CLAN && (clan == null || Clans.membership(m).clan != clan)) {
                notice(session, "Все члены команды должны быть из одного клана");
                return;
            }
        }
        if (members.get(0) != me) {
            notice(session, "Регистрацию может сделать только капитан");
        } else if (members.size() > MOST) {
            notice(session, "На арену выходят не больше " + MOST + " человек");
        } else if (!signUp(server, new Side(entry, members))) {
            notice(session, "Вы уже записаны на арену");
        }
    }

    /** A side signs up: it fights the first side of the same entry and size waiting, or waits; false if one is busy. */
    static boolean signUp(StandInServer server, Side side) throws IOException {
        State s = state(server);
        for (StandInServer.Hero m : side.members) {
            if (busy(s, m)) {
                return false;
            }
        }
        for (Side other : s.queue) {
            if (other.entry == side.entry && other.members.size() == side.members.size()
                    && (side.entry != CLAN || Clans.membership(other.members.get(0)).clan != Clans.membership(side.members.get(0)).clan)) {
                s.queue.remove(other);
                Fight f = new Fight(++s.lastId, null, side.entry, other.members, side.members);
                s.fights.add(f);
                ready(server, f);
                return true;
            }
        }
        s.queue.add(side);
        GameSession own = Social.sessionOf(server, side.members.get(0));
        if (own != null) {
            notice(own, "Вы записаны на арену " + side.members.size() + "v" + side.members.size() + ". Ждите соперника.");
        }
        return true;
    }

    private static boolean busy(State s, StandInServer.Hero h) {
        for (Side q : s.queue) {
            if (q.members.contains(h)) {
                return true;
            }
        }
        return fightOf(s, h) != null;
    }

    private static Fight fightOf(State s, StandInServer.Hero h) {
        for (Fight f : s.fights) {
            if (f.a.contains(h) || f.b.contains(h)) {
                return f;
            }
        }
        return null;
    }

    /**
     * A fight is made: the players get the countdown (arena 2141: i8 confirmed, i8 team size, str name, i8 seconds;
     * battlefield 1251: str text, i8 seconds); the characters the stand-in plays are in at once.
     */
    private static void ready(StandInServer server, Fight f) throws IOException {
        for (StandInServer.Hero m : f.all()) {
            GameSession s = Social.sessionOf(server, m);
            if (s == null) {
                f.in.add(m);
            } else if (f.room == null) {
                s.send(2141, new GameSession.Reply().i8(0).i8(f.a.size()).str(" Арена ").i8(READY_SECONDS));
            } else {
                s.send(1251, new GameSession.Reply().str(f.room.name() + ": ").i8(READY_SECONDS));
            }
        }
        startIfAllIn(server, f);
    }

    /** A player answers its countdown: in, or out (the fight is off; the other side waits again). */
    private static void answer(GameSession session, boolean enter) throws IOException {
        StandInServer server = session.server;
        State s = state(server);
        Fight f = fightOf(s, session.hero);
        if (f == null || f.started) {
            return;
        }
        if (enter) {
            f.in.add(session.hero);
            startIfAllIn(server, f);
            return;
        }
        s.fights.remove(f);
        if (f.room == null) {
            s.queue.add(new Side(f.entry, f.a.contains(session.hero) ? f.b : f.a));
        } else {
            f.room.fight = null;
            f.room.players.remove(session.hero);
        }
    }

    private static void startIfAllIn(StandInServer server, Fight f) throws IOException {
        if (f.in.size() < f.a.size() + f.b.size()) {
            return;
        }
        f.started = true;
        for (StandInServer.Hero m : f.all()) {
            if (Social.sessionOf(server, m) != null) {
                decide(server, f); // a player's fight: the stand-in plays it out at once
                return;
            }
        }
    }

    private static int levels(List<StandInServer.Hero> side) {
        int sum = 0;
        for (StandInServer.Hero m : side) {
            sum += m.level;
        }
        return sum;
    }

    private static String names(List<StandInServer.Hero> side) {
        StringBuilder sb = new StringBuilder();
        for (StandInServer.Hero m : side) {
            sb.append(sb.length() == 0 ? "" : ", ").append(m.name);
        }
        return sb.toString();
    }

    /** The fight is over: the higher sum of levels wins; records, the battle log and the results. */
    static void decide(StandInServer server, Fight f) throws IOException {
        State s = state(server);
        s.fights.remove(f);
        int diff = levels(f.a) - levels(f.b);
        int resultA = diff > 0 ? 1 : diff < 0 ? -1 : 0;
        List<StandInServer.Hero> winners = resultA >= 0 ? f.a : f.b;
        List<StandInServer.Hero> losers = resultA >= 0 ? f.b : f.a;
        String outcome = (resultA == 0 ? "Ничья: " + names(f.a) + " и " + names(f.b)
                : "Победа: " + names(winners) + "\nПоражение: " + names(losers)) + "\nУровни: " + levels(f.a) + " и " + levels(f.b);
        List<GameSession> to = new ArrayList<>(f.watchers);
        for (StandInServer.Hero m : f.all()) {
            GameSession g = Social.sessionOf(server, m);
            if (g != null) {
                to.add(g);
            }
        }
        GameSession.Reply r = new GameSession.Reply();
        if (f.room == null) {
            int points = resultA == 0 ? DRAW_POINTS : WIN_POINTS;
            record(s, f.a, resultA, points);
            record(s, f.b, -resultA, points);
            // i8 seconds, i8 layout 2, {i8 result -1/0/1, str name, i32 points}*: the first side, then the second
            r.i8(RESULT_SECONDS).i8(2);
            for (StandInServer.Hero m : f.a) {
                r.i8(resultA).str(m.name).i32(resultA < 0 ? 0 : points);
            }
            for (StandInServer.Hero m : f.b) {
                r.i8(-resultA).str(m.name).i32(resultA > 0 ? 0 : points);
            }
            String title = "Арена " + f.id + " (" + f.a.size() + "v" + f.b.size() + ")";
            s.log.add(new Entry(f.id, 0, names(f.a) + " - " + names(f.b), title, outcome + "\nОчки за неделю: +" + points));
            for (GameSession g : to) {
                g.send(2144, r);
            }
        } else {
            s.rooms.remove(f.room);
            // i8 seconds, i8 side (0: the first side won, 1: a draw, 2: it lost), then each side: i16 n, n x {i8 level, str name, i8 honour}
            r.i8(RESULT_SECONDS).i8(1 - resultA);
            r.i16(f.a.size());
            for (StandInServer.Hero m : f.a) {
                r.i8(m.level).str(m.name).i8(HONOUR[1 - resultA]);
            }
            r.i16(f.b.size());
            for (StandInServer.Hero m : f.b) {
                r.i8(m.level).str(m.name).i8(HONOUR[1 + resultA]);
            }
            s.log.add(new Entry(f.id, 1, f.room.name() + ": " + names(f.a) + " - " + names(f.b), f.room.name(),
                    outcome + "\nЧесть: +" + HONOUR[0] + " победителям, +" + HONOUR[2] + " проигравшим"));
            for (GameSession g : to) {
                g.send(1257, r);
            }
        }
    }

    /** The week's records of one side: a character's own (solo), or the clan of its captain (teams). */
    private static void record(State s, List<StandInServer.Hero> side, int result, int points) {
        int[] rec;
        if (side.size() == 1) {
            rec = s.solo.computeIfAbsent(side.get(0), h -> new int[3]);
        } else {
            Clans.Clan clan = Clans.membership(side.get(0)).clan;
            if (clan == null) {
                return;
            }
            rec = s.clans.computeIfAbsent(clan.id, id -> new int[MOST - 1][3])[side.size() - 2];
        }
        rec[0] += result < 0 ? 0 : points;
        rec[1] += result > 0 ? 1 : 0;
        rec[2]++;
    }

    /** 2146: the running arenas, {i32 id, i8 team size}*. */
    private static GameSession.Reply arenas(StandInServer server) throws IOException {
        GameSession.Reply r = new GameSession.Reply();
        for (Fight f : state(server).fights) {
            if (f.room == null && f.started) {
                r.i32(f.id).i8(f.a.size());
            }
        }
        return r;
    }

    private static Fight running(StandInServer server, int id) {
        for (Fight f : state(server).fights) {
            if (f.room == null && f.started && f.id == id) {
                return f;
            }
        }
        return null;
    }

    // 2147: watch an arena; its result comes to the watcher too
    private static void watch(GameSession session, int id) throws IOException {
        Fight f = running(session.server, id);
        if (f == null) {
            session.error(2147, "Бой на арене " + id + " уже закончился");
            return;
        }
        f.watchers.add(session);
        session.send(2147, new GameSession.Reply());
    }

    // 2148: the arena a character fights in -> i32 id, i8 team size
    private static void find(GameSession session, String name) throws IOException {
        for (Fight f : state(session.server).fights) {
            if (f.room == null && f.started) {
                for (StandInServer.Hero m : f.all()) {
                    if (m.name.equals(name)) {
                        session.send(2148, new GameSession.Reply().i32(f.id).i8(f.a.size()));
                        return;
                    }
                }
            }
        }
        session.error(2148, name + " сейчас не на арене");
    }

    /**
     * 1185: 4 tabs (solo, 2v2, 3v3, 4v4) x {i8 0, i32 n, n x {i32 id, str name, i32 points}, i32 my place (0: none),
     * str my name (solo) or my clan's ("" outside a clan), i32 my points}; characters on the first tab, clans on the others.
     */
    private static GameSession.Reply ranking(GameSession session) throws IOException {
        State s = state(session.server);
        StandInServer.Hero me = session.hero;
        GameSession.Reply r = new GameSession.Reply();
        List<StandInServer.Hero> heroes = new ArrayList<>(s.solo.keySet());
        heroes.sort((x, y) -> s.solo.get(y)[0] != s.solo.get(x)[0] ? s.solo.get(y)[0] - s.solo.get(x)[0] : x.name.compareTo(y.name));
        r.i8(0).i32(heroes.size());
        for (StandInServer.Hero h : heroes) {
            r.i32(h.id).str(h.name).i32(s.solo.get(h)[0]);
        }
        int[] mine = s.solo.get(me);
        r.i32(heroes.indexOf(me) + 1).str(me.name).i32(mine == null ? 0 : mine[0]);
        Clans.Clan myClan = Clans.membership(me).clan;
        for (int size = 2; size <= MOST; size++) {
            List<Clans.Clan> ranked = clansRanked(session.server, size);
            r.i8(0).i32(ranked.size());
            for (Clans.Clan c : ranked) {
                r.i32(c.id).str(c.name).i32(s.clans.get(c.id)[size - 2][0]);
            }
            r.i32(ranked.indexOf(myClan) + 1).str(myClan == null ? "" : myClan.name);
            r.i32(myClan == null || !s.clans.containsKey(myClan.id) ? 0 : s.clans.get(myClan.id)[size - 2][0]);
        }
        return r;
    }

    /** The clans that fought in the team arena of a size this week, the most points first. */
    private static List<Clans.Clan> clansRanked(StandInServer server, int size) {
        State s = state(server);
        List<Clans.Clan> ranked = new ArrayList<>();
        for (Clans.Clan c : Clans.clans(server)) {
            if (s.clans.containsKey(c.id) && s.clans.get(c.id)[size - 2][2] > 0) {
                ranked.add(c);
            }
        }
        ranked.sort((x, y) -> s.clans.get(y.id)[size - 2][0] - s.clans.get(x.id)[size - 2][0]);
        return ranked;
    }

    /**
     * A clan's week in the team arena of one size (mode 0..2 = 2v2..4v4) as 1182 carries it: i32 points, i32 place
     * this week (0: none), i32 place last week (the stand-in keeps this week only: 0), i32 wins, i32 fights.
     */
    static void clanRecord(StandInServer server, Clans.Clan c, int mode, GameSession.Reply r) throws IOException {
        State s = state(server);
        int[] rec = c == null || !s.clans.containsKey(c.id) ? new int[3] : s.clans.get(c.id)[mode];
        r.i32(rec[0]).i32(clansRanked(server, mode + 2).indexOf(c) + 1).i32(0).i32(rec[1]).i32(rec[2]);
    }

    // ---- the battlefields ----

    private static Field field(int id) {
        for (Field f : FIELDS) {
            if (f.id == id) {
                return f;
            }
        }
        return null;
    }

    /** The chairman (1) or the vice-president (2) of a group may register it. */
    private static boolean leads(Groups.Group g, StandInServer.Hero h) {
        for (Groups.Member m : g.members) {
            if (m.hero == h) {
                return m.position <= 2;
            }
        }
        return false;
    }

    // 1214: a battlefield picked -> errors only; then the fee (1208) or, for a registered group, the rooms (1258)
    private static void pick(GameSession session, int id) throws IOException {
        State s = state(session.server);
        StandInServer.Hero me = session.hero;
        Field f = field(id);
        Groups.Group g = Groups.groupOf(session.server, me);
        if (f == null) {
            session.error(1214, "Нет такого поля боя");
        } else if (me.level < f.minLevel || me.level > f.maxLevel) {
            session.error(1214, f.name + ": только Lv" + f.minLevel + "-" + f.maxLevel);
        } else if (g == null) {
            session.error(1214, "Сражаться на поле боя может только группа. Вы не состоите в группе");
        } else if (s.registered.contains(g.id + ":" + f.id)) {
            s.picked.put(me, f);
            session.send(1214, new GameSession.Reply());
            rooms(session);
        } else if (!leads(g, me)) {
            session.error(1214, "Группа не записана на " + f.name + ". Записать её может глава группы");
        } else {
            s.picked.put(me, f);
            session.send(1214, new GameSession.Reply());
            // i16 group, str group name, i8 n, n x {i16 item, i32 amount}, i8 group level
            session.send(1208, new GameSession.Reply().i16(g.id).str(" " + g.name + ". ").i8(1).i16(GOLD).i32(f.fee).i8(f.groupLevel));
        }
    }

    // 1209: the group pays the fee of the battlefield picked -> the rooms, then str what came of it
    private static void register(GameSession session, int groupId) throws IOException {
        State s = state(session.server);
        StandInServer.Hero me = session.hero;
        Field f = s.picked.get(me);
        Groups.Group g = Groups.groupOf(session.server, me);
        Items.Bag bag = Items.bag(me);
        if (f == null || g == null || g.id != groupId || !leads(g, me)) {
            session.error(1209, "Записать группу может только её глава");
        } else if (g.level < f.groupLevel) {
            session.error(1209, "Нужна группа уровня " + f.groupLevel + " и выше");
        } else if (bag.gold < f.fee) {
            session.error(1209, "Недостаточно золота: нужно " + f.fee);
        } else {
            synchronized (bag) {
                bag.gold -= f.fee;
            }
            Mail.gold(session);
            s.registered.add(g.id + ":" + f.id);
            rooms(session); // first, so that the message shows over the room list
            session.send(1209, new GameSession.Reply().str("Группа " + g.name + " записана на поле боя " + f.name));
        }
    }

    /** 1258: i32 min level, i32 max level, str name, i8 room size, then waiting rooms and games, each i32 n, n x {i32 room, i8 players}. */
    private static void rooms(GameSession session) throws IOException {
        State s = state(session.server);
        Field f = s.picked.get(session.hero);
        GameSession.Reply r = new GameSession.Reply().i32(f.minLevel).i32(f.maxLevel).str(f.name + " №").i8(ROOM_SIZE);
        for (int games = 0; games < 2; games++) {
            List<Room> list = new ArrayList<>();
            for (Room room : s.rooms) {
                if (room.field == f && (room.fight != null && room.fight.started) == (games == 1)) {
                    list.add(room);
                }
            }
            r.i32(list.size());
            for (Room room : list) {
                r.i32(room.id).i8(room.players.size());
            }
        }
        session.send(1258, r);
    }

    private static Room roomOf(State s, StandInServer.Hero h) {
        for (Room room : s.rooms) {
            if (room.players.contains(h)) {
                return room;
            }
        }
        return null;
    }

    // 1210: str, str, str (one line each) about a room
    private static void tell(GameSession session, Room room, String line) throws IOException {
        session.send(1210, new GameSession.Reply().str(room.name()).str("Игроков: " + room.players.size() + "/" + ROOM_SIZE).str(line));
    }

    // 1259: join a room of the battlefield picked (the answer was sent); its state (1210), the rooms again (1258)
    private static void join(GameSession session, int id) throws IOException {
        State s = state(session.server);
        Field f = s.picked.get(session.hero);
        Room room = null;
        for (Room r : s.rooms) {
            if (r.id == id && r.field == f) {
                room = r;
            }
        }
        if (room == null || f == null) {
            session.send(1108, new GameSession.Reply().str("Комнаты " + id + " больше нет"));
        } else if (roomOf(s, session.hero) != null) {
            tell(session, roomOf(s, session.hero), "Вы уже в этой комнате");
        } else if (room.fight != null || room.players.size() >= ROOM_SIZE) {
            tell(session, room, "Комната заполнена");
        } else {
            enterRoom(session.server, room, session.hero);
            rooms(session);
        }
    }

    /** A character enters a room; a full room makes the fight (1st and 3rd against 2nd and 4th). */
    static void enterRoom(StandInServer server, Room room, StandInServer.Hero h) throws IOException {
        room.players.add(h);
        GameSession own = Social.sessionOf(server, h);
        if (own != null) {
            tell(own, room, room.players.size() < ROOM_SIZE ? "Бой начнётся, когда комната заполнится" : "Бой начинается");
        }
        if (room.players.size() == ROOM_SIZE) {
            List<StandInServer.Hero> a = new ArrayList<>();
            List<StandInServer.Hero> b = new ArrayList<>();
            for (int i = 0; i < ROOM_SIZE; i++) {
                (i % 2 == 0 ? a : b).add(room.players.get(i));
            }
            State s = state(server);
            room.fight = new Fight(++s.lastId, room, 0, a, b);
            s.fights.add(room.fight);
            ready(server, room.fight);
        }
    }

    // 1260: "Добавить" on a tab (1 waiting rooms, 2 games): a new room with the character in it (games can't be added)
    private static void open(GameSession session, int tab) throws IOException {
        State s = state(session.server);
        Field f = s.picked.get(session.hero);
        if (tab != 1 || f == null) {
            return;
        }
        if (roomOf(s, session.hero) != null) {
            tell(session, roomOf(s, session.hero), "Вы уже в этой комнате");
            return;
        }
        Room room = new Room(++s.lastId, f);
        s.rooms.add(room);
        enterRoom(session.server, room, session.hero);
        rooms(session);
    }

    /** A new room of a battlefield, for StandInServer.openBattleRoom. */
    static Room newRoom(StandInServer server, int fieldId) {
        State s = state(server);
        Room room = new Room(++s.lastId, field(fieldId));
        s.rooms.add(room);
        return room;
    }

    // ---- the battle log ----

    // 1211: u16 tabs, tabs x {str title, u16 n, n x {u16 id, str row}}; the newest first
    private static GameSession.Reply battleLog(StandInServer server) throws IOException {
        List<Entry> log = state(server).log;
        GameSession.Reply r = new GameSession.Reply().i16(2);
        String[] titles = {"Арена", "Поле боя"};
        for (int tab = 0; tab < 2; tab++) {
            List<Entry> rows = new ArrayList<>();
            for (int i = log.size() - 1; i >= 0; i--) {
                if (log.get(i).tab == tab) {
                    rows.add(log.get(i));
                }
            }
            r.str(titles[tab]).i16(rows.size());
            for (Entry e : rows) {
                r.i16(e.id).str(e.row);
            }
        }
        return r;
    }

    // 1212: i32 entry -> str title, str text
    private static void details(GameSession session, int id) throws IOException {
        for (Entry e : state(session.server).log) {
            if (e.id == id) {
                session.send(1212, new GameSession.Reply().str(e.title).str(e.text));
                return;
            }
        }
        session.error(1212, "Записи " + id + " нет в журнале");
    }

    // ---- for the test hooks ----

    /** Ends the fight a character is in (decided by levels); false if it is in none that runs. */
    static boolean end(StandInServer server, StandInServer.Hero h) throws IOException {
        Fight f = fightOf(state(server), h);
        if (f == null || !f.started) {
            return false;
        }
        decide(server, f);
        return true;
    }
}
