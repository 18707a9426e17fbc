/*
 * Applies a language code stored in shared preferences to the activity's resources and to the JVM
 * default locale. On first use, when nothing is stored, the device's current language is saved, so
 * later calls keep that language even if the device setting changes.
 */
package com.obvario.andrey.kollaj.Service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.obvario.andrey.kollaj.R;

import java.util.Locale;

public class LanguageService {

    public static final String SAVED_LANGUAGE = "savedLanguage";

    private Activity activity;
    private SharedPreferences sp;
    private Configuration configuration;
    private Resources resources;

    public LanguageService(Activity activity, SharedPreferences sp) {
        this.activity = activity;
        this.sp = sp;
        this.configuration = activity.getResources().getConfiguration();
        this.resources = activity.getResources();
    }

    /**
     * The order matters: resources are updated first, so the title reloaded from R.string.app_name
     * appears in the new language, and Locale.setDefault is set last for code that reads it
     * afterwards.
     */
    public void setSavedLocale() {
        String lang = sp.getString(SAVED_LANGUAGE, "");
        if (lang.isEmpty()) {
            lang = activity.getResources().getConfiguration().locale.getLanguage();
            sp.edit().putString(SAVED_LANGUAGE, lang).apply();
        }
        Locale locale = new Locale(lang);
        Context context = activity.getBaseContext();
        Configuration configuration = context.getResources().getConfiguration();
        configuration.locale = locale;
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        activity.setTitle(R.string.app_name);
        Locale.setDefault(locale);
    }
}
