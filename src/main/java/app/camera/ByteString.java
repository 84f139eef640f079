/*
 * An immutable byte sequence that renders its bytes as UTF-8, Base64 or lowercase hex, computes an
 * MD5 digest, changes ASCII letter case and compares ranges. It wraps the array it is given, and
 * toByteArray hands out a clone. Case shifts with nothing to change and a full-range substring
 * return this rather than a new object. equals and the ByteString form of rangeEquals run the
 * other object's rangeEquals against this array, and hashCode caches its result in hash.
 */
package app.camera;

import android.util.Base64;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * An immutable sequence of bytes. SegmentedByteString overrides each member to read its segments
 * in place.
 */
public class ByteString implements Serializable {
  private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

  /** Not copied: whoever hands the array in no longer changes it. */
  final byte[] data;
  /** Zero until hashCode computes it. */
  transient int hash;

  ByteString(byte[] data) {
    this.data = data;
  }

  public String utf8() {
    return new String(data, Util.UTF_8);
  }

  public String base64() {
    return Base64.encodeToString(data, Base64.NO_WRAP);
  }

  public String hex() {
    char[] result = new char[data.length * 2];
    int c = 0;
    for (byte b : data) {
      // The mask drops the sign bits that >> copies in: byte -1 (0xff) shifts to -1, and -1 & 0xf
      // is 15, which gives 'f'.
      result[c++] = HEX_DIGITS[(b >> 4) & 0xf];
      result[c++] = HEX_DIGITS[b & 0xf];
    }
    return new String(result);
  }

  public ByteString toAsciiLowercase() {
    return shiftRange('A', 'Z', 'a' - 'A');
  }

  public ByteString toAsciiUppercase() {
    return shiftRange('a', 'z', 'A' - 'a');
  }

  /** Shifts each byte within {@code [from, to]}; returns this when none is. */
  private ByteString shiftRange(char from, char to, int shift) {
    byte[] result = null;
    for (int i = 0; i < data.length; i++) {
      // Bytes are signed, so values 0x80 and up are negative and never fall in an ASCII letter
      // range; 'A' (65) plus 32 becomes 'a' (97).
      if (data[i] >= from && data[i] <= to) {
        // The array is cloned only at the first match, so input with nothing to change allocates
        // nothing.
        if (result == null) result = data.clone();
        result[i] = (byte) (data[i] + shift);
      }
    }
    return result == null ? this : new ByteString(result);
  }

  public ByteString md5() {
    try {
      return new ByteString(MessageDigest.getInstance("MD5").digest(data));
    } catch (NoSuchAlgorithmException e) {
      throw new AssertionError(e);
    }
  }

  public ByteString substring(int beginIndex, int endIndex) {
    Util.checkOffsetAndCount(data.length, beginIndex, endIndex - beginIndex);
    if (beginIndex == 0 && endIndex == data.length) return this;
    return new ByteString(Arrays.copyOfRange(data, beginIndex, endIndex));
  }

  public byte getByte(int pos) {
    return data[pos];
  }

  public int size() {
    return data.length;
  }

  public byte[] toByteArray() {
    return data.clone();
  }

  /** Appends these bytes to {@code buffer} as one shared segment, without copying them. */
  void write(Buffer buffer) {
    if (data.length == 0) return; // A buffer holds no empty segments.
    Segment segment = new Segment(data, 0, data.length);
    if (buffer.head == null) {
      // A lone segment points to itself both ways, forming a circle of one.
      buffer.head = segment.next = segment.prev = segment;
    } else {
      // head.prev is the last segment, so pushing after it appends at the tail.
      buffer.head.prev.push(segment);
    }
    buffer.size += data.length;
  }

  public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
    return other.rangeEquals(otherOffset, data, offset, byteCount);
  }

  public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
    // Writing the bound as offset <= length - byteCount avoids summing offset and byteCount; with
    // length 10, offset 4 passes for 6 bytes and fails for 7.
    return offset >= 0 && offset <= data.length - byteCount
        && otherOffset >= 0 && otherOffset <= other.length - byteCount
        && Util.arrayRangeEquals(data, offset, other, otherOffset, byteCount);
  }

  @Override public boolean equals(Object o) {
    if (o == this) return true;
    return o instanceof ByteString
        && ((ByteString) o).size() == data.length
        && ((ByteString) o).rangeEquals(0, data, 0, data.length);
  }

  @Override public int hashCode() {
    int result = hash;
    // Content whose hash is 0 looks unset and is hashed again on each call.
    return result != 0 ? result : (hash = Arrays.hashCode(data));
  }

  @Override public String toString() {
    return "[size=" + data.length + " hex=" + hex() + "]";
  }
}
