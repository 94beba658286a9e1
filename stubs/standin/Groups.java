/*
 * Part of the stand-in game server (see StandInServer): groups (societies). The server holds every group
 * with its members (characters of the server: those of other connections, or characters the stand-in plays,
 * StandInServer.addPlayer / addGroup). A character is in one group at most. Positions: 1 chairman,
 * 2 vice-president, 3 recruiter, 4 member. A character the stand-in plays says yes to a group invitation at
 * once, and invites when a test says so (StandInServer.inviteToGroup).
 *
 *   1130 create (str name, str declaration) -> i32 group id; it takes the gold param.sql entry 36 asks (item 2001's
 *        need among its item/need pairs; 2004 tells what is left)
 *   1142 the list -> i32 my group id (0 none), i8 0, {str name, i8 level, i16 group id}*
 *   1143 details (i32 group id) -> str name, i8 level, str exp, str gold, str UAH, str members, str chairman, str declaration
 *   1134 the members (i32 group id) -> i32 id, str name, i32 members, i32 most members,
 *        {i32 id, str name, i8 position, i8 online, i8 line, i32 level, i32 wars, i32 kills, i32 exp, i32 gold, i32 UAH}*
 *   1135 deposit (i8 1 gold / 2 UAH, i32 amount; the gold comes from the bag, 2004 tells what is left, the UAH from
 *        the character's (Shop.wallet), 2005 tells what is left)    1139 position (i32 member id, i8 position)
 *   1140 expel (i32 member id)    1145 leave (the chairman: dissolve)    1144 announcement (str text, i8 lowest position)
 *   1131 invite (str name)    1133 / 1141 accept / refuse an invitation (str inviter)
 *   pushed: 1132 an invitation (str inviter), 1138 a new member (str name) to the members online,
 *           1141 (error) to the inviter: the invitation was refused,
 *           1133 my group (i32 group id, i8 position; 0, 0: none) on entering the game, on joining, when another
 *           changes my position, expels me or dissolves the group (the client keeps them for the registrar's menu)
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

final class Groups implements Area {
    /** Most members a group holds. */
    static final int GROUP_SIZE = 50;

    /** One member of a group: its position and what it gave. */
    static final class Member {
        final StandInServer.Hero hero;
        int position;
        int gold;
        int uah;

        Member(StandInServer.Hero hero, int position) {
            this.hero = hero;
            this.position = position;
        }
    }

    /** A group: its name, declaration, members (the chairman first), treasury and last announcement. */
    static final class Group {
        int id;
        String name;
        String declaration;
        int level = 1;
        int exp;
        int gold;
        int uah;
        final List<Member> members = new ArrayList<>();
        String announcement;
        int audience;
    }

    /** The groups of one server, and who invited whom (invitee name -> inviter names). */
    static final class Registry {
        final List<Group> groups = new ArrayList<>();
        final Map<String, List<String>> invitations = new java.util.HashMap<>();
        int lastId;
    }

    private static final Map<StandInServer, Registry> REGISTRIES = new WeakHashMap<>();

    static Registry of(StandInServer server) {
        synchronized (REGISTRIES) {
            return REGISTRIES.computeIfAbsent(server, s -> new Registry());
        }
    }

    static Group groupOf(StandInServer server, StandInServer.Hero hero) {
        for (Group g : of(server).groups) {
            if (memberOf(g, hero) != null) {
                return g;
            }
        }
        return null;
    }

    static Group groupNamed(StandInServer server, String name) {
        for (Group g : of(server).groups) {
            if (g.name.equals(name)) {
                return g;
            }
        }
        return null;
    }

    private static Group groupById(StandInServer server, int id) {
        for (Group g : of(server).groups) {
            if (g.id == id) {
                return g;
            }
        }
        return null;
    }

    private static Member memberOf(Group g, StandInServer.Hero hero) {
        for (Member m : g.members) {
            if (m.hero == hero) {
                return m;
            }
        }
        return null;
    }

    private static Member memberById(Group g, int id) {
        for (Member m : g.members) {
            if (m.hero.id == id) {
                return m;
            }
        }
        return null;
    }

    /** A new group with 'chairman' at its head. */
    static Group found(StandInServer server, String name, String declaration, StandInServer.Hero chairman) {
        Registry r = of(server);
        Group g = new Group();
        g.id = ++r.lastId;
        g.name = name;
        g.declaration = declaration;
        g.members.add(new Member(chairman, 1));
        r.groups.add(g);
        return g;
    }

    public boolean handle(GameSession session, int type, DataInputStream in) throws IOException {
        StandInServer server = session.server;
        synchronized (server) {
            switch (type) {
            case 1130:
                create(session, in.readUTF(), in.readUTF());
                return true;
            case 1142:
                list(session);
                return true;
            case 1143:
                details(session, in.readInt());
                return true;
            case 1134:
                members(session, in.readInt());
                return true;
            case 1135:
                deposit(session, in.readByte(), in.readInt());
                return true;
            case 1139:
                position(session, in.readInt(), in.readByte());
                return true;
            case 1140:
                expel(session, in.readInt());
                return true;
            case 1145:
                leave(session);
                return true;
            case 1144:
                announce(session, in.readUTF(), in.readByte());
                return true;
            case 1131:
                invite(session, in.readUTF());
                return true;
            case 1133:
                accept(session, in.readUTF());
                return true;
            case 1141:
                refuse(session, in.readUTF());
                return true;
            default:
                return false;
            }
        }
    }

    // ---- creating and looking ----

    private static void create(GameSession session, String name, String declaration) throws IOException {
        if (groupOf(session.server, session.hero) != null) {
            session.error(1130, "Вы уже состоите в группе");
        } else if (name.trim().isEmpty() || declaration.trim().isEmpty()) {
            session.error(1130, "Пожалуйста, введите полную информацию");
        } else if (groupNamed(session.server, name) != null) {
            session.error(1130, "Группа " + name + " уже есть");
        } else {
            Items.Bag b = Items.bag(session.hero);
            int gold = creationGold();
            synchronized (b) {
                if (b.gold < gold) {
                    session.error(1130, "Недостаточно золотых монет");
                    return;
                }
                b.gold -= gold;
            }
            session.send(1130, new GameSession.Reply().i32(found(session.server, name, declaration, session.hero).id));
            Mail.gold(session); // the gold left
        }
    }

    /** The gold a new group takes: item 2001's need in param.sql entry 36 (item id, need, item id, need...). */
    private static int creationGold() throws IOException {
        String[] needs = GameSession.param(36).split("#");
        for (int i = 0; i + 1 < needs.length; i += 2) {
            if (Integer.parseInt(needs[i]) == Mail.GOLD) {
                return Integer.parseInt(needs[i + 1]);
            }
        }
        return 0;
    }

    /** On entering the game: the character's group and position. */
    static void enter(GameSession session) throws IOException {
        synchronized (session.server) {
            Group g = groupOf(session.server, session.hero);
            session.send(1133, new GameSession.Reply().i32(g == null ? 0 : g.id).i8(g == null ? 0 : memberOf(g, session.hero).position));
        }
    }

    /** Tells a character's connection, if it has one, its group and position (1133). */
    private static void tell(StandInServer server, StandInServer.Hero h, Group g, int position) throws IOException {
        GameSession s = Social.sessionOf(server, h);
        if (s != null) {
            s.send(1133, new GameSession.Reply().i32(g == null ? 0 : g.id).i8(position));
        }
    }

    private static void list(GameSession session) throws IOException {
        Group mine = groupOf(session.server, session.hero);
        GameSession.Reply r = new GameSession.Reply().i32(mine == null ? 0 : mine.id).i8(0);
        List<Group> ranked = new ArrayList<>(of(session.server).groups);
        ranked.sort((a, b) -> b.level != a.level ? b.level - a.level : b.exp - a.exp);
        for (Group g : ranked) {
            r.str(g.name).i8(g.level).i16(g.id);
        }
        session.send(1142, r);
    }

    private static void details(GameSession session, int id) throws IOException {
        Group g = groupById(session.server, id);
        if (g == null) {
            session.error(1143, "Такой группы нет");
            return;
        }
        session.send(1143, new GameSession.Reply().str(g.name).i8(g.level).str(String.valueOf(g.exp)).str(String.valueOf(g.gold))
                .str(String.valueOf(g.uah)).str(g.members.size() + "/" + GROUP_SIZE).str(g.members.get(0).hero.name).str(g.declaration));
    }

    private static void members(GameSession session, int id) throws IOException {
        Group g = groupById(session.server, id);
        if (g == null || memberOf(g, session.hero) == null) {
            session.error(1134, "Вы не состоите в этой группе");
            return;
        }
        GameSession.Reply r = new GameSession.Reply().i32(g.id).str(g.name).i32(g.members.size()).i32(GROUP_SIZE);
        for (Member m : g.members) {
            r.i32(m.hero.id).str(m.hero.name).i8(m.position).i8(Social.online(session.server, m.hero) ? 1 : 0).i8(Social.LINE);
            r.i32(m.hero.level).i32(0).i32(0).i32(0).i32(m.gold).i32(m.uah);
        }
        session.send(1134, r);
    }

    // ---- my group ----

    private static void deposit(GameSession session, int kind, int amount) throws IOException {
        Group g = groupOf(session.server, session.hero);
        if (g == null) {
            session.error(1135, "Вы не состоите в группе");
        } else if (amount <= 0) {
            session.error(1135, "Неверная сумма");
        } else if (kind == 2) {
            Shop.Wallet w = Shop.wallet(session.hero);
            synchronized (w) {
                if (w.uah < amount) {
                    session.error(1135, "Недостаточно UAH");
                    return;
                }
                w.uah -= amount;
            }
            memberOf(g, session.hero).uah += amount;
            g.uah += amount;
            session.send(1135, new GameSession.Reply());
            Shop.uah(session); // the UAH left
        } else {
            Items.Bag b = Items.bag(session.hero);
            synchronized (b) {
                if (b.gold < amount) {
                    session.error(1135, "Недостаточно золотых монет");
                    return;
                }
                b.gold -= amount;
            }
            memberOf(g, session.hero).gold += amount;
            g.gold += amount;
            session.send(1135, new GameSession.Reply());
            Mail.gold(session); // the gold left
        }
    }

    private static void position(GameSession session, int id, int position) throws IOException {
        Group g = groupOf(session.server, session.hero);
        Member me = g == null ? null : memberOf(g, session.hero);
        Member m = g == null ? null : memberById(g, id);
        if (m == null || m == me) {
            session.error(1139, "Этого игрока нет в группе");
        } else if (position < 1 || position > 4 || me.position > 2 || m.position <= me.position
                || me.position == 2 && position <= 2) {
            session.error(1139, "У вас нет на это прав");
        } else {
            m.position = position;
            if (position == 1) { // the chairman hands over and becomes a member
                me.position = 4;
                g.members.remove(m);
                g.members.add(0, m);
            }
            session.send(1139, new GameSession.Reply());
            tell(session.server, m.hero, g, position);
        }
    }

    private static void expel(GameSession session, int id) throws IOException {
        Group g = groupOf(session.server, session.hero);
        Member me = g == null ? null : memberOf(g, session.hero);
        Member m = g == null ? null : memberById(g, id);
        if (m == null || m == me) {
            session.error(1140, "Этого игрока нет в группе");
        } else if (me.position > 2 || m.position <= me.position) {
            session.error(1140, "У вас нет на это прав");
        } else {
            g.members.remove(m);
            session.send(1140, new GameSession.Reply());
            tell(session.server, m.hero, null, 0);
        }
    }

    private static void leave(GameSession session) throws IOException {
        Group g = groupOf(session.server, session.hero);
        if (g == null) {
            session.error(1145, "Вы не состоите в группе");
            return;
        }
        if (memberOf(g, session.hero).position == 1) {
            of(session.server).groups.remove(g); // the chairman dissolves the group
            for (Member m : g.members) {
                if (m.hero != session.hero) {
                    tell(session.server, m.hero, null, 0);
                }
            }
        } else {
            g.members.remove(memberOf(g, session.hero));
        }
        session.send(1145, new GameSession.Reply());
    }

    private static void announce(GameSession session, String text, int audience) throws IOException {
        Group g = groupOf(session.server, session.hero);
        if (g == null) {
            session.error(1144, "Вы не состоите в группе");
        } else if (memberOf(g, session.hero).position > 2) {
            session.error(1144, "Объявления пишут председатель и вице-президент");
        } else if (text.trim().isEmpty()) {
            session.error(1144, "Введите содержание объявления!");
        } else {
            g.announcement = text;
            g.audience = audience;
            session.send(1144, new GameSession.Reply());
        }
    }

    // ---- invitations ----

    private static void invite(GameSession session, String name) throws IOException {
        StandInServer server = session.server;
        Group g = groupOf(server, session.hero);
        StandInServer.Hero h = server.heroNamed(name);
        if (g == null) {
            session.error(1131, "Вы не состоите в группе");
        } else if (memberOf(g, session.hero).position > 3) {
            session.error(1131, "Приглашать могут председатель, вице-президент и рекрутеры");
        } else if (h == null || !Social.online(server, h)) {
            session.error(1131, "Персонаж " + name + " не в сети");
        } else if (groupOf(server, h) != null) {
            session.error(1131, name + " уже состоит в группе");
        } else if (g.members.size() >= GROUP_SIZE) {
            session.error(1131, "Группа заполнена");
        } else if (Social.sessionOf(server, h) != null) {
            inviteFrom(server, session.hero, h);
        } else {
            join(server, g, h); // a character the stand-in plays says yes
        }
    }

    private static void accept(GameSession session, String inviterName) throws IOException {
        StandInServer server = session.server;
        StandInServer.Hero inviter = server.heroNamed(inviterName);
        Group g = inviter == null ? null : groupOf(server, inviter);
        if (!invitedBy(server, session.hero).remove(inviterName) || g == null) {
            session.error(1133, "Приглашение больше не действует");
        } else if (groupOf(server, session.hero) != null) {
            session.error(1133, "Вы уже состоите в группе");
        } else if (g.members.size() >= GROUP_SIZE) {
            session.error(1133, "Группа заполнена");
        } else {
            join(server, g, session.hero);
        }
    }

    private static void refuse(GameSession session, String inviterName) throws IOException {
        StandInServer.Hero inviter = session.server.heroNamed(inviterName);
        if (invitedBy(session.server, session.hero).remove(inviterName) && inviter != null) {
            GameSession other = Social.sessionOf(session.server, inviter);
            if (other != null) {
                other.error(1141, session.hero.name + " отказался вступить в группу");
            }
        }
    }

    /** Invitations a character has no answer to yet (inviter names). */
    static List<String> invitedBy(StandInServer server, StandInServer.Hero hero) {
        return of(server).invitations.computeIfAbsent(hero.name, n -> new ArrayList<>());
    }

    /** inviter asks h into its group: h is told (1132) and may answer. */
    static void inviteFrom(StandInServer server, StandInServer.Hero inviter, StandInServer.Hero h) throws IOException {
        List<String> by = invitedBy(server, h);
        by.remove(inviter.name);
        by.add(inviter.name);
        GameSession s = Social.sessionOf(server, h);
        if (s != null) {
            s.send(1132, new GameSession.Reply().str(inviter.name));
        }
    }

    /** h joins g as a member; the members online are told. */
    static void join(StandInServer server, Group g, StandInServer.Hero h) throws IOException {
        g.members.add(new Member(h, 4));
        for (Member m : g.members) {
            GameSession s = Social.sessionOf(server, m.hero);
            if (s != null) {
                s.send(1138, new GameSession.Reply().str(h.name));
            }
        }
        tell(server, h, g, 4);
    }
}
