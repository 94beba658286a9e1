/*
 * Part of the stand-in game server (see StandInServer): the duel ranking, duels, PK mode and the mini-games.
 *
 * Ranking. The game menu's Рейтинг asks for the duel ranking (2114); the reply lists every character with a duel record
 * (points, wins, losses; StandInServer.duelRecord), the most points first, after the asker's own row (rank 0: not
 * ranked, as long as it has neither won nor lost a duel).
 * Duels. A character the stand-in plays challenges a character in the game (StandInServer.challenge): the invitation
 * (2111) carries the seconds it stands, an id and the challenger's name; the client accepts (2113) or declines (2112,
 * also when it runs out); the server holds the answers.
 * PK mode. The PK dialog sends the changed settings (2015); the server holds them and sends them back on entering (1024).
 * Mini-games. The magician (npc 170, menu.sql) offers the magic cards (1701) and the key game (1702). The cards (5319:
 * i32 millis) hide eight gold prizes in an order the server shuffles; the card picked (5320) wins its prize. The key game
 * (2045: i32 seconds, the digits to press) wins a prize when the client tells it was done right (2045 true).
 *
 *   2114 []    2113 [i32 invitation]    2112 [i32 invitation]    2015 [i8 pk mode, i8 pk setting]
 *   2102 [i32 npc, i32 entry] the magician's entries 1701 / 1702 (i8 0: no sub-menu)    5320 [i8 card]    2045 [bool]
 *   replies: 2114 str name, i32 rank, i32 points, i32 wins, i32 losses, then {str name, i32 rank, i32 points, i32 wins,
 *   i32 losses}*    5320 []
 *   pushed: 2111 an invitation, 5319 the cards, 2045 the key game, 1108 the prize (str), 2004 gold after a prize
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

final class Games implements Area {
    static final int MAGICIAN = 170;
    /** The magician's entries (menu.sql): the magic cards and the key game. */
    static final int CARDS = 1701;
    static final int KEYS = 1702;
    /** How long a game stands, and what the cards and the key game can win. */
    static final int CARD_MILLIS = 20000;
    static final int KEY_SECONDS = 10;
    static final int KEY_COUNT = 5;
    static final int[] CARD_PRIZES = {10, 20, 30, 50, 80, 100, 200, 500};
    static final int KEY_PRIZE = 100;

    private static final Random RANDOM = new Random();

    /** A character's duel record. */
    static final class Record {
        final String name;
        int points;
        int wins;
        int losses;

        Record(String name) {
            this.name = name;
        }

        boolean ranked() {
            return wins != 0 || losses != 0;
        }
    }

    /** A character's duels and games: the invitations open now (id -> challenger), the answers, the game going on. */
    static final class Play {
        final Map<Integer, String> invitations = new LinkedHashMap<>();
        final List<String> answers = new ArrayList<>();
        final List<String> games = new ArrayList<>();
        int[] cards;
        boolean keys;
    }

    /** The duel records of a server's characters, by name. */
    private static final Map<StandInServer, Map<String, Record>> RECORDS = new WeakHashMap<>();
    private static int nextInvitation = 1;

    static Map<String, Record> records(StandInServer server) {
        synchronized (RECORDS) {
            return RECORDS.computeIfAbsent(server, s -> new LinkedHashMap<>());
        }
    }

    static Play play(StandInServer.Hero hero) {
        return hero.state(Play.class, Play::new);
    }

    public boolean handle(GameSession session, int type, DataInputStream in) throws IOException {
        switch (type) {
        case 2114:
            ranking(session);
            return true;
        case 2113:
        case 2112:
            answer(session, in.readInt(), type == 2113);
            return true;
        case 2015:
            session.hero.pkMode = in.readByte();
            session.hero.pkSetting = in.readByte();
            return true;
        case 2102:
            return open(session, in.readInt(), in.readInt());
        case 5320:
            pick(session, in.readByte());
            return true;
        case 2045:
            keysDone(session, in.readBoolean());
            return true;
        default:
            return false;
        }
    }

    // 2114: the asker's row, then the ranked characters, the most points (then wins) first
    private static void ranking(GameSession session) throws IOException {
        Map<String, Record> all = records(session.server);
        List<Record> ranked = new ArrayList<>();
        Record mine;
        synchronized (all) {
            for (Record r : all.values()) {
                if (r.ranked()) {
                    ranked.add(r);
                }
            }
            mine = all.getOrDefault(session.hero.name, new Record(session.hero.name));
        }
        ranked.sort((a, b) -> a.points != b.points ? b.points - a.points : b.wins - a.wins);
        GameSession.Reply r = new GameSession.Reply();
        r.str(mine.name).i32(ranked.indexOf(mine) + 1).i32(mine.points).i32(mine.wins).i32(mine.losses);
        for (int i = 0; i < ranked.size(); i++) {
            Record e = ranked.get(i);
            r.str(e.name).i32(i + 1).i32(e.points).i32(e.wins).i32(e.losses);
        }
        session.send(2114, r);
    }

    /** A character the stand-in plays challenges a character to a duel; the invitation stands for 'seconds'. */
    static void challenge(StandInServer server, StandInServer.Hero challenger, StandInServer.Hero hero, int seconds) throws IOException {
        Play p = play(hero);
        int id;
        synchronized (p) {
            id = nextInvitation++;
            p.invitations.put(id, challenger.name);
        }
        GameSession s = Social.sessionOf(server, hero);
        if (s != null) {
            s.send(2111, new GameSession.Reply().i32(seconds).i32(id).str(challenger.name));
        }
    }

    // 2113 / 2112: the answer to an invitation that is still open ("challenger:accepted" / "challenger:declined")
    private static void answer(GameSession session, int id, boolean accepted) {
        Play p = play(session.hero);
        synchronized (p) {
            String challenger = p.invitations.remove(id);
            if (challenger != null) {
                p.answers.add(challenger + (accepted ? ":accepted" : ":declined"));
            }
        }
    }

    // 2102: the magician's entries; the game's screen is pushed after the (empty) answer
    private static boolean open(GameSession session, int npc, int entry) throws IOException {
        if (entry != CARDS && entry != KEYS) {
            return false;
        }
        session.send(2102, new GameSession.Reply().i8(0));
        Play p = play(session.hero);
        if (entry == CARDS) {
            List<Integer> prizes = new ArrayList<>();
            for (int prize : CARD_PRIZES) {
                prizes.add(prize);
            }
            Collections.shuffle(prizes, RANDOM);
            synchronized (p) {
                p.cards = new int[prizes.size()];
                for (int i = 0; i < p.cards.length; i++) {
                    p.cards[i] = prizes.get(i);
                }
            }
            session.send(5319, new GameSession.Reply().i32(CARD_MILLIS));
        } else {
            GameSession.Reply r = new GameSession.Reply().i32(KEY_SECONDS);
            for (int i = 0; i < KEY_COUNT; i++) {
                r.i8(RANDOM.nextInt(10));
            }
            synchronized (p) {
                p.keys = true;
            }
            session.send(2045, r);
        }
        return true;
    }

    // 5320: the card picked wins its prize; the (empty) reply closes the cards
    private static void pick(GameSession session, int card) throws IOException {
        Play p = play(session.hero);
        int prize = 0;
        synchronized (p) {
            if (p.cards != null && card >= 0 && card < p.cards.length) {
                prize = p.cards[card];
                p.games.add("card " + (card + 1) + ": " + prize);
            }
            p.cards = null;
        }
        session.send(5320, new GameSession.Reply());
        if (prize > 0) {
            win(session, "Магическая карта " + (card + 1) + ": +" + prize + " золота");
            prizeGold(session, prize);
        }
    }

    // 2045: the key game is over, done right or not
    private static void keysDone(GameSession session, boolean right) throws IOException {
        Play p = play(session.hero);
        synchronized (p) {
            if (!p.keys) {
                return;
            }
            p.keys = false;
            p.games.add(right ? "keys: won" : "keys: lost");
        }
        if (right) {
            win(session, "Бонус: +" + KEY_PRIZE + " золота");
            prizeGold(session, KEY_PRIZE);
        }
    }

    private static void win(GameSession session, String text) throws IOException {
        session.send(1108, new GameSession.Reply().str(text));
    }

    private static void prizeGold(GameSession session, int gold) throws IOException {
        Items.Bag b = Items.bag(session.hero);
        synchronized (b) {
            b.gold += gold;
        }
        Items.gold(session);
    }
}
