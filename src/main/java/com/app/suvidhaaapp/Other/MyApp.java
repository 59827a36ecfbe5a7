/*
 * Application class that installs the crash handler, forces light mode, and keeps a process-wide
 * index that can be read, set or incremented.
 */
package com.app.suvidhaaapp.Other;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

public class MyApp extends Application {

    private int index = 0;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void incrementIndex(){
        this.index++;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppCrashHandler.install(this);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO); // Disable dark mode globally
        // The index restarts at zero on each process start.
        index = 0;
    }
}
