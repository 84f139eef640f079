package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.camera2.CameraCharacteristics;

import com.beldavel.fenriro.FenriroApplication;

import java.io.File;

import org.junit.Test;

public class CameraControllerTest extends CameraTestBase {

    @Test
    public void switchCameraReopensWithTheOtherLens() {
        addCamera("0", CameraCharacteristics.LENS_FACING_FRONT);
        addCamera("1", CameraCharacteristics.LENS_FACING_BACK);
        start();
        thread.getCameraControl().resumeCamera();
        idle(camera);
        assertTrue(Device.closed);
        assertEquals(2, events.size());
        assertTrue(events.get(1), events.get(1).contains("Facing = BACK"));
    }

    @Test
    public void write100FramesSavesThemAndReports() throws Exception {
        addCamera("0", CameraCharacteristics.LENS_FACING_FRONT);
        start();
        thread.getCameraControl().pauseCamera();
        for (int i = 0; i < 101; i++) {
            frame();
        }
        File folder = new File(FenriroApplication.getAppContext().getFilesDir(), "frames");
        String done = "100 frames saved in " + folder.getPath();
        for (int wait = 0; wait < 100 && !events.contains(done); wait++) {
            Thread.sleep(50);
        }
        // The saver's thread reports the folder, so the two reports may come in either order.
        assertTrue(events.containsAll(java.util.List.of("Finishing Saving Frames", done)));
        assertEquals(100, folder.list().length);
        assertEquals(640 * 480 * 3 / 2, new File(folder, "frame_099.yuv").length());
    }

    @Test
    public void mockCameraDrawsFramesFromTheFrameLoader() {
        PrefsUtils.putBoolean2("KEY_MOCK_CAMERA", true);
        addCamera("0", CameraCharacteristics.LENS_FACING_FRONT);
        start();
        frame();
        assertEquals(0, thread.sceneRenderer.peekReady().getFrameIndex());
    }

    @Test
    public void cameraThatFailsToConfigureOrIsMissingReportsUnavailable() {
        addCamera("0", CameraCharacteristics.LENS_FACING_BACK);
        start();
        assertEquals("unavailable", events.get(0));
        Device.failConfigure = true;
        thread.getCameraControl().resumeCamera();
        idle(camera);
        assertEquals("unavailable", events.get(2));
    }
}
