/**
 * Returns shared wrapper objects instead of allocating new ones. valueOf(boolean) always returns
 * one of two fixed Boolean instances. The Byte, Short, Integer and Long overloads return objects
 * prebuilt once in the static blocks for values -128 through 127, and values outside that range
 * get a new object on each call.
 */
public final class BoxCache {

    private BoxCache() {
    }

    private static final Boolean TRUE = new Boolean(true);
    private static final Boolean FALSE = new Boolean(false);

    public static Boolean valueOf(boolean v) {
        return v ? TRUE : FALSE;
    }

    private static final Character[] chars = new Character[128];

    static {
        for (char c = 0; c < chars.length; c++) {
            chars[c] = new Character(c);
        }
    }

    private static final Byte[] bytes = new Byte[256];
    private static final Short[] shorts = new Short[256];
    private static final Integer[] ints = new Integer[256];
    private static final Long[] longs = new Long[256];

    static {
        for (int i = 0; i < bytes.length; i++) {
            // Slot i holds i - 128, so slot 0 is -128 and slot 255 is 127.
            byte b = (byte) (i - 128);
            bytes[i] = new Byte(b);
            shorts[i] = new Short((short) b);
            ints[i] = new Integer((int) b);
            longs[i] = new Long((long) b);
        }
    }

    public static Byte valueOf(byte v) {
        return bytes[((int) v) + 128];
    }

    public static Short valueOf(short v) {
        return v < -128 || v >= 128 ? new Short(v) : shorts[v + 128];

    }

    public static Integer valueOf(int v) {
        return v < -128 || v >= 128 ? new Integer(v) : ints[v + 128];

    }

    public static Long valueOf(long v) {
        // The range test runs on the long value, so the int cast only ever sees -128 to 127.
        return v < -128 || v >= 128 ? new Long(v) : longs[((int) v) + 128];
    }
}
