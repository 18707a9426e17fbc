/*
 * scheduleRepeatingRTCNotification keeps the AlarmManager and the PendingIntent in static fields,
 * and cancelAlarmRTC cancels through them. A cancel therefore only reaches an alarm scheduled
 * earlier in the same process; otherwise the fields are null and it does nothing.
 */
package com.obvario.andrey.kollaj.Utils;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.obvario.andrey.kollaj.Receivers.AlarmReceiver;

import java.util.Calendar;

/* Schedules and cancels the daily reminder, which AlarmReceiver turns into a notification */
public class NotificationHelper {

    public static final int ALARM_TYPE_RTC = 100;
    private static AlarmManager alarmManagerRTC;
    private static PendingIntent alarmIntentRTC;

    // Repeats every day at hour:minute; a time already past today starts tomorrow.
    public static void scheduleRepeatingRTCNotification(Context context, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Example: asked for 8:00 at 9:30, the time has already passed, so the first alarm is
        // tomorrow at 8:00.
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        Intent intent = new Intent(context, AlarmReceiver.class);
        // The same request code and intent give back the same PendingIntent, so scheduling again
        // replaces the earlier alarm instead of adding a second one.
        alarmIntentRTC = PendingIntent.getBroadcast(context, ALARM_TYPE_RTC, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManagerRTC = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires on wall-clock time and wakes the device.
        alarmManagerRTC.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, alarmIntentRTC);
    }

    // Cancels the alarm set by scheduleRepeatingRTCNotification, if there is one.
    public static void cancelAlarmRTC() {
        if (alarmManagerRTC != null) {
            alarmManagerRTC.cancel(alarmIntentRTC);
        }
    }

    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
