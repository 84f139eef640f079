/*
 * Tests the static SharePluginAPI entry points against an LLActivity that Robolectric builds
 * afresh before each test. The tests cover the storage permission request, the video and image
 * share intents, per-platform app detection and the invite text. The share tests write a file with
 * write, take the intent the activity started through started, and hand it to assertSends.
 * assertSends checks the intent, creates the provider the manifest declares for the URI's
 * authority, and reads the bytes back through the content resolver.
 */
package com.fenriro.sharepluginlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import com.beldavel.LLActivity.LLActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class SharePluginAPITest {
    /**
     * Rebuilt in setUp, so intents and permission requests recorded by the shadow never carry over
     * between tests.
     */
    private LLActivity activity;

    @Before
    public void setUp() throws Exception {
        // setup() runs the activity through create, start and resume, so the share calls see a
        // resumed activity.
        activity = Robolectric.buildActivity(LLActivity.class).setup().get();
    }

    /**
     * Writes the content as UTF-8 into dir/name, replacing any file there, and returns the path
     * that the share calls take.
     */
    private static String write(File dir, String name, String content) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
        return file.getPath();
    }

    private Intent started() {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call yields
        // the next started intent, or null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Checks the send intent and reads the shared file back through its URI, as the receiving app does. */
    private String assertSends(Intent sent, String type, String uriText) throws Exception {
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(type, sent.getType());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(uriText, uri.toString());
        // The receiving app can open the content URI only if the intent grants read permission.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The host's part: Android creates the provider that the manifest declares for the authority
        // from its ProviderInfo. Only this one, as FileProvider caches each authority's paths statically.
        ProviderInfo provider = activity.getPackageManager().resolveContentProvider(uri.getAuthority(),
                PackageManager.GET_META_DATA);
        // Passing the resolved ProviderInfo gives the provider its authority and manifest
        // meta-data, which map the URI path back to the file.
        Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                .create(provider);
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            byte[] buffer = new byte[256];
            for (int n; (n = in.read(buffer)) > 0; ) {
                read.write(buffer, 0, n);
            }
        }
        // Comparing the decoded text with what write stored shows that the URI resolves to the
        // same file.
        return read.toString("UTF-8");
    }

    @Test
    public void setActivityAsksForStoragePermissions() {
        SharePluginAPI.SetActivity(activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Expects request code 234 and both storage permissions, write before read.
        assertEquals(234, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
    }

    @Test
    public void shareVideoSendsReadableContentUriToPlatformApp() throws Exception {
        // Platform id 4 with a file in the cache directory: the expected URI has the authority and
        // the "cache" segment under which that directory is shared.
        SharePluginAPI.CFShareVideo(4, write(activity.getCacheDir(), "clip.mp4", "video bytes"), null);
        Intent sent = started();
        // The package is set on the send intent itself, so no chooser is shown.
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("video bytes", assertSends(sent, "video/*",
                "content://app.camera.com.fenriro.shareplugin.provider/cache/clip.mp4"));
    }

    @Test
    public void shareImageOnStandardSendsReadableContentUriThroughChooser() throws Exception {
        // Platform id 0 with a file in the files directory, which the expected URI maps to a
        // different authority under "files".
        SharePluginAPI.CFShareImage(0, write(activity.getFilesDir(), "shot.png", "image bytes"), null);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        assertEquals("image bytes", assertSends((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT),
                "image/*", "content://com.fenriro.shareplugin.fileprovider/files/shot.png"));
    }

    @Test
    public void canShareTellsWhetherEachPlatformsAppIsInstalled() {
        PackageInfo messenger = new PackageInfo();
        messenger.packageName = "com.facebook.orca";
        // Installs only this package, so the expected values show which ids depend on it: ids 0
        // and 3 are true, and 1, 2 and 4 are false.
        shadowOf(activity.getPackageManager()).installPackage(messenger);
        boolean[] expected = {true, false, false, true, false};
        for (int id = 0; id < expected.length; id++) {
            // The message names the id, so a failure shows which platform disagreed.
            assertEquals("platform " + id, expected[id], SharePluginAPI.CFCanShare(id));
        }
    }

    @Test
    public void inviteFriendSendsMessageThroughChooser() {
        SharePluginAPI.CFInviteFriend("Join me", null);
        // As with the image share, the text goes out inside the chooser's EXTRA_INTENT.
        Intent sent = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Join me", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
