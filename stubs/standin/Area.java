/*
 * Part of the stand-in game server (see StandInServer): the requests of one area of the game.
 * Each area keeps its own state, per character in StandInServer.Hero.state(..).
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;

interface Area {
    /** Answers a request of this area; false if the type is not one of its own. */
    boolean handle(GameSession session, int type, DataInputStream in) throws IOException;
}
