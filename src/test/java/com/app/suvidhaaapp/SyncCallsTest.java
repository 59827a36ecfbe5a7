/*
 * Covers the queue of call outcomes held in PreferenceHelper and every trigger shown here that
 * sends it: opening home, the Sync button, the scheduled alarms and the daily worker. Calls the
 * server rejects stay queued, and the sync label shows their count as "Sync Calls (n)". The 18:00
 * alarm and the worker also report the day's start time as a login-day record. Alarms are fired
 * through the AlarmManager shadow, and the receiver's task and the replies are run in separate
 * steps, so a queue change can land between request and reply.
 */
package com.app.suvidhaaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.work.Data;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import com.app.suvidhaaapp.Other.DailyApiWorker;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.models.CallData;
import com.app.suvidhaaapp.stub.AppHost;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class SyncCallsTest extends CallFlowSupport {

    @Test
    public void homeSyncsTheQueueOnResumeAndOnSyncCallsKeepingTheCallsThatFail() throws Exception {
        MainActivity main = signInSeedCaller();
        queue(call("103", "2", "Busy again"));
        openDrawerItem(main, R.id.nav_home);
        // Opening home sent the queued call, and its remark is on the newest call stored for that
        // contact.
        assertEquals("Busy again", lastCallOf("103").get("remark"));
        // With an empty queue the label carries no count.
        assertEquals("Sync Call", ((TextView) main.findViewById(R.id.tvSync)).getText().toString());

        // Contact 999 is not a seeded prospect, so its call is rejected while 102 goes through.
        queue(call("102", "6", "No answer"), call("999", "4", "Unknown prospect"));
        main.findViewById(R.id.liSync).performClick();
        AppHost.settle();
        assertEquals("6", prospect("102").get("call_status"));
        assertTrue(backend.calls().stream().noneMatch(c -> "999".equals(c.get("contact_id"))));
        List<CallData> left = PreferenceHelper.getCallDataList(app);
        assertEquals(1, left.size());
        // The one call left is checked by its serialized contactId field.
        assertTrue(new Gson().toJson(left).contains("\"contactId\":\"999\""));
        assertEquals("Sync Calls (1)", ((TextView) main.findViewById(R.id.tvSync)).getText().toString());

        // The silent sync when home comes back keeps it queued too.
        openDrawerItem(main, R.id.nav_home);
        assertEquals(1, PreferenceHelper.getCallDataList(app).size());
        assertEquals("Sync Calls (1)", ((TextView) main.findViewById(R.id.tvSync)).getText().toString());
    }

    @Test
    public void alarmsSyncTheQueueAndTheSixPmOneSendsTheDaysTimes() throws Exception {
        signInSeedCaller();
        queue(call("104", "5", "Not buying"));
        // The 11 o'clock alarm syncs the queue but sends no login day.
        fireAlarm(11);
        assertEquals("5", prospect("104").get("call_status"));
        assertTrue(PreferenceHelper.getCallDataList(app).isEmpty());
        assertTrue(backend.loginDays().isEmpty());

        queue(call("105", "8", "Deal closed"));
        fireAlarm(18);
        assertEquals("8", prospect("105").get("call_status"));
        assertTrue(PreferenceHelper.getCallDataList(app).isEmpty());
        Map<String, String> day = backend.loginDays().get(0);
        assertEquals("1", day.get("tid"));
        // The login day carries the start-day time saved in preferences.
        assertEquals(PreferenceHelper.getInstance(app).getStartDayTime(), day.get("start_day"));
    }

    @Test
    public void aCallQueuedWhileAnAlarmsSyncIsOutStaysQueued() throws Exception {
        signInSeedCaller();
        CallData sent = call("104", "5", "Not buying"), savedMeanwhile = call("105", "8", "Deal closed");
        queue(sent);
        // Only the broadcast delivery runs here, so the sync request is out but its reply is still
        // pending.
        sendAlarm(11);
        queue(sent, savedMeanwhile); // the outcome form saves the next call before the reply is in
        // After the reply only the call that was sent leaves the queue; the one saved meanwhile
        // (105) must remain.
        AppHost.settle();
        assertEquals("5", prospect("104").get("call_status"));
        List<CallData> left = PreferenceHelper.getCallDataList(app);
        assertEquals(1, left.size());
        assertTrue(new Gson().toJson(left).contains("\"contactId\":\"105\""));
    }

    @Test
    public void theDailyWorkerSendsTheDaysTimes() throws Exception {
        signInSeedCaller();
        // WorkManager builds the worker with the application context
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, List.of(), new WorkerParameters.RuntimeExtras(),
                0, 0, Runnable::run, null, WorkerFactory.getDefaultWorkerFactory(), null, null);
        // doWork is called directly on this thread; settling then lets its request reach the
        // backend.
        new DailyApiWorker(app, params).doWork();
        AppHost.settle();
        assertEquals("1", backend.loginDays().get(0).get("tid"));
    }

    /** Fires the app's scheduled alarm for that hour as the phone would. */
    private void fireAlarm(int hour) throws Exception {
        sendAlarm(hour);
        AppHost.settle();
    }

    /** Fires the alarm and delivers it to the receiver, which sends its requests; no reply is taken in yet. */
    private void sendAlarm(int hour) {
        // Finds the scheduled alarm whose saved intent has alarm_hour equal to hour; orElseThrow
        // fails the test if none was scheduled.
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        alarms.fireAlarm(alarms.getScheduledAlarms().stream()
                .filter(a -> shadowOf(a.operation).getSavedIntent().getIntExtra("alarm_hour", -1) == hour).findFirst().orElseThrow());
        // Runs just the next main-looper task, the receiver's delivery, and leaves the replies
        // unprocessed.
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    private void queue(CallData... calls) {
        PreferenceHelper.saveCallDataList(app, List.of(calls));
    }

    /** A call as the outcome form queues it: started ten minutes ago, lasted 00:40, no follow-up. */
    private static CallData call(String contactId, String status, String remarks) {
        // A 12-hour clock with an English AM/PM marker, for example 14:05:00 on 3 May 2024 becomes
        // "03-05-2024 02:05:00 PM".
        DateTimeFormatter form = DateTimeFormatter.ofPattern("dd-MM-yyyy hh:mm:ss a", Locale.ENGLISH);
        LocalDateTime start = LocalDateTime.now().minusMinutes(10);
        // The end time is the start plus 40 seconds, matching the "00:40" duration.
        return new CallData(contactId, status, "0", "", start.format(form), start.plusSeconds(40).format(form), remarks, "00:40", "Talk Over");
    }

    private Map<String, Object> lastCallOf(String contactId) {
        // reduce keeps the later element of each pair, so the result is the last matching call in
        // the backend's list.
        return backend.calls().stream().filter(c -> contactId.equals(c.get("contact_id"))).reduce((a, b) -> b).orElseThrow();
    }
}
