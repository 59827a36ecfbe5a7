/*
 * Asks the server whether a newer build exists, at most once a day unless forced, and offers to
 * download it. checkForUpdate reads the last check time from its own preferences file, gets the
 * installed version code and posts it to index_function.php. A successful reply records the time
 * and, when an update with a URL is reported, offerUpdate shows a dialog. Choosing Download hands
 * the URL to the system DownloadManager. Callbacks run on the main thread because ApiClient posts
 * them through a main-looper handler, which showing the dialog needs.
 */
package com.app.suvidhaaapp.Other;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.pm.PackageInfoCompat;

import com.app.suvidhaaapp.parse.ApiClient;
import com.google.gson.annotations.SerializedName;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Asks the server whether a newer APK exists and offers to download it.
 */
public class AppUpdateManager {

    private static final String PREF_NAME = "app_update";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
     */
    private static final long CHECK_INTERVAL_MS = 24 * 60 * 60 * 1000L;

    /**
     * Retrofit service that sends the tag and current version code as form fields; the path is
     * resolved against ApiClient's base URL.
     */
    interface UpdateApi {
        @FormUrlEncoded
        @POST("index_function.php")
        Call<UpdateResponse> checkVersion(@Field(Constants.Params.TAG) String tag, @Field(Constants.Params.CURRENT_VERSION_CODE) int currentVersionCode);
    }

    /**
     * Gson shape of the reply; success must be 1 and data non-null before any update is
     * considered.
     */
    static class UpdateResponse {
        @SerializedName("success")
        int success;

        @SerializedName("msg")
        String msg;

        @SerializedName("data")
        UpdateData data;
    }

    static class UpdateData {
        /**
         * Only 1 means an update exists; any other value is ignored.
         */
        @SerializedName("update_available")
        int updateAvailable;

        @SerializedName("latest_version_code")
        int latestVersionCode;

        @SerializedName("apk_url")
        String apkUrl;

        @SerializedName("file_name")
        String fileName;
    }

    public static void checkForUpdate(Context context, boolean force) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // A missing key reads as 0, so the first call on a device always passes the interval
        // check.
        long lastCheck = prefs.getLong(Constants.PREF_LAST_UPDATE_CHECK, 0);
        // Example: if the last check was at time T, a call at T + 23 h returns here, while a call
        // at T + 25 h, or any call with force true, goes ahead.
        if (!force && System.currentTimeMillis() - lastCheck < CHECK_INTERVAL_MS) {
            return;
        }
        int versionCode;
        try {
            // The long version code is narrowed to int to match the request field.
            versionCode = (int) PackageInfoCompat.getLongVersionCode(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppUpdateManager", "Own package not found: " + e.getMessage());
            return;
        }
        ApiClient.getClient().create(UpdateApi.class)
                .checkVersion(Constants.TAG_CHECK_VERSION, versionCode)
                .enqueue(new Callback<UpdateResponse>() {
                    @Override
                    public void onResponse(Call<UpdateResponse> call, Response<UpdateResponse> response) {
                        UpdateResponse body = response.body();
                        // An HTTP error, an empty body or success other than 1 leaves the
                        // timestamp untouched, as does onFailure, so the next call tries again
                        // without waiting a day.
                        if (!response.isSuccessful() || body == null || body.success != 1) {
                            return;
                        }
                        // The time is stored once the server answers with success 1, even when no
                        // update is available, so the daily limit counts answered checks only.
                        prefs.edit().putLong(Constants.PREF_LAST_UPDATE_CHECK, System.currentTimeMillis()).apply();
                        if (body.data != null && body.data.updateAvailable == 1 && !TextUtils.isEmpty(body.data.apkUrl)) {
                            offerUpdate(context, body.data);
                        }
                    }

                    @Override
                    public void onFailure(Call<UpdateResponse> call, Throwable t) {
                        Log.e("AppUpdateManager", "Update check failed: " + t.getMessage());
                    }
                });
    }

    private static void offerUpdate(Context context, UpdateData data) {
        // A closing activity can't show a dialog, so the offer is dropped; contexts that aren't
        // activities pass this check.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("Update available")
                .setMessage("A new version (" + data.latestVersionCode + ") of the app is available. Download it now?")
                .setPositiveButton("Download", (dialog, which) -> download(context, data))
                .setNegativeButton("Later", null)
                .show();
    }

    private static void download(Context context, UpdateData data) {
        // A null or empty file name falls back to the default constant; the chosen name serves as
        // the notification title, the file name in the public Downloads folder and the toast text.
        String fileName = TextUtils.isEmpty(data.fileName) ? Constants.DEFAULT_APK_FILENAME : data.fileName;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(data.apkUrl))
                .setTitle(fileName)
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once; the system service does the download and shows a notification
        // when it completes.
        downloadManager.enqueue(request);
        Toast.makeText(context, "Downloading " + fileName, Toast.LENGTH_SHORT).show();
    }
}
