/*
 * Schedules a one-shot wakeup broadcast to RegistrationAlarmReceiver a given number of
 * milliseconds from now. One shared instance keeps the context it was first created with, and
 * later getInstance calls ignore their argument.
 */
package com.rensafen.matpulsa.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.rensafen.matpulsa.service.RegistrationAlarmReceiver;

import java.sql.Timestamp;
import java.util.Calendar;

public final class AlarmScheduler {
    private static AlarmScheduler instance = null;
    public Context context = null;

    private AlarmScheduler(Context ctx) {
        context = ctx;
    }

    public static AlarmScheduler getInstance(Context ctx) {
        if (instance == null) {
            instance = new AlarmScheduler(ctx);
        }
        return instance;
    }

    public final void scheduleAlarm(long delay) {
        Intent intent = new Intent(context, RegistrationAlarmReceiver.class);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        getClass().getName();
        StringBuilder sb = new StringBuilder();
        sb.append("alarm registration running at ").append(calendar.getTime());
        // Request code 0 and an identical intent make getBroadcast return the same PendingIntent
        // on every call. AlarmManager.set therefore replaces any alarm still pending from an
        // earlier scheduleAlarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                                            0, intent, 0);
        // RTC_WAKEUP counts in wall-clock time and wakes the device. With delay 60000, the
        // broadcast is due one minute after the time read into the calendar above.
        manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + delay, pendingIntent);
        getClass().getName();
        sb = new StringBuilder();
        sb.append("alarm registration next run at ").append(
                       new Timestamp(calendar.getTimeInMillis() + delay)
        );
    }
}
