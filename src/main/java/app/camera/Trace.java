package app.camera;

/**
 * A systrace section named after the method that begins it; end closes it on the same thread.
 */
public final class Trace {

  private Trace() { }

  public static Trace begin() {
    // Frame 0 is begin itself, so frame 1 is the caller.
    StackTraceElement caller = new Throwable().getStackTrace()[1];
    String className = caller.getClassName();
    android.os.Trace.beginSection(className.substring(className.lastIndexOf('.') + 1) + "." + caller.getMethodName());
    return new Trace();
  }

  public void end() {
    android.os.Trace.endSection();
  }
}
