/*
 * Stores and reads one logged-in flag in the private login_prefs file; apply writes
 * asynchronously, and an unset flag reads as false.
 */
package com.app.suvidhaaapp.Other;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefHandler {

    private static final String PREF_NAME = "login_prefs";
    private static final String IS_LOGIN = "is_login";
    private final SharedPreferences preferences;

    public PrefHandler(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setIsLogin(boolean isLogin) {
        preferences.edit().putBoolean(IS_LOGIN, isLogin).apply();
    }

    public boolean isLogin() {
        return preferences.getBoolean(IS_LOGIN, false);
    }
}
