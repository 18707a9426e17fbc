/*
 * Routes the app's main menu actions. onCreate wires the bottom navigation to the nav host, sends
 * a first-time user once to IntroActivity by setting the "first" flag, and starts AdMob.
 * onMyButtonClick is a shared click handler: category tiles open DataActivity with a position,
 * type string and colour, while menu buttons open other screens or the store page. The
 * notification switch saves its state, schedules or cancels the repeating alarm through
 * NotificationHelper, and rebuilds the summary text from the stored days and time. The public
 * constants are intent-extra and preference keys shared with other activities.
 */
package com.obvario.andrey.kollaj.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.obvario.andrey.kollaj.Dialogs.NotificationDialog;
import com.obvario.andrey.kollaj.R;
import com.obvario.andrey.kollaj.Service.AdMobService;
import com.obvario.andrey.kollaj.Utils.NotificationHelper;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Hosts the bottom navigation and handles the clicks of the tab screens: the category tiles,
 * notification settings, language, purchase, other apps, password and intro.
 */
public class MainActivity extends AppCompatActivity {

	public static final String INTENT_DESCRIPTION = "description";
	public static final String INTENT_COLOR = "color";
	public static final String INTENT_TYPE = "type";
	public static final String INTENT_POSITION = "pos";
	/**
	 * Preference keys for the notification days; each defaults to true when read, so every day
	 * counts as selected until saved otherwise.
	 */
	public static final String MONDAY = "mon";
	public static final String TUESDAY = "tue";
	public static final String WEDNESDAY = "wed";
	public static final String THURSDAY = "thu";
	public static final String FRIDAY = "fri";
	public static final String SATURDAY = "sat";
	public static final String SUNDAY = "sun";
	/**
	 * Preference keys for the notification time; when read here, hour and minute default to 0 and
	 * the AM/PM flag defaults to false.
	 */
	public static final String HOUR = "hour";
	public static final String MINUTE = "minute";
	public static final String AM_PM = "ampm";
	public static final int NUMBER_OF_REQUEST = 23401;
	/**
	 * Name of the SharedPreferences file that LanguageActivity, LoginActivity and this class open
	 * with MODE_PRIVATE.
	 */
	public static final String USER_PREFS = "userPrefs";
	public static final String PASSWORD_CHANGE = "password_change";
	public static final String PASSWORD_RECOVERY = "password_recovery";
	public static final String NOTIFICATION = "notification";
	public static final String EMAIL = "email";
	public static final String PASSWORD = "password";
	NotificationDialog dialogNotification;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		BottomNavigationView navView = findViewById(R.id.nav_view);
		NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
		NavigationUI.setupWithNavController(navView, navController);

		dialogNotification = new NotificationDialog();

		SharedPreferences sPref = getSharedPreferences(USER_PREFS, MODE_PRIVATE);
		// The flag is written before IntroActivity starts, so the intro is shown once. Code after
		// finish() still runs, so AdMob is initialised on that launch too.
		if (!sPref.getBoolean("first", false)) {
			SharedPreferences.Editor editor = sPref.edit();
			editor.putBoolean("first", true);
			editor.apply();
			startActivity(new Intent(this, IntroActivity.class));
			finish();
		}

