/*
 * Collects bytes in a growable array as an OutputStream and adds writers for booleans, shorts,
 * ints, longs and length-prefixed UTF-8 strings, so a binary message is built in order and then
 * taken out with toByteArray. Every write calls ensure before storing at length, and length counts
 * the bytes written so far.
 */
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

// Growable big-endian byte buffer.
public class ByteArrayBuilder extends OutputStream {
    protected byte[] buffer;
    protected int length;

    public ByteArrayBuilder() {
        this(64);
    }

    public ByteArrayBuilder(int capacity) {
        this.buffer = new byte[capacity];
    }

    private void ensure(int count) {
        if (length + count > buffer.length) {
            // Takes double the size or exactly the size needed, whichever is larger. With 64
            // bytes, 60 used and 10 requested, the array grows to 128. A capacity of 0 doubles to
            // 0, so the needed size wins.
            byte[] grown = new byte[Math.max(buffer.length * 2, length + count)];
            System.arraycopy(buffer, 0, grown, 0, length);
            buffer = grown;
        }
    }

    public final void write(int value) {
        ensure(1);
        // Keeps only the low 8 bits, which writeShort relies on: 0x1234 gives 0x12 and then 0x34.
        buffer[length++] = (byte) value;
    }

    public final void write(byte[] data) {
        write(data, 0, data.length);
    }

    public final void write(byte[] data, int offset, int count) {
        ensure(count);
        System.arraycopy(data, offset, buffer, length, count);
        length += count;
    }

    public final void writeBoolean(boolean value) {
        write(value ? 1 : 0);
    }

    public final void writeShort(int value) {
        write(value >> 8);
        write(value);
    }

    public final void writeInt(int value) {
        ensure(4);
        BinaryPacketReader.writeInt(buffer, length, value);
        length += 4;
    }

    public final void writeLong(long value) {
        writeInt((int) (value >> 32));
        writeInt((int) value);
    }

    // unsigned short byte length, then UTF-8
    public final void writeString(String value) {
        byte[] bytes;
        try {
            bytes = value.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bytes = value.getBytes();
        }
        // The prefix is the byte count, not the character count, and only its low 16 bits are
        // written.
        writeShort(bytes.length);
        write(bytes);
    }

    public final byte[] toByteArray() {
        // A copy trimmed to length, so later writes leave an array already returned unchanged.
        byte[] copy = new byte[length];
        System.arraycopy(buffer, 0, copy, 0, length);
        return copy;
    }

    public final byte[] getBytes() {
        return toByteArray();
    }

    public final int length() {
        return length;
    }

    public void close() {
    }
}
