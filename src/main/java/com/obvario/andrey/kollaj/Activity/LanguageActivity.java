/*
 * Lets the user pick English, Russian or Ukrainian and applies the choice to the app's resources.
 * On open, loadLanguage restores and highlights the stored language. Each language tap recolours
 * the three options, records a two-letter code in localeCode and makes the save control active.
 * The save tap goes through onDismiss, which applies localeCode, stores it under the
 * "savedLanguage" key and closes the screen. The preferences file named by MainActivity.USER_PREFS
 * is shared with LanguageService and the other activities.
 */
package com.obvario.andrey.kollaj.Activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.obvario.andrey.kollaj.R;
import com.obvario.andrey.kollaj.Service.LanguageService;

import java.util.Locale;

public class LanguageActivity extends Activity {
	
	private TextView buttonEnglish;
	private TextView buttonRussian;
	private TextView buttonUkrainian;
	private TextView buttonSaveChangeLanguage;
	/**
	 * Code chosen by the last language tap; stays null until one of the three language options is
	 * tapped.
	 */
	private String localeCode;
    private LanguageService languageService;
    String savedLanguage;
	SharedPreferences sPref;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
		
		buttonEnglish = findViewById(R.id.button_english);
		buttonRussian = findViewById(R.id.button_russian);
		buttonUkrainian = findViewById(R.id.button_ukrainian);
		buttonSaveChangeLanguage = findViewById(R.id.button_save_change_language);
		sPref = getSharedPreferences(MainActivity.USER_PREFS, MODE_PRIVATE);
		languageService = new LanguageService(this, sPref);
		languageService.setSavedLocale();

		loadLanguage();
		// The save control starts inert and is switched on by the first language tap.
		buttonSaveChangeLanguage.setClickable(false);
	}
	
	public void onLanguageButtonClick(View view) {
        switch (view.getId()) {
	    case R.id.button_ukrainian:
	    	buttonEnglish.setTextColor(getResources().getColor(R.color.colorDeAccent));
	    	buttonRussian.setTextColor(getResources().getColor(R.color.colorDeAccent));
	    	buttonUkrainian.setTextColor(getResources().getColor(R.color.colorAccent));
	    	buttonSaveChangeLanguage.setBackgroundResource(R.drawable.button_active);
	        // The codes used here are "ua", "ru" and "en"; loadLanguage maps them back to a
	        // highlighted option.
	        localeCode = "ua";
			buttonSaveChangeLanguage.setClickable(true);
	        break;
	    case R.id.button_russian:
	    	buttonEnglish.setTextColor(getResources().getColor(R.color.colorDeAccent));
	    	buttonRussian.setTextColor(getResources().getColor(R.color.colorAccent));
	    	buttonUkrainian.setTextColor(getResources().getColor(R.color.colorDeAccent));
	    	buttonSaveChangeLanguage.setBackgroundResource(R.drawable.button_active);
	        localeCode = "ru";
			buttonSaveChangeLanguage.setClickable(true);
	        break;
		case R.id.button_english:
			buttonEnglish.setTextColor(getResources().getColor(R.color.colorAccent));
			buttonRussian.setTextColor(getResources().getColor(R.color.colorDeAccent));
			buttonUkrainian.setTextColor(getResources().getColor(R.color.colorDeAccent));
			buttonSaveChangeLanguage.setBackgroundResource(R.drawable.button_active);
			localeCode = "en";
			buttonSaveChangeLanguage.setClickable(true);
			break;
		case R.id.button_save_change_language:
			onDismiss();
			break;
		}
    }

	public void onDismiss() {
		setLocale(localeCode);
		// Overwrites the code just stored by setLocale with the language the updated Configuration
		// reports. LanguageService then applies the stored value again before the screen closes.
		sPref.edit().putString("savedLanguage", getResources().getConfiguration().locale.getLanguage()).apply();
		languageService.setSavedLocale();
		finish();
	}

	void setLocale(String lang) {
		SharedPreferences.Editor editor = sPref.edit();
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		// The locale is built from the lower-cased code, while the preference keeps the code
		// exactly as it was passed.
		conf.locale = new Locale(lang.toLowerCase());
		res.updateConfiguration(conf, dm);
		editor.putString("savedLanguage", lang);
		editor.apply();
	}

    void loadLanguage(){
	    // An empty stored value means no language was ever saved, so no option is highlighted and
	    // the locale is left alone.
	    savedLanguage = sPref.getString("savedLanguage", "");
        if (!savedLanguage.equals("")) {
            switch (savedLanguage) {
                case ("ua"):
                    buttonUkrainian.setTextColor(getResources().getColor(R.color.colorAccent));
                    break;
                case ("ru"):
                    buttonRussian.setTextColor(getResources().getColor(R.color.colorAccent));
                    break;
                // Any stored code other than "ua" or "ru" highlights English.
                default:
                    buttonEnglish.setTextColor(getResources().getColor(R.color.colorAccent));
                    break;
            }
            setLocale(savedLanguage);
        }
    }
}
