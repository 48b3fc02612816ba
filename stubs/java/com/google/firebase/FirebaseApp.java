/*
 * Stand-in for Firebase's FirebaseApp: it only keeps the application context that the
 * Remote Config stand-in reads its defaults with.
 */
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {
    private static FirebaseApp instance;
    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        instance = new FirebaseApp(context.getApplicationContext());
        return instance;
    }

    /**
     * This gives null before initializeApp, where Firebase throws IllegalStateException.
     */
    public static synchronized FirebaseApp getInstance() {
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
