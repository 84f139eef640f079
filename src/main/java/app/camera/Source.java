/*
 * Declares a byte source that reads into a Buffer and offers a timeout and close.
 */
package app.camera;

import java.io.Closeable;
import java.io.IOException;

public interface Source extends Closeable {
  long read(Buffer sink, long byteCount);

  Timeout timeout();

  @Override void close() throws IOException;
}
