/*
 * Hands out one shared Retrofit instance with a Gson converter and delivers callbacks on the main
 * thread.
 */
package com.app.suvidhaaapp.parse;

import android.os.Handler;
import android.os.Looper;

import com.app.suvidhaaapp.Other.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static Retrofit retrofit;

    /**
     * Synchronized so that callers on different threads cannot build two instances at once.
     */
    public static synchronized Retrofit getClient() {
        // The app.base_url system property overrides the built-in constant; Retrofit needs a base
        // URL ending in "/", so a value ending in "api" becomes "api/".
        String baseUrl = System.getProperty("app.base_url", Constants.BASE_URL);
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        // Rebuilt only when the base URL setting changes
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build();
        }
        return retrofit;
    }
}
