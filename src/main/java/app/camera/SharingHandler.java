package app.camera;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Sends files and text with ACTION_SEND to one platform's app, or to any app through a chooser
 * when the platform has no app of its own.
 */
public abstract class SharingHandler {
    private final String appPackage;

    protected SharingHandler(String appPackage) {
        this.appPackage = appPackage;
    }

    public void share(Context context, ContentType type, Uri uri, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type.mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        send(context, intent, title);
    }

    public void invite(Context context, String message, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        send(context, intent, title);
    }

    /**
     * True when the platform's app is installed; always true for a platform without one.
     */
    public boolean canShare(Context context) {
        if (appPackage == null) {
            return true;
        }
        try {
            context.getPackageManager().getPackageInfo(appPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void send(Context context, Intent intent, String title) {
        if (appPackage != null) {
            intent.setPackage(appPackage);
        } else {
            intent = Intent.createChooser(intent, title);
        }
        context.startActivity(intent);
    }
}
