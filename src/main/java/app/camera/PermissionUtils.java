package app.camera;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.beldavel.fenriro.FenriroApplication;

/**
 * Runtime permission checks against the application context, and requests from an activity.
 */
public final class PermissionUtils {
    private PermissionUtils() { }

    public static boolean hasCameraPermission() {
        return checkPermission(Manifest.permission.CAMERA);
    }

    public static boolean checkPermission(String permission) {
        return FenriroApplication.getAppContext().checkPermission(permission, android.os.Process.myPid(),
                android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer arrives in the activity's onRequestPermissionsResult with the same request code.
     */
    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
