/*
 * Stand-in for the AppIntro library's AppIntro activity (the served AppIntro is built on the old
 * support library, whose Fragment does not match androidx): pages through the added slides, with
 * skip, next and done controls and one indicator dot a slide, and reports skip, done and slide
 * changes to the subclass. Its views are built in code.
 */
package com.github.paolorotolo.appintro;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Slides are kept in a list that the pager's adapter reads, so addSlide and the setters need
 * onCreate to have built the pager and controls first. A page change updates the dots and the Next
 * and Done controls before onSlideChanged runs.
 */
public abstract class AppIntro extends AppCompatActivity {

    private final List<Fragment> slides = new ArrayList<>();
    private ViewPager pager;
    private FragmentPagerAdapter adapter;
    private LinearLayout indicators;
    private TextView skipButton, nextButton, doneButton;
    private int selectedIndicatorColor = Color.DKGRAY;
    private int unselectedIndicatorColor = Color.LTGRAY;
    private int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return slides.get(position);
            }

            @Override
            public int getCount() {
                return slides.size();
            }
        };
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Fragment oldFragment = slides.get(currentPosition);
                currentPosition = position;
                updateControls();
                onSlideChanged(oldFragment, slides.get(position));
            }
        });
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        skipButton = control("SKIP", v -> onSkipPressed(slides.get(currentPosition)));
        bar.addView(skipButton);
        indicators = new LinearLayout(this);
        indicators.setGravity(Gravity.CENTER);
        bar.addView(indicators, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        nextButton = control("NEXT", v -> pager.setCurrentItem(currentPosition + 1));
        bar.addView(nextButton);
        doneButton = control("DONE", v -> onDonePressed(slides.get(currentPosition)));
        bar.addView(doneButton);
        root.addView(bar);
        setContentView(root);
    }

    private TextView control(String text, View.OnClickListener listener) {
        TextView control = new TextView(this);
        control.setText(text);
        control.setPadding(32, 32, 32, 32);
        control.setOnClickListener(listener);
        return control;
    }

    // Shows one dot a slide, the current one in the selected colour, and Done on the last slide.
    private void updateControls() {
        indicators.removeAllViews();
        for (int i = 0; i < slides.size(); i++) {
            TextView dot = new TextView(this);
            dot.setText("\u25CF");
            dot.setPadding(8, 0, 8, 0);
            dot.setTextColor(i == currentPosition ? selectedIndicatorColor : unselectedIndicatorColor);
            indicators.addView(dot);
        }
        boolean last = currentPosition == slides.size() - 1;
        nextButton.setVisibility(last ? View.GONE : View.VISIBLE);
        doneButton.setVisibility(last ? View.VISIBLE : View.GONE);
    }

    public void addSlide(@NonNull Fragment fragment) {
        slides.add(fragment);
        adapter.notifyDataSetChanged();
        updateControls();
    }

    // The leaving slide fades out while the coming one fades in over it.
    public void setFadeAnimation() {
        pager.setPageTransformer(false, (page, position) -> {
            page.setTranslationX(-position * page.getWidth());
            page.setAlpha(1 - Math.min(1, Math.abs(position)));
        });
    }

    public void showSkipButton(boolean showButton) {
        skipButton.setVisibility(showButton ? View.VISIBLE : View.GONE);
    }

    public void showStatusBar(boolean isVisible) {
        if (isVisible) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void setIndicatorColor(int selectedIndicatorColor, int unselectedIndicatorColor) {
        this.selectedIndicatorColor = selectedIndicatorColor;
        this.unselectedIndicatorColor = unselectedIndicatorColor;
        updateControls();
    }

    /**
     * Next is the text NEXT here, so the colour goes to its text. The library tints an arrow image
     * instead.
     */
    public void setNextArrowColor(int color) {
        nextButton.setTextColor(color);
    }

    public void setColorDoneText(int color) {
        doneButton.setTextColor(color);
    }

    public void onSkipPressed(Fragment currentFragment) {
    }

    public void onDonePressed(Fragment currentFragment) {
    }

    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
    }
}
