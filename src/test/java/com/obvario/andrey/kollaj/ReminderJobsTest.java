/*
 * Checks the reminder settings in MainActivity through Robolectric's shadow alarm and notification
 * managers. Before each test, the preferences hold Monday and Wednesday at 09:05 with ampm false,
 * and the switch is expected to start off. Turning the switch on must schedule a daily wake-up
 * alarm at that local time, aimed at AlarmReceiver, and turning it off must cancel it. The
 * days-and-time dialog must save only when its Close button is used. Sending the alarm's
 * PendingIntent must post a single notification that opens MainActivity.
 */
package com.obvario.andrey.kollaj;

import static com.obvario.andrey.kollaj.TestSupport.idle;
import static com.obvario.andrey.kollaj.TestSupport.prefs;
import static com.obvario.andrey.kollaj.TestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obvario.andrey.kollaj.Activity.MainActivity;
import com.obvario.andrey.kollaj.Receivers.AlarmReceiver;
import com.obvario.andrey.kollaj.Utils.NotificationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/** The reminder: its switch, the days and time dialog, and the alarm's notification. */
@RunWith(RobolectricTestRunner.class)
public class ReminderJobsTest {

    /**
     * The application context, used for the system services and for string lookups.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private ShadowAlarmManager alarms;

    @Before
    public void saveMondayAndWednesdayAtFiveToTen() {
        // Uses the same keys the app reads for the days, hour, minute and ampm; hour 9 with ampm
        // false shows as "09:05 AM" in the summary.
        prefs(MainActivity.USER_PREFS).edit().putBoolean("mon", true).putBoolean("tue", false)
                .putBoolean("wed", true).putBoolean("thu", false).putBoolean("fri", false)
                .putBoolean("sat", false).putBoolean("sun", false)
                .putInt("hour", 9).putInt("minute", 5).putBoolean("ampm", false).commit();
        // Shadow of the real AlarmManager, so the alarms the app sets and cancels can be read
        // back.
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Opens MainActivity past its intro and shows the settings tab; idle lets the fragment's views
     * exist before they are looked up.
     */
    private static MainActivity settings() {
        MainActivity main = startMain();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_settings);
        idle();
        return main;
    }

    @Test
    public void switchSchedulesAndCancelsTheDailyAlarmAndRewritesTheSummary() {
        MainActivity main = settings();
        Switch reminder = main.findViewById(R.id.switch_notification);
        TextView summary = main.findViewById(R.id.text_notification);
        assertFalse(reminder.isChecked());
        // The summary lists the selected days, then ", " and the time in 12-hour form; switching
        // the reminder on or off changes only its colour.
        assertEquals("Mon Wed , 09:05 AM", summary.getText().toString());

        reminder.performClick();
        assertTrue(prefs(MainActivity.USER_PREFS).getBoolean(MainActivity.NOTIFICATION, false));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // nextAlarm reads the trigger time in the default time zone, so the alarm falls at 09:05
        // local time.
        assertEquals(9, nextAlarm().get(Calendar.HOUR_OF_DAY));
        assertEquals(5, nextAlarm().get(Calendar.MINUTE));
        // This must hold at any time of day the test runs, so if 09:05 has already passed today
        // the trigger must fall on a later day.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        // The alarm's PendingIntent must target AlarmReceiver, which the fired-alarm test relies
        // on.
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(main.getColor(R.color.colorPrimary), summary.getCurrentTextColor());
        assertEquals("Mon Wed , 09:05 AM", summary.getText().toString());

        reminder.performClick();
        assertFalse(prefs(MainActivity.USER_PREFS).getBoolean(MainActivity.NOTIFICATION, true));
        // Switching off must cancel the alarm, not only clear the preference.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(main.getColor(R.color.colorPrimaryLight), summary.getCurrentTextColor());
    }

    /**
     * The dialog is added under the "custom" tag; idle lets its view be built before it is used.
     */
    private static DialogFragment openDialog(MainActivity main) {
        main.findViewById(R.id.button_notification).performClick();
        idle();
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("custom");
    }

    /**
     * A day counts as selected when its button background was created from the button_active
     * drawable.
     */
    private static boolean active(DialogFragment dialog, int day) {
        return shadowOf(dialog.getView().findViewById(day).getBackground()).getCreatedFromResId()
                == R.drawable.button_active;
    }

    private Calendar nextAlarm() {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.peekNextScheduledAlarm().getTriggerAtMs());
        return at;
    }

    @Test
    public void dialogShowsSavedDaysAndTimeAndCloseSavesTheChanges() {
        MainActivity main = settings();
        // The reminder is switched on first so that an alarm exists for the later Close to move.
        main.findViewById(R.id.switch_notification).performClick();
        DialogFragment dialog = openDialog(main);
        TimePicker time = dialog.getView().findViewById(R.id.timePicker);
        assertEquals(9, (int) time.getHour());
        assertEquals(5, (int) time.getMinute());
        assertTrue(active(dialog, R.id.buttonMonday));
        assertFalse(active(dialog, R.id.buttonTuesday));

        // Changes left by closing the dialog another way are not saved.
        dialog.getView().findViewById(R.id.buttonTuesday).performClick();
        assertTrue(active(dialog, R.id.buttonTuesday));
        dialog.dismiss();
        idle();
        assertFalse(prefs(MainActivity.USER_PREFS).getBoolean("tue", true));

        dialog = openDialog(main);
        // Each click toggles a day: Monday goes off and Sunday goes on.
        dialog.getView().findViewById(R.id.buttonMonday).performClick();
        dialog.getView().findViewById(R.id.buttonSunday).performClick();
        time = dialog.getView().findViewById(R.id.timePicker);
        time.setHour(15);
        time.setMinute(30);
        dialog.getView().findViewById(R.id.buttonNotificationClose).performClick();
        idle();
        assertFalse(prefs(MainActivity.USER_PREFS).getBoolean("mon", true));
        assertTrue(prefs(MainActivity.USER_PREFS).getBoolean("sun", false));
        assertEquals(15, prefs(MainActivity.USER_PREFS).getInt("hour", 0));
        assertEquals(30, prefs(MainActivity.USER_PREFS).getInt("minute", 0));
        // 15:30 is after noon, so ampm is saved as true.
        assertTrue(prefs(MainActivity.USER_PREFS).getBoolean("ampm", false));
        // The reminder that is on moves to the new time.
        assertEquals(15, nextAlarm().get(Calendar.HOUR_OF_DAY));
        assertEquals(30, nextAlarm().get(Calendar.MINUTE));
    }

    @Test
    public void firedAlarmPostsOneNotificationThatOpensMain() throws Exception {
        // Sending the same operation twice still leaves one notification, so the second delivery
        // replaces the first rather than adding another.
        settings().findViewById(R.id.switch_notification).performClick();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        alarm.operation.send();
        idle();
        alarm.operation.send();
        idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(NotificationUtils.ANDROID_CHANNEL_ID, notification.getChannelId());
        // The channel must exist as well, since the notification is posted on it.
        assertTrue(manager.getNotificationChannel(NotificationUtils.ANDROID_CHANNEL_ID) != null);
        assertEquals("Kollaj", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.str_short_notification_text),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification must open MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
