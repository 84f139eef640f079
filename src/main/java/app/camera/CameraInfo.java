/*
 * Builds a multi-line text report on one camera from its Camera2 characteristics, and also offers
 * a helper that gives the rotation undoing a given one. describe reads each key from
 * CameraCharacteristics and skips a section when its key is absent. It passes widths and heights
 * to DisplayUtils to show reduced aspect ratios such as 16:9, and appendSizes prints each listed
 * size in the same form. The report ends with the preview size the caller passes in, so that
 * argument must not be null.
 */
package app.camera;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Build;
import android.util.Pair;
import android.util.Size;
import android.util.SizeF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("ALL")
public final class CameraInfo {
    /**
     * For a rotation in 0..359 this returns the angle that undoes it: 90 gives 270, and 0 gives 0
     * because 360 % 360 is 0.
     */
    public static int inverseRotation(final int rotation) {
        return (360 - rotation) % 360;
    }
    
    public static String describe(final CameraCharacteristics cc, final Size previewOnCameraOutSize) {
        final StringBuilder builder = new StringBuilder();
        final StreamConfigurationMap streamConfigMap = cc.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        // Either key may be missing. A null orientation is appended as the text "null", and a null
        // map skips the size lists.
        final Integer sensorOrientation = cc.get(CameraCharacteristics.SENSOR_ORIENTATION);
        builder.append(Build.MANUFACTURER).append(" ").append(Build.MODEL)
                .append("\n")
                .append("Camera 2 API\n");
        Integer integer = cc.get(CameraCharacteristics.LENS_FACING);
        if (integer != null) {
            builder.append("Facing = ");
            if (integer == CameraCharacteristics.LENS_FACING_BACK)
                builder.append("BACK");
            else if (integer == CameraCharacteristics.LENS_FACING_FRONT)
                builder.append("FRONT");
            else if (integer == CameraCharacteristics.LENS_FACING_EXTERNAL)
                builder.append("EXTERNAL");
            else
                builder.append("UNKNOWN");
            builder.append("\n");
        } else {
            builder.append("Facing = NO DATA\n");
        }
     
        builder.append("SensorOrientation = ").append(sensorOrientation).append("\n");
        
        integer = cc.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        if (integer != null) {
            // Any level other than these three appends nothing, which leaves only the blank lines
            // below.
            if (integer == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY)
                builder.append("Level: LEGACY");
            else if (integer == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED)
                builder.append("Level: HARDWARE_LIMITED");
            else if (integer == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL)
                builder.append("Level: HARDWARE_FULL");
        } else {
            builder.append("Camera2 support level: UNKNOWN");
        }
        builder.append("\n").append("\n");
        
        if (streamConfigMap != null) {
            final Size[] outSizesArr = streamConfigMap.getOutputSizes(SurfaceTexture.class);
            final Size[] readerSizesArr = streamConfigMap.getOutputSizes(ImageReader.class);
            if (outSizesArr != null && readerSizesArr != null) {
                // Copying into ArrayList gives lists that retainAll and removeAll can shrink.
                final List<Size> surfTextureList = new ArrayList<Size>(Arrays.asList(outSizesArr));
                final List<Size> readerList = new ArrayList<Size>(Arrays.asList(readerSizesArr));
                // add common sizes
                List<Size> common = new ArrayList<Size>(surfTextureList);
                // Size equality compares width and height. So common holds the sizes offered for
                // both SurfaceTexture and ImageReader, printed once. The steps after it print the
                // sizes that only one of the two supports.
                common.retainAll(readerList);
                appendSizes(builder, common, "Size: ");
                //add uncommon
                surfTextureList.removeAll(common);
                if (surfTextureList.size() > 0) {
                    appendSizes(builder, surfTextureList, "SurfTexture Size: ");
                }
                readerList.removeAll(common);
                if (readerList.size() > 0) {
                    appendSizes(builder, readerList, "ImReared Size: ");
                }
            }
        }

        final Rect activeRect = cc.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (activeRect != null) {
            builder.append("\n")
                    .append("ACTIVE_ARRAY_SIZE RECT\n")
                    .append("X = ").append(activeRect.left).append("-").append(activeRect.right)
                    .append(" : Y = ").append(activeRect.top).append("-").append(activeRect.bottom);
            // For example, an active array 4000 by 3000 pixels wide reduces to 4:3.
            Pair<Integer, Integer> ratio = DisplayUtils.reduceRatio(activeRect.width(), activeRect.height());
            builder.append("  ").append(ratio.first).append(":").append(ratio.second);
            builder.append("\n");
        }
        
        final Size pixelArraySize = cc.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);
        if (pixelArraySize != null) {
            builder.append("\n")
                    .append("PIXEL_ARRAY_SIZE\n")
                    .append("W = ").append(pixelArraySize.getWidth()).append("x")
                    .append(pixelArraySize.getHeight());
            Pair<Integer, Integer> ratio = DisplayUtils.reduceRatio(pixelArraySize.getWidth(), pixelArraySize.getHeight());
            builder.append("  ").append(ratio.first).append(":").append(ratio.second);
            builder.append("\n");
        }
        
