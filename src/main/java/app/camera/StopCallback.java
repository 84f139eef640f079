package app.camera;

/**
 * Told when a recording has stopped and its file is complete.
 */
public interface StopCallback {
    void onStopped();
}
