/*
 * Static helpers that reach the platform vibrator through one lazily fetched service handle, play
 * a fixed 50 ms buzz, and report whether the device has vibration hardware.
 */
package unity.plugins.vibration;

import android.content.Context;
import android.os.Vibrator;

import com.beldavel.LLActivity.LLActivity;

public final class VibrationManager {

    private static Vibrator cachedVibrator;

    /**
     * The first call looks the service up through LLActivity.selfInstance, and later calls reuse
     * the cached handle.
     */
    public static Vibrator vibrator() {
        if (cachedVibrator == null) {
            cachedVibrator = (Vibrator) LLActivity.selfInstance.getSystemService(Context.VIBRATOR_SERVICE);
        }
        return cachedVibrator;
    }

    public static void LLVibrationInit(boolean vibrationDurationBoolean)
    {
        vibrator();
    }

    public  static void LLVibrationPlay(int pattern)   //  Rung 1 phat
    {
        vibrator().vibrate(50);
    }


    public  static boolean LLVibrationIsVibrationAvailable(int pattern)
    {
        return vibrator().hasVibrator();
    }
}
