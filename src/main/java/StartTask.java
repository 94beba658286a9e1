/**
 * Runnable that ticks its owner screen with true, then sends packet 1997 carrying the sprite's
 * entityId.
 */
final class StartTask implements Runnable {

    private Sprite report;
    private GameScreen owner;

    StartTask(GameScreen s, Sprite t) {
        owner = s;
        report = t;
    }

    public final void run() {
        owner.tick(true);
        Packet.create(1997).writeInt(report.entityId).send(true);
    }
}
