import java.io.DataInputStream;
import java.io.IOException;

/**
 * Static registry of fixed-layout binary records keyed by id. load fills it from the given bytes,
 * or from the "/scene.sql" resource when data is null. It does nothing if the registry already has
 * entries, unless force is set. Records are read back to back until the stream reports no bytes
 * available. Any exception ends loading silently and keeps the records parsed up to that point.
 */
public final class ItemRecord2 {
    public static final short[] tiers = new short[]{1, 9, 16};
    public static final IntHashMap registry = new IntHashMap();
    public final short id;
    public final byte kind;
    public final String name;
    public final String description;
    public final byte level;
    public final boolean solid;
    public final boolean visible;
    public final boolean blocking;
    public final boolean passable;
    public final byte minLevel;
    public final byte maxLevel;
    public final int[] values;
    public final int width;
    public final int height;

    public static void load(boolean force, byte[] data) {
        if (!force && !ItemRecord2.registry.isEmpty()) {
            return;
        }
        // Cleared before parsing, so a forced reload does not mix old and new records.
        ItemRecord2.registry.clear();
        try {
            DataInputStream stream = new DataInputStream(data != null ? new ByteInputStream(data) : ResourceCache.openStream("/scene.sql"));
            while (stream.available() > 0) {
                ItemRecord2 item = new ItemRecord2(stream);
                ItemRecord2.registry.put(item.id, item);
            }
            stream.close();
            return;
        } catch (Exception ex) {
            return;
        }
    }

    public static ItemRecord2 get(int id) {
        return (ItemRecord2) ItemRecord2.registry.get(id);
    }

    /**
     * Field order must match the data exactly: short id, byte kind, short width, short height, one
     * skipped byte, two UTF strings, then level, four booleans, min and max level.
     */
    private ItemRecord2(DataInputStream stream) throws IOException {
        this.id = stream.readShort();
        this.kind = stream.readByte();
        this.width = stream.readShort();
        this.height = stream.readShort();
        stream.readByte();
        this.name = stream.readUTF();
        this.description = stream.readUTF();
        this.level = stream.readByte();
        this.solid = stream.readBoolean();
        this.visible = stream.readBoolean();
        this.blocking = stream.readBoolean();
        this.passable = stream.readBoolean();
        this.minLevel = stream.readByte();
        this.maxLevel = stream.readByte();
        // The value count is an unsigned byte, so there are 0 to 255 ints, each read as 4 bytes.
        this.values = new int[stream.readUnsignedByte()];
        for (int index = 0; index < this.values.length; ++index) {
            this.values[index] = stream.readInt();
        }
    }
}
