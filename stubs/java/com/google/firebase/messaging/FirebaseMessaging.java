/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging, which needs Google Play services on the
 * device. Only what the app calls: getInstance() and getToken(). The token is a random id made here
 * once per process, where FCM would issue one per install.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
