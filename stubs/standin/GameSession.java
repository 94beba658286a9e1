/*
 * Part of the stand-in game server (see StandInServer): one client connection on the socket side.
 * Each request frame is answered in order with frames of the same type; replies are computed
 * from the request and the accounts and characters the server holds.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class GameSession {
    /** The data files the server hands out in the resource check (packet 2), all at version 1. */
    // scene.sql before worldMap.bin: the world map keeps only the places of known scenes
    static final String[] FILES = {"param.sql", "item.sql", "task.sql", "scene.sql", "worldMap.bin", "npc.sql", "menu.sql", "skill.sql"};

    /** The areas of the game, asked in turn for each request the session itself does not answer. */
    private static final Area[] AREAS = {new World(), new Mail(), new Social(), new Npcs(), new Clans(), new Groups(), new Chat(), new Items(), new Quests(), new Arena(), new Shop(), new Auction(), new Games()};

    final StandInServer server;
    private final DataOutputStream out;
    StandInServer.Account account;
    StandInServer.Hero hero;

    GameSession(StandInServer server, DataOutputStream out) {
        this.server = server;
        this.out = out;
    }

    /** A request: type(2) body. */
    void handle(byte[] frame) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(frame));
        short type = in.readShort();
        switch (type) {
        case 1: login(in); break;
        case 2: fileList(); break;
        case 3: files(in); break;
        case 1000: create(in); break;
        case 1001: checkSecondPassword(in); break;
        case 1002: delete(in); break;
        case 1024: enter(in); break;
        default:
            // each area reads the request from its start
            for (Area area : AREAS) {
                if (area.handle(this, type, new DataInputStream(new ByteArrayInputStream(frame, 2, frame.length - 2)))) {
                    return;
                }
            }
            break; // ping (11), screen size (1026), leaving (2003): nothing to answer
        }
    }

    // packet 1: i32 server, i32 account, str password, i64 lastLogin, i8 line, str push
    private void login(DataInputStream in) throws IOException {
        in.readInt();
        StandInServer.Account a = server.accountById(in.readInt());
        if (a == null || !a.password.equals(in.readUTF())) {
            error(1, "Неверный пароль");
            return;
        }
        account = a;
        Reply r = new Reply();
        synchronized (server) {
            for (StandInServer.Hero h : a.heroes) {
                if (h == null) {
                    r.str("");
                    continue;
                }
                r.str(h.name).i8(h.race).i8(h.profession).i8(h.gender).i8(h.level);
                r.i8(3).i8(0).i8(0).i8(0); // appearance: weapon, armour, pose
            }
        }
        send(1, r);
    }

    // packet 2: the files this server holds, with their versions
    private void fileList() throws IOException {
        Reply r = new Reply();
        for (String name : FILES) {
            byte[] data = file(name);
            if (data != null) {
                r.str(name).i32(1).i32(data.length);
            }
        }
        send(2, r);
    }

    // packet 3: i8 image code, then the paths asked for
    private void files(DataInputStream in) throws IOException {
        in.readByte();
        Reply r = new Reply();
        while (in.available() > 0) {
            String name = in.readUTF();
            byte[] data = file(name);
            if (data != null) {
                r.str(name).i32(1).i32(data.length).raw(data);
            }
        }
        send(3, r);
    }

    /** A data file the server holds (an empty one it doesn't hand out). */
    private static byte[] file(String name) throws IOException {
        try (InputStream s = GameSession.class.getResourceAsStream("/" + name)) {
            byte[] data = s == null ? null : s.readAllBytes();
            return data == null || data.length == 0 ? null : data;
        }
    }

    /** An entry of the shipped param.sql ({i16 id, str value}*, as the client's GameParams reads it); null if none. */
    static String param(int id) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(file("param.sql")));
        while (in.available() > 0) {
            int entry = in.readShort();
            String value = in.readUTF();
            if (entry == id) {
                return value;
            }
        }
        return null;
    }

    // packet 1000: i8 slot, str name, i8 gender, i8 race, i8 profession
    private void create(DataInputStream in) throws IOException {
        int slot = in.readByte();
        String name = in.readUTF();
        int gender = in.readByte();
        int race = in.readByte();
        int profession = in.readByte();
        synchronized (server) {
            if (server.heroNamed(name) != null) {
                error(1000, "Это имя уже занято");
                return;
            }
            account.heroes[slot] = new StandInServer.Hero(name, race, profession, gender);
        }
        send(1000, new Reply());
    }

    // packet 1001: i8 slot, str second password (every account's is 888888)
    private void checkSecondPassword(DataInputStream in) throws IOException {
        in.readByte();
        if (!"888888".equals(in.readUTF())) {
            error(1001, "Неверный пароль");
            return;
        }
        send(1001, new Reply());
    }

    // packet 1002: i8 slot, str second password
    private void delete(DataInputStream in) throws IOException {
        int slot = in.readByte();
        if (!"888888".equals(in.readUTF())) {
            error(1002, "Неверный пароль");
            return;
        }
        synchronized (server) {
            account.heroes[slot] = null;
        }
        send(1002, new Reply());
    }

    // packet 1024: i8 slot; reply i32 player id, i8 pk mode, i8 pk setting
    private void enter(DataInputStream in) throws IOException {
        int slot = in.readByte();
        hero = account.heroes[slot];
        if (hero == null) {
            error(1024, "Персонаж не найден");
            return;
        }
        hero.id = account.id * 10 + slot;
        send(1024, new Reply().i32(hero.id).i8(hero.pkMode).i8(hero.pkSetting));
        World.enter(this);
        Npcs.enter(this); // the game announcements
        Groups.enter(this); // my group and position
    }

    void error(int type, String message) throws IOException {
        Reply r = new Reply().str(message);
        write(type, 1, r.toByteArray());
    }

    void send(int type, Reply body) throws IOException {
        write(type, 0, body.toByteArray());
    }

    /** A reply with flags other than 0: an error whose message more fields follow, or a flag of its own meaning. */
    void send(int type, int flags, Reply body) throws IOException {
        write(type, flags, body.toByteArray());
    }

    private void write(int type, int flags, byte[] body) throws IOException {
        synchronized (out) {
            out.writeInt(3 + body.length);
            out.writeShort(type);
            out.writeByte(flags);
            out.write(body);
            out.flush();
        }
    }

    /** A reply body in the client's encoding. */
    static final class Reply extends ByteArrayOutputStream {
        private final DataOutputStream data = new DataOutputStream(this);

        Reply i8(int v) throws IOException {
            data.writeByte(v);
            return this;
        }

        Reply i16(int v) throws IOException {
            data.writeShort(v);
            return this;
        }

        Reply i32(int v) throws IOException {
            data.writeInt(v);
            return this;
        }

        Reply str(String v) throws IOException {
            data.writeUTF(v);
            return this;
        }

        Reply raw(byte[] v) throws IOException {
            data.write(v);
            return this;
        }
    }
}
