/*
 * Builds the rankings tab: a pager that holds the Batsmen, All_Rounder and Teams fragments through
 * a TabsAdapter, a TabLayout tied to that pager, and a share button with the same fixed text as
 * the More tab.
 */
package com.braretix.bust.main_fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.braretix.bust.R;
import com.braretix.bust.extras.TabsAdapter;
import com.braretix.bust.ranking_fragments.All_Rounder;
import com.braretix.bust.ranking_fragments.Batsmen;
import com.braretix.bust.ranking_fragments.Teams;
import com.google.android.material.tabs.TabLayout;

/**
 * Hosts three tabs, Batsmen, All Rounders and Teams rankings, and a share button.
 */
public class Rankings extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_main_rankings, container, false);

        ViewPager viewPager = view.findViewById(R.id.container4);
        // The child fragment manager is used because these pages live inside this fragment, so
        // they are kept and destroyed with it. No offscreen limit is set, so only the pages next
        // to the selected one keep their views: from Batsmen, Teams is not built until All
        // Rounders is selected.
        viewPager.setAdapter(new TabsAdapter(getChildFragmentManager(), new String[] {"Batsmen", "All Rounders", "Teams"}, Batsmen.class, All_Rounder.class, Teams.class));
        TabLayout tabs = view.findViewById(R.id.tabs);
        // Tab titles come from the adapter's getPageTitle, one per page.
        tabs.setupWithViewPager(viewPager);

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
}
