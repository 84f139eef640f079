package app.camera;

import android.graphics.ImageFormat;
import android.media.Image;

import java.nio.ByteBuffer;

/**
 * A copy of one YUV_420_888 camera image in three packed planes (pixel stride 1, no row padding),
 * so it outlives the image: Y of width x height, then Cb and Cr of half that each way.
 */
public final class FrameConverter {
    final int width;
    final int height;
    final ByteBuffer planeY;
    final ByteBuffer planeCb;
    final ByteBuffer planeCr;

    private FrameConverter(Image image, Image.Plane[] planes) {
        width = image.getWidth();
        height = image.getHeight();
        planeY = copyPlane(planes[0], width, height);
        planeCb = copyPlane(planes[1], width / 2, height / 2);
        planeCr = copyPlane(planes[2], width / 2, height / 2);
    }

    /**
     * Null unless the image is YUV_420_888 with three planes.
     */
    public static FrameConverter fromImage(Image image) {
        Image.Plane[] planes = image.getPlanes();
        if (image.getFormat() != ImageFormat.YUV_420_888 || planes == null || planes.length != 3) {
            return null;
        }
        return new FrameConverter(image, planes);
    }

    private static ByteBuffer copyPlane(Image.Plane plane, int width, int height) {
        ByteBuffer source = plane.getBuffer();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        ByteBuffer target = ByteBuffer.allocateDirect(width * height);
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                target.put(source.get(row * rowStride + col * pixelStride));
            }
        }
        target.rewind();
        return target;
    }
}
