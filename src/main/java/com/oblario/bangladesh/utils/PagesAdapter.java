/*
 * Backs a tabbed pager with two fixed arrays. show inflates activity_pages on the activity,
 * attaches a PagesAdapter built on the activity's support fragment manager to the container pager,
 * and links the tabs so their labels come from getPageTitle. The count comes from pages, so titles
 * needs at least as many entries or getPageTitle throws ArrayIndexOutOfBoundsException.
 */
package com.oblario.bangladesh.utils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.oblario.bangladesh.R;

/**
 * Pages behind tabs, as Fixtures hosts Recent and Upcoming: position i shows pages[i] under
 * titles[i].
 */
public class PagesAdapter extends FragmentPagerAdapter {

    private final String[] titles;
    private final Fragment[] pages;

    private PagesAdapter(@NonNull FragmentManager fm, String[] titles, Fragment[] pages) {
        super(fm);
        this.titles = titles;
        this.pages = pages;
    }

    /**
     * Sets the activity's content to activity_pages and fills its pager and tabs. Returns the pager.
     */
    @NonNull
    public static ViewPager show(@NonNull AppCompatActivity activity, String[] titles, Fragment... pages) {
        activity.setContentView(R.layout.activity_pages);
        ViewPager viewPager = activity.findViewById(R.id.container);
        viewPager.setAdapter(new PagesAdapter(activity.getSupportFragmentManager(), titles, pages));
        TabLayout tabs = activity.findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        // Callers can tune the returned pager, as Live_Line raises its offscreen page limit.
        return viewPager;
    }

    @Override
    @NonNull
    public Fragment getItem(int position) {
        // The same instance is returned each time; FragmentPagerAdapter asks for it only when no
        // fragment is attached yet for that position.
        return pages[position];
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
