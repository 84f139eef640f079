package com.fenriro.firebase;

import app.camera.RemoteMessage;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Calls the superclass handler first, then logs the payload map of each incoming message.
 */
public class UnityMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.wtf("UnityMessagingService",  "onMessageReceived : " + remoteMessage.getData());
    }

    @Override
    public void a(String s) {
        super.a(s);
        Log.wtf("UnityMessagingService", "onNewToken : " +  s);
    }
}