		new AdMobService(MainActivity.this).initAdMob();
	}
	
	public void onMyButtonClick(View v) {
		Intent i = new Intent();
		// Every started intent gets the position, type and colour extras, so non-tile buttons send
		// these defaults: position 10, an empty type and colour 0.
		int position = 10;
		String type = "";
		int color = 0;
		boolean toSwitchActivity = false;
		switch (v.getId()) {
		// Each tile and its frame share a case; positions run from 0 to 8, each with a matching
		// type string and tab colour.
		case R.id.buttonWealth:
		case R.id.frameWealth:
			i.setClass(MainActivity.this, DataActivity.class);
			position = 0;
			type = "money";
			color = R.color.colorTabWealth;
			toSwitchActivity = true;
			break;
		case R.id.buttonGlory:
		case R.id.frameGlory:
			i.setClass(MainActivity.this, DataActivity.class);
			position = 1;
			type = "fame";
			color = R.color.colorTabGlory;
			toSwitchActivity = true;
			break;
		case R.id.buttonLove:
		case R.id.frameLove:
			i.setClass(MainActivity.this, DataActivity.class);
			position = 2;
			type = "love";
			color = R.color.colorTabLove;
			toSwitchActivity = true;
			break;
		case R.id.buttonFamily:
		case R.id.frameFamily:
			i.setClass(MainActivity.this, DataActivity.class);
			position = 3;
			type = "family";
			color = R.color.colorTabFamily;
			toSwitchActivity = true;
			break;
		case R.id.buttonHealth:
		case R.id.frameHealth:
			i.setClass(MainActivity.this, DataActivity.class);
			position = 4;
			type = "health";
			color = R.color.colorTabHealth;
			toSwitchActivity = true;
			break;
		case R.id.buttonCreativity:
		case R.id.frameCreativity:
			i.setClass(MainActivity.this, DataActivity.class);
			position = 5;
			type = "art";
			color = R.color.colorTabCreativity;
			toSwitchActivity = true;
			break;
		case R.id.buttonKnow:
		case R.id.frameKnow:
			i.setClass(MainActivity.this, DataActivity.class);
			position = 6;
			type = "know";
			color = R.color.colorTabKnowledge;
			toSwitchActivity = true;
			break;
		case R.id.buttonCareer:
		case R.id.frameCareer:
			i.setClass(MainActivity.this, DataActivity.class);
			position = 7;
			type = "work";
			color = R.color.colorTabCareer;
			toSwitchActivity = true;
			break;
		case R.id.buttonTravel:
		case R.id.frameTravel:
			i.setClass(MainActivity.this, DataActivity.class);
			position = 8;
			type = "travel";
			color = R.color.colorTabTravel;
			toSwitchActivity = true;
			break;
		case R.id.button_notification:
			dialogNotification.show(getSupportFragmentManager(), "custom");
			break;
		case R.id.switch_notification:
			// A Switch toggles before its click handler runs, so isChecked here already gives the
			// new state.
			Switch switchNotification = findViewById(R.id.switch_notification);
			TextView textNotifTime = findViewById(R.id.text_notification);
			SharedPreferences sPref = getSharedPreferences(USER_PREFS, MODE_PRIVATE);
			boolean dayMon = sPref.getBoolean(MONDAY, true);
			boolean dayTue = sPref.getBoolean(TUESDAY, true);
			boolean dayWed = sPref.getBoolean(WEDNESDAY, true);
			boolean dayThu = sPref.getBoolean(THURSDAY, true);
			boolean dayFri = sPref.getBoolean(FRIDAY, true);
			boolean daySat = sPref.getBoolean(SATURDAY, true);
			boolean daySun = sPref.getBoolean(SUNDAY, true);
			// The order Monday to Sunday matches daysOfWeek, so index i1 pairs each flag with its
			// label.
			boolean[] selectedDays = {dayMon, dayTue, dayWed, dayThu, dayFri, daySat, daySun};
			int hour = sPref.getInt(HOUR, 0);
			int minute = sPref.getInt(MINUTE, 0);
			boolean ampm = sPref.getBoolean(AM_PM, false);
			int[] daysOfWeek = {R.string.str_monday, R.string.str_tuesday,
					R.string.str_wednesday, R.string.str_thursday, R.string.str_friday,
					R.string.str_saturday, R.string.str_sunday};
			SharedPreferences.Editor editor = sPref.edit();
			if (switchNotification.isChecked()) {
				textNotifTime.setTextColor(getResources().getColor(R.color.colorPrimary));
				editor.putBoolean(NOTIFICATION, true);
				NotificationHelper.scheduleRepeatingRTCNotification(this, hour, minute);
			} else {
				textNotifTime.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
				editor.putBoolean(NOTIFICATION, false);
				NotificationHelper.cancelAlarmRTC();
			}
			boolean check = false;
			String daysNotif = "";
			// Builds "days, HH:MM AM/PM". Each selected day label is followed by a space except
			// Sunday, and a single comma is added at Sunday if any day was selected. With only
			// Monday and Sunday set, hour 9, minute 30 and ampm true, the text is the Monday
			// label, a space, the Sunday label, then ", 09:30 " and the PM label. With no day
			// selected, the text starts at the time.
			for (int i1 = 0; i1 < 7; i1++) {
				if (selectedDays[i1]) {
					daysNotif += getResources().getString(daysOfWeek[i1]);
					check = true;
				}
				if (selectedDays[i1] && check && i1 < 6) {
					daysNotif += " ";
				}
				if (check && i1 == 6) {
					daysNotif += ", ";
				}
			}
			daysNotif += String.format("%02d", hour) + ":";
			daysNotif += String.format("%02d", minute);
			if(ampm) {
				daysNotif += " " + getResources().getString(R.string.str_PM);
			}
			else {
				daysNotif += " " + getResources().getString(R.string.str_AM);
			}
			textNotifTime.setText(daysNotif);
			editor.apply();
			break;
		case R.id.button_language:
			i.setClass(this, LanguageActivity.class);
			toSwitchActivity = true;
			break;
		case R.id.button_purchase:
			// The store intent replaces i entirely, so it is an ACTION_VIEW on the market URI of
			// the package named in resources rather than a class-targeted intent.
			i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("market://details?id="
					+ getResources().getString(R.string.kollajpay_package)));
			toSwitchActivity = true;
			break;
		case R.id.button_our_apps:
			i.setClass(this, OurAppsActivity.class);
			toSwitchActivity = true;
			break;
		case R.id.button_security:
			i.setClass(this, SecurityActivity.class);
			toSwitchActivity = true;
			break;
		case R.id.button_intro:
			i.setClass(this, IntroActivity.class);
			i.putExtra(IntroActivity.IS_INTRO_CALLED_FROM_MENU, true);
			toSwitchActivity = true;
			break;
		}
		// Only cases that set toSwitchActivity start an activity; the notification button and
		// switch keep the user on this screen.
		if(toSwitchActivity) {
			i.putExtra(INTENT_POSITION, position);
			i.putExtra(INTENT_TYPE, type);
			i.putExtra(INTENT_COLOR, color);
			startActivity(i);
		}
	}
}
