/*
 * Reads big-endian numbers, strings and text lines from a window of a byte array, from position up
 * to the exclusive end. Multi-byte values are decoded by BinaryPacketReader. Every typed read
 * first checks the remaining bytes with need and throws ArrayIndexOutOfBoundsException when too
 * few are left, while the InputStream reads return -1 at the end instead. append lets data arrive
 * in pieces: it drops the bytes before both the mark and the position and re-bases all indexes, so
 * reset keeps working after the array grows.
 */
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

// Big-endian reader over a byte array; the counterpart of ByteArrayBuilder.
public class ByteInputStream extends InputStream {
    private byte[] data;
    private int position;
    /**
     * Exclusive bound: offset + length, so the bytes after the window are never read.
     */
    private int end;
    private int markPosition;

    public ByteInputStream(byte[] data) {
        this(data, 0, data.length);
    }

    public ByteInputStream(byte[] data, int offset, int length) {
        if (data == null) {
            throw new NullPointerException();
        }
        this.data = data;
        this.position = offset;
        this.end = offset + length;
        this.markPosition = offset;
    }

    public final void append(byte[] bytes, int offset, int length) {
        // Keeps everything from the earlier of mark and position. For example, with mark 2,
        // position 5, end 8 and 4 bytes appended: keep is 2 and the new array holds 6 old bytes
        // plus 4 new ones. Mark becomes 0, position 3 and end 10.
        int keep = Math.min(markPosition, position);
        byte[] grown = new byte[end - keep + length];
        System.arraycopy(data, keep, grown, 0, end - keep);
        System.arraycopy(bytes, offset, grown, end - keep, length);
        markPosition -= keep;
        data = grown;
        end = grown.length;
        position -= keep;
    }

    public final int read() {
        if (position >= end) {
            return -1;
        }
        return data[position++] & 255;
    }

    public final int read(byte[] buffer, int offset, int length) {
        if (position >= end) {
            return -1;
        }
        // Copies only what is left, so the return value can be smaller than the requested length.
        length = Math.min(length, end - position);
        System.arraycopy(data, position, buffer, offset, length);
        position += length;
        return length;
    }

    private void need(int count) {
        if (end - position < count) {
            throw new ArrayIndexOutOfBoundsException("end of data");
        }
    }

    public final boolean readBoolean() {
        return readByte() != 0;
    }

    public final byte readByte() {
        need(1);
        return data[position++];
    }

    public final short readShort() {
        need(2);
        // The position moves first, and the value is decoded at its old index.
        position += 2;
        return BinaryPacketReader.readShort(data, position - 2);
    }

    public final int readInt() {
        need(4);
        position += 4;
        return BinaryPacketReader.readInt(data, position - 4);
    }

    public final long readLong() {
        need(8);
        position += 8;
        return BinaryPacketReader.readLong(data, position - 8);
    }

    // length of a byte run: one unsigned byte
    public final int readLength() {
        // The mask makes the byte unsigned: a stored -1 gives 255.
        return readByte() & 255;
    }

    // counts and ids: one unsigned short
    public final int readCount() {
        return readShort() & 0xFFFF;
    }

    // the next count bits, taken whole bytes at a time, high bits first
    public final int readBits(int count) {
        int value = 0;
        // Whole bytes are read until i reaches count, so count 12 reads two bytes and count 0
        // reads none and returns 0. Past four bytes, the earliest bytes shift out of the int.
        for (int i = 0; i < count; i += 8) {
            value = value << 8 | readByte() & 255;
        }
        return value;
    }

    // unsigned short byte length, then UTF-8
    public final String readString() {
        int length = readShort() & 0xFFFF;
        // Checked only after the length prefix is read, so a short body throws with the prefix
        // already consumed.
        need(length);
        position += length;
        return decode(position - length, length, "UTF-8");
    }

    public final void readFully(byte[] buffer) {
        need(buffer.length);
        System.arraycopy(data, position, buffer, 0, buffer.length);
        position += buffer.length;
    }

    public final String readLine() {
        return readLine("ISO-8859-1");
    }

    // one text line without its line break, or null at the end
    public final String readLine(String encoding) {
        if (position >= end) {
            return null;
        }
        int start = position;
        // Stops at '\n' or at end, so a last line without a break is still returned.
        while (position < end && data[position] != '\n') {
            position++;
        }
        int length = position - start;
        // Skips the '\n' only when one was found.
        if (position < end) {
            position++;
        }
        // Drops a '\r' before the break, so "ab\r\ncd" yields "ab" and then "cd". A bare "\n"
        // yields "".
        if (length > 0 && data[start + length - 1] == '\r') {
            length--;
        }
        return decode(start, length, encoding);
    }

    private String decode(int offset, int length, String encoding) {
        try {
            return new String(data, offset, length, encoding);
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform's default charset.
            return new String(data, offset, length);
        }
    }

    public final int available() {
        return end - position;
    }

    public final boolean markSupported() {
        return true;
    }

    public final void mark(int limit) {
        // The limit is ignored. The mark stays valid however far reading goes, because append
        // keeps the bytes from the mark onward.
        markPosition = position;
    }

    public final void reset() {
        position = markPosition;
    }

    public final void close() {
    }
}
