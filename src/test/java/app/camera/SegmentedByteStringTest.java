/*
 * Checks that a byte string spread over a buffer's linked segments reads, compares, hashes,
 * encodes and copies exactly like a flat byte string of the same bytes, and that the segment pool
 * hands back and takes in segments within its byte limit. The buffer() helper builds a
 * three-segment ring by hand. Each test calls it afresh, because building a segmented string
 * changes the segments' shared flags. The pool is static, so its test resets it before use.
 */
package app.camera;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SegmentedByteStringTest {
  /** A buffer of the segments "hel", "lo w" and "orld", each two bytes into its array. */
  private static Buffer buffer() {
    Buffer buffer = new Buffer();
    for (String part : new String[] {"hel", "lo w", "orld"}) {
      Segment s = new Segment(("##" + part).getBytes(Util.UTF_8), 2, 2 + part.length());
      // The first segment points to itself both ways, making a ring of one. Later segments go
      // through push on the tail, head.prev, so the ring keeps the order "hel", "lo w", "orld".
      if (buffer.head == null) buffer.head = s.next = s.prev = s; else buffer.head.prev.push(s);
      // The size ends at 3 + 4 + 4 = 11 bytes.
      buffer.size += part.length();
    }
    return buffer;
  }

  @Test
  public void segmentedReadsComparesHashesAndConvertsLikeTheFlatString() {
    Buffer buffer = buffer();
    // Only the first 10 of the 11 bytes are viewed, so the trailing "d" is left out.
    ByteString segmented = new SegmentedByteString(buffer, 10);
    ByteString flat = new ByteString("hello worl".getBytes(Util.UTF_8));
    // Building the segmented string has set the shared flag on all three segments.
    assertTrue(buffer.head.shared && buffer.head.next.shared && buffer.head.prev.shared);
    assertEquals(10, segmented.size());
    // Index 4 falls past "hel" (indices 0 to 2) into the second segment, where it is that
    // segment's second byte.
    assertEquals('o', segmented.getByte(4));
    assertArrayEquals(flat.toByteArray(), segmented.toByteArray());
    // Both directions are checked, because each side's equals runs different code.
    assertTrue(segmented.equals(flat) && flat.equals(segmented));
    assertEquals(flat.hashCode(), segmented.hashCode());
    assertEquals("hello worl", segmented.utf8());
    assertEquals(flat.hex(), segmented.hex());
    assertEquals(flat.base64(), segmented.base64());
    assertEquals(flat.md5(), segmented.md5());
    assertEquals(flat.toAsciiUppercase(), segmented.toAsciiUppercase());
    // Bytes 2 to 6 take the last "l" of the first segment and all of "lo w" from the second.
    assertEquals("llo w", segmented.substring(2, 7).utf8());
    // Six bytes from offset 2 on each side are "llo wo", which crosses two segment boundaries.
    assertTrue(segmented.rangeEquals(2, flat, 2, 6));
    // This fails only on the fourth byte, the space against the dash.
    assertFalse(segmented.rangeEquals(2, new ByteString("llo-wo".getBytes(Util.UTF_8)), 0, 6));
    // Six bytes from offset 5 would run past the 10-byte end, and the test expects false rather
    // than an exception.
    assertFalse(segmented.rangeEquals(5, flat, 0, 6));
    Buffer copy = new Buffer();
    // write copies the 10 bytes into a fresh buffer, and a view over that copy must equal the flat
    // string.
    segmented.write(copy);
    assertEquals(flat, new SegmentedByteString(copy, 10));
  }

  @Test
  public void segmentedRejectsBytesPastItsEnd() {
    // Asking for 12 bytes from an 11-byte buffer is expected to fail as soon as the string is
    // built.
    assertThrows(ArrayIndexOutOfBoundsException.class, () -> new SegmentedByteString(buffer(), 12));
    ByteString segmented = new SegmentedByteString(buffer(), 10);
    // Index 10 is one past the visible bytes, even though the buffer still holds a byte there.
    assertThrows(ArrayIndexOutOfBoundsException.class, () -> segmented.getByte(10));
  }

  @Test
  public void poolTakesAndRecyclesSegmentsWithinItsLimit() {
    // The pool is static state shared across tests, so it is emptied before counting.
    SegmentPool.next = null;
    SegmentPool.byteCount = 0;
    Segment[] segments = new Segment[9];
    for (int i = 0; i < 9; i++) {
      segments[i] = new Segment();
      segments[i].limit = 5;
      SegmentPool.recycle(segments[i]);
    }
    // Nine 5-byte-limit segments are offered, and the count stops exactly at MAX_SIZE.
    assertEquals(SegmentPool.MAX_SIZE, SegmentPool.byteCount);
    Segment taken = SegmentPool.take();
    // take returns segments[7], so the pool hands out the last segment it kept and never kept the
    // ninth.
    assertSame(segments[7], taken);
    // A taken segment comes back with its limit reset to 0 and its next link cleared.
    assertEquals(0, taken.limit);
    assertNull(taken.next);
    // With one segment taken, this segment built around a supplied 8192-byte array is offered, and
    // the count asserted next is one segment short of MAX_SIZE.
    SegmentPool.recycle(new Segment(new byte[8192], 0, 1));
    assertEquals(SegmentPool.MAX_SIZE - 8192, SegmentPool.byteCount);
    taken.next = taken;
    // A segment whose next link is still set is refused with IllegalArgumentException.
    assertThrows(IllegalArgumentException.class, () -> SegmentPool.recycle(taken));
  }
}
