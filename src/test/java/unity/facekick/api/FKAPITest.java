/*
 * Tests FKAPI on a Robolectric LLActivity that has no usable camera. The first test follows FRX
 * from init through the permission request and camera start, checks activity results and lifecycle
 * events, and ends with the activity being dropped and replaced. The second test shows that
 * lifecycle events before start never create a render thread. The third records the screen into a
 * fake media store and checks the recorder settings, the frame timestamp and the gallery copy. The
 * helpers find the live render thread and poll for the camera error toast.
 */
package unity.facekick.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.opengl.EGL14;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import app.camera.ActivityEvents;
import app.camera.FrxManager;
import app.camera.RenderThread;

import com.beldavel.LLActivity.ILLLibSetCallback;
import com.beldavel.LLActivity.LLActivity;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FKAPITest {
    /**
     * Request codes that reach the handler the first test adds.
     */
    private final List<Integer> laterResults = new ArrayList<>();

    private static RenderThread renderThread() {
        // Searches every live thread; null means no render thread is running, which is how the
        // tests check that none was started or that it stopped.
        return (RenderThread) Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof RenderThread && t.isAlive()).findFirst().orElse(null);
    }

    /** Each camera start on this camera-less device ends in the camera error toast. */
    private static void awaitCameraErrorToast() throws InterruptedException {
        // Polls up to 300 times: each sleep gives the render thread time to post, and each idleFor
        // lets the main looper show the toast.
        for (int i = 0; i < 300 && !ShadowToast.showedToast("The camera could not be opened"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(ShadowToast.showedToast("The camera could not be opened"));
        // Resets recorded toasts, so the next wait needs a new one.
        ShadowToast.reset();
    }

    @Test
    public void frxRunsWithTheActivityAndPassesOnOtherResults() throws Exception {
        ShadowChoreographer.setPaused(true); // a frame a vsync, so idling ends
        ActivityController<LLActivity> controller = Robolectric.buildActivity(LLActivity.class).setup();
        LLActivity activity = controller.get();
        FKAPI.FKInitFRX();
        // FKInitFRX must have captured a real EGL context.
        assertNotEquals(EGL14.EGL_NO_CONTEXT, FKAPI.unityContext);
        assertSame(activity, FrxManager.getInstance().getActivity());
        activity.AddHandler(new ActivityEvents.ActivityHandler() {
            public void onResume() { }
            public void onPause() { }
            public void onStop() { }
            public void onDestroy() { }
            // Returns what add returns, which is true.
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                return laterResults.add(requestCode);
            }
        });

        FKAPI.FKStartFRX();
        // Starting FRX without the camera permission requests it.
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        CountDownLatch startHandled = new CountDownLatch(1); // without the camera permission
        // The latch is posted behind the pending start message on the render thread's handler, so
        // its countdown shows the start has been handled.
        renderThread().getHandler().post(startHandled::countDown);
        assertTrue(startHandled.await(5, TimeUnit.SECONDS));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With the permission now granted, the result for this code leads to a camera start, which
        // the toast confirms.
        shadowOf(activity).callOnActivityResult(10072, 0, null);
        awaitCameraErrorToast();
        shadowOf(activity).callOnActivityResult(64206, 0, null);
        // Only 64206 reached the added handler, so the result for 10072 was not passed on.
        assertEquals(List.of(64206), laterResults);
        // Resuming starts the camera again, so the toast appears once more.
        controller.pause().resume();
        awaitCameraErrorToast();

        FKAPI.FKStopFRX();
        // Stopping FRX ends the render thread.
        assertNull(renderThread());
        controller.destroy(); // the lifecycle callbacks FKInitFRX registered drop the activity
        assertNull(FrxManager.getInstance().getActivity());
        LLActivity next = Robolectric.buildActivity(LLActivity.class).setup().get();
        assertSame(next, FrxManager.getInstance().getActivity()); // and take the next one
    }

    @Test
    public void activityEventsBeforeFrxStartsPassIt() {
        // Clears the singleton, so no activity or thread from an earlier test remains.
        ReflectionHelpers.setStaticField(FrxManager.class, "instance", null);
        ActivityController<LLActivity> controller = Robolectric.buildActivity(LLActivity.class).setup();
        FKAPI.FKInitFRX();
        // A full lifecycle without FKStartFRX must leave no render thread behind.
        controller.pause().resume().pause().stop().destroy();
        assertNull(renderThread());
    }

    @Test
    public void screenRecorderRecordsIntoTheGallery() throws Exception {
        ShadowChoreographer.setPaused(true);
        Robolectric.buildActivity(LLActivity.class).setup();
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // Provides camera 0 with a 480p profile for the recorder.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P,
                ShadowCamcorderProfile.createProfile(0, 4, 2, 30, 2, 640, 480, 30, 1, 1, 8000, 3));
        List<String> calls = new ArrayList<>();
        ILLLibSetCallback callback = (ILLLibSetCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { ILLLibSetCallback.class }, (p, m, args) -> calls.add(m.getName()) ? null : null);

        List<String> gallery = new ArrayList<>(); // the device's media store, as before Android 10
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri u) { return null; }
            // Keeps the _data path of each insert, so the test can check what the gallery
            // received.
            public Uri insert(Uri u, ContentValues values) { gallery.add(values.getAsString("_data")); return u; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });

        String path = FKAPI.FKScreenRecorderCreate(1080, 1920, 1080, 1920, callback);
        FKAPI.FKScreenRecorderStart();
        // The MediaRecorder is held in a field named recorder, inside another field named recorder
        // of screenRecorder.
        MediaRecorder recorder = ReflectionHelpers.getField(
                ReflectionHelpers.getField(FKAPI.screenRecorder, "recorder"), "recorder");
        assertEquals(720, shadowOf(recorder).getVideoWidth());
        // 720x1280 is two thirds of the requested 1080x1920.
        assertEquals(1280, shadowOf(recorder).getVideoHeight());
        // The recorder writes to the path that FKScreenRecorderCreate returned.
        assertEquals(path, shadowOf(recorder).getOutputPath());

        FKAPI.FKScreenRecorderReadPixels(0.25f);
        FKAPI.FKScreenRecorderReadPixels(0.5f);
        // 0.25 s plus 0.5 s is 0.75 s, which is 750000000 ns.
        assertEquals(750000000L, FKAPI.frameTimestamp);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // GlRecorder.doFrame encodes

        // What the encoder wrote; the device has the DCIM folder.
        Files.write(new File(path).toPath(), new byte[] { 1, 2, 3 });
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        // Ending the recording copies the file into DCIM/Fenriro, inserts it into the store and
        // calls back.
        FKAPI.FKScreenRecorderEnd();
        File[] copies = new File(dcim, "Fenriro").listFiles();
        // Exactly one copy is expected.
        assertEquals(1, copies.length);
        assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(copies[0].toPath()));
        assertEquals(List.of(copies[0].getAbsolutePath()), gallery);
        // The callback receives exactly one call over the whole recording.
        assertEquals(List.of("OnCallback"), calls);
    }
}
