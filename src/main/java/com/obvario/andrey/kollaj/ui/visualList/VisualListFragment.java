/*
 * Hosts a ViewPager of pages from SectionsPagerAdapter and links a TabLayout to it. The selected
 * tab's text and indicator take that position's colour from TAB_COLOR, and tab 5 also gets its own
 * background colour. Each time the fragment resumes, it installs a fresh adapter and returns to
 * the first page.
 */
package com.obvario.andrey.kollaj.ui.visualList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvario.andrey.kollaj.R;
import com.google.android.material.tabs.TabLayout;

public class VisualListFragment extends Fragment {

    private SectionsPagerAdapter sectionsPagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabs;
    private View root;
    /**
     * One colour per tab, indexed by tab position in the same category order as sTypes in
     * PlaceholderFragment; a tenth tab would index past the end.
     */
    private static final int[] TAB_COLOR = {
            R.color.colorTabWealth,
            R.color.colorTabGlory,
            R.color.colorTabLove,
            R.color.colorTabFamily,
            R.color.colorTabHealth,
            R.color.colorTabCreativity,
            R.color.colorTabKnowledge,
            R.color.colorTabCareer,
            R.color.colorTabTravel
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_visual_list, container, false);
        // Uses the child fragment manager, so the page fragments belong to this fragment.
        sectionsPagerAdapter = new SectionsPagerAdapter(root.getContext(), getChildFragmentManager());
        viewPager = root.findViewById(R.id.view_pager);
        viewPager.setAdapter(sectionsPagerAdapter);
        tabs = root.findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // Colours for the first tab are set here directly, because the listener below is added
        // after that tab is already selected.
        tabs.setTabTextColors(getResources().getColor(R.color.colorPrimaryLight), getResources().getColor(TAB_COLOR[0]));
        tabs.setSelectedTabIndicatorColor(getResources().getColor(TAB_COLOR[0]));

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps the pager in step with a tapped tab, then recolours the text and indicator
                // by the new position.
                viewPager.setCurrentItem(tab.getPosition());
                tabs.setTabTextColors(getResources().getColor(R.color.colorPrimaryLight),
                        getResources().getColor(TAB_COLOR[tab.getPosition()]));
                tabs.setSelectedTabIndicatorColor(getResources().getColor(TAB_COLOR[tab.getPosition()]));
                // Position 5 (the creativity colour) gets a distinct tab background; every other
                // tab resets it to the inverse primary colour.
                if (tab.getPosition()==5) {
                    tabs.setBackgroundColor(getResources().getColor(R.color.colorTabCreativityBack));
                }
                else tabs.setBackgroundColor(getResources().getColor(R.color.colorPrimaryInverse));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        return root;
    }

    @Override public void onResume() {
        super.onResume();
        // Replaces the adapter and relinks the tabs on each resume, then goes back to page 0.
        sectionsPagerAdapter = new SectionsPagerAdapter(root.getContext(), getChildFragmentManager());
        viewPager = root.findViewById(R.id.view_pager);
        viewPager.setAdapter(sectionsPagerAdapter);
        tabs.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
