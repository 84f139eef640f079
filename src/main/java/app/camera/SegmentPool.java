package app.camera;

import javax.annotation.Nullable;

/**
 * Each pooled segment counts as 8192 bytes, so at most 8 fit under MAX_SIZE.
 */
final class SegmentPool {
  /** The maximum number of bytes to pool. */
  static final long MAX_SIZE = 64 * 1024; // 64 KiB.

  /** Singly-linked list of segments. */
  static @Nullable Segment next;

  /** Total bytes in this pool. */
  static long byteCount;

  private SegmentPool() {
  }

  static Segment take() {
    synchronized (SegmentPool.class) {
      if (next != null) {
        Segment result = next;
        next = result.next;
        // Detach so the caller gets a segment that passes the unlinked check in recycle.
        result.next = null;
        byteCount -= 8192;
        return result;
      }
    }
    // Allocated outside the lock.
    return new Segment(); // Pool is empty.
  }

  static void recycle(Segment segment) {
    if (segment.next != null || segment.prev != null) throw new IllegalArgumentException();
    // SegmentedByteString marks segments shared while it still reads their arrays.
    if (segment.shared) return; // This segment cannot be recycled.
    synchronized (SegmentPool.class) {
      if (byteCount + 8192 > MAX_SIZE) return; // Pool is full.
      byteCount += 8192;
      segment.next = next;
      segment.pos = segment.limit = 0;
      next = segment;
    }
  }
}
