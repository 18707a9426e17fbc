package com.obvario.andrey.kollaj.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Window;
import android.view.WindowManager;

import com.obvario.andrey.kollaj.Service.LanguageService;

/* Activity for splash screen - just to show logo on each start up */
public class SplashActivity extends Activity {
    SharedPreferences sPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // in order to make full-screen, we use next three lines
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // displays splash screen for 500 milliseconds
        SystemClock.sleep(500);

        // after 500 milliseconds main screen appears, or login screen if password is set
        sPref = getSharedPreferences("userPrefs", MODE_PRIVATE);
        new LanguageService(this, sPref).setSavedLocale();
        String savedPassword = sPref.getString("password", "");
        Intent intent;

        if (savedPassword.equals("")) {
            intent = new Intent(this, MainActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }

        startActivity(intent);
        finish();
    }
}
