/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService. There is no messaging server:
 * the service only hands messages and tokens to the overrides; onMessageReceived takes
 * app.camera.RemoteMessage, and a(String) is the new-token call, as UnityMessagingService names them.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.camera.RemoteMessage;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void a(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
