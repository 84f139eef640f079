package unnamed;

/**
 * Camera commands that CameraMessageHandler runs on the camera thread, one method per message.
 */
public interface FrameCallbacks {

    void onQuit();

    void onStopCamera();

    void onStartCamera();

    void onWriteFrames();

    void onSwitchCamera();

}
