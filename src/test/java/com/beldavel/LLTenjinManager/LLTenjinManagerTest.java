/*
 * Checks that the manager forwards start, event and transaction calls to the Tenjin SDK instance
 * for the init key. The SDK records each call as text in a list. setUp clears that list and then
 * re-registers the manager's activity listener on this test's activity, so the entries come only
 * from the test.
 */
package com.beldavel.LLTenjinManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import app.camera.ActivityEvents;
import app.camera.TenjinSdk;
import com.beldavel.LLActivity.LLActivity;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LLTenjinManagerTest {
    private ActivityController<LLActivity> controller;
    private List<String> log;

    @Before
    public void setUp() throws Exception {
        controller = Robolectric.buildActivity(LLActivity.class).setup();
        // The log belongs to the SDK instance for "key", which outlives each test, so it is
        // cleared before init adds its start entry.
        log = TenjinSdk.getInstance(controller.get(), "key").log;
        log.clear();
        LLTenjinManager.LLTenjinManagerInit("key");
        // One manager per process registers with the LLActivity of its time: each test has its own.
        Method get = LLTenjinManager.class.getDeclaredMethod("getInstance");
        get.setAccessible(true);
        ActivityEvents.ActivityHandler listener = ((LLTenjinManager) get.invoke(null)).getActivityListener();
        // Removing first keeps the listener from sitting twice on an activity it is already on.
        controller.get().RemoveHandler(listener);
        controller.get().AddHandler(listener);
    }

    private String last() {
        return log.get(log.size() - 1);
    }

    @Test
    public void initStartsAndEachResumeStartsAgain() {
        controller.pause().resume();
        // Init logs one start, the resume logs a second, and the pause adds nothing.
        assertEquals(Arrays.asList("start", "start"), log);
    }

    @Test
    public void logEventGoesToTheInitKey() {
        LLTenjinManager.LLTenjinManagerLogEvent("level");
        assertEquals("event level", last());
    }

    @Test
    public void logEventWithParamGoesToTheInitKey() {
        LLTenjinManager.LLTenjinManagerLogEventWithParam("level", "3");
        assertEquals("event level 3", last());
    }

    @Test
    public void completeTransactionParsesThePriceText() {
        LLTenjinManager.LLTenjinManagerCompleteTransaction("gems", "USD", 2, "4.99");
        // The price text "4.99" is parsed into a number and logged back as 4.99.
        assertEquals("transaction gems USD 2 4.99", last());
        LLTenjinManager.LLTenjinManagerCompleteTransaction("gems", "EUR", 1, "0.5", "tx", "receipt");
        assertEquals("transaction gems EUR 1 0.5 tx receipt", last());
        // A comma decimal does not parse, and the call throws before anything is logged.
        assertThrows(NumberFormatException.class,
                () -> LLTenjinManager.LLTenjinManagerCompleteTransaction("gems", "EUR", 1, "4,99"));
        // Three entries remain: the init start and the two transactions.
        assertEquals(3, log.size());
    }
}
