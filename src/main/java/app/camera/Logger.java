package app.camera;

import android.util.Log;

/**
 * Debug logging of the Unity plug-ins, off until LLActivitySetDebugEnable turns it on.
 */
public final class Logger {
    private static volatile boolean debugEnabled = false;

    private Logger() { }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void log(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }
}
