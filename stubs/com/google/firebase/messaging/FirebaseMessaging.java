package com.google.firebase.messaging;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

/** Stand-in for Firebase Cloud Messaging's client (not served here): hands out a device token made once per install. */
public class FirebaseMessaging {
    public static FirebaseMessaging getInstance() {
        // A new object per call; Firebase returns a singleton.
        return new FirebaseMessaging();
    }

    public Task<String> getToken() {
        SharedPreferences prefs = FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences("firebase_messaging", 0);
        synchronized (FirebaseMessaging.class) {
            if (!prefs.contains("token")) {
                prefs.edit().putString("token", UUID.randomUUID().toString()).commit();
            }
        }
        return Tasks.forResult(prefs.getString("token", null));
    }
}
