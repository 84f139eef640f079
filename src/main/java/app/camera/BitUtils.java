package app.camera;

/**
 * Splits a long into two ints and joins them again, for message arguments and the FRX engine's
 * packed frame value.
 */
public final class BitUtils {
    private BitUtils() { }

    public static int getHigh(long value) {
        return (int) (value >>> 32);
    }

    public static int getLow(long value) {
        return (int) value;
    }

    public static long pack(int high, int low) {
        return ((long) high << 32) | (low & 0xFFFFFFFFL);
    }

    public static boolean isPositive(int value) {
        return value > 0;
    }

    public static int toInt(boolean flag) {
        return flag ? 1 : 0;
    }
}
