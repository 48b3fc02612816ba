/*
 * Runs once per process before any activity, initialising ActiveAndroid's database and then
 * FirebaseApp with this application as their context.
 */
package com.calroro.w10launcher;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.google.firebase.FirebaseApp;

/**
 * Opens the response cache and hands Remote Config its context before any screen starts.
 */
public class LauncherApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ActiveAndroid.initialize(this);
        FirebaseApp.initializeApp(this);
    }
}
