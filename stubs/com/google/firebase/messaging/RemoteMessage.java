package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Firebase Cloud Messaging's message (not served here): the data of a push, from its intent's extras. */
public class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle bundle) {
        // Keeps reserved keys such as from, which FCM's getData drops.
        for (String key : bundle.keySet()) {
            if (bundle.get(key) instanceof String) {
                this.data.put(key, bundle.getString(key));
            }
        }
    }

    public Map<String, String> getData() {
        return this.data;
    }
}
