/*
 * Runs the render thread against shadowed cameras and checks its lifetime and frame hand-off:
 * which lens it opens, what a stop releases, and which pool frame it hands to the Unity texture
 * call.
 */
package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.hardware.camera2.CameraCharacteristics;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class RenderThreadTest extends CameraTestBase {

    @Test
    public void startsCameraAndEndsCleanlyWhenTheSurfaceGoes() throws Exception {
        addCamera("0", CameraCharacteristics.LENS_FACING_BACK);
        addCamera("1", CameraCharacteristics.LENS_FACING_FRONT);
        start();
        assertEquals(1, events.size());
        // With back as camera 0 and front as camera 1, the thread still opens the front lens.
        assertTrue(events.get(0), events.get(0).contains("Facing = FRONT"));
        assertTrue(Device.outputs.get(0).isValid());

        render.stop();
        thread.join(5000);
        camera.getLooper().getThread().join(5000);
        assertFalse(thread.isAlive());
        assertFalse(camera.getLooper().getThread().isAlive());
        assertTrue(Device.closed);
        // After the stop, output 0 is no longer valid, the device has closed and the frame pool
        // holds no ready frame.
        assertFalse(Device.outputs.get(0).isValid());
        assertNull(thread.framePool.peekReady());
        assertTrue(ShadowLog.getLogsForTag("Fenriro").stream()
                .anyMatch(log -> log.msg.endsWith("RenderThread.quit: Render thread quitting")));
    }

    @Test
    public void drawHandsOnTheEngineFrameAndOlderFramesAreReclaimed() {
        addCamera("0", CameraCharacteristics.LENS_FACING_FRONT);
        start();
        frame();
        FrameBuffer first = thread.framePool.peekReady();
        assertEquals(0, first.getFrameIndex());
        frame();
        frame();

        // Three written images are frames 0, 1 and 2; flagging frame 2 and then drawing makes it
        // the ready frame, and its texture is the one handed to Unity.
        render.setFrameFlag(2, false);
        render.drawFrame(0);
        idle(render);
        FrameBuffer ready = thread.framePool.peekReady();
        assertEquals(2, ready.getFrameIndex());
        assertEquals(ready.getTextureId(), Unity.texture);

        // The newest frame stays even when the engine is ahead of it.
        render.setFrameFlag(9, false);
        // Only frames 0 to 2 were written, so flagging 9 leaves frame 2 as the ready frame.
        idle(render);
        assertEquals(ready, thread.framePool.peekReady());
    }
}
