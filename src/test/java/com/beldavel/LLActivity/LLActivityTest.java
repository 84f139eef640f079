/*
 * Checks the activity's handler list, its visible-state callback, the callback dispatcher's thread
 * modes, its static debug-log switch and the vibration plugin, all under Robolectric. The spy
 * helper makes a dynamic proxy that records each call as a prefix, the method name and any single
 * argument into one shared list. Each test then compares that list to the expected order. Process
 * importance is faked through the shadow ActivityManager, so the code can be tested both as a
 * foreground app and as a background one.
 */
package com.beldavel.LLActivity;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.os.Looper;
import android.os.Vibrator;

import app.camera.ActivityEvents;
import app.camera.CallbackDispatcher;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import unity.plugins.vibration.VibrationManager;

@RunWith(RobolectricTestRunner.class)
public class LLActivityTest {
    /**
     * One list for all spies, so the entries show the order of calls across handlers.
     */
    private final List<String> got = new ArrayList<>();
    /**
     * setup() has already run create, start and resume before any handler is added, so those calls
     * are never recorded.
     */
    private final ActivityController<LLActivity> controller = Robolectric.buildActivity(LLActivity.class).setup();

    @SuppressWarnings("unchecked")
    private <T> T spy(Class<T> type, String name, boolean takes) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            // equals is answered by identity, because the recording path would log it and return
            // the boolean takes.
            if (m.getName().equals("equals")) return p == a[0];
            // For example, onPause() records "AonPause" and OnCallback(2) on a spy with an empty
            // prefix records "OnCallback2"; calls with zero or several arguments record no
            // argument.
            got.add(name + m.getName() + (a != null && a.length == 1 ? a[0] : ""));
            // Every call returns takes. B and C therefore claim the activity result, while A does
            // not.
            return takes;
        });
    }

    // The app's own process, as ActivityManager lists it, at the given importance.
    private void importance(int importance) {
        ActivityManager.RunningAppProcessInfo process =
                new ActivityManager.RunningAppProcessInfo("app.camera", 1, new String[] {"app.camera"});
        process.importance = importance;
        // The process list holds only this entry, so its importance is what the activity sees for
        // the app.
        shadowOf(controller.get().getSystemService(ActivityManager.class)).setProcesses(asList(process));
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void handlersHearEventsAndFirstTakerEndsResult() {
        LLActivity activity = controller.get();
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        activity.AddHandler(spy(ActivityEvents.ActivityHandler.class, "A", false));
        activity.AddHandler(spy(ActivityEvents.ActivityHandler.class, "B", true));
        activity.AddHandler(spy(ActivityEvents.ActivityHandler.class, "C", true));
        ActivityEvents.ActivityHandler removed = spy(ActivityEvents.ActivityHandler.class, "D", true);
        activity.AddHandler(removed);
        // D is removed before any event, so no "D" entries may appear.
        activity.RemoveHandler(removed);
        controller.pause().resume();
        activity.onActivityResult(1, 2, null);
        controller.pause().stop().destroy();
        // onActivityResult reaches A, which returns false, and then B, which returns true, so C
        // never hears it.
        assertEquals(asList("AonPause", "BonPause", "ConPause", "AonResume", "BonResume", "ConResume",
                "AonActivityResult", "BonActivityResult", "AonPause", "BonPause", "ConPause",
                "AonStop", "BonStop", "ConStop", "AonDestroy", "BonDestroy", "ConDestroy"), got);
    }

    @Test
    public void visibleStateReportsBackgroundOnStopAndForegroundOnRestart() {
        LLActivity.LLActivitySetCallbackChangeVisibleState(spy(ILLLibSetCallback.class, "", false));
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        // As a foreground app, stopping and restarting reports nothing, even after the looper
        // runs.
        controller.pause().stop().restart();
        idle();
        assertEquals(0, got.size());

        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        // As a cached process, stop posts the report instead of calling it at once, so nothing
        // shows until the looper idles.
        controller.stop();
        assertEquals(0, got.size());
        idle();
        assertEquals(asList("OnCallbackfalse"), got);
        controller.restart();
        idle();
        // restart then reports true through the same callback.
        assertEquals(asList("OnCallbackfalse", "OnCallbacktrue"), got);
    }

    @Test
    public void dispatcherRunsDirectlyOrOnUiThread() throws Exception {
        CallbackDispatcher dispatcher = new CallbackDispatcher();
        // With no callback set, the call does nothing and records nothing.
        dispatcher.OnCallback(1);
        dispatcher.setCallback(spy(ILLLibSetCallback.class, "", false), CallbackDispatcher.ThreadMode.NotСontrol);
        dispatcher.OnCallback(2);
        assertEquals(asList("OnCallback2"), got);

        dispatcher.setCallback(spy(ILLLibSetCallback.class, "ui", false), CallbackDispatcher.ThreadMode.UiThread);
        // The call comes from another thread, and in UiThread mode it is posted to the main
        // looper, so it shows only after idle().
        Thread thread = new Thread(() -> dispatcher.OnCallback(3));
        thread.start();
        thread.join();
        assertEquals(1, got.size());
        idle();
        assertEquals(asList("OnCallback2", "uiOnCallback3"), got);

        // A new target with no mode keeps the setter's thread.
        dispatcher.setCallback(spy(ILLLibSetCallback.class, "", false), CallbackDispatcher.ThreadMode.SaveThread);
        dispatcher.setCallback(spy(ILLLibSetCallback.class, "new", false), null);
        // The call is made on the main thread, and idle() runs anything posted there before the
        // check.
        dispatcher.OnCallback(4);
        idle();
        assertEquals(asList("OnCallback2", "uiOnCallback3", "newOnCallback4"), got);
    }

    @Test
    public void debugEnableTurnsLoggingOnAndOff() {
        LLActivity.LLActivitySetDebugEnable(true);
        // The debug flag is static and is read when an activity starts, so a new activity is built
        // after each change.
        Robolectric.buildActivity(LLActivity.class).setup();
        assertEquals("Start LLActivity", ShadowLog.getLogsForTag("LLActivity").get(0).msg);
        // The log is cleared so that the next check sees only the second activity's output.
        ShadowLog.clear();
        LLActivity.LLActivitySetDebugEnable(false);
        Robolectric.buildActivity(LLActivity.class).setup();
        assertTrue(ShadowLog.getLogsForTag("LLActivity").isEmpty());
    }

    @Test
    public void vibrationReachesSystemVibrator() {
        VibrationManager.LLVibrationInit(true);
        VibrationManager.LLVibrationPlay(1);
        Vibrator vibrator = controller.get().getSystemService(Vibrator.class);
        // A play request with 1 reaches the system vibrator as 50 ms.
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        assertTrue(VibrationManager.LLVibrationIsVibrationAvailable(0));
        shadowOf(vibrator).setHasVibrator(false);
        // Availability follows the vibrator's hasVibrator result.
        assertFalse(VibrationManager.LLVibrationIsVibrationAvailable(0));
    }
}
