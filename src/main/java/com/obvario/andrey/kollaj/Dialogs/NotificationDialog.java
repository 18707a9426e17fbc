/*
 * Lets the user pick a daily reminder time and the weekdays it covers, and keeps both in the
 * "userPrefs" preferences. When the view is built, the saved day flags and time are loaded into
 * fields and each day button is painted from its flag. The stored "notification" switch is then
 * re-applied: a repeating notification is scheduled at the stored time when it is on, and any
 * alarm is cancelled when it is off. Day buttons only flip fields and backgrounds. Nothing is
 * written until the close button, which reads the picker, saves days and time through one editor,
 * reschedules if the reminder is on, and dismisses.
 */
package com.obvario.andrey.kollaj.Dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.obvario.andrey.kollaj.R;
import com.obvario.andrey.kollaj.Utils.NotificationHelper;

/**
 * The dialog handles clicks itself: the close button and the seven day buttons all route to
 * onClick, which tells them apart by view id.
 */
public class NotificationDialog extends DialogFragment implements View.OnClickListener {
    private SharedPreferences sPref;

    /**
     * One flag per weekday, true when no value has been stored yet; they hold unsaved edits
     * between opening and closing the dialog.
     */
    private boolean mon;
    private boolean tue;
    private boolean wed;
    private boolean thu;
    private boolean fri;
    private boolean sat;
    private boolean sun;

    /**
     * Index 0 is Monday through 6 is Sunday, matching the order of the state array and the flags.
     */
    private Button[] weekButton;
    /**
     * Read from preferences in 24-hour form (0–23); the close handler shifts it to 12-hour form
     * only after it has been written.
     */
    private int hour;
    private int minute;
    private boolean ampm;

