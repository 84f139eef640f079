package app.camera;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public interface BufferSink extends Closeable, Flushable {
  /** Writes {@code byteCount} bytes of {@code source} to this sink. */
  void write(Buffer source, long byteCount);

  /**
   * Unlike write and close, flush declares IOException.
   */
  @Override void flush() throws IOException;

  /** Returns the timeout for this sink. */
  Timeout timeout();

  @Override void close();
}
