/*
 * Offers static entry points that share image or video files, check whether sharing is possible,
 * and send invites through per-platform handlers. A share call turns the file path into a content
 * URI with FileProvider. It then maps the integer id to a SharingPlatform and passes the URI to
 * the matching shared handler.
 */
package com.fenriro.sharepluginlib;

import app.camera.ContentType;
import app.camera.FacebookHandler;
import app.camera.InstagramHandler;
import app.camera.MessengerHandler;
import app.camera.PermissionUtils;
import app.camera.SharingHandler;
import app.camera.SharingPlatform;
import app.camera.StandardHandler;
import app.camera.WhatsAppHandler;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.beldavel.LLActivity.ILLLibSetCallback;
import com.beldavel.LLActivity.LLActivity;

import java.io.File;

public final class SharePluginAPI  {

    private static Context appContext = null;
    /**
     * Prefers LLActivity.selfInstance and falls back to appContext, which SetActivity fills, only
     * when selfInstance is null.
     */
    public static Context getContext() {
        return LLActivity.selfInstance != null ? LLActivity.selfInstance : appContext;
    }

    /**
     * Each platform has one handler, created once when the class loads and shared by every call.
     */
    private static StandardHandler standardHandler = new StandardHandler();
    private static InstagramHandler instagramHandler = new InstagramHandler();
    private static MessengerHandler messengerHandler = new MessengerHandler();
    private static FacebookHandler facebookHandler = new FacebookHandler();
    private static WhatsAppHandler whatsAppHandler = new WhatsAppHandler();

    /**
     * Returns null for any SharingPlatform value not listed below, and a null platform throws
     * NullPointerException at the switch.
     */
    public static SharingHandler getSharingHandler(final SharingPlatform platform)  {
        SharingHandler result = null;
        switch (platform) {
            case Standard:
                result = standardHandler ;
                break;
            case Instagram:
                result = instagramHandler;
                break;
            case Facebook:
                result = facebookHandler;
                break;
            case FBMessanger:
                result = messengerHandler;
                break;
            case WhatsApp:
                result = whatsAppHandler;
                break;
        }
        return result;
    }

    public static void SetActivity(final Activity activity) {

        // A null activity clears the fallback context and requests no permissions.
        appContext = activity;

        if (activity != null) {
            // Asks for external storage read and write access under request code 234.
            PermissionUtils.requestPermissions(activity, 234, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    public static void CFShareVideo(final int platform, final String path, ILLLibSetCallback callback){

        File f = new File(path);
        new StringBuilder().append(f.getAbsolutePath()).append(" exist : ").append(f.exists());

        // The authority is prefixed with the package name and must match the manifest's provider
        // entry, e.g. "app.x" gives "app.x.com.fenriro.shareplugin.provider".
        Uri uri = FileProvider.getUriForFile(
                getContext(),
                getContext().getPackageName() + ".com.fenriro.shareplugin.provider",
                f);

        // SharingPlatform.fromId maps the caller's integer to an enum value before the handler is
        // chosen.
        getSharingHandler(SharingPlatform.fromId(platform)).share(getContext(), ContentType.Video, uri, null);

    }

    public static void CFShareImage(final int platform, final String path, ILLLibSetCallback callback){
        File f = new File(path);
        new StringBuilder().append(f.getAbsolutePath()).append(" exist : ").append(f.exists());


        // This authority is fixed, not prefixed with the package name as in CFShareVideo, so it
        // must match a separate provider entry. getUriForFile throws IllegalArgumentException when
        // the authority or the file's path is not configured.
        Uri uri = FileProvider.getUriForFile(
                getContext(),
                "com.fenriro.shareplugin.fileprovider",
                f);

        getSharingHandler(SharingPlatform.fromId(platform)).share(getContext(), ContentType.Image, uri, null);
    }

    public static boolean CFCanShare(final int platform){
        // Availability is decided by the chosen handler's canShare for the current context.
        return getSharingHandler(SharingPlatform.fromId(platform)).canShare(getContext());
    }

    public static void CFDeleteCacheForURL(final String url){

    }

    public static void CFInviteFriend(final String message, ILLLibSetCallback callback){
        // Invites always go through the Standard handler, whatever platform a caller has in mind.
        getSharingHandler(SharingPlatform.Standard).invite(getContext(), message, null);
    }

}
