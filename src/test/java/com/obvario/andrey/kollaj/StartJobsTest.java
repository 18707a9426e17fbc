/*
 * Covers the intro shown at first start, the bottom tabs, the choice of language and the purchase
 * link. The intro is checked through its visible text, using find, a depth-first search over
 * visible views. The tab helper opens MainActivity past its intro with a given tab selected. Each
 * test builds the next screen from the intent the previous one started, so the extras the app
 * passes are carried along.
 */
package com.obvario.andrey.kollaj;

import static com.obvario.andrey.kollaj.TestSupport.idle;
import static com.obvario.andrey.kollaj.TestSupport.prefs;
import static com.obvario.andrey.kollaj.TestSupport.startMain;
import static com.obvario.andrey.kollaj.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obvario.andrey.kollaj.Activity.IntroActivity;
import com.obvario.andrey.kollaj.Activity.LanguageActivity;
import com.obvario.andrey.kollaj.Activity.MainActivity;
import com.obvario.andrey.kollaj.Activity.SplashActivity;
import com.obvario.andrey.kollaj.Service.LanguageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The intro, tabs, language and the purchase button. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /** The shown view under root that is a ViewPager or a TextView with the given text. */
    private static View find(View root, String text) {
        // Hidden subtrees are skipped, so a DONE button that is present but hidden is not found,
        // which lets the intro loop assert it is absent.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A null text means that the ViewPager is being looked for rather than a label.
        if (text == null ? root instanceof ViewPager
                : root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // The instanceof test in the loop condition stops at leaf views, which have no children to
        // search.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Pages with Next through all seven slides and presses Done. */
    private static void pageThroughAndPressDone(IntroActivity intro) {
        View screen = intro.getWindow().getDecorView();
        // Seven slides means six NEXT clicks, from slide 1 to slide 7; DONE must stay hidden on
        // each of the first six.
        assertEquals(7, ((ViewPager) find(screen, null)).getAdapter().getCount());
        assertNotNull(find(screen, "Welcome"));
        for (int slide = 1; slide < 7; slide++) {
            assertNull(find(screen, "DONE"));
            find(screen, "NEXT").performClick();
            idle();
        }
        assertNotNull(find(screen, "Protect your board with a password."));
        find(screen, "DONE").performClick();
        assertTrue(intro.isFinishing());
    }

    private static MainActivity tab(int item) {
        // startMain marks the first start as done, so the intro does not open before the tab is
        // chosen.
        MainActivity main = startMain();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(item);
        idle();
        return main;
    }

    @Test
    public void firstStartShowsTheIntroOnceAndItsDoneOpensMain() {
        // Without the first-start mark, MainActivity finishes and starts IntroActivity; once Done
        // has been pressed, a later MainActivity opens normally.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(first.isFinishing());
        Intent intent = started(first, IntroActivity.class);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, intent).setup().get();
        idle();
        pageThroughAndPressDone(intro);
        started(intro, MainActivity.class);

        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(later).getNextStartedActivity());
        assertFalse(later.isFinishing());
    }

    @Test
    public void introFromTheMenuOnlyClosesOnDone() {
        MainActivity main = tab(R.id.navigation_settings);
        main.findViewById(R.id.button_intro).performClick();
        Intent intent = started(main, IntroActivity.class);
        // Started from the menu, the intro gets this extra, and Done then only finishes it without
        // starting MainActivity.
        assertTrue(intent.getBooleanExtra(IntroActivity.IS_INTRO_CALLED_FROM_MENU, false));
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, intent).setup().get();
        idle();
        pageThroughAndPressDone(intro);
        assertNull(shadowOf(intro).getNextStartedActivity());
    }

    @Test
    public void bottomTabsShowBoardVisualListAndSettings() {
        MainActivity main = startMain();
        // Each tab replaces the shown fragment: buttonWealth exists only on the board tab, and
        // view_pager only on the visual list tab.
        assertNotNull(main.findViewById(R.id.buttonWealth));
        BottomNavigationView tabs = main.findViewById(R.id.nav_view);
        tabs.setSelectedItemId(R.id.navigation_visual_list);
        idle();
        assertNotNull(main.findViewById(R.id.view_pager));
        assertNull(main.findViewById(R.id.buttonWealth));
        tabs.setSelectedItemId(R.id.navigation_settings);
        idle();
        assertNotNull(main.findViewById(R.id.switch_notification));
        assertNull(main.findViewById(R.id.view_pager));
    }

    @Test
    public void pickedLanguageIsSavedAndAppliedAtTheNextStart() {
        MainActivity main = tab(R.id.navigation_settings);
        main.findViewById(R.id.button_language).performClick();
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class,
                started(main, LanguageActivity.class)).setup().get();
        View save = language.findViewById(R.id.button_save_change_language);
        // Save stays unclickable until a language is picked; picking one saves its code and
        // finishes the screen, and later string lookups use the new language.
        assertFalse(save.isClickable());
        language.findViewById(R.id.button_russian).performClick();
        assertTrue(save.isClickable());
        save.performClick();
        assertTrue(language.isFinishing());
        assertEquals("ru", prefs(MainActivity.USER_PREFS).getString(LanguageService.SAVED_LANGUAGE, ""));
        assertEquals("Богатство", language.getString(R.string.tab_text_1));

        // "ua" is written directly; the splash screen must apply it before MainActivity shows the
        // board's button text.
        prefs(MainActivity.USER_PREFS).edit().putString(LanguageService.SAVED_LANGUAGE, "ua").commit();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity next = Robolectric.buildActivity(MainActivity.class, started(splash, MainActivity.class)).setup().get();
        idle();
        assertEquals("Багатство", ((TextView) next.findViewById(R.id.buttonWealth)).getText().toString());
    }

    @Test
    public void purchaseOpensThePaidVersionsMarketPage() {
        MainActivity main = tab(R.id.navigation_settings);
        main.findViewById(R.id.button_purchase).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Opens the market page of the paid package.
        assertEquals("market://details?id=com.obvario.andrey.kollajpay", intent.getDataString());
    }
}
