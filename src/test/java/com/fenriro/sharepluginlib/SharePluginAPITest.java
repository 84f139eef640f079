package com.fenriro.sharepluginlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.beldavel.LLActivity.LLActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SharePluginAPITest {
    private LLActivity activity;
    private String path;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(LLActivity.class).setup().get();
        File file = new File(activity.getFilesDir(), "clip");
        file.createNewFile();
        path = file.getPath();
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertSends(Intent sent, String type, String authority) {
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(type, sent.getType());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://" + authority + "/files/clip", uri.toString());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void setActivityAsksForStoragePermissions() {
        SharePluginAPI.SetActivity(activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(234, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
    }

    @Test
    public void shareVideoSendsContentUriToPlatformApp() {
        SharePluginAPI.CFShareVideo(4, path, null);
        Intent sent = started();
        assertEquals("com.whatsapp", sent.getPackage());
        assertSends(sent, "video/*", "app.camera.com.fenriro.shareplugin.provider");
    }

    @Test
    public void shareImageOnStandardGoesThroughChooser() {
        SharePluginAPI.CFShareImage(0, path, null);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertSends((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT), "image/*",
                "com.fenriro.shareplugin.fileprovider");
    }

    @Test
    public void canShareTellsWhetherEachPlatformsAppIsInstalled() {
        PackageInfo messenger = new PackageInfo();
        messenger.packageName = "com.facebook.orca";
        shadowOf(activity.getPackageManager()).installPackage(messenger);
        boolean[] expected = {true, false, false, true, false};
        for (int id = 0; id < expected.length; id++) {
            assertEquals("platform " + id, expected[id], SharePluginAPI.CFCanShare(id));
        }
    }

    @Test
    public void inviteFriendSendsMessageThroughChooser() {
        SharePluginAPI.CFInviteFriend("Join me", null);
        Intent sent = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Join me", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
