/*
 * Shows the saved notification schedule: on view creation readNotificationHint reads the userPrefs
 * preferences, sets the switch to the stored on/off flag and writes a one-line summary of the
 * chosen weekdays and time into the text view.
 */
package com.obvario.andrey.kollaj.ui.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obvario.andrey.kollaj.R;

public class SettingsFragment extends Fragment {
    private TextView textNotification;
    private Switch switchNotification;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_settings, container, false);

        textNotification = root.findViewById(R.id.text_notification);
        switchNotification = root.findViewById(R.id.switch_notification);

        readNotificationHint();

        return root;
    }

    /**
     * Must run after both views are looked up in onCreateView; every missing key reads as false or
     * 0, so a fresh install shows the switch off and the text 00:00 followed by the AM string.
     */
    private void readNotificationHint(){
        SharedPreferences userPrefs = requireActivity().getSharedPreferences("userPrefs", Context.MODE_PRIVATE);
        boolean ampm, notification;
        int minute, hour;

        boolean[] week = {userPrefs.getBoolean("mon", false),
                userPrefs.getBoolean("tue", false),
                userPrefs.getBoolean("wed", false),
                userPrefs.getBoolean("thu", false),
                userPrefs.getBoolean("fri", false),
                userPrefs.getBoolean("sat", false),
                userPrefs.getBoolean("sun", false)
        };

        hour = userPrefs.getInt("hour", 0);
        minute = userPrefs.getInt("minute", 0);

        int[] weekString = {
                R.string.str_monday,
                R.string.str_tuesday,
                R.string.str_wednesday,
                R.string.str_thursday,
                R.string.str_friday,
                R.string.str_saturday,
                R.string.str_sunday
        };

        notification = userPrefs.getBoolean("notification", false);
        ampm =  userPrefs.getBoolean("ampm", false);
        switchNotification.setChecked(notification);
        // The text is drawn in the primary colour while notifications are on and in the light
        // variant while off.
        if(notification) {
            textNotification.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            textNotification.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
        }
        boolean isChecked = false;
        String message = "";
        // Builds the day list in Monday to Sunday order: each checked day's name is appended, a
        // space follows each checked day except Sunday, and ", " is added once at the end if any
        // day was checked; with no days checked the message starts straight with the time.
        for(int i = 0; i < 7; i++){
            if(week[i]) {
                // if there is at least one checked button
                isChecked = true;
                message += getResources().getString(weekString[i]);
            }

            if(week[i] && isChecked && i < 6) {
                message += " ";
            }
            if(isChecked && i == 6){
                message += ", ";
            }
        }

        // Hour and minute are padded to two digits as stored, e.g. hour 9 and minute 5 give 09:05;
        // ampm true picks the PM string, false the AM string.
        message = message + String.format("%02d", hour) + ":";
        message = message + String.format("%02d", minute);
        if(ampm){
            message = message + " " + getResources().getString(R.string.str_PM);
        } else {
            message = message + " " + getResources().getString(R.string.str_AM);
        }

        textNotification.setText(message);
    }

}
