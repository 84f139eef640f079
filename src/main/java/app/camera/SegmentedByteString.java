/*
 * Immutable ByteString that views the first byteCount bytes of a Buffer's segment chain without
 * copying them. Every referenced segment is marked shared, so SegmentPool.recycle will not take it
 * back and reuse its array. Single-byte reads, range comparisons and hashing walk the segments
 * through a binary search over cumulative end offsets. Text, digest and substring operations,
 * toString and serialization first flatten into one contiguous ByteString.
 */
package app.camera;

import java.util.Arrays;

final class SegmentedByteString extends ByteString {
  /**
   * Backing arrays of the segments. The first half of {@code segmentEnds} holds each segment's
   * cumulative end offset within this byte string; the second half holds the position at which
   * that segment's data starts within its array.
   */
  final transient byte[][] segments;
  /**
   * For example, two segments of 5 and 3 bytes starting at array positions 10 and 0 give {5, 8,
   * 10, 0}.
   */
  final transient int[] segmentEnds;

  /**
   * Requires byteCount to be no larger than buffer.size; the first pass counts segments so the
   * arrays can be sized exactly, and the second pass fills them.
   */
  SegmentedByteString(Buffer buffer, int byteCount) {
    super(null);

    Util.checkOffsetAndCount(buffer.size, 0, byteCount);

    // Walk through the buffer to count how many segments we'll need.
    int offset = 0;
    int segmentCount = 0;
    // Stops as soon as offset reaches byteCount, so the last segment taken may hold more bytes
    // than are used.
    for (Segment s = buffer.head; offset < byteCount; s = s.next) {
      if (s.limit == s.pos) {
        throw new AssertionError("s.limit == s.pos"); // Empty segment.
      }
      offset += s.limit - s.pos;
      segmentCount++;
    }

    // Walk through the buffer again to assign segments and populate the directory.
    segments = new byte[segmentCount][];
    segmentEnds = new int[segmentCount * 2];
    offset = 0;
    segmentCount = 0;
    for (Segment s = buffer.head; offset < byteCount; s = s.next) {
      segments[segmentCount] = s.data;
      offset += s.limit - s.pos;
      // Despite sharing more bytes, only report having up to byteCount.
      segmentEnds[segmentCount] = Math.min(offset, byteCount);
      segmentEnds[segments.length + segmentCount] = s.pos;
      s.shared = true;
      segmentCount++;
    }
  }

  /**
   * This method and the ones below, down to substring, copy into a flat ByteString and delegate to
   * it.
   */
  @Override public String utf8() {
    return toByteString().utf8();
  }

  @Override public String base64() {
    return toByteString().base64();
  }

  @Override public String hex() {
    return toByteString().hex();
  }

  @Override public ByteString toAsciiLowercase() {
    return toByteString().toAsciiLowercase();
  }

  @Override public ByteString toAsciiUppercase() {
    return toByteString().toAsciiUppercase();
  }

  @Override public ByteString md5() {
    return toByteString().md5();
  }

  @Override public ByteString substring(int beginIndex, int endIndex) {
    return toByteString().substring(beginIndex, endIndex);
  }

  /**
   * Example with ends {5, 8} and starts {10, 0}: pos 6 lands in segment 1, offset 5, so the byte
   * is segments[1][6 - 5 + 0].
   */
  @Override public byte getByte(int pos) {
    Util.checkOffsetAndCount(segmentEnds[segments.length - 1], pos, 1);
    int i = segmentIndex(pos);
    int segmentOffset = i == 0 ? 0 : segmentEnds[i - 1];
    int segmentPos = segmentEnds[segments.length + i];
    return segments[i][pos - segmentOffset + segmentPos];
  }

  private int segmentIndex(int pos) {
    // Searching pos + 1 maps a position equal to an end into the next segment: pos 4 searches 5
    // and finds index 0; pos 5 searches 6, inserts at 1, and ~i gives 1.
    int i = Arrays.binarySearch(segmentEnds, 0, segments.length, pos + 1);
    return i >= 0 ? i : ~i;
  }

  @Override public int size() {
    return segmentEnds[segments.length - 1];
  }