        final float[] focalLengthsArr = cc.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
        final SizeF physicalSizeMM = cc.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
        if (physicalSizeMM != null) {
            builder.append("\n").append("SENSOR_INFO_PHYSICAL_SIZE:\n")
                    .append(String.format(Locale.ENGLISH, "%.3f", physicalSizeMM.getWidth()))
                    .append(" x ")
                    .append(String.format(Locale.ENGLISH, "%.3f", physicalSizeMM.getHeight()))
                    .append(" mm");
            // The millimetre values are floats, so getAspectRatio scales them to thousandths
            // before reducing them: 6.4 x 4.8 mm becomes 6400:4800 and then 4:3.
            Pair<Integer, Integer> ratio = DisplayUtils.getAspectRatio(physicalSizeMM.getWidth(), physicalSizeMM.getHeight());
            builder.append("  ")
                    .append(ratio.first)
                    .append(":")
                    .append(ratio.second);
            builder.append("\n");
        }
        builder.append("\n");
        if (physicalSizeMM != null && focalLengthsArr != null && activeRect != null && pixelArraySize != null) {
            // The physical sensor size is scaled by the share of the pixel array that is active.
            // This gives the width and height in mm of the area that forms the image.
            final double pws = (double) physicalSizeMM.getWidth() * activeRect.width() / pixelArraySize.getWidth();
            final double phs = (double) physicalSizeMM.getHeight() * activeRect.height() / pixelArraySize.getHeight();
            for (float f : focalLengthsArr) {
                // The field of view is 2*atan(half the size / focal length). For example, a 6 mm
                // active width with a 3 mm lens gives 2*atan(1) = 90 degrees. The H label shows
                // the width value and the V label the height value.
                double fovW = Math.toDegrees(2d * (Math.atan(0.5d * pws / f)));
                double fovH = Math.toDegrees(2d * (Math.atan(0.5d * phs / f)));
            
                builder.append("FOV: H = ").append(String.format(Locale.ENGLISH, "%.1f", fovW))
                        .append(" V = ").append(String.format(Locale.ENGLISH, "%.1f", fovH));
            }
            builder.append("\n");
        }

        builder.append("\n");
        // API 23 (Marshmallow) and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final float[] distortionArr = cc.get(CameraCharacteristics.LENS_RADIAL_DISTORTION);
            if (distortionArr != null) {
                // Of the four radial and two tangential coefficients, the first radial one and the
                // two tangential ones are printed.
                builder.append("Distortion R = ").append(String.format(Locale.ENGLISH, "%.4f", distortionArr[0]));
                // Indexes 4 and 5 require the array to hold six coefficients.
                builder.append(" T = ").append(String.format(Locale.ENGLISH, "%.4f %.4f", distortionArr[4], distortionArr[5]));
            } else {
                builder.append("NO Distortion Data");
            }
            builder.append("\n");
        } else {
            builder.append("Android prior M NO Distortion Data");
        }

        // This is the only section without a null check, so previewOnCameraOutSize is required.
        Pair<Integer, Integer> ratio = DisplayUtils.reduceRatio(previewOnCameraOutSize.getWidth(), previewOnCameraOutSize.getHeight());
        builder.append("\n")
                .append("Preview: ").append(previewOnCameraOutSize.getWidth()).append("x").append(previewOnCameraOutSize.getHeight())
                .append("  ").append(ratio.first).append(":").append(ratio.second);
        builder.append("\n");

        return builder.toString();
    }
    
    /**
     * Shared line format for the size lists: the title, WxH, then the reduced ratio, as in "Size:
     * 1920x1080  16:9".
     */
    private static void appendSizes(StringBuilder builder, List<Size> sizes, String title) {
        for (Size s : sizes) {
            Pair<Integer, Integer> ratio = DisplayUtils.reduceRatio(s.getWidth(), s.getHeight());
            builder.append(title).append(s.getWidth()).append("x").append(s.getHeight())
                    .append("  ").append(ratio.first).append(":").append(ratio.second);
            builder.append("\n");
        }
    }


}
