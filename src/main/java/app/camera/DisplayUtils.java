/*
 * Helpers for display timing and aspect ratios. The timing methods read the default display's
 * refresh rate through the window manager of the application context. reduceRatio divides a width
 * and height by their greatest common divisor, and snaps large, awkward results to 4:3, 16:9 or
 * 3:2 when they lie within about half a percent.
 */
package app.camera;

import android.content.Context;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;

import com.beldavel.fenriro.FenriroApplication;

import java.util.concurrent.TimeUnit;

@SuppressWarnings("ALL")
public final class DisplayUtils {
    public static int getRefreshRate() {
        final WindowManager windowManager = (WindowManager) FenriroApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        return Math.round(display.getRefreshRate());
    }

    public static long getFrameDurationNanos() {
        final WindowManager windowManager = (WindowManager) FenriroApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        double refreshRateHz = display.getRefreshRate();
        // One second in nanoseconds divided by the rate, then rounded: 60 Hz gives 16666667.
        long durationNanos = Math.round(TimeUnit.SECONDS.toNanos(1) / refreshRateHz);
        Logger2.logResource(R.string.logger_grafika_format17, refreshRateHz, durationNanos);
        return durationNanos;
    }

    public static Pair<Integer, Integer> getAspectRatio(float w, float h) {
        // Scaling by 1000 keeps three decimal places before the integer reduction.
        return reduceRatio(Math.round(1000f * w), Math.round(1000f * h));
    }

    public static Pair<Integer, Integer> reduceRatio(int w, int h) {
        // find the greatest common divisor
        int last = w;
        int prev = h;
        // Euclid's algorithm. last ends as the greatest common divisor, for example 120 for
        // 1920x1080, which gives 16:9.
        while (prev != 0) {
            int tmp = last % prev;
            last = prev;
            prev = tmp;
        }
        // posle etogo delim vse parametri na last.
        int reducedW = (w / last);
        int reducedH = (h / last);
        final Pair<Integer, Integer> ratio;
        // experemental conditions
        if (reducedW > 20 || reducedH > 20) {
            // try to round ratio to standard values;
            float aspectRatio = w / (float) h;
            if (isStandardRatio(aspectRatio / (4f / 3f))) {
                ratio = new Pair<Integer, Integer>(4, 3);
            } else if (isStandardRatio(aspectRatio / (16f / 9f))) {
                ratio = new Pair<Integer, Integer>(16, 9);
            } else if (isStandardRatio(aspectRatio / (3f / 2f))) {
                ratio = new Pair<Integer, Integer>(3, 2);
            } else {
                ratio = new Pair<Integer, Integer>(reducedW, reducedH);
            }

        } else {
            ratio = new Pair<Integer, Integer>(reducedW, reducedH);
        }
        return ratio;
    }

    /**
     * True when the quotient, rounded to thousandths, falls between 0.995 and 1.005 inclusive.
     */
    private static boolean isStandardRatio(float aspectRatio) {
        boolean _standard = false;
        int roundedA = Math.round(1000f * aspectRatio);
        if (roundedA >= 995 && roundedA <= 1005) {
            _standard = true;
        }
        return _standard;
    }
}
