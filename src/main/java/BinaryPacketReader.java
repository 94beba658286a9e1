/*
 * Reads server packets and offers big-endian byte helpers. fromBytes wraps a whole array in a
 * ByteInputStream. The constructor consumes a short type and a byte flags header. When flags is
 * non-zero, it peeks a string into text and rewinds, so the payload still begins at that string.
 * Instance reads delegate to the stream in call order. The static helpers decode and encode
 * big-endian values, search for a byte pattern and drain an InputStream.
 */
import java.io.InputStream;

public class BinaryPacketReader {
	public short type;
	public byte flags;
	private ByteInputStream stream;
	private String text = null;

	static BinaryPacketReader fromBytes(byte[] data) {
		return new BinaryPacketReader(data, 0, data.length);
	}

	private BinaryPacketReader(byte[] data, int offset, int length) {
		this.stream = new ByteInputStream(data, 0, length);
		this.type = this.stream.readShort();
		this.flags = this.stream.readByte();
		// Marks just past the three header bytes, with the remaining length as read limit, so both
		// the peek below and any later reset() come back here.
		this.stream.mark(this.stream.available());
		if (this.flags != 0) {
			try {
				this.text = this.stream.readString();
			} catch (Exception e) {
				this.text = "Ошибка человека";
			}

			this.stream.reset();
		}

	}

	public final boolean readBoolean() {
		return this.stream.readBoolean();
	}

	public final byte readByte() {
		return this.stream.readByte();
	}

	public final short readShort() {
		return this.stream.readShort();
	}

	public final int readInt() {
		return this.stream.readInt();
	}

	public final String readString() {
		return this.stream.readString();
	}

	public final void append(byte[] data) {
		int length = data.length;
		this.stream.append(data, 0, length);
	}

	public final int readLength() {
		return this.stream.readLength();
	}

	public final int readCount() {
		return this.stream.readCount();
	}

	public final int readBits(int count) {
		return this.stream.readBits(count);
	}

	public final void reset() {
		this.stream.reset();
	}

	public final int available() {
		return this.stream.available();
	}

	public final String getText() {
		return this.text;
	}

	public BinaryPacketReader() {
	}

	public static short readShort(byte[] data, int offset) {
		// High byte first: bytes 0x01 and 0x02 give 258; the unmasked high byte's extra sign bits
		// are cut off by the short cast.
		return (short)(data[offset + 1] & 255 | data[offset] << 8);
	}

	public static int readInt(byte[] data, int offset) {
		// Only the top byte is left unmasked because its sign-extended bits are shifted out past
		// bit 31.
		return data[offset + 3] & 255 | (data[offset + 2] & 255) << 8 | (data[offset + 1] & 255) << 16 | data[offset] << 24;
	}

	public static long readLong(byte[] data, int offset) {
		return (long)data[offset + 7] & 255L | ((long)data[offset + 6] & 255L) << 8 | ((long)data[offset + 5] & 255L) << 16 | ((long)data[offset + 4] & 255L) << 24 | ((long)data[offset + 3] & 255L) << 32 | ((long)data[offset + 2] & 255L) << 40 | ((long)data[offset + 1] & 255L) << 48 | (long)data[offset] << 56;
	}

	public static void writeInt(byte[] data, int offset, int value) {
		data[offset + 3] = (byte)value;
		data[offset + 2] = (byte)(value >>> 8);
		data[offset + 1] = (byte)(value >>> 16);
		data[offset] = (byte)(value >> 24);
	}

	/**
	 * Naive scan returning the first match at or after start, -1 when the pattern cannot fit, and
	 * start itself for an empty pattern; data {1,2,3} with pattern {2,3} from 0 gives 1.
	 */
	public static int indexOf(byte[] data, byte[] pattern, int start) {
		if (start >= 0 && start <= data.length) {
			if (start + pattern.length > data.length) {
				return -1;
			} else {
				label33:
				while(start <= data.length - pattern.length) {
					boolean matches = true;
					int offset = 0;

					while(true) {
						if (offset >= pattern.length || !matches) {
							if (matches) {
								return start;
							}

							++start;
							continue label33;
						}

						if (pattern[offset] != data[start + offset]) {
							matches = false;
						}

						++offset;
					}
				}

				return -1;
			}
		} else {
			throw new IndexOutOfBoundsException();
		}
	}

	public static byte[] readAll(InputStream input, int unused) {
		try {
			ByteArrayBuilder builder = new ByteArrayBuilder(2048);
			byte[] buffer = new byte[2048];
			int read;

			// Copies 2048-byte chunks until a read returns 0 or -1.
			while((read = input.read(buffer)) > 0) {
				builder.write(buffer, 0, read);
			}

			return builder.getBytes();
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	// Rethrows a checked exception without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	public final long readLong() {
		return this.stream.readLong();
	}

	public final void readBytes(byte[] buffer) {
		this.stream.readFully(buffer);
	}
}
