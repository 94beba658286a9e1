/*
 * Two separate jobs share this class. An instance is an outgoing message: the constructor writes
 * the 16-bit type into a byte buffer, chained write calls append fields, and send stamps a
 * deadline and hands the packet to NetworkWriteThread. writeTo frames the whole buffer with an int
 * length prefix, while writeBody and payloadSize leave out its first 4 bytes. The static read and
 * load parse a resource stream into an ItemTable2, flattening a group, subgroup, frame and part
 * hierarchy into arrays whose packed ints give index ranges into the next level.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Packet {

    /**
     * Also written as the first short of the buffer at construction; assigning this field later
     * does not change those bytes.
     */
    public short type;
    private ByteArrayBuilder buffer;
    /**
     * Deadline set by stamp: the current time plus the retry delay.
     */
    private long timestamp;
    /**
     * Latched true by isExpired once the deadline has passed, and reset by stamp.
     */
    private boolean expired;

    public static Packet create(int type) {
        return new Packet((short) type);
    }

    private Packet(short type) {
        this.buffer = new ByteArrayBuilder();
        this.type = type;
        this.buffer.writeShort(type);
    }

    final void writeTo(DataOutputStream dos) throws IOException {
        byte[] data = this.buffer.toByteArray();
        dos.writeInt(data.length);
        dos.write(data);
    }

    final int payloadSize() {
        return this.buffer.length() - 4;
    }

    /**
     * Copies the buffer without its first 4 bytes. An IOException escapes unchecked through
     * sneakyThrow, so the method declares no throws clause.
     */
    final void writeBody(DataOutputStream dos) {
        try {
            byte[] data = this.buffer.toByteArray();
            dos.write(data, 4, data.length - 4);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    final void stamp() {
        // For example, a retry delay of 3000 ms stamped at time T makes the packet expire after T
        // + 3000.
        this.timestamp = System.currentTimeMillis() + NetworkWriteThread.getRetryDelayMillis();
        this.expired = false;
    }

    public final void send(boolean flag) {
        stamp();
        NetworkWriteThread.send(this, flag);
    }

    public final Packet writeBoolean(boolean v) {
        buffer.writeBoolean(v);
        return this;
    }

    public final Packet writeByte(int v) {
        this.buffer.write(v);
        return this;
    }

    public final Packet writeShort(int v) {
        this.buffer.writeShort(v);
        return this;
    }

    public final Packet writeInt(int v) {
        this.buffer.writeInt(v);
        return this;
    }

    public final Packet writeLong(long v) {
        this.buffer.writeLong(v);
        return this;
    }

    public final Packet writeString(String v) {
        this.buffer.writeString(v);
        return this;
    }

    public final Packet writeBytes(byte[] v) {
        this.buffer.write(v);
        return this;
    }

    /**
     * Reports expiry once per stamp: false before the deadline and true on the first call after
     * it. Later calls return false from the early return until stamp clears the latch.
     */
    public final boolean isExpired() {
        if (this.expired) {
            return false;
        }
        boolean expired;
        if (expired = (this.timestamp < System.currentTimeMillis())) {
            this.expired = true;
        }
        return this.expired;
    }

    public final int size() {
        return this.buffer.length();
    }

    public Packet() {}

    /**
     * Any exception stops parsing, and the partly filled table is still returned; the stream is
     * closed only when parsing completes.
     */
    public static ItemTable2 read(DataInputStream dis, boolean loadPrices) {
        ItemTable2 t = new ItemTable2();
        try {
            t.itemNames = new String[dis.readShort()];

            for (int i = 0; i < t.itemNames.length; i++)
                t.itemNames[i] = "/" + dis.readUTF();

            short itemRecordCount = dis.readShort();
            // Six shorts per record: record i occupies indices 6i to 6i + 5.
            t.itemIds = new short[itemRecordCount * 6];

            for (int i = 0; i < itemRecordCount; i++) {
                t.itemIds[i * 6] = dis.readShort();
                t.itemIds[i * 6 + 1] = dis.readShort();
                t.itemIds[i * 6 + 2] = dis.readShort();
                t.itemIds[i * 6 + 3] = dis.readShort();
                t.itemIds[i * 6 + 4] = dis.readShort();
                t.itemIds[i * 6 + 5] = dis.readShort();
            }

            t.skillNames = new String[dis.readShort()];

            for (int i = 0; i < t.skillNames.length; i++)
                t.skillNames[i] = "/" + dis.readUTF();

            short skillRecordCount = dis.readShort();
            t.skillIds = new short[skillRecordCount * 6];

            for (int i = 0; i < skillRecordCount; i++) {
                t.skillIds[i * 6] = dis.readShort();
                t.skillIds[i * 6 + 1] = dis.readShort();
                t.skillIds[i * 6 + 2] = dis.readShort();
                t.skillIds[i * 6 + 3] = dis.readShort();
                t.skillIds[i * 6 + 4] = dis.readShort();
                t.skillIds[i * 6 + 5] = dis.readShort();
            }

            short groupCount = dis.readShort();
            short subgroupCount = dis.readShort();
            // Frame and part counts are read unsigned (up to 65535), while group and subgroup
            // counts are read signed.
            char frameCount = (char) dis.readUnsignedShort();
            char partCount = (char) dis.readUnsignedShort();
            t.effectNames = new String[groupCount];
            t.effectIds = new short[groupCount];
            t.prices = new int[groupCount];
            t.durations = new int[subgroupCount];
            t.levels = new int[frameCount];
            t.priceIds = new short[subgroupCount];
            // Ten shorts per frame and three per part, addressed as frameIndex * 10 + n and
            // partIndex * 3 + n.
            t.durationIds = new short[frameCount * 10];
            t.levelIds = new short[3 * partCount];

            // Running counters shared across all groups, so each subgroup, frame and part gets one
            // global flat index.
            char groupIndex = '\0';
            char subgroupIndex = '\0';
            char frameIndex = '\0';
            char partIndex = '\0';

            for (short i = 0; i < groupCount; i++) {

                t.effectNames[i] = dis.readUTF();
                t.effectIds[i] = dis.readShort();
                short subgroupsInGroup = dis.readShort();

                // Upper 16 bits: first index of the nested range, lower 16 bits: last index.
                t.prices[groupIndex] |= subgroupIndex << 16;

                short j;

                for (j = 0; j < subgroupsInGroup; j++) {
                    short framesInSubgroup = dis.readShort();

                    t.priceIds[subgroupIndex] = (short) subgroupIndex;

                    t.durations[subgroupIndex] |= frameIndex << 16;

                    for (short k = 0; k < framesInSubgroup; k++) {
                        // Slots 0 and 1 hold the frame's own index and the constant 1. Slots 2 to
                        // 5 are read before the frame's parts, and slots 6 to 9 after them.
                        t.durationIds[frameIndex * 10] = (short) frameIndex;
                        t.durationIds[frameIndex * 10 + 1] = 1;
                        t.durationIds[frameIndex * 10 + 2] = dis.readShort();
                        t.durationIds[frameIndex * 10 + 3] = dis.readShort();
                        t.durationIds[frameIndex * 10 + 4] = dis.readShort();
                        t.durationIds[frameIndex * 10 + 5] = dis.readShort();

                        t.levels[frameIndex] |= partIndex << 16;

                        short partsInFrame = dis.readShort();

                        for (short part = 0; part < partsInFrame; part++) {
                            t.levelIds[partIndex * 3] = dis.readShort();
                            t.levelIds[partIndex * 3 + 1] = dis.readShort();
                            t.levelIds[partIndex * 3 + 2] = dis.readShort();
                            partIndex++;
                        }
                        t.durationIds[frameIndex * 10 + 6] = dis.readShort();
                        t.durationIds[frameIndex * 10 + 7] = dis.readShort();
                        t.durationIds[frameIndex * 10 + 8] = dis.readShort();
                        t.durationIds[frameIndex * 10 + 9] = dis.readShort();

                        // Completes the frame's part range. The |= packing relies on each slot
                        // still being zero, which holds because every frame index is visited once.
                        t.levels[frameIndex] |= partIndex - 1;
                        frameIndex++;
                    }
                    t.durations[subgroupIndex] |= frameIndex - 1;
                    subgroupIndex++;
                }

                // For example, a group starting at subgroup 3 with two subgroups stores (3 << 16)
                // | 4. A group with no subgroups stores first minus one as its last index, such as
                // (5 << 16) | 4.
                t.prices[groupIndex] |= subgroupIndex - 1;
                groupIndex++;
            }

            dis.close();
        } catch (IOException ignored) {
        } catch (Exception ignored) {
        }

        return t;
    }

    public static ItemTable2 load(String name) {
        return read(new DataInputStream(ResourceCache.openStream(name)), true);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
