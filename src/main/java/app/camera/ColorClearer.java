package app.camera;

import android.graphics.Color;

/**
 * Holds a clear colour as the four GL float components of an Android colour int.
 */
public class ColorClearer {
    private final float[] rgba;

    public ColorClearer(int color) {
        rgba = new float[]{Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f,
                Color.alpha(color) / 255f};
    }
}
