package app.camera;

import android.os.Handler;

/**
 * Handler thread that reports to a camera event sink. onSetup runs on the thread before its loop
 * starts, onTeardown on the thread after the loop ends.
 */
public abstract class HandlerThreadBase extends HandlerOwner<Handler> {
    protected final CameraEventSink eventSink;

    public HandlerThreadBase(String tag, CameraEventSink eventSink) {
        super(tag);
        this.eventSink = eventSink;
    }

    @Override
    public void onThreadStart() {
        onSetup();
    }

    @Override
    public void onThreadStop() {
        onTeardown();
    }

    protected abstract void onSetup();

    protected abstract void onTeardown();
}
