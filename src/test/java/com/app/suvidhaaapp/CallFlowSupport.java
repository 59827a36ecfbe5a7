package com.app.suvidhaaapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.app.suvidhaaapp.Activity.CallDisconnectedActivity;
import com.app.suvidhaaapp.stub.AppHost;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Helpers of the call-outcome and sync tests: the phone's side of a call (call log, phone state), the started screens. */
public abstract class CallFlowSupport extends TestSupport {

    /** The phone's call log (CallLog.Calls), newest first as the app asks for it. */
    public static class CallLogProvider extends ContentProvider {
        /**
         * Kept in insertion order; only query sorts them.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // These three columns and every row are returned, whatever projection, selection or
            // sort order is asked for.
            String[] columns = {CallLog.Calls.NUMBER, CallLog.Calls.DURATION, CallLog.Calls.DATE};
            MatrixCursor cursor = new MatrixCursor(columns);
            // Newest DATE first. Every inserted row needs a DATE: a missing one gives a null key
            // and the sort throws.
            rows.stream().sorted(Comparator.comparing((ContentValues v) -> v.getAsLong(CallLog.Calls.DATE)).reversed())
                    .forEach(v -> cursor.addRow(new Object[]{v.get(columns[0]), v.get(columns[1]), v.get(columns[2])}));
            return cursor;
        }

        /**
         * Returns the given uri, not a per-row uri.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { rows.add(values); return uri; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Delete and update change nothing, so inserted rows stay for the whole test.
         */
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phone() {
        // A new provider is registered before each test, so call-log rows from one test do not
        // reach the next.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG);
    }

    /** A call to number that lasted seconds ends: the call log gets its row, the line goes off-hook then idle.
     *  Returns the screen the app opens for it (null if none). */
    protected Activity endCall(String number, int seconds, long startMillis) throws Exception {
        // The row goes in before the phone-state broadcasts, so the call is already in the log
        // when the app reacts to the line going idle.
        ContentValues row = new ContentValues();
        row.put(CallLog.Calls.NUMBER, number);
        row.put(CallLog.Calls.DURATION, seconds);
        row.put(CallLog.Calls.DATE, startMillis);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, row);
        // Off-hook must come before idle, each settled, for the pair to read as a call that ended.
        for (String state : new String[]{TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE}) {
            app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
            AppHost.settle();
        }
        // One second of main-looper time lets work delayed after idle run before the started
        // screens are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = nextStarted(CallDisconnectedActivity.class.getName());
        return next == null ? null : open(next);
    }

    /** The next started activity whose class or action is named (earlier ones are passed over); null if none. */
    protected Intent nextStarted(String classOrAction) {
        // Each getNextStartedActivity removes that intent, so the ones passed over are gone for
        // later lookups too.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (classOrAction.equals(i.getAction()) || (i.getComponent() != null && classOrAction.equals(i.getComponent().getClassName()))) {
                return i;
            }
        }
        return null;
    }

    /** The backend's copy of a prospect. */
    protected Map<String, Object> prospect(String contactId) {
        // contact_id is matched as a string. Throws NoSuchElementException if the backend has no
        // such prospect.
        return backend.prospects().stream().filter(p -> contactId.equals(p.get("contact_id"))).findFirst().orElseThrow();
    }
}
