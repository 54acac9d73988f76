/*
 * Shows a two-tab match screen with a share button. onCreateView inflates the layout, hands the
 * child fragment manager to SectionsPagerAdapter, sets that adapter on the pager and binds the tab
 * strip to it. Tab labels then come from getPageTitle, and each page is the fragment getItem
 * returns for its position. The share button sends a plain-text message, starting with the app
 * name, through an ACTION_SEND intent.
 */
package com.oblario.bangladesh.main_fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.oblario.bangladesh.R;
import com.oblario.bangladesh.matches_fragments.Recent;
import com.oblario.bangladesh.matches_fragments.Upcoming;
import com.google.android.material.tabs.TabLayout;

public class Fixtures extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main_matches, container, false);

        // The child fragment manager is used because the pages live inside this fragment, so their
        // lifecycle follows this fragment's view rather than the activity.
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        ViewPager viewPager = root.findViewById(R.id.container2);
        viewPager.setAdapter(sectionsPagerAdapter);
        TabLayout tabs = root.findViewById(R.id.tabs);
        // setupWithViewPager builds one tab per page and reads each label from getPageTitle, so it
        // has to run after setAdapter.
        tabs.setupWithViewPager(viewPager);

        root.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT,getString(R.string.app_name)+"\n\nWorlds Fastest Cricket Live Line App\n\nAvailable on Play Store for Free\n\nhttps://play.google.com/store/apps/details?id=com.oblario.diamondexchangepakistan");
                shareIntent.setType("text/plain");
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(shareIntent);
            }
        });

        return root;
    }



    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        private SectionsPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {
            // The pager only asks for positions below getCount, which is 2, so position 0 gives
            // Recent and position 1 gives Upcoming; any other index also falls back to Recent.
            switch (position) {
                case 0:
                    return new Recent();
                case 1:
                    return new Upcoming();
                default:
                    return new Recent();
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions other than 0 and 1 fall through to a null title.
            switch (position) {
                case 0:
                    return "Recent Details";
                case 1:
                    return "Upcoming Details";
            }
            return null;
        }
    }
}
