/*
 * Checks that init builds and starts an FRX SDK on the live LLActivity, with a camera source first
 * and a frame renderer second, and that each init replaces FrxSdk.RUNNING with the debug flag
 * passed in.
 */
package com.beldavel.LLFabricManager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.camera.CameraSource;
import app.camera.FrameRenderer;
import app.camera.FrxSdk;
import com.beldavel.LLActivity.LLActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LLFabricManagerTest {
    @Test
    public void initBuildsAndStartsTheSdkWithItsDebugFlag() {
        // The activity is built first, because the SDK's context is expected to be this activity.
        LLActivity activity = Robolectric.buildActivity(LLActivity.class).setup().get();
        LLFabricManager.LLFabricManagerInit(true);
        FrxSdk first = FrxSdk.RUNNING;
        assertTrue(first.debug);
        assertSame(activity, first.context);
        assertTrue(first.components.get(0) instanceof CameraSource);
        assertTrue(first.components.get(1) instanceof FrameRenderer);
        // A second init replaces the running SDK, and the new one carries the new flag.
        LLFabricManager.LLFabricManagerInit(false);
        assertFalse(FrxSdk.RUNNING.debug);
    }
}
