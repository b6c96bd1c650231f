package com.google.firebase;

import android.content.Context;

/** Stand-in for Firebase's app (no registry here serves Firebase): keeps the application context for the other stand-ins. */
public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static FirebaseApp initializeApp(Context context) {
        instance = new FirebaseApp(context.getApplicationContext());
        return instance;
    }

    /**
     * Null before initializeApp, where Firebase throws instead.
     */
    public static FirebaseApp getInstance() {
        return instance;
    }

    public Context getApplicationContext() {
        return this.context;
    }
}
