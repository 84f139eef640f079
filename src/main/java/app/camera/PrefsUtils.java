package app.camera;

import android.content.Context;
import android.content.SharedPreferences;

import com.beldavel.fenriro.FenriroApplication;

/**
 * Boolean settings kept in the application's shared preferences; an unset key reads false.
 */
public final class PrefsUtils {
    private PrefsUtils() { }

    private static SharedPreferences prefs() {
        return FenriroApplication.getAppContext().getSharedPreferences("fenriro", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
