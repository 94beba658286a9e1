/*
 * Part of the stand-in game server (see StandInServer): clans. A character of level 40 or more founds one and is
 * its captain; others join on an invitation; the captain hands the captaincy over, puts members out, and disbands
 * the clan once alone in it. Other members may be characters the stand-in plays (StandInServer.addPlayer), which
 * join, leave and invite when a test says so (StandInServer.joinClan, leaveClan, inviteToClan).
 *
 *   1179 found a clan (str name, str declaration)     1183 the clan list (empty)     1182 a clan's details (i32 id)
 *   1189 a clan's members (i32 id)     1180 leave my clan, or disband it as its captain (empty, or i32 id)
 *   1174 put a member out (i32 member id)     1176 make a member captain (i32 member id)
 *   1172 answer an invitation (i32 clan id, i8 answer: 1 yes, 0 no, 2 busy)
 *   pushed: 1184 my clan (i32 id, str name, i8 role: 1 captain, 2 member; 0 / "" / 0 = none),
 *           1171 an invitation (i32 clan id, str inviter), 1173 an answer (i32 clan id, str other side, i8 answer)
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

final class Clans implements Area {
    /** The level a character needs to found a clan (the clan entry of an NPC shows from it on). */
    static final int FOUNDING_LEVEL = 40;
    /** Most members a clan holds. */
    static final int CLAN_SIZE = 20;
    static final int CAPTAIN = 1;
    static final int MEMBER = 2;

    /** A clan: its members in order, the captain first. */
    static final class Clan {
        final int id;
        final String name;
        final String declaration;
        final List<StandInServer.Hero> members = new ArrayList<>();

        Clan(int id, String name, String declaration) {
            this.id = id;
            this.name = name;
            this.declaration = declaration;
        }
    }

    /** A character's clan, and the clans that invited it and have no answer yet (clan id to the inviter). */
    static final class Membership {
        Clan clan;
        final Map<Integer, String> invitedBy = new java.util.LinkedHashMap<>();
    }

    private static int lastClanId;

    /** The clans of each server, in the order they were founded. */
    private static final Map<StandInServer, List<Clan>> CLANS = new WeakHashMap<>();

    static List<Clan> clans(StandInServer server) {
        return CLANS.computeIfAbsent(server, s -> new ArrayList<>());
    }

    static Clan newClan(StandInServer server, String name, String declaration) {
        Clan c = new Clan(++lastClanId, name, declaration);
        clans(server).add(c);
        return c;
    }

    static Membership membership(StandInServer.Hero hero) {
        return hero.state(Membership.class, Membership::new);
    }

    static Clan clanNamed(StandInServer server, String name) {
        for (Clan c : clans(server)) {
            if (c.name.equals(name)) {
                return c;
            }
        }
        return null;
    }

    private static Clan clan(StandInServer server, int id) {
        for (Clan c : clans(server)) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    public boolean handle(GameSession session, int type, DataInputStream in) throws IOException {
        StandInServer server = session.server;
        synchronized (server) {
            switch (type) {
            case 1179:
                found(session, in.readUTF(), in.readUTF());
                return true;
            case 1183:
                list(session);
                return true;
            case 1182:
                details(session, in.readInt());
                return true;
            case 1189:
                members(session, in.readInt());
                return true;
            case 1180:
                leave(session);
                return true;
            case 1174:
                kick(session, in.readInt());
                return true;
            case 1176:
                handOver(session, in.readInt());
                return true;
            case 1172:
                answer(server, session.hero, in.readInt(), in.readByte());
                return true;
            default:
                return false;
            }
        }
    }

    private static void found(GameSession session, String name, String declaration) throws IOException {
        StandInServer server = session.server;
        StandInServer.Hero me = session.hero;
        name = name.trim();
        if (me.level < FOUNDING_LEVEL) {
            session.error(1179, "Создать клан можно с " + FOUNDING_LEVEL + " уровня");
        } else if (membership(me).clan != null) {
            session.error(1179, "Вы уже состоите в клане");
        } else if (name.isEmpty()) {
            session.error(1179, "Введите название клана");
        } else if (clanNamed(server, name) != null) {
            session.error(1179, "Клан " + name + " уже есть");
        } else {
            Clan c = newClan(server, name, declaration);
            session.send(1179, new GameSession.Reply());
            join(server, me, c);
        }
    }

    // 1183: i32 my clan's id (0: none), then {i32 id, str name, i32 level, i32 members}*
    private static void list(GameSession session) throws IOException {
        Clan mine = membership(session.hero).clan;
        GameSession.Reply r = new GameSession.Reply().i32(mine == null ? 0 : mine.id);
        for (Clan c : clans(session.server)) {
            r.i32(c.id).str(c.name).i32(level(c)).i32(c.members.size());
        }
        session.send(1183, r);
    }

    /** A clan's level: one more for each five members. */
    private static int level(Clan c) {
        return 1 + c.members.size() / 5;
    }

    // 1182: i32 id (0: no such clan), str name, str declaration, i32 places, i32 members, str name,
    // i32 points, i32 level, then for 2v2, 3v3, 4v4 {i32 points, i32 rating, i32 rating, i32 wins, i32 fights}
    // (the clan's week in the team arena: Arena.clanRecord)
    private static void details(GameSession session, int id) throws IOException {
        Clan c = clan(session.server, id);
        GameSession.Reply r = new GameSession.Reply();
        if (c == null) {
            r.i32(0).str("").str("").i32(0).i32(0).str("").i32(0).i32(0);
        } else {
            r.i32(c.id).str(c.name).str(c.declaration).i32(CLAN_SIZE).i32(c.members.size());
            r.str(c.name).i32(0).i32(level(c));
        }
        for (int mode = 0; mode < 3; mode++) {
            Arena.clanRecord(session.server, c, mode, r);
        }
        session.send(1182, r);
    }

    // 1189: i32 id, str name, i32 places, i32 members, i32 places, then per member {i32 id, str name, i8 profession,
    // i32 level, i8 captain, i8 online, i32 0, i32 0, i32 0, i8 line, 3 x {i32 points, i32 wins, i32 fights}}
    private static void members(GameSession session, int id) throws IOException {
        StandInServer server = session.server;
        Clan c = clan(server, id);
        if (c == null || !c.members.contains(session.hero)) {
            session.error(1189, "Вы не состоите в этом клане");
            return;
        }
        GameSession.Reply r = new GameSession.Reply().i32(c.id).str(c.name).i32(CLAN_SIZE).i32(c.members.size()).i32(CLAN_SIZE);
        for (StandInServer.Hero m : c.members) {
            r.i32(m.id).str(m.name).i8(m.profession).i32(m.level).i8(m == c.members.get(0) ? 1 : 0);
            r.i8(Social.online(server, m) ? 1 : 0).i32(0).i32(0).i32(0).i8(Social.LINE);
            for (int mode = 0; mode < 3; mode++) {
                r.i32(0).i32(0).i32(0);
            }
        }
        session.send(1189, r);
    }

    private static void leave(GameSession session) throws IOException {
        StandInServer server = session.server;
        StandInServer.Hero me = session.hero;
        Clan c = membership(me).clan;
        if (c == null) {
            session.error(1180, "Вы не состоите в клане");
        } else if (c.members.get(0) == me && c.members.size() > 1) {
            session.error(1180, "В клане ещё есть другие игроки");
        } else {
            out(server, me);
            session.send(1180, new GameSession.Reply());
        }
    }

    private static void kick(GameSession session, int memberId) throws IOException {
        StandInServer server = session.server;
        Clan c = membership(session.hero).clan;
        StandInServer.Hero m = memberOf(c, memberId);
        if (c == null || c.members.get(0) != session.hero) {
            session.error(1174, "Исключать может только капитан");
        } else if (m == null || m == session.hero) {
            session.error(1174, "Этого игрока нет в клане");
        } else {
            out(server, m);
            session.send(1174, new GameSession.Reply());
            tell(server, m, 1184, new GameSession.Reply().i32(0).str("").i8(0));
        }
    }

    private static void handOver(GameSession session, int memberId) throws IOException {
        StandInServer server = session.server;
        Clan c = membership(session.hero).clan;
        StandInServer.Hero m = memberOf(c, memberId);
        if (c == null || c.members.get(0) != session.hero) {
            session.error(1176, "Передать капитанство может только капитан");
        } else if (m == null || m == session.hero) {
            session.error(1176, "Этого игрока нет в клане");
        } else {
            c.members.remove(m);
            c.members.add(0, m);
            session.send(1176, new GameSession.Reply());
            tell(server, session.hero, 1184, new GameSession.Reply().i32(c.id).str(c.name).i8(MEMBER));
            tell(server, m, 1184, new GameSession.Reply().i32(c.id).str(c.name).i8(CAPTAIN));
        }
    }

    private static StandInServer.Hero memberOf(Clan c, int id) {
        if (c != null) {
            for (StandInServer.Hero m : c.members) {
                if (m.id == id) {
                    return m;
                }
            }
        }
        return null;
    }

    /** A character invited by a clan's member: its client asks (1171); it answers with 1172. */
    static void invite(StandInServer server, StandInServer.Hero inviter, StandInServer.Hero h) throws IOException {
        Clan c = membership(inviter).clan;
        membership(h).invitedBy.put(c.id, inviter.name);
        tell(server, h, 1171, new GameSession.Reply().i32(c.id).str(inviter.name));
    }

    // 1172: the answer goes back to the invited (1173, but when busy) and to the inviter, if connected
    static void answer(StandInServer server, StandInServer.Hero me, int clanId, int answer) throws IOException {
        String inviterName = membership(me).invitedBy.remove(clanId);
        Clan c = clan(server, clanId);
        if (inviterName == null || c == null) {
            return; // no such invitation (any more): 1172 is not a request the client waits on
        }
        if (answer == 1 && membership(me).clan == null && c.members.size() < CLAN_SIZE) {
            join(server, me, c);
        } else if (answer == 1) {
            answer = 0;
        }
        if (answer != 2) {
            tell(server, me, 1173, new GameSession.Reply().i32(clanId).str(inviterName).i8(answer));
        }
        StandInServer.Hero inviter = server.heroNamed(inviterName);
        if (inviter != null) {
            tell(server, inviter, 1173, new GameSession.Reply().i32(clanId).str(me.name).i8(answer));
        }
    }

    static void join(StandInServer server, StandInServer.Hero h, Clan c) throws IOException {
        c.members.add(h);
        membership(h).clan = c;
        tell(server, h, 1184, new GameSession.Reply().i32(c.id).str(c.name).i8(c.members.get(0) == h ? CAPTAIN : MEMBER));
    }

    /** Out of its clan; a clan with nobody left is gone. */
    static void out(StandInServer server, StandInServer.Hero h) {
        Clan c = membership(h).clan;
        c.members.remove(h);
        membership(h).clan = null;
        if (c.members.isEmpty()) {
            clans(server).remove(c);
        }
    }

    /** Sends a packet to a character's connection, if it has one. */
    private static void tell(StandInServer server, StandInServer.Hero h, int type, GameSession.Reply r) throws IOException {
        GameSession s = Social.sessionOf(server, h);
        if (s != null) {
            s.send(type, r);
        }
    }
}
