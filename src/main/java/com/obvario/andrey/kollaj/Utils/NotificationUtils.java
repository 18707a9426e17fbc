/*
 * Context wrapper that builds notifications which open MainActivity when tapped. The constructor
 * registers one channel on Android 8.0 and later. getAndroidChannelNotification returns a builder
 * bound to that channel on those versions, or a builder without a channel on older ones. The
 * caller still has to build the notification and post it, for example through getManager.
 */
package com.obvario.andrey.kollaj.Utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.obvario.andrey.kollaj.Activity.MainActivity;
import com.obvario.andrey.kollaj.R;

public class NotificationUtils extends ContextWrapper {

    /**
     * Creating a channel again with this id on each construction updates the existing channel
     * rather than adding a second one.
     */
    public static final String ANDROID_CHANNEL_ID = "com.obvario.andrey.kollaj.ANDROID";
    private NotificationManager mManager;

    public NotificationUtils(Context base) {
        super(base);
        createChannels();
    }

    // Create channel to show notifications.
    public void createChannels() {

        // Notification channels exist only from API 26, so older versions skip registration
        // entirely. Once the channel exists, the system keeps the lights, vibration and importance
        // set here, so later changes to these values do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // create android channel
            NotificationChannel androidChannel = new NotificationChannel(ANDROID_CHANNEL_ID,
                    getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            // Sets whether notifications posted to this channel should display notification lights
            androidChannel.enableLights(true);
            // Sets whether notification posted to this channel should vibrate.
            androidChannel.enableVibration(false);
            // Sets the notification light color for notifications posted to this channel
            androidChannel.setLightColor(Color.GREEN);
            // Sets whether notifications posted to this channel appear on the lockscreen or not
            androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            getManager().createNotificationChannel(androidChannel);

        }
    }

    public NotificationManager getManager() {
        // The manager is cached, so the system service is looked up only once per instance.
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    public NotificationCompat.Builder getAndroidChannelNotification(String title, String text, String body) {

        // Every notification uses the same intent and request code 0, so they all share one
        // PendingIntent.
        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent contentIntent =
                PendingIntent.getActivity(this, 0, intent, 0);

        // Only this branch sets auto-cancel, so before Android 8.0 the notification stays in place
        // after it is tapped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            return new NotificationCompat.Builder(getApplicationContext(), ANDROID_CHANNEL_ID)
                    .setSmallIcon(R.drawable.notify)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body));
        } else {
            // This builder has no channel id, which versions before Android 8.0 do not use.
            return new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.notify)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setContentIntent(contentIntent)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body));
        }
    }

}
