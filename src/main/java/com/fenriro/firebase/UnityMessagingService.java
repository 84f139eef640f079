/*
 * Receives Firebase Cloud Messaging callbacks, passes each one to the base service first, and then
 * logs the incoming message data or the new token.
 */
package com.fenriro.firebase;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class UnityMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // getData() holds only the key-value payload, not any notification title or body.
        Log.wtf("UnityMessagingService",  "onMessageReceived : " + remoteMessage.getData());
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.wtf("UnityMessagingService", "onNewToken : " +  s);
    }
}
