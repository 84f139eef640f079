package app.camera;

/**
 * Bytes held in a circular list of segments: {@code head} is the first (its {@code prev} the
 * last) and {@code size} counts the readable bytes of them all.
 */
public final class Buffer {
  Segment head;
  long size;
}
