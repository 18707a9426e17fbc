/*
 * Runs a seven-slide onboarding sequence on the AppIntro library, after applying the saved
 * language from the userPrefs preferences. Each slide takes its title, description, image and
 * background from numbered resources. Pressing Done returns to the caller when the
 * IS_INTRO_CALLED_FROM_MENU extra is true. Otherwise it opens MainActivity and closes the intro.
 */
package com.obvario.andrey.kollaj.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.obvario.andrey.kollaj.R;
import com.obvario.andrey.kollaj.Service.LanguageService;
import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.github.paolorotolo.appintro.model.SliderPage;

public class IntroActivity extends AppIntro {

    /**
     * Intent extra key; callers set it to true when they reopen the intro from the menu.
     */
    public static final String IS_INTRO_CALLED_FROM_MENU = "introFromMenu";
    private boolean isIntroCalledFromMenu;
    LanguageService languageService;
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra means false, the first-launch path that leads on to MainActivity.
        isIntroCalledFromMenu = getIntent().getBooleanExtra(IS_INTRO_CALLED_FROM_MENU,false); // открыто ли из меню
        sp = getSharedPreferences("userPrefs",MODE_PRIVATE);
        languageService = new LanguageService(this,sp);
        // Runs before the getString calls below, so the slide texts are read after the saved
        // locale has been applied.
        languageService.setSavedLocale();

        setFadeAnimation();

        // One SliderPage object is passed to all seven addSlide calls. The title and description
        // colours set here are never changed, so every later slide is built from an object still
        // carrying them, while title, text, image and background are overwritten for each slide.
        SliderPage sliderPage = new SliderPage();
        sliderPage.setDescColor(getResources().getColor(R.color.colorAccent));
        sliderPage.setTitleColor(getResources().getColor(R.color.colorAccent));
        sliderPage.setTitle(getResources().getString(R.string.splash1_title));
        sliderPage.setDescription(getResources().getString(R.string.splash1_desc));
        sliderPage.setImageDrawable(R.drawable.s01);
        sliderPage.setBgColor(getResources().getColor(R.color.splash1));
        addSlide(AppIntroFragment.newInstance(sliderPage));

        sliderPage.setTitle(getResources().getString(R.string.splash2_title));
        sliderPage.setDescription(getResources().getString(R.string.splash2_desc));
        sliderPage.setImageDrawable(R.drawable.s02);
        sliderPage.setBgColor(getResources().getColor(R.color.splash2));
        addSlide(AppIntroFragment.newInstance(sliderPage));

        sliderPage.setTitle(getResources().getString(R.string.splash3_title));
        sliderPage.setDescription(getResources().getString(R.string.splash3_desc));
        sliderPage.setImageDrawable(R.drawable.s03);
        sliderPage.setBgColor(getResources().getColor(R.color.splash3));
        addSlide(AppIntroFragment.newInstance(sliderPage));

        sliderPage.setTitle(getResources().getString(R.string.splash4_title));
        sliderPage.setDescription(getResources().getString(R.string.splash4_desc));
        sliderPage.setImageDrawable(R.drawable.s04);
        sliderPage.setBgColor(getResources().getColor(R.color.splash4));
        addSlide(AppIntroFragment.newInstance(sliderPage));

        sliderPage.setTitle(getResources().getString(R.string.splash5_title));
        sliderPage.setDescription(getResources().getString(R.string.splash5_desc));
        sliderPage.setImageDrawable(R.drawable.s05);
        sliderPage.setBgColor(getResources().getColor(R.color.splash5));
        addSlide(AppIntroFragment.newInstance(sliderPage));

        sliderPage.setTitle(getResources().getString(R.string.splash6_title));
        sliderPage.setDescription(getResources().getString(R.string.splash6_desc));
        sliderPage.setImageDrawable(R.drawable.s06);
        sliderPage.setBgColor(getResources().getColor(R.color.splash6));
        addSlide(AppIntroFragment.newInstance(sliderPage));

        sliderPage.setTitle(getResources().getString(R.string.splash7_title));
        sliderPage.setDescription(getResources().getString(R.string.splash7_desc));
        sliderPage.setImageDrawable(R.drawable.s07);
        sliderPage.setBgColor(getResources().getColor(R.color.splash7));
        addSlide(AppIntroFragment.newInstance(sliderPage));

        // With Skip hidden, the sequence ends only through Done.
        showSkipButton(false);
        showStatusBar(false);
        // Colours of the current and the other page-indicator dots.
        setIndicatorColor(getResources().getColor(R.color.colorPrimary),getResources().getColor(R.color.colorPrimaryLight));
        setNextArrowColor(getResources().getColor(R.color.colorPrimary));
        setColorDoneText(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        // Only delegates to the library's default handling.
        super.onSkipPressed(currentFragment);
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // Opened from the menu: go back to the screen that opened the intro.
        if(isIntroCalledFromMenu){
            super.onBackPressed();
            finish();
        }else {
            // First launch: start MainActivity and finish, so pressing back there does not reopen
            // the intro.
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
        // Only delegates to the library's default handling.
        super.onSlideChanged(oldFragment, newFragment);
    }
}
