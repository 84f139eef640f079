package app.camera;

import android.graphics.Bitmap;

/**
 * Output layout: width*height Y bytes followed by interleaved V,U pairs, one pair per 2x2 block;
 * e.g. 640x480 gives 307200 + 153600 = 460800 bytes.
 */
@SuppressWarnings("ALL")
public final class BitmapToNv21 {
    /**
     * Converts bitmap to ARGB array, then ARGB array into NV21 format.
     * This conversion uses simplified NV21 format and BT.601 standard.
     *
     * @param width  Width of bitmap in pixels.
     * @param height Height of bitmap in pixels.
     * @param bitmap Bitmap image to convert to NV21 format
     * @return byte[] dstNV21Array output array containing pixels in NV21 format
     */
    public static byte[] toNv21(final int width, final int height, final Bitmap bitmap) {
        // get total pixels
        int totalPixels = width * height;
        // chroma bytes: one V,U pair for each 2x2 block, whole or cut by an odd width or height
        int totalPixelsMid = 2 * ((width + 1) / 2) * ((height + 1) / 2);
        // total count for NV21 output
        int totalNV21Count = totalPixelsMid + totalPixels;

        // store pixels from bitmap
        int[] argbArray = new int[totalPixels];
        // store output array in NV21 format
        final byte[] dstNV21Array = new byte[totalNV21Count];

        // extract pixels
        bitmap.getPixels(argbArray, 0, width, 0, 0, width, height);

        // i represents index in Y plane
        // j represents index in U V plane
        int i = 0, j = 0;
        // all other indexes needed
        int y, u, v, yIdx, uIdx, vIdx;

        // compute NV21

        // y row
        for (int row = 0; row < height; row++) {
            // y col
            for (int col = 0; col < width; col++) {
                // get index in packed array
                yIdx = i;
                // get ARGB from packed array
                int color = argbArray[yIdx];
                // separate each ARGB value
                int rColor = (color & 0x00ff0000) >> 16;
                int gColor = (color & 0x0000ff00) >> 8;
                int bColor = (color & 0x000000ff);
                // apply simplified BT.601 formula
                y = ((66 * rColor + 129 * gColor + 25 * bColor + 128) >> 8) + 16;
                u = ((-38 * rColor - 74 * gColor + 112 * bColor + 128) >> 8) + 128;
                v = ((112 * rColor - 94 * gColor - 18 * bColor + 128) >> 8) + 128;
                // store in output array as NV21 format
                // Clamping to 0..255 before the narrowing cast keeps a value from wrapping around.
                dstNV21Array[yIdx] = (byte) (y < 0 ? 0 : (y > 255 ? 255 : y));
                // store V U value
                if (row % 2 == 0 && i % 2 == 0) {
                    // Reached on even rows at even columns (the row starts at an even packed
                    // index), so one pair per 2x2 block, and V is written before U as NV21 requires.
                    vIdx = (totalPixels + j++);
                    dstNV21Array[vIdx] = (byte) (v < 0 ? 0 : (v > 255 ? 255 : v));
                    uIdx = (totalPixels + j++);
                    dstNV21Array[uIdx] = (byte) (u < 0 ? 0 : (u > 255 ? 255 : u));
                }
                // increment packed index
                i++;
            }
        }
        // The chroma region holds a pair per block, width*height/2 bytes for even sizes, filled in
        // row order of the even rows.
        return dstNV21Array;
    }
}
