package app.camera;

/**
 * A piece of a Buffer: its readable bytes are {@code data[pos..limit)}, and it is linked to its
 * neighbours in the buffer's circular list.
 */
final class Segment {
  final byte[] data;
  /** The next byte to read. */
  int pos;
  /** The first byte not yet written. */
  int limit;
  /** Others read {@code data} too, so it is neither written over nor pooled. */
  boolean shared;
  Segment next;
  Segment prev;

  /** A fresh segment of its own 8192 bytes, as SegmentPool counts them. */
  Segment() {
    this.data = new byte[8192];
  }

  /** A segment over bytes that others hold too. */
  Segment(byte[] data, int pos, int limit) {
    this.data = data;
    this.pos = pos;
    this.limit = limit;
    this.shared = true;
  }

  /** Inserts {@code segment} after this one in the circular list and returns it. */
  Segment push(Segment segment) {
    segment.prev = this;
    segment.next = next;
    next.prev = segment;
    next = segment;
    return segment;
  }
}
