/*
 * Shared constants for time unit conversions, the byte size of a 640x480 NV21 frame, and whether
 * the device lacks hardware back, home and app-switch keys.
 */
package app.camera;

import android.graphics.ImageFormat;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import java.util.concurrent.TimeUnit;

public final class TimeConstants {

    public static final long oneSecondNanos = TimeUnit.SECONDS.toNanos(1);
    public static final long oneMicroNanos = TimeUnit.MICROSECONDS.toNanos(1);
    public static final double oneSecondAsDouble = (double) TimeUnit.SECONDS.toNanos(1);
    public static final double oneMilliNanos = TimeUnit.MILLISECONDS.toNanos(1);
    /**
     * NV21 uses 12 bits per pixel, so 640 * 480 * 12 / 8 = 460800 bytes.
     */
    public static final int yuvFrameBytes = 480 * 640 * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
    public static final long threeSecondsMillis = TimeUnit.SECONDS.toMillis(3);
    public static final long thirtySecondsMillis = TimeUnit.SECONDS.toMillis(30);
    /**
     * True only when all three keys exist, so noHardwareKeys is true as soon as any one of them is
     * missing.
     */
    private static final boolean hasHardwareKeys = (KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK) &&
            KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME) &&
            KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_APP_SWITCH));
    public static final boolean noHardwareKeys = !hasHardwareKeys;
}
