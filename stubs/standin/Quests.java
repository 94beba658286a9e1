/*
 * Part of the stand-in game server (see StandInServer): quests, skills and challenges.
 * Quests are those of the shipped /task.sql: each is offered by its start NPC (2501), accepted (2503), done when
 * the character talks to the NPC its goal "10#<npc>#" names (that NPC's kind-1 menu entry sends 2102; 2502 tells
 * the client), handed in to its finish NPC (2505) and rewarded (2506) with its fixed rewards and the one chosen,
 * into the bag (Items.give); a quest abandoned (2504) is offered again. Skills are those of the shipped /skill.sql:
 * a new character knows the innate ones ('active') and holds 3 SP; a trainer's Навыки entry (2102) opens the skill
 * window (server command 1160 = 104), learning (5318) checks the class, level, SP and prerequisites and sends the
 * skills again (5317). The Испытатель's Испытание entry (2102) offers the levels of a challenge (2008); the level
 * chosen (2008) starts it in the challenge's scene (2001). On entering: the skills, the quest log and the offers.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Quests implements Area {
    /** How many quests the log holds (the first byte of 2500). */
    static final int LOG_SIZE = 5;
    /** The server command (1160) that opens the skill window of the trainer the character talks to. */
    static final int SKILL_WINDOW = 104;
    /** Menu entries (menu.sql): the trainers' Навыки (the Мастер тренер, the Мечник and Пастор тренер), the talks, the challenge. */
    static final int[] TRAINER_ENTRIES = {641, 1531, 1541};
    static final int[] TALK_ENTRIES = {1511, 1521};
    static final int CHALLENGE_ENTRY = 1512;
    /** The challenge: its scene (the 'data' of 2008) and its name in the chooser. */
    static final int CHALLENGE_SCENE = 2;
    static final String CHALLENGE_NAME = " Испытание силы. ";
    /** SP of a new character. */
    static final int START_SP = 3;

    /** A quest of task.sql. */
    static final class Task {
        int id;
        String title;
        int needLevel;
        int goalNpc;
        int[] fixed;
        int[] choice;
        int startNpc;
        int finishNpc;
    }

    /** A skill level of skill.sql. */
    static final class Skill {
        int id;
        int level;
        boolean innate;
        String name;
        int cls;
        int needId;
        int needLevel;
        int prerequisite;
        int charLevel;
        int sp;
    }

    /** A character's quests: accepted (id -> goal met), handed in and waiting for the reward choice, finished. */
    static final class Log {
        final Map<Integer, Boolean> accepted = new LinkedHashMap<>();
        final Set<Integer> handedIn = new HashSet<>();
        final Set<Integer> finished = new HashSet<>();
    }

    /** A character's skills (id -> level) and skill points. */
    static final class Skills {
        int sp = START_SP;
        final Map<Integer, Integer> known = new LinkedHashMap<>();

        Skills() {
            for (Skill s : skills()) {
                if (s.innate && s.level == 1) {
                    known.put(s.id, 1);
                }
            }
        }
    }

    /** The challenge level a character chose last (-1: none). */
    static final class Challenge {
        int level = -1;
    }

    private static List<Task> tasks;
    private static List<Skill> skills;

    private static DataInputStream resource(String name) throws IOException {
        try (InputStream s = Quests.class.getResourceAsStream(name)) {
            return new DataInputStream(new ByteArrayInputStream(s.readAllBytes()));
        }
    }

    /** The quests of the shipped task.sql. */
    static synchronized List<Task> tasks() {
        if (tasks == null) {
            List<Task> list = new ArrayList<>();
            try {
                DataInputStream in = resource("/task.sql");
                while (in.available() > 0) {
                    Task t = new Task();
                    t.id = in.readShort();
                    t.title = in.readUTF();
                    in.readByte();
                    in.readByte();
                    t.needLevel = in.readByte();
                    in.readByte();
                    String goal = in.readUTF();
                    t.goalNpc = goal.startsWith("10#") ? Integer.parseInt(goal.split("#")[1]) : 0;
                    in.readUTF();
                    in.readUTF();
                    in.readUTF();
                    t.fixed = new int[in.readByte() * 2];
                    for (int i = 0; i < t.fixed.length; i += 2) {
                        t.fixed[i] = in.readShort();
                        t.fixed[i + 1] = in.readInt();
                    }
                    t.choice = new int[in.readByte() * 2];
                    for (int i = 0; i < t.choice.length; i += 2) {
                        t.choice[i] = in.readShort();
                        t.choice[i + 1] = in.readInt();
                    }
                    in.skipBytes(2 * in.readByte());
                    t.startNpc = in.readShort();
                    t.finishNpc = in.readShort();
                    list.add(t);
                }
            } catch (IOException e) {
                throw new IllegalStateException("task.sql", e);
            }
            tasks = list;
        }
        return tasks;
    }

    /** The skill levels of the shipped skill.sql. */
    static synchronized List<Skill> skills() {
        if (skills == null) {
            List<Skill> list = new ArrayList<>();
            try {
                DataInputStream in = resource("/skill.sql");
                while (in.available() > 0) {
                    Skill s = new Skill();
                    s.id = in.readShort();
                    s.level = in.readByte();
                    s.innate = in.readBoolean();
                    s.name = in.readUTF();
                    in.readShort();
                    s.cls = in.readByte();
                    s.needId = in.readShort();
                    s.needLevel = in.readByte();
                    s.prerequisite = in.readShort();
                    s.charLevel = in.readByte();
                    s.sp = in.readShort();
                    in.readShort();
                    in.skipBytes(12);
                    in.readUTF();
                    list.add(s);
                }
            } catch (IOException e) {
                throw new IllegalStateException("skill.sql", e);
            }
            skills = list;
        }
        return skills;
    }

    static Task task(int id) {
        for (Task t : tasks()) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    static Skill skill(int id, int level) {
        for (Skill s : skills()) {
            if (s.id == id && s.level == level) {
                return s;
            }
        }
        return null;
    }

    static Log log(StandInServer.Hero hero) {
        return hero.state(Log.class, Log::new);
    }

    static Skills skillsOf(StandInServer.Hero hero) {
        return hero.state(Skills.class, Skills::new);
    }

    // ---------------------------------------------------------------- what the client is told

    /** 5317: i32 SP, {i16 skill, i8 level, i8 bonus levels}*. */
    static void sendSkills(GameSession session) throws IOException {
        Skills k = skillsOf(session.hero);
        GameSession.Reply r = new GameSession.Reply();
        synchronized (k) {
            r.i32(k.sp);
            for (Map.Entry<Integer, Integer> e : k.known.entrySet()) {
                r.i16(e.getKey()).i8(e.getValue()).i8(0);
            }
        }
        session.send(5317, r);
    }

    /** The progress a title starts with (2500, 2502). */
    private static String progress(boolean done) {
        return done ? "(1/1) " : "(0/1) ";
    }

    /** 2500: i8 log size, i8 n, n x {i16 quest, i8 done, str title prefix}. */
    static void sendLog(GameSession session) throws IOException {
        Log log = log(session.hero);
        GameSession.Reply r = new GameSession.Reply().i8(LOG_SIZE);
        synchronized (log) {
            r.i8(log.accepted.size());
            for (Map.Entry<Integer, Boolean> e : log.accepted.entrySet()) {
                r.i16(e.getKey()).i8(e.getValue() ? 1 : 0).str(progress(e.getValue()));
            }
        }
        session.send(2500, r);
    }

    /** 2501: for each NPC that gives or takes quests: i32 npc, i8 n, n x {i16 quest, bool accepted without waiting}. */
    static void sendOffers(GameSession session) throws IOException {
        Log log = log(session.hero);
        Map<Integer, List<Integer>> offers = new LinkedHashMap<>();
        for (Task t : tasks()) {
            offers.computeIfAbsent(t.startNpc, k -> new ArrayList<>());
            offers.computeIfAbsent(t.finishNpc, k -> new ArrayList<>());
        }
        synchronized (log) {
            for (Task t : tasks()) {
                if (!log.accepted.containsKey(t.id) && !log.finished.contains(t.id)) {
                    offers.get(t.startNpc).add(t.id);
                }
            }
        }
        GameSession.Reply r = new GameSession.Reply();
        for (Map.Entry<Integer, List<Integer>> e : offers.entrySet()) {
            r.i32(e.getKey()).i8(e.getValue().size());
            for (int id : e.getValue()) {
                r.i16(id).i8(0); // the client waits for the answer to its 2503
            }
        }
        session.send(2501, r);
    }

    // ---------------------------------------------------------------- requests

    public boolean handle(GameSession session, int type, DataInputStream in) throws IOException {
        if (session.hero == null) {
            return false;
        }
        switch (type) {
        case 1026: // the client tells its screen size right after entering
            sendSkills(session);
            sendLog(session);
            sendOffers(session);
            return false; // others may want to know too
        case 2102:
            return menuEntry(session, in.readInt(), in.readInt());
        case 2503:
            accept(session, in.readInt(), in.readShort());
            return true;
        case 2504: // abandon: i32 npc, i16 quest (not waited for)
            in.readInt();
            abandon(session, in.readShort());
            return true;
        case 2505:
            handIn(session, in.readInt(), in.readShort());
            return true;
        case 2506: { // reward: i16 quest, i8 all of it (1) or what fits (0), i8 n, n x i16 item
            int id = in.readShort();
            boolean whole = in.readByte() == 1;
            int[] items = new int[in.readByte()];
            for (int i = 0; i < items.length; i++) {
                items[i] = in.readShort();
            }
            reward(session, id, whole, items);
            return true;
        }
        case 5318:
            learn(session, in.readShort());
            return true;
        case 2008: { // the challenge level chosen: i8 class, i16 data (the challenge's scene), i8 level
            in.readByte();
            int scene = in.readShort();
            startChallenge(session, scene, in.readByte());
            return true;
        }
        default:
            return false;
        }
    }

    private static boolean contains(int[] list, int v) {
        for (int x : list) {
            if (x == v) {
                return true;
            }
        }
        return false;
    }

    // 2102: i32 npc, i32 menu entry; the answer (i8 0: no sub-menu) comes first, then what the entry opens
    private boolean menuEntry(GameSession session, int npc, int entry) throws IOException {
        if (contains(TRAINER_ENTRIES, entry)) {
            session.send(2102, new GameSession.Reply().i8(0));
            session.send(1160, new GameSession.Reply().i16(SKILL_WINDOW));
        } else if (contains(TALK_ENTRIES, entry)) {
            session.send(2102, new GameSession.Reply().i8(0));
            talkedTo(session, npc);
        } else if (entry == CHALLENGE_ENTRY) {
            session.send(2102, new GameSession.Reply().i8(0));
            // i8 class, i16 data, str name, i8 n, n x i8 level (ClassChoiceScreen.levelNames): up to one above the character's
            int top = Math.min(3, session.hero.level + 1);
            GameSession.Reply r = new GameSession.Reply().i8(0).i16(CHALLENGE_SCENE).str(CHALLENGE_NAME).i8(top + 1);
            for (int level = 0; level <= top; level++) {
                r.i8(level);
            }
            session.send(2008, r);
        } else {
            return false;
        }
        return true;
    }

    /** Talking to an NPC meets the goal of the accepted quests that name it. */
    private static void talkedTo(GameSession session, int npc) throws IOException {
        Log log = log(session.hero);
        List<Integer> done = new ArrayList<>();
        synchronized (log) {
            for (Map.Entry<Integer, Boolean> e : log.accepted.entrySet()) {
                Task t = task(e.getKey());
                if (!e.getValue() && t.goalNpc == npc) {
                    e.setValue(true);
                    done.add(t.id);
                }
            }
        }
        if (!done.isEmpty()) {
            // 2502: {i16 quest, i8 done, str title prefix}*
            GameSession.Reply r = new GameSession.Reply();
            for (int id : done) {
                r.i16(id).i8(1).str(progress(true));
            }
            session.send(2502, r);
        }
    }

    // 2503: i32 npc, i16 quest; errors: str message, i32 quest (the client offers it again)
    private static void accept(GameSession session, int npc, int id) throws IOException {
        Task t = task(id);
        Log log = log(session.hero);
        String refusal = null;
        synchronized (log) {
            if (t == null || t.startNpc != npc || log.accepted.containsKey(id) || log.finished.contains(id)) {
                refusal = "Это задание вам не предлагают";
            } else if (session.hero.level < t.needLevel) {
                refusal = "Нужен уровень " + t.needLevel;
            } else if (log.accepted.size() >= LOG_SIZE) {
                refusal = "Журнал заданий полон";
            } else {
                log.accepted.put(id, false);
            }
        }
        if (refusal != null) {
            session.send(2503, 1, new GameSession.Reply().str(refusal).i32(id));
        } else {
            session.send(2503, new GameSession.Reply());
        }
    }

    private static void abandon(GameSession session, int id) throws IOException {
        Log log = log(session.hero);
        boolean had;
        synchronized (log) {
            had = log.accepted.remove(id) != null;
            log.handedIn.remove(id);
        }
        session.send(2504, new GameSession.Reply());
        if (had) {
            sendOffers(session);
        }
    }

    // 2505: i32 npc, i16 quest; answer i16 quest, then the client shows the rewards and sends 2506
    private static void handIn(GameSession session, int npc, int id) throws IOException {
        Task t = task(id);
        Log log = log(session.hero);
        String refusal = null;
        boolean rewarded = false;
        synchronized (log) {
            Boolean done = log.accepted.get(id);
            if (t == null || done == null) {
                refusal = "У вас нет такого задания";
            } else if (!done) {
                refusal = "Задание ещё не выполнено";
            } else if (t.finishNpc != npc) {
                refusal = "Это задание сдают другому";
            } else if (t.fixed.length == 0 && t.choice.length == 0) {
                log.accepted.remove(id);
                log.finished.add(id);
            } else {
                log.handedIn.add(id);
                rewarded = true;
            }
        }
        if (refusal != null) {
            session.error(2505, refusal);
            return;
        }
        session.send(2505, new GameSession.Reply().i16(id));
        if (!rewarded) {
            sendOffers(session);
        }
    }

    // 2506: the fixed rewards and exactly one of the rewards to choose from; the bag must hold them all, unless the
    // player gave up what does not fit (0); a full bag: flags 3 + message (the client offers to make room and resend)
    private static void reward(GameSession session, int id, boolean whole, int[] items) throws IOException {
        Task t = task(id);
        Log log = log(session.hero);
        synchronized (log) {
            if (t == null || !log.handedIn.contains(id)) {
                return;
            }
        }
        List<int[]> give = new ArrayList<>();
        int chosen = 0;
        for (int item : items) {
            boolean known = false;
            for (int i = 0; i < t.fixed.length; i += 2) {
                if (t.fixed[i] == item) {
                    give.add(new int[] {item, t.fixed[i + 1]});
                    known = true;
                }
            }
            for (int i = 0; i < t.choice.length && !known; i += 2) {
                if (t.choice[i] == item) {
                    give.add(new int[] {item, t.choice[i + 1]});
                    known = true;
                    chosen++;
                }
            }
            if (!known) {
                return;
            }
        }
        if (give.size() != t.fixed.length / 2 + (t.choice.length > 0 ? 1 : 0) || chosen != (t.choice.length > 0 ? 1 : 0)) {
            return;
        }
        List<int[]> given = new ArrayList<>();
        for (int[] g : give) {
            if (Items.give(session, session.hero, g[0], g[1])) {
                given.add(g);
            } else if (whole) {
                for (int[] back : given) {
                    Items.take(session, session.hero, back[0], back[1]);
                }
                session.send(2506, 3, new GameSession.Reply().str("Рюкзак полон. Освободить место для награды?"));
                return;
            }
        }
        synchronized (log) {
            log.handedIn.remove(id);
            log.accepted.remove(id);
            log.finished.add(id);
        }
        sendOffers(session);
    }

    // 5318: i16 skill; the next level of it, if the class, level, SP and prerequisites allow; answer: errors only
    private static void learn(GameSession session, int id) throws IOException {
        Skills k = skillsOf(session.hero);
        String refusal = null;
        synchronized (k) {
            Skill s = skill(id, k.known.getOrDefault(id, 0) + 1);
            if (s == null || s.innate) {
                refusal = "Этому навыку здесь не учат";
            } else if (s.cls != session.hero.profession + 1) {
                refusal = "Этому навыку учит другой тренер";
            } else if (session.hero.level < s.charLevel) {
                refusal = "Нужен уровень " + s.charLevel;
            } else if (k.sp < s.sp) {
                refusal = "Не хватает очков навыков";
            } else if (s.prerequisite > 0 && !k.known.containsKey(s.prerequisite)
                    || s.needId > 0 && k.known.getOrDefault(s.needId, 0) < s.needLevel) {
                refusal = "Сначала изучите нужные навыки";
            } else {
                k.sp -= s.sp;
                k.known.put(id, s.level);
            }
        }
        if (refusal != null) {
            session.error(5318, refusal);
            return;
        }
        session.send(5318, new GameSession.Reply());
        sendSkills(session);
    }

    // 2008 (not waited for): a level the chooser offered starts the challenge in its scene
    private static void startChallenge(GameSession session, int scene, int level) throws IOException {
        if (scene != CHALLENGE_SCENE || level < 0 || level > Math.min(3, session.hero.level + 1)) {
            return;
        }
        session.hero.state(Challenge.class, Challenge::new).level = level;
        World.Place p = World.place(session);
        p.scene = scene;
        p.x = World.GATE_X;
        p.y = World.GATE_Y;
        World.enter(session);
    }
}
