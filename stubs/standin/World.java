/*
 * Part of the stand-in game server (see StandInServer): the world a character stands in.
 * Entering puts the character in the town; it moves, talks to NPCs, changes its in-game settings
 * and, when stuck, is put back at the town's gate.
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;

final class World implements Area {
    /** The town (a scene of scene.sql) and where a character appears in it. */
    static final int TOWN = 1;
    static final int GATE_X = 120;
    static final int GATE_Y = 120;

    /** Where a character is, and its in-game settings as the client last sent them. */
    static final class Place {
        int scene = TOWN;
        int x = GATE_X;
        int y = GATE_Y;
        int teamDistribution = -1;
        int sound = -1;
        int freeModeInterference = -1;
    }

    static Place place(GameSession session) {
        return session.hero.state(Place.class, Place::new);
    }

    /** After the 1024 reply: the scene the character stands in (2001: i16 scene, i16 x, i16 y). */
    static void enter(GameSession session) throws IOException {
        Place p = place(session);
        session.send(2001, new GameSession.Reply().i16(p.scene).i16(p.x).i16(p.y));
    }

    public boolean handle(GameSession session, int type, DataInputStream in) throws IOException {
        Place p;
        switch (type) {
        case 2002: // moves: i8 direction (-1 stops), i16 x, i16 y
            int direction = in.readByte();
            p = place(session);
            p.x = in.readShort();
            p.y = in.readShort();
            if (direction < 0) {
                Npcs.stopped(session, p); // on a link to another scene
            }
            return true;
        case 1997: // talks to an entity of the scene: i32 id
            in.readInt();
            session.send(1997, new GameSession.Reply());
            return true;
        case 2203: // team distribution
            place(session).teamDistribution = in.readByte();
            return true;
        case 1025: // sound
            place(session).sound = in.readByte();
            return true;
        case 1028: // free-mode interference
            place(session).freeModeInterference = in.readByte();
            return true;
        case 1989: // stuck: back to the town's gate
            p = place(session);
            p.scene = TOWN;
            p.x = GATE_X;
            p.y = GATE_Y;
            session.send(1989, new GameSession.Reply());
            enter(session);
            return true;
        default:
            return false;
        }
    }
}
