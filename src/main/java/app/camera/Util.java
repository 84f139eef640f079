/*
 * Static helpers for bounds checks, byte-order swaps, rethrowing checked exceptions unchecked, and
 * comparing byte-array ranges.
 */
package app.camera;

import java.nio.charset.Charset;

final class Util {
  public static final Charset UTF_8 = Charset.forName("UTF-8");

  public static void checkOffsetAndCount(long size, long offset, long byteCount) {
    // ORing offset and byteCount is negative if either is; size - offset avoids overflow. For
    // example, size 10, offset 8 and count 3 throws because 2 < 3.
    if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
      throw new ArrayIndexOutOfBoundsException(String.format("size=%s offset=%s byteCount=%s",
          size, offset, byteCount));
    }
  }

  public static short reverseBytes(short s) {
    // Masking stops sign extension, so 0x1234 becomes 0x3412.
    int i = (int) s & 0xffff;
    int reversed = (i & 0xff00) >>> 8
        | (i & 0x00ff) << 8;
    return (short) reversed;
  }

  public static int reverseBytes(int i) {
    // Unsigned shift keeps the top byte from sign-extending as it moves down.
    return (i & 0xff000000) >>> 24
        | (i & 0x00ff0000) >>> 8
        | (i & 0x0000ff00) << 8
        | (i & 0x000000ff) << 24;
  }

  /**
   * Rethrows {@code t}, which may be a checked exception, without the caller having to declare it.
   */
  public static void throwUnchecked(Throwable t) {
    Util.<RuntimeException>sneakyThrow2(t);
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> void sneakyThrow2(Throwable t) throws T {
    // The cast to T is erased, so the compiler treats this as an unchecked RuntimeException at the
    // call site.
    throw (T) t;
  }

  /**
   * Checks no bounds; callers must make sure both ranges fit.
   */
  public static boolean arrayRangeEquals(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
    for (int i = 0; i < byteCount; i++) {
        if (a[i + aOffset] != b[i + bOffset]) return false;
    }
    return true;
}
}
