/*
 * Watches phone-state broadcasts and reacts when a call that other code flagged as the app's own
 * (boolean "from_my_app" in the "call_prefs" preferences) goes from off-hook to idle. It then
 * clears the flag and, one second later on the main thread, reads the newest call-log row and
 * opens CallDisconnectedActivity with that call's details. The previous state lives in a static
 * field between broadcasts, so the transition is only seen if this process also handled the
 * earlier off-hook broadcast. Each of the three private helpers runs its own query for the single
 * most recent call-log row, sorted by date descending.
 */
package com.app.suvidhaaapp.Other;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.app.suvidhaaapp.Activity.CallDisconnectedActivity;

import java.text.DateFormat;
import java.util.Date;

/**
 * Receiver for phone call state changes.
 */
public class CallEndReceiver extends BroadcastReceiver {

    /**
     * Static so it survives between broadcasts, each of which may reach a fresh receiver object;
     * it starts idle, so a call already off-hook before the first broadcast is not detected.
     */
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    private static long callStartTime = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any value other than off-hook or ringing, including a missing extra, is treated as idle
        // below.
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

        int currentState = TelephonyManager.CALL_STATE_IDLE;
        if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            currentState = TelephonyManager.CALL_STATE_OFFHOOK;
        } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            currentState = TelephonyManager.CALL_STATE_RINGING;
        }

        SharedPreferences prefs = context.getSharedPreferences("call_prefs", Context.MODE_PRIVATE);
        // Only off-hook followed by idle counts, so a ringing call that goes straight to idle
        // without being answered never opens the screen, nor does any call while the flag is
        // false.
        if (lastState == TelephonyManager.CALL_STATE_OFFHOOK && currentState == TelephonyManager.CALL_STATE_IDLE
                && prefs.getBoolean("from_my_app", false)) {
            // Cleared at once so that a later call not placed by the app finds the flag false and
            // is ignored.
            prefs.edit().putBoolean("from_my_app", false).apply();
            // Delay reading the call log to let the system update it
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                // The two strings and the extras added below come from three separate queries made
                // one after another.
                String callDuration = getLastCallDuration(context);
                String callTime = getLastCallTime(context);

                // Open the call outcome screen for the call that the app placed
                Intent intent1 = new Intent(context, CallDisconnectedActivity.class);
                // The context here is a receiver context, not an activity, so starting an activity
                // from it needs a new task.
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.putExtra("callDuration", callDuration);
                intent1.putExtra("callTime", callTime);
                // Adds the raw number, duration and date under their own keys, beside the
                // formatted strings above.
                putLastCallExtras(context, intent1);
                context.startActivity(intent1);
            }, 1000);
        }

        // Updated on every broadcast, matched or not, so the next broadcast compares against this
        // one.
        lastState = currentState;
    }

    @SuppressLint("Range")
    private String getLastCallDuration(Context context) {
        // Get the call log cursor
        Cursor callCursor = context.getContentResolver().query(
                CallLog.Calls.CONTENT_URI,
                null,
                null,
                null,
                CallLog.Calls.DATE + " DESC LIMIT 1"); // Get the most recent call

        // moveToFirst is false when the log has no rows, which falls through to "0".
        if (callCursor != null && callCursor.moveToFirst()) {
            // Duration in seconds
            int duration = callCursor.getInt(callCursor.getColumnIndex(CallLog.Calls.DURATION));
            callCursor.close();
            Log.d("CallEndReceiver", "Sending broadcast with duration: " + duration);
            // Seconds as a decimal string, e.g. a 125-second call gives "125".
            return String.valueOf(duration);
        }
        if (callCursor != null) callCursor.close();
        return "0";
    }

    @SuppressLint("Range")
    private String getLastCallTime(Context context) {
        // Get the call log cursor
        Cursor callCursor = context.getContentResolver().query(
                CallLog.Calls.CONTENT_URI,
                null,
                null,
                null,
                CallLog.Calls.DATE + " DESC LIMIT 1"); // Get the most recent call

        if (callCursor != null && callCursor.moveToFirst()) {
            // Convert time to a more readable format
            long dateMillis = callCursor.getLong(callCursor.getColumnIndex(CallLog.Calls.DATE));
            callCursor.close();
            // Formatted with the device's default locale and time zone.
            return DateFormat.getDateTimeInstance().format(new Date(dateMillis));
        }
        if (callCursor != null) callCursor.close();
        // An empty string stands for "no call found".
        return "";
    }

    // Number, duration (seconds) and start (millis) of the most recent call, as CallDisconnectedActivity reads them
    @SuppressLint("Range")
    private void putLastCallExtras(Context context, Intent intent) {
        Cursor callCursor = context.getContentResolver().query(
                CallLog.Calls.CONTENT_URI,
                null,
                null,
                null,
                CallLog.Calls.DATE + " DESC LIMIT 1"); // Get the most recent call

        if (callCursor != null) {
            if (callCursor.moveToFirst()) {
                // If the cursor has no row, none of the three extras is added and the receiving
                // screen sees them absent.
                intent.putExtra("number", callCursor.getString(callCursor.getColumnIndex(CallLog.Calls.NUMBER)));
                intent.putExtra("duration", callCursor.getInt(callCursor.getColumnIndex(CallLog.Calls.DURATION)));
                intent.putExtra("date", callCursor.getLong(callCursor.getColumnIndex(CallLog.Calls.DATE)));
            }
            // Closed whether or not a row was found.
            callCursor.close();
        }
    }
}
