package app.camera;

import android.content.Intent;

/**
 * Activity events that LLActivity fans out to the plug-ins registered with AddHandler.
 */
public final class ActivityEvents {
    private ActivityEvents() { }

    public interface ActivityHandler {
        void onResume();
        void onPause();
        void onStop();
        void onDestroy();

        /**
         * Returns true when the result was this handler's; delivery ends there.
         */
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
