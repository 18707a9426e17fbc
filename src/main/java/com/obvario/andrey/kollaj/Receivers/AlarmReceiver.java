/*
 * Posts the reminder notification each time the scheduled alarm broadcast arrives; tapping it
 * brings up MainActivity.
 */
package com.obvario.andrey.kollaj.Receivers;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.obvario.andrey.kollaj.Activity.MainActivity;
import com.obvario.andrey.kollaj.R;
import com.obvario.andrey.kollaj.Utils.NotificationHelper;
import com.obvario.andrey.kollaj.Utils.NotificationUtils;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent repeatedIntent = new Intent(context, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity to the top, clearing activities
        // stacked above it, instead of starting another copy over them.
        repeatedIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // ALARM_TYPE_RTC serves as both the request code and the notification id. Each firing
        // therefore updates the same PendingIntent and replaces the earlier notification instead
        // of adding one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NotificationHelper.ALARM_TYPE_RTC, repeatedIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder nb = buildLocalNotification(context, pendingIntent);
        Notification notification = nb.build();
        NotificationHelper.getNotificationManager(context).notify(NotificationHelper.ALARM_TYPE_RTC, notification);
    }

    /**
     * Fills the builder returned by NotificationUtils with the app name and the short and long
     * texts from resources, then attaches the tap action.
     */
    public NotificationCompat.Builder buildLocalNotification(Context context, PendingIntent pendingIntent) {
        String appName = context.getString(R.string.str_app_name);
        String text = context.getString(R.string.str_short_notification_text);
        String bigText = context.getString(R.string.str_long_notification_text);

        return new NotificationUtils(context).getAndroidChannelNotification(
                appName,
                text,
                bigText
        ).setContentIntent(pendingIntent);
    }

}
