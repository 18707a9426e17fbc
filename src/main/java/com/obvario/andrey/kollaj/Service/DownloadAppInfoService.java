/*
 * Loads the list of apps for the apps screen from a server and falls back to a built-in list of
 * five entries. getAppsInfo shows the progress view, applies the saved language, then sends one
 * GET request that carries the language code. Each callback stops the queue, hides the progress
 * view and passes a list to ourAppsActivity.onGetAppsCallBack. The activity field supplies the
 * context for the queue, preferences and resources, while ourAppsActivity only receives the
 * result.
 */
package com.obvario.andrey.kollaj.Service;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.obvario.andrey.kollaj.Activity.OurAppsActivity;
import com.obvario.andrey.kollaj.Model.AppInfoData;
import com.obvario.andrey.kollaj.R;
import com.obvario.andrey.kollaj.Utils.DbUtils;
import com.obvario.andrey.kollaj.Utils.GsonUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DownloadAppInfoService {

    private OurAppsActivity activity;
    private OurAppsActivity ourAppsActivity;
    private View pBar;
    // Holds the one request of getAppsInfo; its threads are stopped once the answer is in
    private RequestQueue queue;

    public DownloadAppInfoService(OurAppsActivity activity, OurAppsActivity ourAppsActivity, View pBar) {
        this.activity = activity;
        this.ourAppsActivity = ourAppsActivity;
        this.pBar = pBar;
    }

    /**
     * A new list is built on each call from string and drawable resources, so titles and
     * descriptions follow whatever locale is active at that moment; the first constructor argument
     * is null for every entry.
     */
    public List<AppInfoData> getDefaultAppsList(Context context) {
        List<AppInfoData> result = new ArrayList<>();
        Resources resources = context.getResources();

        result.add(new AppInfoData(null
                , resources.getString(R.string.psychology_title)
                , resources.getString(R.string.psychology_description)
                , resources.getString(R.string.psychology_package)
                , R.drawable.psychology));

        result.add(new AppInfoData(null
                , resources.getString(R.string.groot_translator_title)
                , resources.getString(R.string.groot_translator_description)
                , resources.getString(R.string.groot_translator_package)
                , R.drawable.groot_tr));

        result.add(new AppInfoData(null
                , resources.getString(R.string.marma_title)
                , resources.getString(R.string.marma_description)
                , resources.getString(R.string.marma_package)
                , R.drawable.marma));

        result.add(new AppInfoData(null
                , resources.getString(R.string.betbulls_title)
                , resources.getString(R.string.betbulls_description)
                , resources.getString(R.string.betbulls_package)
                , R.drawable.betbulls));

        result.add(new AppInfoData(null
                , resources.getString(R.string.party_in_bed_title)
                , resources.getString(R.string.party_in_bed_description)
                , resources.getString(R.string.party_in_bed_package)
                , R.drawable.party_in_bed));

        return result;
    }

    public void getAppsInfo() {
        this.pBar.setVisibility(View.VISIBLE);
        // A new queue is made on each call and stopped by whichever callback runs, so no queue
        // outlives one request.
        queue = Volley.newRequestQueue(activity);
        // setSavedLocale sets the default locale, so it must run before Locale.getDefault is read;
        // the language sent to the server then matches the one stored under "userPrefs".
        new LanguageService(activity, activity.getSharedPreferences("userPrefs", Context.MODE_PRIVATE)).setSavedLocale();
        String lang = Locale.getDefault().getLanguage();
        // Example: with lang "de", the template is filled as
        // appPackage=com.obvario.andrey.kollaj&lang=de.
        StringRequest stringRequest =
                new StringRequest(Request.Method.GET
                        , String.format(DbUtils.GET_APPS_INFO, "com.obvario.andrey.kollaj", lang)
                        , response -> onSuccessInfoReceived(response)
                        , error -> onError(error));
        // Passes an initial timeout of 0 ms together with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    // An answer that is not a list of apps, such as an error page, gives the built-in list
    private void onSuccessInfoReceived(String response) {
        queue.stop();
        this.pBar.setVisibility(View.GONE);
        List<AppInfoData> infoList;
        try {
            // Malformed JSON throws a JsonParseException or one of its subclasses, which sends
            // control to the built-in list below.
            infoList = GsonUtils.getListAppsDataFromJson(response);
        } catch (JsonParseException e) {
            infoList = getDefaultAppsList(activity);
        }
        ourAppsActivity.onGetAppsCallBack(infoList);

    }

    // Falls back to the built-in list when the server can't be reached
    private void onError(VolleyError error) {
        queue.stop();
        this.pBar.setVisibility(View.GONE);
        ourAppsActivity.onGetAppsCallBack(getDefaultAppsList(activity));
    }

}
