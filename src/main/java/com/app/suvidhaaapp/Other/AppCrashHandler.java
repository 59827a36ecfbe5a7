/*
 * Logs every uncaught exception with the package and thread name, then hands it on to the default
 * handler installed before.
 */
package com.app.suvidhaaapp.Other;

import android.app.Application;
import android.util.Log;

public class AppCrashHandler {

    public static void install(Application application) {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            Log.e("AppCrashHandler", application.getPackageName() + " crashed in thread " + thread.getName(), throwable);
            // Chaining keeps whatever the earlier handler did; if none was set, the exception is
            // only logged.
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }
}