    private TimePicker timePicker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_notification, container, false);

        // getDialog() is null when the fragment is not shown as a dialog. requestFeature has to
        // run before the window gets its content, which is why it happens here in onCreateView.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        timePicker = v.findViewById(R.id.timePicker);

        sPref = requireActivity().getSharedPreferences("userPrefs", Context.MODE_PRIVATE);
        boolean notification = sPref.getBoolean("notification", false);
        mon = sPref.getBoolean("mon", true);
        tue = sPref.getBoolean("tue", true);
        wed = sPref.getBoolean("wed", true);
        thu = sPref.getBoolean("thu", true);
        fri = sPref.getBoolean("fri", true);
        sat = sPref.getBoolean("sat", true);
        sun = sPref.getBoolean("sun", true);
        // A snapshot used only for the painting loop below; later toggles change the fields, not
        // this array.
        boolean[] state = {mon, tue, wed, thu, fri, sat, sun};

        // With nothing stored, the picker starts at 0:00.
        hour = sPref.getInt("hour", 0);
        minute = sPref.getInt("minute", 0);
        ampm = sPref.getBoolean("ampm", false);

        weekButton = new Button[7];
        weekButton[0] = v.findViewById(R.id.buttonMonday);
        weekButton[1] = v.findViewById(R.id.buttonTuesday);
        weekButton[2] = v.findViewById(R.id.buttonWednesday);
        weekButton[3] = v.findViewById(R.id.buttonThursday);
        weekButton[4] = v.findViewById(R.id.buttonFriday);
        weekButton[5] = v.findViewById(R.id.buttonSaturday);
        weekButton[6] = v.findViewById(R.id.buttonSunday);

        for (int i = 0; i < 7; i++) {
            if (state[i]) {
                weekButton[i].setBackground(getResources().getDrawable(R.drawable.button_active));
            } else {
                weekButton[i].setBackground(getResources().getDrawable(R.drawable.button_inactive));
            }
        }

        // setHour and setMinute exist only from API 23, so on older releases the picker keeps its
        // own initial time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.setHour(hour);
            timePicker.setMinute(minute);
        }

        // Opening the dialog re-applies the stored alarm state, so a switched-on reminder is
        // scheduled again with the saved hour and minute.
        if (notification) {
            NotificationHelper.scheduleRepeatingRTCNotification(getContext(), hour, minute);
        } else {
            NotificationHelper.cancelAlarmRTC();
        }

        v.findViewById(R.id.buttonNotificationClose).setOnClickListener(this);
        v.findViewById(R.id.buttonMonday).setOnClickListener(this);
        v.findViewById(R.id.buttonTuesday).setOnClickListener(this);
        v.findViewById(R.id.buttonWednesday).setOnClickListener(this);
        v.findViewById(R.id.buttonThursday).setOnClickListener(this);
        v.findViewById(R.id.buttonFriday).setOnClickListener(this);
        v.findViewById(R.id.buttonSaturday).setOnClickListener(this);
        v.findViewById(R.id.buttonSunday).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonNotificationClose:
                // getHour and getCurrentHour return 0–23 whether or not the picker shows a 24-hour
                // clock.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    hour = timePicker.getHour();
                } else {
                    hour = timePicker.getCurrentHour();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    minute = timePicker.getMinute();
                } else {
                    minute = timePicker.getCurrentMinute();
                }

                // Every value below goes through this one editor and is committed together by
                // apply() at the end, which writes in the background.
                SharedPreferences.Editor editor = sPref.edit();

                editor.putBoolean("mon", mon);
                editor.putBoolean("tue", tue);
                editor.putBoolean("wed", wed);
                editor.putBoolean("thu", thu);
                editor.putBoolean("fri", fri);
                editor.putBoolean("sat", sat);
                editor.putBoolean("sun", sun);

                // Written before the 12-hour conversion below, so the stored "hour" stays 0–23 and
                // matches what scheduling receives.
                editor.putInt("hour", hour);
                editor.putInt("minute", minute);
                // A reminder that is on moves to the new time at once.
                if (sPref.getBoolean("notification", false)) {
                    NotificationHelper.scheduleRepeatingRTCNotification(getContext(), hour, minute);
                }
                // Only ampm is persisted from this step. For example, 15 gives field hour 3 with
                // ampm true, while 12 and 0 keep their value with ampm false.
                if (hour > 12) {
                    hour = hour - 12;
                    ampm = true;
                } else {
                    ampm = false;
                }
                editor.putBoolean("ampm", ampm);
                editor.apply();

                // Back press or tapping outside closes the dialog without reaching this case, so
                // day toggles and picker changes made since opening are not saved.
                dismiss();
                break;
            // Each day case toggles its flag and swaps the button background to match; the flag is
            // stored only when the dialog is closed with the close button.
            case R.id.buttonMonday:
                if (mon) {
                    mon = false;
                    weekButton[0].setBackground(getResources().getDrawable(R.drawable.button_inactive));
                } else {
                    mon = true;
                    weekButton[0].setBackground(getResources().getDrawable(R.drawable.button_active));
                }
                break;
            case R.id.buttonTuesday:
                if (tue) {
                    tue = false;
                    weekButton[1].setBackground(getResources().getDrawable(R.drawable.button_inactive));
                } else {
                    tue = true;
                    weekButton[1].setBackground(getResources().getDrawable(R.drawable.button_active));
                }
                break;
            case R.id.buttonWednesday:
                if (wed) {
                    wed = false;
                    weekButton[2].setBackground(getResources().getDrawable(R.drawable.button_inactive));
                } else {
                    wed = true;
                    weekButton[2].setBackground(getResources().getDrawable(R.drawable.button_active));
                }
                break;
            case R.id.buttonThursday:
                if (thu) {
                    thu = false;
                    weekButton[3].setBackground(getResources().getDrawable(R.drawable.button_inactive));
                } else {
                    thu = true;
                    weekButton[3].setBackground(getResources().getDrawable(R.drawable.button_active));
                }
                break;
            case R.id.buttonFriday:
                if (fri) {
                    fri = false;
                    weekButton[4].setBackground(getResources().getDrawable(R.drawable.button_inactive));
                } else {
                    fri = true;
                    weekButton[4].setBackground(getResources().getDrawable(R.drawable.button_active));
                }
                break;
            case R.id.buttonSaturday:
                if (sat) {
                    sat = false;
                    weekButton[5].setBackground(getResources().getDrawable(R.drawable.button_inactive));
                } else {
                    sat = true;
                    weekButton[5].setBackground(getResources().getDrawable(R.drawable.button_active));
                }
                break;
            case R.id.buttonSunday:
                if (sun) {
                    sun = false;
                    weekButton[6].setBackground(getResources().getDrawable(R.drawable.button_inactive));
                } else {
                    sun = true;
                    weekButton[6].setBackground(getResources().getDrawable(R.drawable.button_active));
                }
                break;
        }
    }
}
