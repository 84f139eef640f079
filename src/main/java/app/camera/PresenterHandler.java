/*
 * Carries events from the render and camera threads to the presenter, on the thread whose Looper
 * this Handler was created on. Each public sender posts a Message with a code, and handleMessage
 * maps the code back to a presenter call. The presenter is held weakly, so messages that arrive
 * after it is gone are dropped.
 */
package app.camera;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import unnamed.NullLogSink;

public class PresenterHandler extends Handler implements LogSink, CameraEventSink {
  private final WeakReference<FrxEvents.MainPresenter> presenterRef;



  public  PresenterHandler(FrxEvents.MainPresenter presenter) {
    this.presenterRef = new WeakReference<>(presenter);
  }



  /**
   * Camera frame-rate text.
   */
  public void onTick(String msg) {
    sendMessage(obtainMessage(PresenterHandler.SHOW_CAMERA_FPS, msg));
  }


  public void logInfo(String msg) { sendMessage(obtainMessage(LOG_INFO, msg)); }
  /**
   * Errors and onMessage both arrive as SHOW_ERROR, which the presenter shows as a toast.
   */
  public void logError(String msg) { sendMessage(obtainMessage(SHOW_ERROR, msg)); }

  public void onMessage(String msg) { sendMessage(obtainMessage(SHOW_ERROR, msg)); }

  /**
   * The presenter stores this info for later display rather than showing it at once.
   */
  public void onCameraInfo(String msg) {
    sendMessage(obtainMessage(SHOW_CAMERA_INFO, msg));
  }

  public void onCameraUnavailable() {
    sendMessage(obtainMessage(PresenterHandler.ON_CAMERA_ERROR));
  }



  /**
   * Shared NullLogSink instance for callers that need a LogSink without this handler.
   */
  public static final LogSink NOOP_SINK = new NullLogSink();



  @Override
  public void handleMessage(Message message) {
    FrxEvents.MainPresenter view = presenterRef.get();
    if (view == null) { return; }

    switch (message.what) {
      case LOG_INFO:
        view.showInfo((String) message.obj);
        break;

      case SHOW_CAMERA_FPS:
        view.showCameraFps((String) message.obj);
        break;

      case SHOW_ERROR:
        view.showError((String) message.obj);
        break;

      case ON_PREVIEW_STOP:
        view.onPreviewStop();
        break;

      case ON_CAMERA_ERROR:
        view.onCameraError();
        break;

      case SHOW_CAMERA_INFO:
        String info = (String) message.obj;
        view.setCameraInfo(info);
        break;

      default:
        // Unknown codes are only logged.
        Logger2.logResourceTagged(R.string.logger_handler_format, message.toString());
    }
  }



  /**
   * The codes are private, so only the senders above produce them.
   */
  private static final int LOG_INFO = 2;
  private static final int ON_PREVIEW_STOP = 3;
  private static final int SHOW_CAMERA_INFO = 4;
  private static final int ON_CAMERA_ERROR = 5;
  private static final int SHOW_CAMERA_FPS = 6;
  private static final int SHOW_ERROR = 7;
}
