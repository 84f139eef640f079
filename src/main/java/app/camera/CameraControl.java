package app.camera;

/**
 * Camera operations that run on the camera thread; CameraThread calls them from its callbacks.
 */
public interface CameraControl {
    void init();
    void start();
    void stop();
    void prepare();
    void switchCamera();
    void release();
}
