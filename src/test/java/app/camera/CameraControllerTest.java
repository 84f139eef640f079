/*
 * Drives the render thread's camera through its control handler on shadowed camera2 devices and
 * checks the events reported to the presenter. Each test adds cameras and calls start. It then
 * issues control calls and idles the camera looper, so the posted work has run before it asserts.
 */
package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.hardware.camera2.CameraCharacteristics;
import android.util.Size;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class CameraControllerTest extends CameraTestBase {

    @Test
    public void switchCameraReopensWithTheOtherLens() {
        // The front lens is camera 0 and the back lens is camera 1, so start opens the front one;
        // the switch must close it and report BACK in a second event.
        addCamera("0", CameraCharacteristics.LENS_FACING_FRONT);
        addCamera("1", CameraCharacteristics.LENS_FACING_BACK);
        start();
        thread.getCameraControl().switchCamera();
        idle(camera);
        assertTrue(Device.closed);
        assertEquals(2, events.size());
        assertTrue(events.get(1), events.get(1).contains("Facing = BACK"));

        // One open at a time after the switch: a start while an open is pending is skipped.
        CameraCommands control = thread.getCameraControl();
        control.stopCamera();
        control.startCamera();
        control.startCamera();
        idle(camera);
        // Only a third event comes of the stop and the two starts, so just one open was made.
        assertEquals(3, events.size());
    }

    @Test
    public void cameraOpensOnTheNextStartAfterAFailedOpen() {
        addCamera("0", CameraCharacteristics.LENS_FACING_FRONT);
        // Manager clears failOpen after one throw, so only the first open fails and no capture
        // session is made.
        Manager.failOpen = true;
        start();
        assertNull(Device.outputs);
        thread.getCameraControl().startCamera();
        idle(camera);
        assertEquals(2, events.size());
        // Device.outputs being set shows that the second start got as far as a capture session.
        assertNotNull(Device.outputs);
    }

    @Test
    public void renderersTakeTheSizeTheCameraOpensWith() {
        addCamera("0", CameraCharacteristics.LENS_FACING_FRONT, new Size(1440, 1080));
        start();
        // Reads the controller behind the camera handler's target, then its renderer, by field
        // name.
        Object controller = ReflectionHelpers.getField(((CameraMessageHandler) camera).getTarget(), "camera");
        float[] matrix = ReflectionHelpers.<BaseRenderer>getField(controller, "renderer").getTransformMatrix();
        // 1440x1080 gives 540 = 1080/2 and 720 = 1440/2, values the 640x480 default size would not
        // give.
        assertEquals(540f, matrix[12], 0f); // half the height, then half the width
        assertEquals(720f, matrix[13], 0f);
    }

    @Test
    public void mockCameraDrawsFramesFromTheFrameLoader() {
        PrefsUtils.putBoolean("KEY_MOCK_CAMERA", true);
        addCamera("0", CameraCharacteristics.LENS_FACING_FRONT);
        start();
        frame();
        // With the mock camera setting on, the first frame in the pool has index 0.
        assertEquals(0, thread.framePool.peekReady().getFrameIndex());
        // An odd-sized picture converts too: one V,U pair for each 2x2 block, whole or cut.
        assertEquals(3 * 3 + 2 * 2 * 2, BitmapToNv21.toNv21(3, 3, Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888)).length);
    }

    @Test
    public void cameraThatFailsToConfigureOrIsMissingReportsUnavailable() {
        addCamera("0", CameraCharacteristics.LENS_FACING_BACK);
        start();
        // With only a back lens, the first event is unavailable and comes before any camera info.
        assertEquals("unavailable", events.get(0));
        // From here configuring fails, so the switch opens a device but gets no session.
        Device.failConfigure = true;
        thread.getCameraControl().switchCamera();
        idle(camera);
        assertEquals("unavailable", events.get(2));
        // The opened device is closed on stop, though no session came of it.
        thread.getCameraControl().stopCamera();
        idle(camera);
        assertTrue(Device.closed);
    }
}
