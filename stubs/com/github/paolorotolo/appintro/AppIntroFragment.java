/*
 * Stand-in for the AppIntro library's AppIntroFragment (the served AppIntro is built on the old
 * support library): one slide, its title, picture and description on its background colour.
 */
package com.github.paolorotolo.appintro;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.model.SliderPage;

public class AppIntroFragment extends Fragment {

    private static final String TITLE = "title";
    private static final String DESCRIPTION = "description";
    private static final String DRAWABLE = "drawable";
    private static final String BG_COLOR = "bg_color";
    private static final String TITLE_COLOR = "title_color";
    private static final String DESC_COLOR = "desc_color";

    // The page's values are copied, so one SliderPage can be refilled for the next slide.
    public static AppIntroFragment newInstance(SliderPage sliderPage) {
        Bundle args = new Bundle();
        args.putCharSequence(TITLE, sliderPage.title);
        args.putCharSequence(DESCRIPTION, sliderPage.description);
        args.putInt(DRAWABLE, sliderPage.imageDrawable);
        args.putInt(BG_COLOR, sliderPage.bgColor);
        args.putInt(TITLE_COLOR, sliderPage.titleColor);
        args.putInt(DESC_COLOR, sliderPage.descColor);
        AppIntroFragment fragment = new AppIntroFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The slide is built in code with fixed text sizes and padding, where the library inflates
        // a slide layout.
        Bundle args = requireArguments();
        LinearLayout slide = new LinearLayout(getContext());
        slide.setOrientation(LinearLayout.VERTICAL);
        slide.setGravity(Gravity.CENTER);
        slide.setPadding(48, 48, 48, 48);
        slide.setBackgroundColor(args.getInt(BG_COLOR));

        addText(slide, args.getCharSequence(TITLE), args.getInt(TITLE_COLOR), 26);
        ImageView image = new ImageView(getContext());
        image.setImageResource(args.getInt(DRAWABLE));
        image.setPadding(0, 48, 0, 48);
        slide.addView(image);
        addText(slide, args.getCharSequence(DESCRIPTION), args.getInt(DESC_COLOR), 16);
        return slide;
    }

    private void addText(LinearLayout slide, CharSequence text, int color, float size) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(size);
        view.setGravity(Gravity.CENTER);
        slide.addView(view);
    }
}
