/*
 * Static helpers shared across the program. They cover string work (case-insensitive compare,
 * UTF-8 percent encoding and decoding, splitting on line breaks or a separator, wrapping against a
 * TileSet's measured widths, substring replacement), integer math (square roots, ceiling division,
 * clamps, CRC), array search and copy, and images built from ARGB pixel arrays. Platform calls
 * handle sleeping, SMS, garbage collection and class probing. The only shared state is the CRC
 * table, built on first use, and a cache map emptied by clearCache.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class Util {
    public static final BoundedRandom lock = new BoundedRandom();
    /**
     * True when a class named emulator.Emulator can be loaded at class initialization.
     */
    public static final boolean isEmulator = classExists("emulator.Emulator");
    /**
     * A digit's index equals its value, so the string both emits hex digits and, through indexOf,
     * reads the lead digit in urlDecode.
     */
    private static String HEX_DIGITS = "0123456789ABCDEF";
    /**
     * Built on the first crc32 call and reused afterwards.
     */
    private static int[] crcTable;
    private static IntHashMap cache = new IntHashMap();

    /**
     * Collects only when free memory is at or below threshold bytes.
     */
    public static void collectIfLowMemory(long threshold) {
        if (Runtime.getRuntime().freeMemory() <= threshold) {
            System.gc();
        }

    }

    public static boolean equalsIgnoreCase(String first, String second) {
        // Two nulls are equal through ==, one null gives false, and differing lengths fail before
        // either string is lowercased.
        return first == second || first != null && second != null && first.length() == second.length() && first.toLowerCase().equals(second.toLowerCase());
    }

    public static void sleep(long millis) {
        // Non-positive durations return at once; an interrupt ends the sleep early and is ignored.
        if (millis <= 0L) {
            return;
        }

        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }

    }

    public static boolean sendSms(String number, String text) {
        try {
            String address;
            MessageConnection connection;
            TextMessage message;
            (message = (TextMessage) (connection = (MessageConnection) Connector.open(address = new StringBuffer().append("sms://").append(number).toString())).newMessage("text")).setAddress(address);
            message.setPayloadText(text);
            connection.send(message);
            connection.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only ClassNotFoundException is caught; other errors from loading propagate.
     */
    public static boolean classExists(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean isPowerOfTwo(int value) {
        // value & -value keeps only the lowest set bit, which equals value only when a single bit
        // is set: 8 & -8 is 8, 12 & -12 is 4. Zero and negatives fail the first test.
        return value > 0 && (value & -value) == value;
    }

    /**
     * Spaces become '+', ASCII letters, digits and "-_.*" are kept, and everything else is written
     * as UTF-8 bytes in upper-case %XX form. When nothing changed, the original string is
     * returned.
     */
    public static String urlEncode(String text) {
        StringBuffer buffer = new StringBuffer();
        boolean changed = false;
        int length = text.length();

        for (int i = 0; i < length; ++i) {
            char ch;
            if ((ch = text.charAt(i)) == ' ') {
                buffer.append('+');
                changed = true;
            } else if ((ch >= '0' && ch <= '9') || (ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z')) {
                buffer.append(ch);
            } else {
                if ("-_.*".indexOf(ch) >= 0) {
                    buffer.append(ch);
                } else {
                    changed = true;
                    buffer.append('%');
                    if (ch > 0 && ch <= 127) {
                        // One byte: '/' (47) gives 2 and 15, written "%2F".
                        buffer.append(HEX_DIGITS.charAt(ch >> 4));
                        buffer.append(HEX_DIGITS.charAt(ch & 15));
                    } else if (ch >= 2047) {
                        // three-byte UTF-8 sequence
                        int first = 224 | ch >> 12 & 15;
                        // e.g. '中' (20013): 224 | 4 = 228, 128 | 56 = 184 and 128 | 45 = 173,
                        // written "%E4%B8%AD".
                        int second = 128 | ch >> 6 & 63;
                        int third = 128 | ch & 63;
                        buffer.append(HEX_DIGITS.charAt(first >> 4));
                        buffer.append(HEX_DIGITS.charAt(first & 15));
                        buffer.append('%');
                        buffer.append(HEX_DIGITS.charAt(second >> 4));
                        buffer.append(HEX_DIGITS.charAt(second & 15));
                        buffer.append('%');
                        buffer.append(HEX_DIGITS.charAt(third >> 4));
                        buffer.append(HEX_DIGITS.charAt(third & 15));
                    } else {
                        // two-byte UTF-8 sequence
                        int first = 192 | ch >> 6 & 31;
                        // e.g. 'é' (233): 192 | 3 = 195 and 128 | 41 = 169, written "%C3%A9".
                        int second = 128 | ch & 63;
                        buffer.append(HEX_DIGITS.charAt(first >> 4));
                        buffer.append(HEX_DIGITS.charAt(first & 15));
                        buffer.append('%');
                        buffer.append(HEX_DIGITS.charAt(second >> 4));
                        buffer.append(HEX_DIGITS.charAt(second & 15));
                    }
                }
            }
        }

        return changed ? buffer.toString() : text;
    }

    /**
     * Reverses urlEncode: '+' becomes a space, each run of escapes is read as one UTF-8 character,
     * and other characters are copied. Returns the original string when nothing was decoded.
     */
    public static String urlDecode(String text) {
        StringBuffer buffer = new StringBuffer(text.length());
        boolean changed = false;
        int length = text.length();

        for (int i = 0; i < length; ++i) {
            int decoded;
            char ch;
            if ((ch = text.charAt(i)) == '+') {
                buffer.append(' ');
                changed = true;
            } else if (ch != '%') {
                buffer.append((char) ch);
            } else {
                changed = true;
                // i now points at the first hex digit after '%'; each case moves i so the loop's
                // ++i lands just past the last digit. Truncated escapes throw from charAt or
                // substring.
                ++i;
                // Lead digit 0 to 7 means one byte, C or D two, E three; any other lead throws.
                switch (HEX_DIGITS.indexOf(Character.toUpperCase(text.charAt(i)))) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        decoded = Integer.parseInt(text.substring(i, i + 2), 16);
                        ++i;
                        buffer.append((char) decoded);
                        break;
                    case 12:
                    case 13:
                        // The second byte's digits sit at i+3 to i+5, past its '%': "%C3%A9" gives
                        // (195 & 31) << 6 | (169 & 63) = 192 + 41 = 233.
                        decoded = ((Integer.parseInt(text.substring(i, i + 2), 16) & 31) << 6) | (Integer.parseInt(text.substring(i + 3, i + 5), 16) & 63);
                        i += 4;
                        buffer.append((char) decoded);
                        break;
                    case 14:
                        // The three bytes give 4, 6 and 6 bits, and i += 7 skips both inner '%'
                        // signs.
                        decoded = ((Integer.parseInt(text.substring(i, i + 2), 16) & 15) << 12) | ((Integer.parseInt(text.substring(i + 3, i + 5), 16) & 63) << 6) | (Integer.parseInt(text.substring(i + 6, i + 8), 16) & 63);
                        i += 7;
                        buffer.append((char) decoded);
                        break;
                    default:
                        throw new RuntimeException("FormatException");
                }
            }
        }

        return changed ? buffer.toString() : text;
    }

    /**
     * Table-driven CRC over count bytes from offset: the register starts at -1, each byte indexes
     * the table with the low 8 bits of register xor byte, and the result is complemented.
     */
    public static int crc32(byte[] data, int offset, int count) {
        int crc = -1;
        if (crcTable == null) {
            crcTable = new int[256];

            int entry;
            for (int n = 0; n < 256; ++n) {
                entry = n;

                for (int bit = 0; bit < 8; ++bit) {
                    if ((entry & 1) == 1) {
                        // Each entry shifts its index right eight times, xoring in the constant
                        // whenever the bit shifted out is 1.
                        entry = -306674912 ^ entry >>> 1;
                    } else {
                        entry >>>= 1;
                    }
                }

                crcTable[n] = entry;
            }
        }

        for (int i = offset; i < count + offset; ++i) {
            // The & 255 cancels the sign extension of negative bytes.
            crc = crcTable[(crc ^ data[i]) & 255] ^ crc >>> 8;
        }

        return ~crc;
    }

    public static boolean isChineseChar(char ch) {
        // True for chars in the inclusive range between the two literals.
        return ch >= '一' && ch <= '龥';
    }

    /**
     * Digit-by-digit integer square root: bit starts at 1 << 30, the largest power of four in an
     * int, and each step settles one bit of the root. For 10, bit 4 leaves 6 and root 4, then bit
     * 1 gives trial 5 <= 6, leaving 1 and root 3, so the result is 3. Negative input returns 0.
     */
    public static int intSqrt(int value) {
        int root = 0;

        for (int bit = 1073741824; bit != 0; bit >>= 2) {
            int trial = root + bit;
            root >>= 1;
            if (trial <= value) {
                value -= trial;
                root += bit;
            }
        }

        return root;
    }

    /**
     * Same algorithm starting at 1 << 20, so it returns the floor square root only for values
     * below 1 << 22 (4194304); the result never exceeds 2047.
     */
    public static int fixedSqrt(int value) {
        int root = 0;

        for (int bit = 1048576; bit != 0; bit >>= 2) {
            int trial = root + bit;
            root >>= 1;
            if (trial <= value) {
                value -= trial;
                root += bit;
            }
        }

        return root;
    }

    /**
     * Splits on "\n", "\r" or "\r\n"; a trailing terminator yields a final empty string and empty
     * text yields one. E.g. "a\r\nb" gives "a", "b" and "a\n" gives "a", "".
     */
    public static ObjectList splitLines(String text) {
        if (text == null) {
            throw new NullPointerException();
        } else {
            ObjectList lines = new ObjectList();
            int start = 0;
            int length = text.length();

            do {
                int end = text.indexOf('\n', start);
                int carriageReturn = text.indexOf('\r', start);
                if (end < 0) {
                    end = length;
                }

                if (carriageReturn < 0) {
                    carriageReturn = length;
                }

                // Whichever terminator comes first ends the line.
                if (end > carriageReturn) {
                    end = carriageReturn;
                }

                lines.addElement(text.substring(start, end));
                start = end;
                if (end == length) {
                    return lines;
                }

                // Steps past the terminator, and past the '\n' of a "\r\n" pair with it.
                if (text.charAt(start++) == '\r' && start < length && text.charAt(start) == '\n') {
                    ++start;
                }
            } while (start != length);

            lines.addElement("");
            return lines;
        }
    }

    /**
     * Splits text into lines, then breaks each line into pieces whose stringAdvanceRange fits
     * width; empty lines are kept as they are.
     */
    public static ObjectList wrapText(String text, TileSet font, int width) {
        if (text == null) {
            throw new NullPointerException();
        } else {
            ObjectList lines = splitLines(text);
            ObjectList result = new ObjectList();
            // first guess of characters per line, based on a full-width glyph
            int guess = Math.max(width / font.charAdvance('中'), 1);
            Stateful iterator = lines.iterator();
            int available = width;

            nextLine:
            while (iterator.isEnabled()) {
                String line;
                if ((line = (String) iterator.getValue()).length() <= 0) {
                    result.addElement(line);
                    available = width;
                } else {
                    while (true) {
                        int count = guess;
                        int lineLength = line.length();
                        if (guess > lineLength) {
                            count = lineLength;
                        }

                        int lineWidth;
                        // Too wide: shrink until the prefix fits or one char is left, so a single
                        // char wider than the line still gets a piece of its own.
                        if ((lineWidth = font.stringAdvanceRange(line, 0, count)) > available && count > 1) {
                            --count;

                            while (count > 1 && font.stringAdvanceRange(line, 0, count) > available) {
                                --count;
                            }
                        } else if (lineWidth < available && count < lineLength) {
                            // Narrower: grow while one more char still fits.
                            while (count < lineLength && font.stringAdvanceRange(line, 0, count + 1) <= available) {
                                ++count;
                            }
                        }

                        if (count >= lineLength) {
                            result.addElement(line);
                            available = width;
                            continue nextLine;
                        }

                        // The prefix is emitted and the remainder is measured again from the same
                        // first guess.
                        result.addElement(line.substring(0, count));
                        line = line.substring(count);
                        available = width;
                    }
                }
            }

            return result;
        }
    }

    /**
     * Splits on every occurrence of separator: "a,,b" with "," gives "a", "", "b"; "a," gives "a",
     * ""; "" gives a single "". A null or empty separator throws IllegalArgumentException.
     */
    public static ObjectList splitByString(String text, String separator) {
        int end = -1;
        if (text == null) {
            throw new NullPointerException();
        } else if (separator != null && separator.length() > 0) {
            ObjectList parts = new ObjectList();
            int start = 0;
            int length = text.length();
            int separatorLength = separator.length();

            do {
                if ((end = text.indexOf(separator, start)) < 0) {
                    end = length;
                }

                String part = text.substring(start, end);
                parts.addElement(part);
                if (end == length) {
                    return parts;
                }

                start = end + separatorLength;
            } while (start != length);

            parts.addElement("");
            return parts;
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Returns text unchanged when it is null, target is null or empty, or target does not occur; a
     * null replacement counts as "".
     */
    public static String replaceAll(String text, String target, String replacement) {
        if (text != null && target != null && target.length() != 0 && text.indexOf(target) >= 0) {
            if (replacement == null) {
                replacement = "";
            }

            int index = 0;

            while (index < text.length() && (index = text.indexOf(target, index)) >= 0) {
                text = new StringBuffer().append(text.substring(0, index)).append(replacement).append(text.substring(index + target.length())).toString();
                // Searching resumes after the inserted replacement, so matches it creates are not
                // replaced again: replacing "a" with "ba" in "aaa" gives "bababa".
                index += replacement.length();
            }

            return text;
        } else {
            return text;
        }
    }

    /**
     * Every pixel gets the same ARGB colour, and alpha is honoured.
     */
    public static Image createSolidImage(int width, int height, int color) {
        int[] pixels = new int[width * height];

        for (int i = 0; i < pixels.length; ++i) {
            pixels[i] = color;
        }

        return Image.createRGBImage(pixels, width, height, true);
    }

    /**
     * Draws a ring on a transparent square of side 2 * outerRadius + 1, setting each pixel whose
     * squared distance from the centre lies between innerRadius² and outerRadius² inclusive.
     * Requires 0 <= innerRadius < outerRadius.
     */
    public static Image createCircleImage(int innerRadius, int outerRadius, int color) {
        if (innerRadius >= 0 && innerRadius < outerRadius) {
            int size = (outerRadius << 1) + 1;
            int[] pixels = new int[size * size];
            int innerSquared = innerRadius * innerRadius;
            int outerSquared = outerRadius * outerRadius;

            // fill one octant and mirror it into the other seven
            for (int row = 0; row <= outerRadius; ++row) {
                for (int col = row; col <= outerRadius; ++col) {
                    int pixel;
                    int distanceSquared = (outerRadius - col) * (outerRadius - col) + (outerRadius - row) * (outerRadius - row);
                    if (distanceSquared <= outerSquared && distanceSquared >= innerSquared) {
                        pixel = color;
                    } else {
                        pixel = 0;
                    }

                    pixels[row * size + col] = pixel;
                    pixels[row * size + size - 1 - col] = pixel;
                    pixels[(size - 1 - row) * size + col] = pixel;
                    pixels[(size - 1 - row) * size + size - 1 - col] = pixel;
                    pixels[col * size + row] = pixel;
                    pixels[col * size + size - 1 - row] = pixel;
                    pixels[(size - 1 - col) * size + row] = pixel;
                    pixels[(size - 1 - col) * size + size - 1 - row] = pixel;
                }
            }

            return Image.createRGBImage(pixels, size, size, true);
        } else {
            throw new IllegalArgumentException();
        }
    }

    public static Image tintImage(Image image, int color) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getRGB(pixels, 0, width, 0, 0, width, height);

        for (int i = 0; i < pixels.length; ++i) {
            // Pixels with any alpha keep their RGB bits, lose their alpha and have color ORed in,
            // so their alpha comes from color; fully transparent pixels are left alone.
            if ((pixels[i] & -16777216) != 0) {
                pixels[i] = pixels[i] & 16777215 | color;
            }
        }

        return Image.createRGBImage(pixels, width, height, true);
    }

    public static void clearCache() {
        cache.clear();
    }

    /**
     * The larger of first and second, but at least 0; the third argument is not read. (-3, -1, x)
     * gives 0 and (4, 9, x) gives 9.
     */
    public static int clampToPositive(int first, int second, int ignored) {
        int larger;
        if ((larger = first > second ? first : second) > 0) {
            return larger;
        }

        return 0;
    }

    /**
     * The smallest of the three: (7, 3, 5) gives 3 and (7, 9, 5) gives 5.
     */
    public static int clampToMax(int first, int second, int limit) {
        int smaller;
        if ((smaller = first < second ? first : second) < limit) {
            return smaller;
        }

        return limit;
    }

    /**
     * Ceiling division for dividend >= 0 and divisor > 0: 7 and 2 give 4, as do 8 and 2. Other
     * inputs throw.
     */
    public static int ceilDiv(int dividend, int divisor) {
        if (dividend >= 0 && divisor > 0) {
            return (dividend + divisor - 1) / divisor;
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Rounds milliseconds up to whole days of 86400000 ms: 1 ms and 86400000 ms give 1, 86400001
     * ms gives 2. The second argument is unused and negative millis throw.
     */
    public static long ceilDays(long millis, long unused) {
        if (millis >= 0L && 86400000L > 0L) {
            return (millis + 86400000L - 1L) / 86400000L;
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Linear search for the first index holding value, or -1.
     */
    public static int indexOf5(byte[] array, byte value) {
        for (int i = 0; i < array.length; ++i) {
            if (array[i] == value) {
                return i;
            }
        }

        return -1;
    }

    public static int indexOf2(short[] array, short value) {
        for (int i = 0; i < array.length; ++i) {
            if (array[i] == value) {
                return i;
            }
        }

        return -1;
    }

    public static int indexOf3(int[] array, int value) {
        for (int i = 0; i < array.length; ++i) {
            if (array[i] == value) {
                return i;
            }
        }

        return -1;
    }

    public static int indexOf4(char[] array, char value) {
        for (int i = 0; i < array.length; ++i) {
            if (array[i] == value) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Compares with ==, so an equal but distinct object is not found.
     */
    public static int indexOf6(Object[] array, Object value) {
        for (int i = 0; i < array.length; ++i) {
            if (array[i] == value) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Copies the whole array into a new one; the strings themselves are shared.
     */
    public static String[] copyStrings(String[] source) {
        int length = source.length;
        String[] copy = new String[length];
        System.arraycopy(source, 0, copy, 0, Math.min(length, source.length));
        return copy;
    }

    public static byte[] copyBytes(byte[] source) {
        int length = source.length;
        byte[] copy = new byte[length];
        System.arraycopy(source, 0, copy, 0, Math.min(length, source.length));
        return copy;
    }

    /**
     * Reads 1024 bytes at a time until end of stream, then closes the stream and returns
     * everything read; expectedSize is not used.
     */
    public static byte[] readStream(InputStream stream, int expectedSize) throws IOException {
        if (stream == null) {
            throw new NullPointerException();
        } else {
            ByteArrayBuilder builder = new ByteArrayBuilder();
            byte[] chunk = new byte[1024];

            int read;
            while ((read = stream.read(chunk)) >= 0) {
                builder.write(chunk, 0, read);
            }

            chunk = builder.getBytes();
            stream.close();
            return chunk;
        }
    }
}
