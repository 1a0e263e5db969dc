/*
 * Hosts a two-tab pager that shows the Upcoming and Recent fragments, with the tab strip bound to
 * the pager, plus a share button. The pager adapter is built on the child fragment manager, so the
 * page fragments are nested under this fragment and restored with it.
 */
package com.braretix.bust.main_fragments;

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

import com.braretix.bust.R;
import com.braretix.bust.matches_fragments.Recent;
import com.braretix.bust.matches_fragments.Upcoming;
import com.google.android.material.tabs.TabLayout;

public class Fixtures extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_main_matches, container, false);

        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());

        ViewPager viewPager = view.findViewById(R.id.container2);
        viewPager.setAdapter(sectionsPagerAdapter);
        TabLayout tabs = view.findViewById(R.id.tabs);
        // setupWithViewPager creates one tab per adapter page and takes each tab's text from
        // getPageTitle, so the adapter must be set on the pager before this call.
        tabs.setupWithViewPager(viewPager);


        // Sends fixed promotional text as text/plain through ACTION_SEND with no chooser wrapper,
        // so the system resolves or asks for the target app. FLAG_ACTIVITY_NEW_TASK lets the
        // target start in its own task.
        view.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Cricket Live Line (CLL)\n\nWorlds Fastest Cricket Live Line App\n\nAvailable on Play Store for Free\n\nhttps://play.google.com/store/apps/details?id=com.braretix.bust");
                sharingIntent.setType("text/plain");
                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(sharingIntent);
            }
        });

        return view;
    }



    /**
     * FragmentPagerAdapter calls getItem only for a page it has not created yet and keeps created
     * pages in the fragment manager, so a new fragment is not built on every swipe.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        private SectionsPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Position 0 gives Upcoming and 1 gives Recent; any other position also falls back to
            // Recent.
            switch (position) {
                case 0:
                    return new Upcoming();
                case 1:
                    return new Recent();
            }
            return new Recent();
        }

        @Override
        public int getCount() {
            // Must agree with the cases in getItem and getPageTitle. A larger count would add
            // extra Recent pages whose titles are null.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Upcoming Details";
                case 1:
                    return "Recent Details";
            }
            return null;
        }
    }

}
