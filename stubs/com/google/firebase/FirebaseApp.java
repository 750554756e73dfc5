// A stand-in for Firebase's FirebaseApp (firebase-common), used here because Firebase is not
// served by Maven Central and needs Google's servers. It keeps the default app, holding the
// application context, for the other Firebase stand-ins.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static final Object LOCK = new Object();
    private static FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Initializes the default app from the context's application and returns it; returns the
     * existing default app if it was already initialized for this application. (A different
     * Application object, as when a test host recreates it in the same JVM, gets a new default app.)
     */
    public static FirebaseApp initializeApp(Context context) {
        Context app = context.getApplicationContext();
        synchronized (LOCK) {
            if (defaultApp == null || defaultApp.applicationContext != app) {
                defaultApp = new FirebaseApp(app);
            }
            return defaultApp;
        }
    }

    /** The default app; IllegalStateException if initializeApp hasn't been called. */
    public static FirebaseApp getInstance() {
        synchronized (LOCK) {
            if (defaultApp == null) {
                throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                        + "Make sure to call FirebaseApp.initializeApp(Context) first.");
            }
            return defaultApp;
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