  /**
   * Copies each segment's used slice in order; the slice length is the difference between
   * successive cumulative ends.
   */
  @Override public byte[] toByteArray() {
    byte[] result = new byte[segmentEnds[segments.length - 1]];
    int segmentOffset = 0;
    for (int i = 0, c = segments.length; i < c; i++) {
      int segmentPos = segmentEnds[segments.length + i];
      int segmentLimit = segmentEnds[i];
      int length = segmentLimit - segmentOffset;
      System.arraycopy(segments[i], segmentPos, result, segmentOffset, length);
      segmentOffset = segmentLimit;
    }
    return result;
  }

  /**
   * Appends new Segment objects over the same arrays to the buffer's circular list; an empty
   * buffer gets a single segment linked to itself, otherwise each one is pushed after the tail,
   * head.prev.
   */
  @Override void write(Buffer buffer) {
    int segmentOffset = 0;
    for (int i = 0, c = segments.length; i < c; i++) {
      int segmentPos = segmentEnds[segments.length + i];
      int segmentLimit = segmentEnds[i];
      Segment segment = new Segment(segments[i], segmentPos, segmentPos + segmentLimit - segmentOffset);
      if (buffer.head == null) {
        buffer.head = segment.next = segment.prev = segment;
      } else {
        buffer.head.prev.push(segment);
      }
      segmentOffset = segmentLimit;
    }
    buffer.size += segmentOffset;
  }

  @Override public boolean rangeEquals(
      int offset, ByteString other, int otherOffset, int byteCount) {
    if (offset < 0 || offset > size() - byteCount) return false;

    int segmentIndex = segmentIndex(offset);
    while (byteCount > 0) {
      int segmentOffset = segmentIndex == 0 ? 0 : segmentEnds[segmentIndex - 1];
      int segmentLimit = segmentEnds[segmentIndex];
      int segmentPos = segmentEnds[segments.length + segmentIndex];
      // The two segmentOffset terms cancel, so the chunk is the bytes left in this segment after
      // offset, capped at byteCount.
      int length = Math.min(byteCount, segmentLimit - segmentOffset + segmentOffset - offset);

      if (!other.rangeEquals(otherOffset, segments[segmentIndex],
          segmentPos + offset - segmentOffset, length)) {
        return false;
      }

      offset += length;
      otherOffset += length;
      byteCount -= length;
      segmentIndex++;
    }

    return true;
  }

  @Override public boolean rangeEquals(
      int offset, byte[] other, int otherOffset, int byteCount) {
    // Also checks the array's bounds, because Util.arrayRangeEquals does no bounds checks of its
    // own.
    if (offset < 0 || offset > size() - byteCount
        || otherOffset < 0 || otherOffset > other.length - byteCount) {
      return false;
    }

    int segmentIndex = segmentIndex(offset);
    while (byteCount > 0) {
      int segmentOffset = segmentIndex == 0 ? 0 : segmentEnds[segmentIndex - 1];
      int segmentLimit = segmentEnds[segmentIndex];
      int segmentPos = segmentEnds[segments.length + segmentIndex];
      int length = Math.min(byteCount, segmentLimit - segmentOffset + segmentOffset - offset);

      if (!Util.arrayRangeEquals(segments[segmentIndex], segmentPos + offset - segmentOffset, other,
          otherOffset, length)) {
        return false;
      }

      offset += length;
      otherOffset += length;
      byteCount -= length;
      segmentIndex++;
    }

    return true;
  }

  private ByteString toByteString() {
    return new ByteString(toByteArray());
  }

  /**
   * A flat ByteString with the same bytes compares equal, because the contents are compared across
   * segment boundaries.
   */
  @Override public boolean equals(Object o) {
    if (o == this) return true;
    return o instanceof ByteString
        && ((ByteString) o).size() == size()
        && rangeEquals(0, (ByteString) o, 0, size());
  }

  /**
   * Cached in hash, where 0 means not yet computed; a hash that really works out to 0 is
   * recomputed on each call.
   */
  @Override public int hashCode() {
    int result = hash;
    if (result != 0) return result;

    result = 1;
    for (int i = 0, s = segments.length; i < s; i++) {
      byte[] data = segments[i];
      // The loop ends at the segment's start position plus its length in this string.
      for (int pos = segmentEnds[segments.length + i], limit =
               pos + segmentEnds[i] - ((i == 0) ? 0 : segmentEnds[i - 1]);
           pos < limit; pos++) {
        result = 31 * result + data[pos];
      }
    }
    return hash = result;
  }

  @Override public String toString() {
    return toByteString().toString();
  }

  private Object writeReplace() {
    // Always serialize segmented byte strings as a single byte array.
    return toByteString();
  }
}
