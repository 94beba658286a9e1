/*
 * Part of the stand-in game server (see StandInServer): the NPCs and the ways between scenes.
 * The Elder's menu entries (2102) open a dialogue (2042) and a sub-menu; the teleporter's town list (2006, type 8)
 * moves the character to another town; a character that stops on a link of npc.sql (race 8) is moved to the
 * scene it leads to; the game announcements the server holds (2010) are sent on entering.
 * The Elder's Пожертвовать (menu.sql 603) sends the server's prompt with a title and three buttons, on its own type
 * 2043 (SavedChoiceItem: i32 id, str title, 3 x (str label, bool enabled), i8 n, n bytes of data: none here); a
 * button of it comes back as 2042 (i32 id, i8 button, the data): 0 gives 10 gold, 2 gives 100 gold, 1 (Нет) gives nothing; a
 * donation the character can't pay is a disabled button. The teleporter's Путешествие (menu.sql 682) sends the
 * journeys as a list by region (2006, type 6: i8 1, i32 6, str title, {str "region#scene name", i32 scene}*, the
 * regions of worldMap.bin); the choice (2006: i32 6, i32 scene) moves the character there, free. The teleport
 * costs entry 34 of param.sql in gold (2004 tells what is left), refused (a 2006 error) when it is short; the
 * client asks about the cost only for the teleport's list; entry 33 (the quests that make the teleport free)
 * names none.
 * The other NPCs' entries (npc.sql, menu.sql) are answered by their own areas.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

final class Npcs implements Area {
    /** The Elder's entries (menu.sql) and the options of the sub-menu it sends. */
    static final int TALK = 2;
    static final int ASK = 600;
    static final int ABOUT_TOWN = 601;
    static final int ABOUT_HARBOUR = 602;
    static final int DONATE = 603;
    static final int JOURNEY = 682;
    /** The dialogue type of the Elder's texts (ChoiceList), and the town list of the teleporter (ChoiceMenu2). */
    static final int DIALOGUE = 60;
    static final int TOWN_LIST = 8;
    /** The Elder's donation prompt (SavedChoiceItem), the gold each of its buttons gives, and the journey list (ChoiceMenu2). */
    static final int PROMPT = 61;
    static final int[] DONATIONS = {10, 0, 100};
    static final int JOURNEY_LIST = 6;
    static final String[] JOURNEYS = {"1#Город", "1#Поле", "1#Пустошь", "2#Гавань"};
    static final int[] JOURNEY_SCENES = {1, 2, 3, 9};
    /** The towns a teleporter leads to (the client's ItemRecord2.tiers). */
    static final int[] TOWNS = {1, 9, 16};

    /** The dialogue answers a character gave, in order ("step:button"). */
    static final class Talk {
        final List<String> answers = new ArrayList<>();
    }

    /** An NPC of npc.sql: its scene, the scene it leads to (links), its position. */
    static final class Npc {
        int id;
        int race;
        int scene;
        int leadsTo;
        int x;
        int y;
    }

    private static List<Npc> npcs;
    private static int fare = -1;

    /** The teleporter's fare: entry 34 of the shipped param.sql (the client's GameParams.teleportFare). */
    static synchronized int fare() throws IOException {
        if (fare < 0) {
            fare = Integer.parseInt(GameSession.param(34));
        }
        return fare;
    }

    /** Takes the fare from a character's gold; false (and the refusal) if it has less. */
    private static boolean pay(GameSession session) throws IOException {
        Items.Bag b = Items.bag(session.hero);
        synchronized (b) {
            if (b.gold < fare()) {
                session.error(2006, "Недостаточно золота: нужно " + fare());
                return false;
            }
            b.gold -= fare();
        }
        return true;
    }

    /** The NPCs of the shipped npc.sql. */
    static synchronized List<Npc> npcs() throws IOException {
        if (npcs == null) {
            List<Npc> list = new ArrayList<>();
            try (InputStream s = Npcs.class.getResourceAsStream("/npc.sql")) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(s.readAllBytes()));
                while (in.available() > 0) {
                    Npc n = new Npc();
                    n.id = in.readShort();
                    in.readUTF();
                    n.race = in.readByte();
                    in.readByte();
                    in.readByte();
                    n.scene = in.readShort();
                    n.leadsTo = in.readShort();
                    n.x = in.readShort();
                    n.y = in.readShort();
                    in.skipBytes(6);
                    in.skipBytes(2 * in.readShort());
                    for (int lines = in.readByte(); lines > 0; lines--) {
                        in.readUTF();
                    }
                    in.skipBytes(3 * in.readUnsignedByte());
                    list.add(n);
                }
            }
            npcs = list;
        }
        return npcs;
    }

    /** On entering (after the scene): the game announcements the server holds, by category, if there are any. */
    static void enter(GameSession session) throws IOException {
        java.util.Map<String, List<String[]>> byCategory = new java.util.LinkedHashMap<>();
        synchronized (session.server) {
            for (String[] a : session.server.announcements) {
                byCategory.computeIfAbsent(a[0], k -> new ArrayList<>()).add(a);
            }
        }
        if (byCategory.isEmpty()) {
            return;
        }
        // i32 categories, each: i32 id, str name, i32 entries, each: i32 id, str title, str text
        GameSession.Reply r = new GameSession.Reply().i32(byCategory.size());
        int id = 0;
        for (java.util.Map.Entry<String, List<String[]>> c : byCategory.entrySet()) {
            r.i32(++id).str(c.getKey()).i32(c.getValue().size());
            for (String[] a : c.getValue()) {
                r.i32(++id).str(a[1]).str(a[2]);
            }
        }
        session.send(2010, r);
    }

    /** A character that stopped (2002) on a link goes to the scene it leads to. */
    static void stopped(GameSession session, World.Place p) throws IOException {
        for (Npc link : npcs()) {
            if (link.race == 8 && link.scene == p.scene && link.x >> 4 == p.x >> 4 && link.y >> 4 == p.y >> 4) {
                moveTo(session, p, link.leadsTo, p.scene);
                return;
            }
        }
    }

    /** Puts the character in a scene: beside the link back to where it comes from, else at the gate. */
    static void moveTo(GameSession session, World.Place p, int scene, int from) throws IOException {
        p.scene = scene;
        p.x = World.GATE_X;
        p.y = World.GATE_Y;
        for (Npc back : npcs()) {
            if (back.race == 8 && back.scene == scene && back.leadsTo == from) {
                p.x = back.x < 192 ? back.x + 32 : back.x - 32;
                p.y = back.y;
            }
        }
        session.send(2001, new GameSession.Reply().i16(p.scene).i16(p.x).i16(p.y));
    }

    // a dialogue text (ChoiceList): i8 icon+1, i32 type, str text, 3 x (str label, bool enabled), data (i8 step)
    private static void say(GameSession session, int step, String text, String left, boolean leftOn, String right, boolean rightOn)
            throws IOException {
        session.send(2042, new GameSession.Reply().i8(1).i32(DIALOGUE).str(text)
                .str(left).i8(leftOn ? 1 : 0).str(right).i8(rightOn ? 1 : 0).str("").i8(0).i8(step));
    }

    public boolean handle(GameSession session, int type, DataInputStream in) throws IOException {
        switch (type) {
        case 2102: { // an NPC menu entry: i32 npc (0 for a sub-menu the server sent), i32 menu id
            in.readInt();
            int entry = in.readInt();
            if (entry == TALK) {
                session.send(2102, new GameSession.Reply().i8(0));
                say(session, 0, "Здравствуй, путник! Я старейшина этого города. Рассказать тебе о городе?", "Да", true, "Нет", true);
            } else if (entry == ASK) {
                session.send(2102, new GameSession.Reply().i8(2).i32(ABOUT_TOWN).str("О городе").i32(ABOUT_HARBOUR).str("О гавани"));
            } else if (entry == DONATE) {
                session.send(2102, new GameSession.Reply().i8(0));
                int gold;
                Items.Bag b = Items.bag(session.hero);
                synchronized (b) {
                    gold = b.gold;
                }
                session.send(2043, new GameSession.Reply().i32(PROMPT).str("Пожертвуешь на храм города?")
                        .str(DONATIONS[0] + " золотых").i8(gold >= DONATIONS[0] ? 1 : 0).str("Нет").i8(1)
                        .str(DONATIONS[2] + " золотых").i8(gold >= DONATIONS[2] ? 1 : 0).i8(0));
            } else if (entry == JOURNEY) {
                session.send(2102, new GameSession.Reply().i8(0));
                GameSession.Reply r = new GameSession.Reply().i8(1).i32(JOURNEY_LIST).str("Путешествие:");
                for (int i = 0; i < JOURNEYS.length; i++) {
                    if (JOURNEY_SCENES[i] != World.place(session).scene) {
                        r.str(JOURNEYS[i]).i32(JOURNEY_SCENES[i]);
                    }
                }
                session.send(2006, r);
            } else if (entry == ABOUT_TOWN || entry == ABOUT_HARBOUR) {
                session.send(2102, new GameSession.Reply().i8(0));
                say(session, 3, entry == ABOUT_TOWN ? "Город стоит на перекрёстке дорог." : "Гавань лежит к востоку от города.",
                        "", false, "Закрыть", false);
            } else {
                return false;
            }
            return true;
        }
        case 2042: { // a dialogue button: i32 type, i8 button, data (i8 step); or the prompt's: i32 id, i8 button
            int id = in.readInt();
            if (id == PROMPT) {
                int gift = DONATIONS[in.readByte()];
                Items.Bag b = Items.bag(session.hero);
                synchronized (b) {
                    b.gold -= b.gold < gift ? 0 : gift;
                }
                session.send(2042, new GameSession.Reply());
                Items.gold(session);
                return true;
            }
            if (id != DIALOGUE) {
                return false;
            }
            int button = in.readByte();
            int step = in.readByte();
            session.hero.state(Talk.class, Talk::new).answers.add(step + ":" + button);
            session.send(2042, new GameSession.Reply());
            if (step == 0 && button == 0) {
                say(session, 1, "У северной стены стоят торговец, кладовщик и кузнец, у южной - телепортер.", "Ещё", false, "Закрыть", true);
            } else if (step == 0) {
                say(session, 2, "Тогда удачи тебе!", "", false, "Закрыть", false);
            }
            return true;
        }
        case 2006: { // a choice of a list: i32 screen type, i32 value; type 8 = the teleporter's town, 6 a journey's scene
            int list = in.readInt();
            if (list != TOWN_LIST && list != JOURNEY_LIST) {
                return false;
            }
            int town = in.readInt();
            World.Place p = World.place(session);
            boolean known = false;
            for (int t : list == TOWN_LIST ? TOWNS : JOURNEY_SCENES) {
                known |= t == town;
            }
            if (!known || town == p.scene) {
                session.error(2006, "Туда нельзя отправиться");
                return true;
            }
            if (list == TOWN_LIST && !pay(session)) {
                return true;
            }
            session.send(2006, new GameSession.Reply());
            Items.gold(session);
            moveTo(session, p, town, list == TOWN_LIST ? 0 : p.scene);
            return true;
        }
        default:
            return false;
        }
    }
}
