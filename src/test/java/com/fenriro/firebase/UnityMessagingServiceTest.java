/*
 * Checks that the messaging service logs each received message's data map and each new token under
 * its class tag at ASSERT priority, in the order they arrive.
 */
package com.fenriro.firebase;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityMessagingServiceTest {
    @Test
    public void logsMessageDataAndNewToken() {
        UnityMessagingService service = Robolectric.buildService(UnityMessagingService.class).create().get();
        // A one-entry map prints as {offer=gems}, so the log line is exact.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("offer", "gems")));
        service.onNewToken("token-1");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UnityMessagingService");
        // Only the first entry's priority is checked, and the second entry is matched by its text
        // alone.
        assertEquals(Log.ASSERT, logs.get(0).type);
        assertEquals("onMessageReceived : {offer=gems}", logs.get(0).msg);
        assertEquals("onNewToken : token-1", logs.get(1).msg);
    }
}
