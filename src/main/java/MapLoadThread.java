/**
 * Computes a path over a rectangle of a TileMap on its own thread, appends the result to a shared
 * list, then posts a DisconnectTask carrying this thread and the pathfinder through
 * Display2.postRunnable.
 */
final class MapLoadThread extends Thread
{
    private TileMap source;
    private int    mapX;
    private int    mapY;
    private int    mapWidth;
    private int    mapHeight;

    final ObjectLinkedList handler;
    final CommandBar       sink;

    MapLoadThread(TileMap dialog, int mapX, int mapY, int mapWidth, int mapHeight, ObjectLinkedList handler, CommandBar sink)
    {
        this.source = dialog;
        this.mapX   = mapX;
        this.mapY   = mapY;
        this.mapWidth  = mapWidth;
        this.mapHeight = mapHeight;
        this.handler = handler;
        this.sink    = sink;
    }

    public final void run()
    {
        GridPathfinder pathfinder = new GridPathfinder(this.source, this.mapX, this.mapY, this.mapWidth, this.mapHeight);
        // addAll completes before the task is posted.
        this.handler.addAll((Iterable) pathfinder.findPath());
        Display2.postRunnable(new DisconnectTask(this, pathfinder));
    }
}
