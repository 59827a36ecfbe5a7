/*
 * Schedules one exact wake-up alarm for each hour in HOURS at its next occurrence, each firing a
 * broadcast to MyAlarmReceiver with that hour as an extra.
 */
package com.app.suvidhaaapp.Other;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class DailyAlarmHelper {

    /**
     * Hours on the 24-hour clock; each index is also the alarm's request code.
     */
    private static final int[] HOURS = {11, 13, 16, 18};

    public static void scheduleNextAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        for (int i = 0; i < HOURS.length; i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, HOURS[i]);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            // If the time has already passed today, schedule for tomorrow
            if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }

            Intent intent = new Intent(context, MyAlarmReceiver.class);
            intent.putExtra("alarm_hour", HOURS[i]);
            // The distinct request code i keeps the alarms apart, and FLAG_UPDATE_CURRENT makes a
            // new call replace each earlier alarm instead of adding one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // Each alarm fires once and does not repeat.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(), pendingIntent);
        }
    }
}
