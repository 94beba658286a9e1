/*
 * Part of the stand-in game server (see StandInServer): friends, looking at another player's character,
 * and the team (party). Other players are characters of the server: those of other connections, or
 * characters the stand-in plays itself (StandInServer.addPlayer), which answer a team invitation at once
 * and invite when a test says so (StandInServer.inviteToTeam).
 *
 *   1150 friend list    1151 add a friend (str name)    1152 remove a friend (i32 id)
 *   2009 look at a character (str name)
 *   1101 invite into my team (str name)    1103 / 1111 accept / refuse an invitation (str inviter)
 *   1104 make captain (i32 id)    1106 kick (str name)    1107 leave
 *   pushed: 1102 an invitation (str inviter), 1110 the team roster, 1108 a notice (str),
 *   1109 the players recommended to a team (RecommendPanel, "Рекомендуем к команде"): when a character's first
 *   invitation is accepted and its team is formed, its captain is sent those online without a team within NEAR
 *   levels of its own, {str name, i8 level}* (sent only if there are any); it may look at them (2009) or invite them
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class Social implements Area {
    /** The line every character is on: the one open line of the server list (StandInServer.serverList). */
    static final int LINE = 0;
    /** Most members a team holds. */
    static final int TEAM_SIZE = 5;
    /** How many levels apart the players recommended to a team's captain may be (1109). */
    static final int NEAR = 5;

    private static int lastTeamId;

    /** A character's friends, its team, who invited it, and (for a character the stand-in plays) whether it is online. */
    static final class Ties {
        final List<StandInServer.Hero> friends = new ArrayList<>();
        final List<String> invitedBy = new ArrayList<>();
        Team team;
        boolean played;
    }

    /** A team: its members in order, the captain first. */
    static final class Team {
        final int id = ++lastTeamId;
        final List<StandInServer.Hero> members = new ArrayList<>();
    }

    static Ties ties(StandInServer.Hero hero) {
        return hero.state(Ties.class, Ties::new);
    }

    /** The connection a character is in the game through, or null. */
    static GameSession sessionOf(StandInServer server, StandInServer.Hero hero) {
        for (GameSession s : server.sessionsOnline()) {
            if (s.hero == hero) {
                return s;
            }
        }
        return null;
    }

    static boolean online(StandInServer server, StandInServer.Hero hero) {
        return ties(hero).played || sessionOf(server, hero) != null;
    }

    public boolean handle(GameSession session, int type, DataInputStream in) throws IOException {
        StandInServer server = session.server;
        synchronized (server) {
            switch (type) {
            case 1150:
                session.send(1150, friendList(session));
                return true;
            case 1151:
                addFriend(session, in.readUTF());
                return true;
            case 1152:
                removeFriend(session, in.readInt());
                return true;
            case 2009:
                view(session, in.readUTF());
                return true;
            case 1101:
                invite(session, in.readUTF());
                return true;
            case 1103:
                accept(session, in.readUTF());
                return true;
            case 1111:
                refuse(session, in.readUTF());
                return true;
            case 1104:
                promote(session, in.readInt());
                return true;
            case 1106:
                kick(session, in.readUTF());
                return true;
            case 1107:
                leave(server, session.hero);
                return true;
            default:
                return false;
            }
        }
    }

    // ---- friends ----

    // 1150: {i8 level, str name, i8 gender, i8 profession, i8 0, i32 id, i8 online, i8 line}*
    private static GameSession.Reply friendList(GameSession session) throws IOException {
        GameSession.Reply r = new GameSession.Reply();
        for (StandInServer.Hero f : ties(session.hero).friends) {
            r.i8(f.level).str(f.name).i8(f.gender).i8(f.profession).i8(0).i32(f.id);
            r.i8(online(session.server, f) ? 1 : 0).i8(LINE);
        }
        return r;
    }

    private static void addFriend(GameSession session, String name) throws IOException {
        StandInServer.Hero friend = session.server.heroNamed(name);
        List<StandInServer.Hero> friends = ties(session.hero).friends;
        if (friend == null) {
            session.error(1151, "Персонаж " + name + " не найден");
        } else if (friend == session.hero) {
            session.error(1151, "Нельзя добавить себя в друзья");
        } else if (friends.contains(friend)) {
            session.error(1151, name + " уже в списке друзей");
        } else {
            friends.add(friend);
            session.send(1151, new GameSession.Reply());
            session.send(1150, friendList(session)); // an open friend list shows the new one
        }
    }

    private static void removeFriend(GameSession session, int id) throws IOException {
        List<StandInServer.Hero> friends = ties(session.hero).friends;
        for (StandInServer.Hero f : friends) {
            if (f.id == id) {
                friends.remove(f);
                session.send(1152, new GameSession.Reply());
                session.send(1150, friendList(session));
                return;
            }
        }
        session.error(1152, "Этого друга нет в списке");
    }

    // 2009: str name, u8 n, n x {u8 slot, item}, i8 race, i8 profession, i8 level, i32 exp, i32 exp max, {str key, str value, str key, str value}*
    // The worn gear (Items, container 3), every slot: the client's gear grid needs each one.
    private static void view(GameSession session, String name) throws IOException {
        StandInServer.Hero h = session.server.heroNamed(name);
        if (h == null || !online(session.server, h)) {
            session.error(2009, "Персонаж " + name + " не в сети");
            return;
        }
        GameSession.Reply r = new GameSession.Reply().str(h.name);
        Items.Bag bag = Items.bag(h);
        synchronized (bag) {
            Items.Stack[] gear = bag.cells(3);
            r.i8(gear.length);
            for (int slot = 0; slot < gear.length; slot++) {
                // an item as PacketHandler.readItemData reads it: Items' ItemFields without their last four bytes
                byte[] item = Items.fields(new GameSession.Reply(), gear[slot]).toByteArray();
                r.i8(slot).raw(java.util.Arrays.copyOf(item, item.length - 4));
            }
        }
        r.i8(h.race).i8(h.profession).i8(h.level).i32(0).i32(0);
        Team team = ties(h).team;
        r.str("Пол:").str(h.gender == 0 ? "М" : "Ж").str("Команда:").str(team == null ? "нет" : team.members.get(0).name);
        session.send(2009, r);
    }

    // ---- the team ----

    private static void invite(GameSession session, String name) throws IOException {
        StandInServer server = session.server;
        StandInServer.Hero me = session.hero;
        StandInServer.Hero h = server.heroNamed(name);
        Team mine = ties(me).team;
        if (h == null || !online(server, h)) {
            session.error(1101, "Персонаж " + name + " не в сети");
        } else if (h == me) {
            session.error(1101, "Нельзя пригласить себя");
        } else if (mine != null && mine.members.get(0) != me) {
            session.error(1101, "Приглашать может только капитан");
        } else if (mine != null && mine.members.contains(h)) {
            session.error(1101, name + " уже в команде");
        } else if (mine != null && mine.members.size() >= TEAM_SIZE) {
            session.error(1101, "Команда заполнена");
        } else if (sessionOf(server, h) != null) {
            inviteFrom(server, me, h); // also a player in another team: its client asks before leaving it
        } else {
            join(server, h, me); // a character the stand-in plays says yes
        }
    }

    private static void accept(GameSession session, String inviterName) throws IOException {
        StandInServer server = session.server;
        StandInServer.Hero me = session.hero;
        StandInServer.Hero inviter = server.heroNamed(inviterName);
        if (!ties(me).invitedBy.remove(inviterName) || inviter == null) {
            session.error(1103, "Приглашение больше не действует");
        } else if (!online(server, inviter)) {
            session.error(1103, "Персонаж " + inviterName + " не в сети");
        } else if (ties(inviter).team != null && ties(inviter).team.members.size() >= TEAM_SIZE) {
            session.error(1103, "Команда заполнена");
        } else {
            join(server, me, inviter);
        }
    }

    private static void refuse(GameSession session, String inviterName) throws IOException {
        StandInServer.Hero inviter = session.server.heroNamed(inviterName);
        if (ties(session.hero).invitedBy.remove(inviterName) && inviter != null) {
            GameSession other = sessionOf(session.server, inviter);
            if (other != null) {
                other.send(1108, new GameSession.Reply().str(session.hero.name + " отказался вступить в команду"));
            }
        }
    }

    /** h joins the team of inviter (leaving its own); a new team has the inviter as captain. */
    private static void join(StandInServer server, StandInServer.Hero h, StandInServer.Hero inviter) throws IOException {
        if (ties(h).team != null) {
            leave(server, h);
        }
        Team team = ties(inviter).team;
        boolean formed = team == null;
        if (formed) {
            team = new Team();
            team.members.add(inviter);
            ties(inviter).team = team;
        }
        team.members.add(h);
        ties(h).team = team;
        sendRoster(server, team);
        if (formed) {
            recommend(server, inviter);
        }
    }

    // 1109 to the captain of a team just formed: {str name, i8 level}* of the characters online without a team
    // within NEAR levels of its own (none: not sent)
    private static void recommend(StandInServer server, StandInServer.Hero captain) throws IOException {
        GameSession s = sessionOf(server, captain);
        GameSession.Reply r = new GameSession.Reply();
        for (StandInServer.Hero h : server.heroes()) {
            if (ties(h).team == null && online(server, h) && Math.abs(h.level - captain.level) <= NEAR) {
                r.str(h.name).i8(h.level);
            }
        }
        if (s != null && r.size() > 0) {
            s.send(1109, r);
        }
    }

    private static void promote(GameSession session, int id) throws IOException {
        Team team = ties(session.hero).team;
        StandInServer.Hero member = team == null ? null : memberById(team, id);
        if (team == null || team.members.get(0) != session.hero) {
            session.error(1104, "Это может только капитан");
        } else if (member == null) {
            session.error(1104, "Этого игрока нет в команде");
        } else {
            team.members.remove(member);
            team.members.add(0, member);
            session.send(1104, new GameSession.Reply());
            sendRoster(session.server, team);
        }
    }

    private static void kick(GameSession session, String name) throws IOException {
        Team team = ties(session.hero).team;
        StandInServer.Hero member = team == null ? null : memberNamed(team, name);
        if (team == null || team.members.get(0) != session.hero) {
            session.error(1106, "Это может только капитан");
        } else if (member == null || member == session.hero) {
            session.error(1106, name + " не в команде");
        } else {
            leave(session.server, member);
        }
    }

    /** h leaves its team; the next member becomes captain, and a team of one is no more. */
    static void leave(StandInServer server, StandInServer.Hero h) throws IOException {
        Team team = ties(h).team;
        if (team == null) {
            return;
        }
        team.members.remove(h);
        ties(h).team = null;
        sendRoster(server, h, null);
        if (team.members.size() == 1) {
            ties(team.members.get(0)).team = null;
            sendRoster(server, team.members.get(0), null);
            team.members.clear();
        } else {
            sendRoster(server, team);
        }
    }

    private static void sendRoster(StandInServer server, Team team) throws IOException {
        for (StandInServer.Hero m : team.members) {
            sendRoster(server, m, team);
        }
    }

    // 1110: i32 team id (0 = no team), i8 most members, i8 n, n x {i32 id, i32 0, i8 level, i8 level, str name, i8 profession, i8 0, i8 online}
    // (the client shows the first level, and checks the second against the arena's level range)
    private static void sendRoster(StandInServer server, StandInServer.Hero to, Team team) throws IOException {
        GameSession s = sessionOf(server, to);
        if (s == null) {
            return;
        }
        GameSession.Reply r = new GameSession.Reply();
        if (team == null) {
            r.i32(0).i8(TEAM_SIZE).i8(0);
        } else {
            r.i32(team.id).i8(TEAM_SIZE).i8(team.members.size());
            for (StandInServer.Hero m : team.members) {
                r.i32(m.id).i32(0).i8(m.level).i8(m.level).str(m.name).i8(m.profession).i8(0).i8(online(server, m) ? 1 : 0);
            }
        }
        s.send(1110, r);
    }

    private static StandInServer.Hero memberById(Team team, int id) {
        for (StandInServer.Hero m : team.members) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    private static StandInServer.Hero memberNamed(Team team, String name) {
        for (StandInServer.Hero m : team.members) {
            if (m.name.equals(name)) {
                return m;
            }
        }
        return null;
    }

    /** inviter asks h into its team: h is told (1102) and may answer. */
    static void inviteFrom(StandInServer server, StandInServer.Hero inviter, StandInServer.Hero h) throws IOException {
        ties(h).invitedBy.remove(inviter.name);
        ties(h).invitedBy.add(inviter.name);
        GameSession s = sessionOf(server, h);
        if (s != null) {
            s.send(1102, new GameSession.Reply().str(inviter.name));
        }
    }
}
