package unnamed;

/**
 * Lifecycle hooks for frame processing, one method per stage.
 */
public interface FrameCallbacks {

    void onStart();

    void onPause();

    void onResume();

    void onStop();

    void onRelease();

}
