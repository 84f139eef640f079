package app.camera;

import com.beldavel.LLActivity.ILLLibSetCallback;

/**
 * Tells the Unity side, through the callback it handed in, that the recording has stopped.
 */
public class RecordingCallbackWrapper implements StopCallback {
    private final ILLLibSetCallback callback;

    public RecordingCallbackWrapper(ILLLibSetCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onStopped() {
        callback.OnCallback();
    }
}
