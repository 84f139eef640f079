/*
 * Receiver for info and error text; PresenterHandler forwards both to the presenter.
 */
package app.camera;

public interface LogSink {
  void logInfo(String msg);
  void logError(String msg);
}
