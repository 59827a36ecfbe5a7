/*
 * Shared string constants: the API base address, the version-check tag, a default APK file name, a
 * preference key for the last update check time, and parameter key names.
 */
package com.app.suvidhaaapp.Other;

public class Constants {

    public static final String BASE_URL = "https://api.telecaller.example/appapi/";

    public static final String TAG_CHECK_VERSION = "check_app_version";

    public static final String DEFAULT_APK_FILENAME = "TelecallerDialer_vLatest.apk";
    public static final String PREF_LAST_UPDATE_CHECK = "last_update_check_time";


    /**
     * Parameter key names, grouped so they are read as Constants.Params.NAME.
     */
    public class Params {
        public static final String TAG = "tag";
        public static final String CURRENT_VERSION_CODE = "current_version_code";
        public static final String USERNAME = "username";
        public static final String PASSWORD = "password";
        public static final String USERID = "user_id";
        public static final String TID = "tid";
        public static final String CID = "cid";
    }
}
