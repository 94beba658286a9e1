/*
 * Part of the stand-in game server (see StandInServer): chat, the chat channel filter, and GM support.
 *
 * Chat. A line a character sends (1120) goes to the characters online that its channel reaches and that
 * have the channel on: Торг (0) everyone, for a horn item from the bag (Items), Рядом (1) those in the
 * same scene, Команда (2) the team (Social), Пати (3) the sender's group, a society (Groups), Личка (4)
 * the one addressed (its sender shows its own copy). Each line comes back as 1120 (below), with the item
 * links of the text (/-N;) made into item markup; a character the stand-in plays (Social) answers a
 * whisper at once, quoting it with its item links (another player's line with a link to open). The
 * channels a character has on (1097) are sent when it enters the game (it announces its screen size,
 * 1026) and kept as it changes them.
 *
 *   1120 in:  i8 channel, i32 whisper target, i16 horn item, str text, {i8 container, i8 slot} per link
 *   1120 out: i8 channel, i32 sender id, str sender name, i8 line, str text, {str item name, str item key}*
 *   1122 in:  str item key (its id) -> 1122, then the item's details as the items area sends them (5306)
 *   1097 both ways: {i8 channel, i8 on}*
 *
 * GM support. A ticket (1520: str title, str text) is listed (1521) and goes to the stand-in's GM,
 * gm01. If the GM is free it asks the player to wait for a live chat (1530: str key, str text) and
 * takes it GM_DELAY later (1532), unless the player closes the wait (1538 key), in which case the GM
 * answers the ticket in writing. In the live chat the GM asks back on the player's first line (1540)
 * and answers on the second (1541 each), then ends the chat (1536), answers the ticket in writing with
 * what was said, and takes the rating (1533 key, i8 1 satisfied / 2 not; then 1538 key). A ticket sent
 * while the GM is in a chat is answered in writing at once. 1522 reads an answer, 1523 deletes a ticket.
 * 1533, 1538, 1540 and 1542 are acknowledged (empty), as the client's handlers expect.
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class Chat implements Area {
    static final int SYSTEM = -1;
    static final int HORN = 0;
    static final int NEARBY = 1;
    static final int TEAM = 2;
    static final int SOCIETY = 3;
    static final int WHISPER = 4;
    /** The stand-in's GM, and how long it takes to come to a live chat. */
    static final String GM = "gm01";
    static final long GM_DELAY = 4000;

    private static int lastTicket;

    /** The channels a character has on (index = channel 0..4). */
    static final class Channels {
        final byte[] on = {1, 1, 1, 1, 1};
    }

    /** A question to the GMs; answer null while there is none. */
    static final class Ticket {
        int id;
        String title;
        String text;
        String answer;
    }

    /** A live chat with the GM about a ticket. */
    static final class GmChat {
        Ticket ticket;
        String key;
        boolean waiting = true;
        boolean ended;
        final List<String> lines = new ArrayList<>();
    }

    /** A character's tickets and its live chat with the GM (null: none). */
    static final class Support {
        final List<Ticket> tickets = new ArrayList<>();
        GmChat chat;
        int lastRating;
    }

    static Channels channels(StandInServer.Hero hero) {
        return hero.state(Channels.class, Channels::new);
    }

    static Support support(StandInServer.Hero hero) {
        return hero.state(Support.class, Support::new);
    }

    public boolean handle(GameSession session, int type, DataInputStream in) throws IOException {
        StandInServer server = session.server;
        synchronized (server) {
            switch (type) {
            case 1026: // entering the game (screen size): the channels it has on; not answered
                if (session.hero != null) {
                    sendChannels(session);
                }
                return false;
            case 1097: {
                byte[] on = channels(session.hero).on;
                while (in.available() > 1) {
                    int channel = in.readByte();
                    int value = in.readByte();
                    if (channel >= 0 && channel < on.length) {
                        on[channel] = (byte) (value == 0 ? 0 : 1);
                    }
                }
                return true;
            }
            case 1120:
                say(session, in);
                return true;
            case 1122:
                openLink(session, in.readUTF());
                return true;
            case 1520:
                submit(session, in.readUTF(), in.readUTF());
                return true;
            case 1521:
                session.send(1521, ticketList(session.hero));
                return true;
            case 1522:
                readAnswer(session, in.readInt());
                return true;
            case 1523:
                delete(session, in.readInt());
                return true;
            case 1540: // a line to the GM: str GM, str text, i8 0; acknowledged, as are 1533, 1538, 1542
                in.readUTF();
                session.send(1540, new GameSession.Reply());
                gmLine(session, in.readUTF());
                return true;
            case 1533: { // rating: key, i8 1 satisfied / 2 not
                GmChat chat = chatWithKey(session.hero, in.readUTF());
                int rating = in.readByte();
                if (chat != null) {
                    support(session.hero).lastRating = rating;
                }
                session.send(1533, new GameSession.Reply());
                return true;
            }
            case 1538: // the player gives up waiting, or is done with the chat: key
                endChat(session, in.readUTF());
                session.send(1538, new GameSession.Reply());
                return true;
            case 1542: // the player hides the chat window (key, i8 2); the chat goes on
                session.send(1542, new GameSession.Reply());
                return true;
            default:
                return false;
            }
        }
    }

    // ---- chat ----

    private static void sendChannels(GameSession session) throws IOException {
        byte[] on = channels(session.hero).on;
        GameSession.Reply r = new GameSession.Reply();
        for (int channel = 0; channel < on.length; channel++) {
            r.i8(channel).i8(on[channel]);
        }
        session.send(1097, r);
    }

    private static void say(GameSession session, DataInputStream in) throws IOException {
        StandInServer server = session.server;
        StandInServer.Hero me = session.hero;
        int channel = in.readByte();
        int target = in.readInt();
        int horn = in.readShort();
        String text = in.readUTF();
        List<String[]> items = new ArrayList<>();
        while (in.available() > 1) {
            int container = in.readByte();
            int slot = in.readByte();
            items.add(linkTo(me, container, slot));
        }
        String line = links(text, items);
        switch (channel) {
        case HORN:
            // a line to everyone costs a horn (one of the client's ChatScreen.itemIds) from the bag
            if (!Items.take(session, me, horn, 1)) {
                deliver(session, SYSTEM, null, "В сумке нет этого рога", null);
                break;
            }
            for (GameSession s : server.sessionsOnline()) {
                deliver(s, channel, me, me.name + ": " + line, items);
            }
            break;
        case NEARBY:
            int scene = World.place(session).scene;
            for (GameSession s : server.sessionsOnline()) {
                if (s.hero != null && World.place(s).scene == scene) {
                    deliver(s, channel, me, me.name + ": " + line, items);
                }
            }
            break;
        case TEAM: {
            Social.Team team = Social.ties(me).team;
            if (team == null) {
                deliver(session, SYSTEM, null, "Вы не в команде", null);
                break;
            }
            for (StandInServer.Hero m : team.members) {
                deliver(Social.sessionOf(server, m), channel, me, me.name + ": " + line, items);
            }
            break;
        }
        case SOCIETY: {
            Groups.Group group = Groups.groupOf(server, me);
            if (group == null) {
                deliver(session, SYSTEM, null, "Вы не состоите в обществе", null);
                break;
            }
            for (Groups.Member m : group.members) {
                deliver(Social.sessionOf(server, m.hero), channel, me, me.name + ": " + line, items);
            }
            break;
        }
        case WHISPER:
            whisper(session, target, line, items);
            break;
        default:
            break;
        }
    }

    // the line to the one addressed; a character the stand-in plays answers at once, quoting the line and its links
    private static void whisper(GameSession session, int target, String line, List<String[]> items) throws IOException {
        StandInServer server = session.server;
        StandInServer.Hero me = session.hero;
        StandInServer.Hero to = heroById(server, target);
        GameSession other = to == null ? null : Social.sessionOf(server, to);
        if (other != null) {
            deliver(other, WHISPER, me, me.name + " сказал Вам: " + line, items);
        } else if (to != null && Social.ties(to).played) {
            deliver(session, WHISPER, to, to.name + " сказал Вам: " + me.name + ", получил: «" + line + "»", items);
        } else {
            deliver(session, SYSTEM, null, "Игрок не в сети", null);
        }
    }

    /** A line to a character online, if it has the channel on. */
    static void deliver(GameSession to, int channel, StandInServer.Hero from, String text, List<String[]> items) throws IOException {
        if (to == null || to.hero == null || channel >= 0 && channels(to.hero).on[channel] == 0) {
            return;
        }
        GameSession.Reply r = new GameSession.Reply().i8(channel);
        r.i32(from == null ? 0 : from.id).str(from == null ? "" : from.name).i8(Social.LINE).str(text);
        if (items != null) {
            for (String[] item : items) {
                if (item != null) {
                    r.str(item[0]).str(item[1]);
                }
            }
        }
        to.send(1120, r);
    }

    // the text with its item links (/-N;) as item markup
    private static String links(String text, List<String[]> items) {
        for (int i = items.size(); i > 0; i--) {
            String[] item = items.get(i - 1);
            if (item != null) {
                text = text.replace("/-" + i + ";", item[2]);
            }
        }
        return text;
    }

    // 1122: the item of a link (its id); the details come as the items area shows a catalog item (5306 -1, -1, id)
    private static void openLink(GameSession session, String key) throws IOException {
        int id;
        try {
            id = Integer.parseInt(key);
        } catch (NumberFormatException e) {
            id = 0;
        }
        if (Items.def(id) == null) {
            session.error(1122, "Предмет не найден");
            return;
        }
        session.send(1122, new GameSession.Reply());
        java.io.ByteArrayOutputStream request = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(request);
        out.writeByte(-1);
        out.writeByte(-1);
        out.writeShort(id);
        out.writeUTF("");
        new Items().handle(session, 5306, new DataInputStream(new java.io.ByteArrayInputStream(request.toByteArray())));
    }

    /** The colours of the item rarities (the client's ItemTable.getRarityColor). */
    static final int[] RARITY_COLORS = {0xFFFFFF, 0x0098FF, 0x9E00FF, 0xFFA0E4, 0x00FF00, 0xFF8000};

    // an item of a character's bag (Items) as a link: {name, key = item id, markup}; null if the cell is empty
    private static String[] linkTo(StandInServer.Hero hero, int container, int slot) {
        Items.Bag b = Items.bag(hero);
        Items.Stack s;
        synchronized (b) {
            s = b.at(container, slot);
        }
        Items.Def d = s == null ? null : s.def();
        if (d == null) {
            return null;
        }
        int color = RARITY_COLORS[Math.max(0, Math.min(RARITY_COLORS.length - 1, d.rarity))];
        String markup = "<item icon=" + d.id + " name=" + d.name.replace(' ', '+') + " color=" + Integer.toHexString(color) + ">";
        return new String[] {d.name, String.valueOf(d.id), markup};
    }

    // a character's id is its account's id * 10 + its slot
    static StandInServer.Hero heroById(StandInServer server, int id) {
        StandInServer.Account a = server.accountById(id / 10);
        StandInServer.Hero h = a == null || id % 10 >= a.heroes.length ? null : a.heroes[id % 10];
        return h != null && h.id == id ? h : null;
    }

    // ---- GM support: tickets ----

    private static void submit(GameSession session, String title, String text) throws IOException {
        StandInServer.Hero me = session.hero;
        Support support = support(me);
        Ticket t = new Ticket();
        t.id = ++lastTicket;
        t.title = title;
        t.text = text;
        support.tickets.add(t);
        boolean gmFree = support.chat == null;
        if (!gmFree) {
            t.answer = answer(me, t, null);
        }
        session.send(1520, new GameSession.Reply());
        session.send(1521, ticketList(me));
        if (gmFree) {
            GmChat chat = new GmChat();
            chat.ticket = t;
            chat.key = GM + "-" + t.id;
            support.chat = chat;
            session.send(1530, new GameSession.Reply().str(chat.key)
                    .str("Ваш вопрос «" + title + "» передан ГМ " + GM + ". Он скоро ответит Вам в чате."));
            Thread gm = new Thread(() -> comeToChat(session, chat), "stand-in GM");
            gm.setDaemon(true);
            gm.start();
        }
    }

    // 1521: {i32 id, str title, str text, i8 0 answered / 1 waiting}*
    private static GameSession.Reply ticketList(StandInServer.Hero hero) throws IOException {
        GameSession.Reply r = new GameSession.Reply();
        for (Ticket t : support(hero).tickets) {
            r.i32(t.id).str(t.title).str(t.text).i8(t.answer == null ? 1 : 0);
        }
        return r;
    }

    private static void readAnswer(GameSession session, int id) throws IOException {
        Ticket t = ticket(session.hero, id);
        if (t == null) {
            session.error(1522, "Вопрос не найден");
        } else if (t.answer == null) {
            session.error(1522, "На этот вопрос ещё нет ответа");
        } else {
            session.send(1522, new GameSession.Reply().i32(t.id).str(t.answer));
        }
    }

    private static void delete(GameSession session, int id) throws IOException {
        Ticket t = ticket(session.hero, id);
        if (t == null) {
            session.error(1523, "Вопрос не найден");
            return;
        }
        support(session.hero).tickets.remove(t);
        session.send(1523, new GameSession.Reply());
    }

    private static Ticket ticket(StandInServer.Hero hero, int id) {
        for (Ticket t : support(hero).tickets) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    // the GM's written answer: to the question, and to what the player said in the live chat if there was one
    private static String answer(StandInServer.Hero hero, Ticket t, GmChat chat) {
        StringBuilder sb = new StringBuilder("Здравствуйте, " + hero.name + "! На вопрос «" + t.title + "» (" + t.text + ")");
        if (chat != null && !chat.lines.isEmpty()) {
            sb.append(" и Ваши слова «").append(String.join("», «", chat.lines)).append("»");
        }
        return sb.append(" отвечает ГМ ").append(GM).append(": всё проверено и исправлено.").toString();
    }

    // ---- GM support: the live chat ----

    // GM_DELAY after the wait dialog the GM opens the chat (1532: str GM, str message, str key, i8 mode, str topic),
    // unless the player gave up waiting
    private static void comeToChat(GameSession session, GmChat chat) {
        try {
            Thread.sleep(GM_DELAY);
            synchronized (session.server) {
                if (support(session.hero).chat != chat || !chat.waiting) {
                    return;
                }
                chat.waiting = false;
                session.send(1532, new GameSession.Reply().str(GM)
                        .str("Здравствуйте, " + session.hero.name + "! Я " + GM + ", смотрю Ваш вопрос «" + chat.ticket.title + "». Расскажите подробнее.")
                        .str(chat.key).i8(3).str(" «" + chat.ticket.title + "»"));
            }
        } catch (InterruptedException | IOException ignored) {
        }
    }

    // 1540: a player's line; the GM asks back on the first, answers the second and ends the chat
    private static void gmLine(GameSession session, String text) throws IOException {
        Support support = support(session.hero);
        GmChat chat = support.chat;
        if (chat == null || chat.waiting || chat.ended) {
            return;
        }
        chat.lines.add(text);
        if (chat.lines.size() == 1) {
            session.send(1541, new GameSession.Reply().str(GM).str("Понял: «" + text + "». Что ещё Вы заметили?").i32(0));
            return;
        }
        chat.ended = true;
        chat.ticket.answer = answer(session.hero, chat.ticket, chat);
        session.send(1541, new GameSession.Reply().str(GM).str("Спасибо. " + chat.ticket.answer).i32(0));
        session.send(1536, new GameSession.Reply().str(chat.key).str(GM + " завершил разговор. Оцените, пожалуйста, ответ."));
    }

    // 1538: the player gives up waiting (the GM answers in writing) or is done with an ended chat
    private static void endChat(GameSession session, String key) {
        Support support = support(session.hero);
        GmChat chat = support.chat;
        if (chat == null || !chat.key.equals(key)) {
            return;
        }
        if (chat.ticket.answer == null) {
            chat.ticket.answer = answer(session.hero, chat.ticket, chat);
        }
        support.chat = null;
    }

    private static GmChat chatWithKey(StandInServer.Hero hero, String key) {
        GmChat chat = support(hero).chat;
        return chat != null && chat.key.equals(key) ? chat : null;
    }
}
