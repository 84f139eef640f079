package app.camera;

import android.widget.Toast;

import com.beldavel.fenriro.FenriroApplication;

/**
 * Short toasts over the application context. Call on the main thread.
 */
public final class ToastUtils {
    private ToastUtils() { }

    public static void showToast(String text) {
        Toast.makeText(FenriroApplication.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToastRes(int resId) {
        Toast.makeText(FenriroApplication.getAppContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
