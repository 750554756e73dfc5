/*
 * Holds the application-wide instance and three static visibility flags, and sets up Firebase
 * Cloud Messaging when the process starts. Each resume/pause pair sets one boolean true or false,
 * and the matching isActivityVisible method reads it back, so a flag reflects the foreground state
 * only if its callers pair the resume and pause calls.
 */
package com.pelmelor.app;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

public class Pelmelor extends Application {

    private static Pelmelor instance;
    public static boolean fromBackground;
    public static boolean fromBackgroundAccepted;
    public static boolean fromBackgroundBid;

    public Pelmelor() {
        // The platform constructs the Application once per process, so this assignment makes that
        // object the one getInstance returns.
        instance = this;
    }

    public static Pelmelor getInstance() {
        if(instance == null){
            instance = new Pelmelor();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Firebase is initialized before FirebaseMessaging.getInstance, which needs a default
        // FirebaseApp.
        FirebaseApp.initializeApp(this);
        FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
        firebaseMessaging.setAutoInitEnabled(true);
    }

    public static void setScreenName(String screenName) {
    }

    public static void sendEvent(String label, String action, String category) {

    }

    public static boolean isActivityVisible() {
        return fromBackground;
    }

    public static void activityResume() {
        fromBackground = true;
    }

    public static void activityPause() {
        fromBackground = false;
    }

    public static boolean isActivityVisibleAccepted() {
        return fromBackgroundAccepted;
    }

    public static void activityResumeAccepted() {
        fromBackgroundAccepted = true;
    }

    public static void activityPauseAccepted() {
        fromBackgroundAccepted = false;
    }

    public static boolean isActivityVisibleBid() {
        return fromBackgroundBid;
    }

    public static void activityResumeBid() {
        fromBackgroundBid = true;
    }

    public static void activityPauseBid() {
        fromBackgroundBid = false;
    }
}
