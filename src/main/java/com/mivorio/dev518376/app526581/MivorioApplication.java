/*
 * Stores the application context in a static field during onCreate. getAppContext returns null if
 * it is read before the application has been created.
 */
package com.mivorio.dev518376.app526581;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the classes that have none of their own.
 */
public class MivorioApplication extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
