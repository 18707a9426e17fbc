/*
 * The pager asks getCount for the number of pages, getItem for each page's fragment and
 * getPageTitle for its tab text, all by the same 0-based position into TAB_TITLES.
 */
package com.obvario.andrey.kollaj.ui.visualList;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obvario.andrey.kollaj.R;

/**
 * One page for each of the nine areas, titled by the area's name.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    /**
     * The order here is the tab order, and the array's length is the page count.
     */
    private static final int[] TAB_TITLES = {R.string.tab_text_1, R.string.tab_text_2,
            R.string.tab_text_3, R.string.tab_text_4, R.string.tab_text_5, R.string.tab_text_6,
            R.string.tab_text_7, R.string.tab_text_8, R.string.tab_text_9};
    /**
     * Kept to resolve the title string ids.
     */
    private final Context mContext;

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // PlaceholderFragment takes the 1-based page number.
        return PlaceholderFragment.newInstance(position + 1);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside 0 to 8 throws ArrayIndexOutOfBoundsException.
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }
}
