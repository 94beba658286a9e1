/*
 * Part of the stand-in game server (see StandInServer): mail. Every character has a mailbox; a mail sent
 * (1033) lands in the recipient's box with the gold and the item it carries, taken from the sender. A paid
 * mail (negative gold) is paid by the reader when opened (1036) and the sender gets the gold; 1038 takes
 * an attachment into the bag, 1037 deletes a mail, 1035 lists the box.
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class Mail implements Area {
    /** One mail: who sent it, its text, the gold it carries (< 0: the reader pays that much) and one item. */
    static final class Letter {
        int id;
        int time;
        int box; // 0 from a player, 1 from the system
        int gold;
        boolean opened;
        int senderId;
        String from;
        String text;
        Items.Stack item; // null: none
    }

    /** A character's mailbox. */
    static final class Box {
        final List<Letter> letters = new ArrayList<>();
    }

    private static int lastId;

    static Box box(StandInServer.Hero hero) {
        return hero.state(Box.class, Box::new);
    }

    /** Puts a mail from 'from' into the box of 'to'. */
    static Letter post(StandInServer.Hero from, StandInServer.Hero to, String text, int gold, Items.Stack item) {
        Letter l = new Letter();
        synchronized (Mail.class) {
            l.id = ++lastId;
        }
        l.time = (int) (System.currentTimeMillis() / 1000);
        l.senderId = from.id;
        l.from = from.name;
        l.text = text;
        l.gold = gold;
        l.item = item;
        Box b = box(to);
        synchronized (b) {
            b.letters.add(l);
        }
        return l;
    }

    public boolean handle(GameSession session, int type, DataInputStream in) throws IOException {
        if (session.hero == null) {
            return false;
        }
        switch (type) {
        case 1033:
            send(session, in);
            return true;
        case 1035: // i8 1
            list(session);
            return true;
        case 1036: // opens a mail: i32 id
            open(session, in.readInt());
            return true;
        case 1037: // deletes a mail: i32 id
            delete(session, in.readInt());
            return true;
        case 1038:
            take(session, in);
            return true;
        default:
            return false;
        }
    }

    // 1033: i8 0, str recipient, str text, i32 gold (< 0: paid mail), i32 item count, i32 item id, i8 the item's bag cell
    private void send(GameSession session, DataInputStream in) throws IOException {
        in.readByte();
        String name = in.readUTF();
        String text = in.readUTF();
        int gold = in.readInt();
        int count = in.readInt();
        int itemId = in.readInt();
        int cell = in.readByte();
        StandInServer.Hero to = session.server.heroNamed(name);
        if (to == null) {
            session.error(1033, "Игрок " + name + " не существует");
            return;
        }
        Items.Bag mine = Items.bag(session.hero);
        Items.Stack item = null;
        synchronized (mine) {
            if (gold > mine.gold) {
                session.error(1033, "Недостаточно золота");
                return;
            }
            Items.Stack s = mine.at(Items.containerOf(itemId), cell);
            if (count > 0 && (s == null || s.id != itemId || s.bound == 1)) {
                session.error(1033, "Этот предмет нельзя отправить");
                return;
            }
        }
        if (count > 0 && (item = Items.takeAt(session, session.hero, Items.containerOf(itemId), cell, count)) == null) {
            session.error(1033, "Нет такого количества предметов");
            return;
        }
        synchronized (mine) {
            mine.gold -= Math.max(0, gold);
        }
        post(session.hero, to, text, gold, item);
        session.send(1033, new GameSession.Reply().i8(0));
        gold(session);
    }

    // 1035 reply: i32 count, then per mail, the newest first: i64 id, i32 time (s), i64 expiry, i8 box, i32 gold, i8 opened,
    // i32 sender id, str sender, str title (the sender, whom Ответ writes to), str text,
    // i8 items, {i32 count, i32 item id, i64 expiry, i16 durability, i8 flags}
    static void list(GameSession session) throws IOException {
        Box b = box(session.hero);
        GameSession.Reply r = new GameSession.Reply();
        synchronized (b) {
            r.i32(b.letters.size());
            for (int i = b.letters.size() - 1; i >= 0; i--) { // the newest first
                Letter l = b.letters.get(i);
                r.i32(0).i32(l.id).i32(l.time).i32(0).i32(0).i8(l.box).i32(l.gold).i8(l.opened ? 1 : 0);
                r.i32(l.senderId).str(l.from).str(l.from).str(l.text);
                if (l.item != null) {
                    r.i8(1).i32(l.item.count).i32(l.item.id).i32(0).i32(0).i16(l.item.durability).i8(l.item.bound);
                } else {
                    r.i8(0);
                }
            }
        }
        session.send(1035, r);
    }

    private static Letter find(GameSession session, int id) {
        Box b = box(session.hero);
        synchronized (b) {
            for (Letter l : b.letters) {
                if (l.id == id) {
                    return l;
                }
            }
        }
        return null;
    }

    // 1036: marks a mail read; an unopened paid mail is paid here: the reader's gold goes to its sender
    private void open(GameSession session, int id) throws IOException {
        Letter l = find(session, id);
        if (l == null) {
            session.error(1036, "Сообщение не найдено");
            return;
        }
        if (!l.opened && l.gold < 0) {
            Items.Bag mine = Items.bag(session.hero);
            synchronized (mine) {
                if (mine.gold < -l.gold) {
                    session.error(1036, "Недостача золота, сообщение не можит быть открыто. ");
                    return;
                }
                mine.gold += l.gold;
            }
            StandInServer.Hero sender = session.server.heroNamed(l.from);
            if (sender != null) {
                Items.Bag theirs = Items.bag(sender);
                synchronized (theirs) {
                    theirs.gold -= l.gold;
                }
                for (GameSession s : session.server.sessionsOnline()) {
                    if (s.hero == sender) {
                        gold(s);
                    }
                }
            }
            l.gold = 0;
            gold(session);
        }
        l.opened = true;
        session.send(1036, new GameSession.Reply());
    }

    // 1037: the reply, then the box as it is now
    private void delete(GameSession session, int id) throws IOException {
        Letter l = find(session, id);
        if (l == null) {
            session.error(1037, "Сообщение не найдено");
            return;
        }
        Box b = box(session.hero);
        synchronized (b) {
            b.letters.remove(l);
        }
        session.send(1037, new GameSession.Reply());
        list(session);
    }

    // 1038: i32 mail id, i32 item id (2001 = the gold), i32 count, i8 action (1 take into the bag)
    private void take(GameSession session, DataInputStream in) throws IOException {
        Letter l = find(session, in.readInt());
        int itemId = in.readInt();
        int count = in.readInt();
        int action = in.readByte();
        if (l == null || !l.opened || l.gold < 0) {
            session.error(1038, "Сообщение не открыто");
            return;
        }
        if (action == 1 && itemId == GOLD && l.gold > 0 && count == l.gold) {
            Items.Bag mine = Items.bag(session.hero);
            synchronized (mine) {
                mine.gold += l.gold;
            }
            l.gold = 0;
            gold(session);
        } else if (action == 1 && l.item != null && itemId == l.item.id && count == l.item.count) {
            if (!Items.put(session, session.hero, l.item)) {
                session.error(1038, "Рюкзак полон");
                return;
            }
            l.item = null;
        } else {
            session.error(1038, "Предмет уже получен");
            return;
        }
        session.send(1038, new GameSession.Reply());
    }

    /** Tells the client its gold as it is now (2004: i32 gold; Items sends it after entering). */
    static void gold(GameSession session) throws IOException {
        Items.gold(session);
    }

    /** The item id that stands for gold in a mail's attachments. */
    static final int GOLD = 2001;
}
