/*
 * Persists a calling app's session, branding, lead lists and pending call records in one private
 * SharedPreferences file named FINEX. The single-value getters and putters and clearUserData go
 * through the static app_preferences field. The Context constructor and getInstance rebind that
 * field, so every instance, the shared singleton included, reads the same file once either has
 * received a non-null Context. The lead-list and call-data methods ignore that field and open the
 * file from the Context passed to them on each call. Pending call records are kept as one Gson
 * JSON array: removeCallDataList drops records already sent, and addFailedInserts appends the ones
 * the server rejected.
 */
package com.app.suvidhaaapp.Other;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import com.app.suvidhaaapp.models.CallData;
import com.app.suvidhaaapp.models.GetCallDisconnectResponse.FailedInsertsItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class PreferenceHelper {
    /**
     * Shared instance returned by getInstance; it is created before any Context exists, so its
     * methods depend on app_preferences having been bound elsewhere.
     */
    public static PreferenceHelper preferenceHelper = new PreferenceHelper();
    private static final String PREF_NAME = "FINEX";
    /**
     * Static, so one binding serves all instances; it stays null until a Context constructor or
     * getInstance receives a non-null Context.
     */
    private static SharedPreferences app_preferences;
    // User Info Keys
    private final String USER_ID = "id";
    private final String USERNAME = "username";
    private final String PASSWORD = "password";
    private final String NAME = "name";
    private final String Number = "number";
    private final String CAMPAIGNID = "campaignid";
    private final String CAMPAIGNNAME = "campaignname";
    private final String CAMPAIGNCOUNT = "campaigncount";
    /**
     * Despite the name this is a value, not a key: "0" is what getIndex returns when nothing is
     * stored under current_index.
     */
    private final String index = "0";
    private final String STATUS = "status";
    private final String BREAKIN = "breakin";
    private final String BREAKOUT = "breakout";
    private final String StartDay = "startDay";
    private final String EndDay = "endDay";
    private final String StartDayTime = "startDayTime";
    private final String NotificationBadge = "notificationBadge";
    //    Call Data Storage
    private static final String CALL_DATA_LIST_KEY = "calllist";
    /**
     * Nine of the ten list getters below spell these key strings as literals, and only
     * getPhoneList uses its constant, so renaming a key here also means changing its getter.
     */
    private static final String KEY_PHONE_LIST = "PhoneList";
    private static final String KEY_NAME_LIST = "NameList";
    private static final String KEY_STATUS_LIST = "StatusList";
    private static final String KEY_ID_LIST = "idList";
    private static final String KEY_EMAIL_LIST = "emailList";
    private static final String KEY_ADDRESS_LIST = "addressList";
    private static final String KEY_CITY_LIST = "cityList";
    private static final String KEY_DATE_LIST = "dateList";
    private static final String KEY_CAR_LIST = "carList";
    private static final String KEY_REPEAT_LIST = "repeatList";
    // Company Branding Keys
    private final String COMPANY_ID = "company_id";
    private final String COMPANY_NAME = "company_name";
    private final String COMPANY_LOGO = "company_logo";
    private final String THEME_COLOR = "theme_color";

    /**
     * Leaves app_preferences as it is, so this instance works only if another call has already
     * bound the file.
     */
    public PreferenceHelper() {
    }

    /**
     * Rebinds the static field for every instance; a null Context keeps any earlier binding.
     */
    public PreferenceHelper(Context context) {
        if (context != null) {
            app_preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * commit writes synchronously, so the index is on disk when this returns; the literal key
     * current_index is also removed by clearUserData.
     */
    public void putIndex(String index) {
        if (app_preferences == null) return;
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString("current_index", index);
        editor.commit();
    }

    public String getIndex() {
        // With no binding this returns the same "0" default as an unset key.
        if (app_preferences == null) return index;
        return app_preferences.getString("current_index", index);
    }

    public void putCompanyId(String companyId) {
        if (app_preferences == null) return;
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(COMPANY_ID, companyId);
        editor.commit();
    }

    public String getCompanyId() {
        // Falls back to "1" both when unbound and when no id was saved; the branding keys survive
        // clearUserData because it does not remove them.
        if (app_preferences == null) return "1";
        return app_preferences.getString(COMPANY_ID, "1");
    }

    public void putCompanyName(String companyName) {
        if (app_preferences == null) return;
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(COMPANY_NAME, companyName);
        editor.commit();
    }

    public String getCompanyName() {
        // The same default name covers both the unbound and the never-saved case.
        if (app_preferences == null) return "Sample Dialer";
        return app_preferences.getString(COMPANY_NAME, "Sample Dialer");
    }

    public void putCompanyLogo(String logoUrl) {
        if (app_preferences == null) return;
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(COMPANY_LOGO, logoUrl);
        editor.commit();
    }

    public String getCompanyLogo() {
        // An empty string means no logo was stored.
        if (app_preferences == null) return "";
        return app_preferences.getString(COMPANY_LOGO, "");
    }

    public void putThemeColor(String themeColor) {
        if (app_preferences == null) return;
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(THEME_COLOR, themeColor);
        editor.commit();
    }

    public String getThemeColor() {
        // The colour text comes back exactly as stored, with no parsing or checking here.
        if (app_preferences == null) return "#1e2a78";
        return app_preferences.getString(THEME_COLOR, "#1e2a78");
    }

    private final String DAILY_CALL_TARGET = "daily_call_target";
    private final String WHATSAPP_TEMPLATE = "whatsapp_template";
    private final String BROCHURE_URL = "brochure_url";

    public void putDailyCallTarget(int target) {
        if (app_preferences == null) return;
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putInt(DAILY_CALL_TARGET, target);
        editor.commit();
    }

    /**
     * Written with putInt, so this key must be read as an int; the target is 100 when unbound or
     * unset.
     */
    public int getDailyCallTarget() {
        if (app_preferences == null) return 100;
        return app_preferences.getInt(DAILY_CALL_TARGET, 100);
    }

    public void putWhatsAppTemplate(String template) {
        if (app_preferences == null) return;
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(WHATSAPP_TEMPLATE, template);
        editor.commit();
    }

    public String getWhatsAppTemplate() {
        if (app_preferences == null) return "";
        return app_preferences.getString(WHATSAPP_TEMPLATE, "");
    }

    public void putBrochureUrl(String url) {
        if (app_preferences == null) return;
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(BROCHURE_URL, url);
        editor.commit();
    }

    public String getBrochureUrl() {
        if (app_preferences == null) return "";
        return app_preferences.getString(BROCHURE_URL, "");
    }

    /**
     * Once an id is stored, every call returns it: the first call picks ANDROID_ID or a random
     * UUID and saves it under persistent_device_uuid. The file is opened from the given Context,
     * so this works before getInstance, and clearUserData leaves the id in place.
     */
    public static String getPersistentDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("FINEX", Context.MODE_PRIVATE);
        String uniqueID = prefs.getString("persistent_device_uuid", null);

        // A blank stored value is treated as missing and replaced.
        if (uniqueID == null || uniqueID.trim().isEmpty()) {
            String androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            // Fall back to a random id when ANDROID_ID is missing or the known shared value
            if (androidId == null || androidId.trim().isEmpty() || "9774d56d682e549c".equals(androidId)) {
                // A random UUID string has 36 characters including four hyphens; stripping them
                // leaves 32 hex digits.
                uniqueID = UUID.randomUUID().toString().replace("-", "");
            } else {
                uniqueID = androidId;
            }
            // apply updates the in-memory copy at once and writes to disk later, so a second call
            // in the same process already gets this id.
            prefs.edit().putString("persistent_device_uuid", uniqueID).apply();
        }
        return uniqueID;
    }

    // Clear stored user data
    public void clearUserData() {
        // Removes login, session, campaign and lead-list keys plus current_index, but keeps
        // branding, call target, template, brochure, device id and pending call data; does nothing
        // when unbound.
        if (app_preferences == null) return;
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.remove(USER_ID);
        editor.remove(USERNAME);
        editor.remove(PASSWORD);
        editor.remove(NAME);
        editor.remove(Number);
        editor.remove(CAMPAIGNID);
        editor.remove(CAMPAIGNNAME);
        editor.remove(CAMPAIGNCOUNT);
        editor.remove(STATUS);
        editor.remove(BREAKIN);
        editor.remove(BREAKOUT);
        editor.remove(StartDay);
        editor.remove(EndDay);
        editor.remove(StartDayTime);
        editor.remove(NotificationBadge);
        editor.remove(KEY_PHONE_LIST);
        editor.remove(KEY_NAME_LIST);
        editor.remove(KEY_STATUS_LIST);
        editor.remove(KEY_ID_LIST);
        editor.remove(KEY_EMAIL_LIST);
        editor.remove(KEY_ADDRESS_LIST);
        editor.remove(KEY_CITY_LIST);
        editor.remove(KEY_DATE_LIST);
        editor.remove(KEY_CAR_LIST);
        editor.remove(KEY_REPEAT_LIST);
        editor.remove("current_index");
        // Unlike the putters' commit, apply returns before the removals reach disk, though later
        // reads in this process already see them.
        editor.apply();
    }


    // save all lead detail lists as JSON
    public void savePhoneList(Context context, ArrayList<String> phoneList, ArrayList<String> nameList, ArrayList<String> statusList, ArrayList<String> id_list, ArrayList<String> email_list, ArrayList<String> address_list, ArrayList<String> city_list, ArrayList<String> data_list, ArrayList<String> car_list, ArrayList<String> repeatList) {
        // Opens FINEX from the given Context, so no earlier binding is needed. Each list goes
        // under its own key with no check that the ten lists have the same length, and all ten are
        // written in a single apply.
        SharedPreferences sharedPreferences = context.getSharedPreferences("FINEX", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Gson gson = new Gson();
        // A null list serializes to the JSON text null, which its getter then parses back to null
        // instead of an empty list.
        String phoneListJson = gson.toJson(phoneList);
        String nameListJson = gson.toJson(nameList);
        String statusListJson = gson.toJson(statusList);
        String idListJson = gson.toJson(id_list);
        String emailListJson = gson.toJson(email_list);
        String addressListJson = gson.toJson(address_list);
        String cityListJson = gson.toJson(city_list);
        String dateListJson = gson.toJson(data_list);
        String carListJson = gson.toJson(car_list);
        String repeatListJson = gson.toJson(repeatList);

        editor.putString(KEY_PHONE_LIST, phoneListJson);
        editor.putString(KEY_NAME_LIST, nameListJson);
        editor.putString(KEY_STATUS_LIST, statusListJson);
        editor.putString(KEY_ID_LIST, idListJson);
        editor.putString(KEY_EMAIL_LIST, emailListJson);
        editor.putString(KEY_ADDRESS_LIST, addressListJson);
        editor.putString(KEY_CITY_LIST, cityListJson);
        editor.putString(KEY_DATE_LIST, dateListJson);
        editor.putString(KEY_CAR_LIST, carListJson);
        editor.putString(KEY_REPEAT_LIST, repeatListJson);
        editor.apply();
    }

    // get the stored phone list
    public static ArrayList<String> getPhoneList(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("FINEX", Context.MODE_PRIVATE);
        // Only a missing key yields an empty list. Otherwise Gson builds a new ArrayList on each
        // call, so changes to the result are not saved.
        String phoneListJson = sharedPreferences.getString(KEY_PHONE_LIST, null);
        if (phoneListJson != null) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the ArrayList<String> element type, which a
            // plain class literal would lose to erasure.
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            return gson.fromJson(phoneListJson, type);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Same pattern as getPhoneList; the getters below repeat it for their own keys.
     */
    public static ArrayList<String> getNameList(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("FINEX", Context.MODE_PRIVATE);
        String nameListJson = sharedPreferences.getString("NameList", null);
        if (nameListJson != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            return gson.fromJson(nameListJson, type);
        } else {
            return new ArrayList<>();
        }
    }

    public static ArrayList<String> getStatusList(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("FINEX", Context.MODE_PRIVATE);
        String statusListJson = sharedPreferences.getString("StatusList", null);
        if (statusListJson != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            return gson.fromJson(statusListJson, type);
        } else {
            return new ArrayList<>();
        }
    }

    public static ArrayList<String> getIDList(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("FINEX", Context.MODE_PRIVATE);
        String idListJson = sharedPreferences.getString("idList", null);
        if (idListJson != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            return gson.fromJson(idListJson, type);
        } else {
            return new ArrayList<>();
        }
    }

    public static ArrayList<String> getEmailList(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("FINEX", Context.MODE_PRIVATE);
        String emailListJson = sharedPreferences.getString("emailList", null);
        if (emailListJson != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            return gson.fromJson(emailListJson, type);
        } else {
            return new ArrayList<>();
        }
    }

    public static ArrayList<String> getAddressList(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("FINEX", Context.MODE_PRIVATE);
        String addressListJson = sharedPreferences.getString("addressList", null);
        if (addressListJson != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            return gson.fromJson(addressListJson, type);
        } else {
            return new ArrayList<>();
        }
    }

    public static ArrayList<String> getCityList(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("FINEX", Context.MODE_PRIVATE);
        String cityListJson = sharedPreferences.getString("cityList", null);
        if (cityListJson != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            return gson.fromJson(cityListJson, type);
        } else {
            return new ArrayList<>();
        }
    }

    public static ArrayList<String> getDateList(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("FINEX", Context.MODE_PRIVATE);
        String dateListJson = sharedPreferences.getString("dateList", null);
        if (dateListJson != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            return gson.fromJson(dateListJson, type);
        } else {
            return new ArrayList<>();
        }
    }

    public static ArrayList<String> getCarList(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("FINEX", Context.MODE_PRIVATE);
        String carListJson = sharedPreferences.getString("carList", null);
        if (carListJson != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            return gson.fromJson(carListJson, type);
        } else {
            return new ArrayList<>();
        }
    }

    public static ArrayList<String> getRepeatList(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("FINEX", Context.MODE_PRIVATE);
        String repeatListJson = sharedPreferences.getString("repeatList", null);
        if (repeatListJson != null) {
            // Inline form of the same parse, with the same result for a missing key.
            return new Gson().fromJson(repeatListJson, new TypeToken<ArrayList<String>>() {
            }.getType());
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Replaces the whole stored array with this list; an empty list is stored as [] and reads back
     * as an empty list.
     */
    public static void saveCallDataList(Context context, List<CallData> callDataList) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Gson gson = new Gson();
        String json = gson.toJson(callDataList);

        editor.putString(CALL_DATA_LIST_KEY, json);
        editor.apply();
    }

    /**
     * Gson builds a new list on each call, so callers must save changes back with
     * saveCallDataList, as removeCallDataList and addFailedInserts do.
     */
    public static List<CallData> getCallDataList(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String json = sharedPreferences.getString(CALL_DATA_LIST_KEY, null);

        if (json != null) {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<CallData>>() {
            }.getType();
            // A stored JSON null parses to null here rather than to an empty list.
            return gson.fromJson(json, listType);
        } else {
            return new ArrayList<>(); // Return an empty list if nothing is stored
        }
    }

    /**
     * Removes only the pending call array; the other keys in FINEX stay.
     */
    public static void clearCallDataList(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().remove(CALL_DATA_LIST_KEY).apply();
    }

    // Takes the sent calls (the JSON list sent to the server) out of the stored list; calls saved meanwhile stay
    public static void removeCallDataList(Context context, String sentJson) {
        // sentJson must be a JSON array of CallData, the form saveCallDataList writes.
        Gson gson = new Gson();
        List<CallData> sentList = gson.fromJson(sentJson, new TypeToken<List<CallData>>() {
        }.getType());
        // Records are compared by their Gson JSON text, so every stored record whose serialized
        // fields all equal those of a sent one is removed, duplicates included.
        Set<String> sent = new HashSet<>();
        for (CallData callData : sentList) {
            sent.add(gson.toJson(callData));
        }
        List<CallData> callDataList = getCallDataList(context);
        // Example: stored [A, B, A, C] with sent [A] leaves [B, C]; a record D saved after the
        // send is not in the set and stays.
        callDataList.removeIf(callData -> sent.contains(gson.toJson(callData)));
        // The filtered list is written back even when nothing was removed.
        saveCallDataList(context, callDataList);
    }

    // Puts the calls that the server could not store back into the stored list
    public static void addFailedInserts(Context context, List<FailedInsertsItem> failedInserts) {
        // A null list leaves storage untouched; an empty one reads the list and writes it back
        // unchanged.
        if (failedInserts == null) return;
        List<CallData> callDataList = getCallDataList(context);
        for (FailedInsertsItem item : failedInserts) {
            // Each failed item becomes a new CallData built from its nine getters and goes to the
            // end, after any calls stored in the meantime.
            callDataList.add(new CallData(item.getContactId(), item.getCallStatus(), item.getFollowupStatus(), item.getCallDateTime(),
                    item.getStartTime(), item.getEndTime(), item.getRemarks(), item.getDuration(), item.getCallType()));
        }
        saveCallDataList(context, callDataList);
    }

    /**
     * Rebinds the shared field on every call with a non-null Context, then returns the one static
     * instance; with null, the instance keeps any earlier binding.
     */
    public static PreferenceHelper getInstance(Context context) {
        if (context != null) {
            app_preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        return preferenceHelper;
    }

    /**
     * Alias that returns the stored user id.
     */
    public String getTid() {
        return getUserId();
    }

    /**
     * This and the session putters and getters after it use app_preferences without a null check,
     * so a Context constructor or getInstance with a non-null Context must have run first.
     */
    public void putUserId(String userID) {
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(USER_ID, userID);
        editor.commit();
    }

    public String getUserId() {
        // null when no id was saved or after clearUserData.
        return app_preferences.getString(USER_ID, null);
    }

    public void putStatus(String status) {
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(STATUS, status);
        editor.commit();
    }

    public String getSTATUS() {
        // null when no status was saved or after clearUserData.
        return app_preferences.getString(STATUS, null);
    }

    public void putStartDayTime(String startDayTime) {
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(StartDayTime, startDayTime);
        editor.commit();
    }

    public String getStartDayTime() {
        return app_preferences.getString(StartDayTime, null);
    }

    public void putStartDay(String startDay) {
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(StartDay, startDay);
        editor.commit();
    }

    public String getStartDay() {
        return app_preferences.getString(StartDay, null);
    }

    public void putEndDay(String endDay) {
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(EndDay, endDay);
        editor.commit();
    }

    public String getEndDay() {
        return app_preferences.getString(EndDay, null);
    }

    public void putBreakIn(String breakIn) {
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(BREAKIN, breakIn);
        editor.commit();
    }

    public String getBREAKIN() {
        return app_preferences.getString(BREAKIN, null);
    }

    public void putBreakOut(String breakOut) {
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(BREAKOUT, breakOut);
        editor.commit();
    }

    public String getBREAKOUT() {
        return app_preferences.getString(BREAKOUT, null);
    }

    public void putNotificationBadge(String notificationBadge) {
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(NotificationBadge, notificationBadge);
        editor.commit();
    }

    public String getNotificationBadge() {
        return app_preferences.getString(NotificationBadge, null);
    }

    public void putUsername(String userName) {
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(USERNAME, userName);
        editor.commit();
    }

    public String getUsername() {
        return app_preferences.getString(USERNAME, null);
    }

    public void putNumber(String number) {
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(Number, number);
        editor.commit();
    }

    public String getNumber() {
        return app_preferences.getString(Number, null);
    }

    // Only a salted PBKDF2 hash of the password is stored, never the password itself
    public void putPassword(String password) {
        SharedPreferences.Editor editor = app_preferences.edit();
        // Each call draws a new salt, so saving the same password twice stores different strings;
        // a check must re-derive the hash with the salt taken from the stored value.
        editor.putString(PASSWORD, hashPassword(password));
        editor.commit();
    }

    // The stored "salt:hash", both Base64
    public String getPassword() {
        // null until putPassword runs, or after clearUserData removes it.
        return app_preferences.getString(PASSWORD, null);
    }

    private static String hashPassword(String password) {
        // 16 random salt bytes become 24 Base64 characters.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        try {
            // 10000 iterations with a 256-bit key length give a 32-byte hash, which is 44 Base64
            // characters, so the stored text is 24 + 1 + 44 = 69 characters.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            // NO_WRAP keeps line breaks out, so splitting at the single colon yields the salt and
            // the hash.
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Wraps the checked exception in an unchecked one, so putPassword callers need no try
            // block; a missing algorithm or a rejected key spec surfaces here.
            throw new IllegalStateException(e);
        }
    }

    public void putName(String name) {
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(NAME, name);
        editor.commit();
    }

    public String getName() {
        return app_preferences.getString(NAME, null);
    }

    public void putCampaignId(String campaignID) {
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(CAMPAIGNID, campaignID);
        editor.commit();
    }

    public String getCampaignId() {
        return app_preferences.getString(CAMPAIGNID, null);
    }

    public void putCampaignName(String campaignName) {
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(CAMPAIGNNAME, campaignName);
        editor.commit();
    }

    public String getCampaignName() {
        return app_preferences.getString(CAMPAIGNNAME, null);
    }

    public void putCampaignCount(String campaignCount) {
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(CAMPAIGNCOUNT, campaignCount);
        editor.commit();
    }

    /**
     * The count is stored and returned as a string; callers parse it if they need a number.
     */
    public String getCampaignCount() {
        return app_preferences.getString(CAMPAIGNCOUNT, null);
    }
}
