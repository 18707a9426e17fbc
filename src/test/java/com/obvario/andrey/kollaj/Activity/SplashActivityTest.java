/*
 * Checks which screen SplashActivity opens next: MainActivity while the user prefs hold no
 * password, and LoginActivity once one is stored.
 */
package com.obvario.andrey.kollaj.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private String startedScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Each call builds a fresh SplashActivity and returns the class name of the first activity
        // it started.
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void opensMainWithoutPasswordAndLoginWithOne() {
        assertEquals(MainActivity.class.getName(), startedScreen());

        // commit writes at once, so the second splash reads the stored password.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(MainActivity.USER_PREFS, Context.MODE_PRIVATE)
                .edit().putString(MainActivity.PASSWORD, "secret").commit();
        assertEquals(LoginActivity.class.getName(), startedScreen());
    }
}
