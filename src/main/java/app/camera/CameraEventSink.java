package app.camera;

/**
 * Reports from the camera thread to the presenter. PresenterHandler implements it by posting each
 * report to the presenter's thread.
 */
public interface CameraEventSink {
    /** Camera frame rate text, about once a second. */
    void onTick(String fps);
    /** Description of the opened camera. */
    void onCameraInfo(String info);
    /** A message to show to the user. */
    void onMessage(String message);
    /** No camera can be opened or its session can't be configured. */
    void onCameraUnavailable();
}
