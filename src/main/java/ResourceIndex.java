/**
 * Maps integer ids to ItemTable2 data. The static block reads /dataRes.list and, from each line
 * containing a colon, takes an id before the first colon and a name from the last '/' onward.
 * getTable loads a table with Packet.load on first request and keeps it in pageCache, so later
 * Sprites and Effects for that id share one table. A read error is logged and keeps the entries
 * read so far.
 */
public final class ResourceIndex {

    private static IntHashMap cache;
    private static IntHashMap pageCache;

    private static ItemTable2 getTable(int id) {
        ItemTable2 t = (ItemTable2) pageCache.get(id);
        if (t == null) {
            t = Packet.load((String) cache.get(id));
            pageCache.put(id, t);
        }
        return t;
    }

    public static Sprite createSprite(int id, int frame) {
        return new Sprite(new Effect(getTable(id), frame));
    }

    public static Effect createEffect(int id, int frame) {
        return new Effect(getTable(id), frame);
    }

    static {
        cache = new IntHashMap();
        try {
            ByteInputStream is = new ByteInputStream(ResourceCache.readBytes("/dataRes.list"));
            String line;
            while ((line = is.readLine()) != null) {
                int idx;
                line = line.trim();
                if ((idx = line.indexOf(':')) >= 0) {
                    cache.put(Integer.parseInt(line.substring(0, idx).trim()), line.substring(line.lastIndexOf('/')).trim());
                }
            }
            is.close();
        } catch (Throwable t) {
            Display2.logError(t);
        }
        pageCache = new IntHashMap();
    }
}
