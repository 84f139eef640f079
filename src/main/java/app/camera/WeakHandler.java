package app.camera;

import android.os.Handler;

import java.lang.ref.WeakReference;

// Handler that keeps only a weak reference to its owner
public class WeakHandler<WT extends HandlerOwner> extends Handler {
    private WeakReference<WT> target;

    public WeakHandler(WT _owner) {
        target = new WeakReference<WT>(_owner);
    }

    public WT getTarget() {
        // Returns null once the owner has been garbage collected, so callers must check.
        return target.get();
    }
}
