/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService, which needs Google Play services
 * on the device: a plain Service whose two callbacks the app overrides. Nothing here calls them;
 * FCM would, with a new token or a pushed message.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
