/*
 * Sets up the series screen. The pager at container4 gets a TabsAdapter that builds Matches,
 * Point_Table and Squad in that order, and setupWithViewPager gives the TabLayout one tab per page
 * using the adapter's titles. So the title array and the class list must keep the same length and
 * the same order.
 */
package com.braretix.bust;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.braretix.bust.extras.TabsAdapter;
import com.braretix.bust.extras.crash_handler.BaseActivity;
import com.braretix.bust.series_fragments.Matches;
import com.braretix.bust.series_fragments.Point_Table;
import com.braretix.bust.series_fragments.Squad;
import com.braretix.bust.utils.HeaderLoader;
import com.google.android.material.tabs.TabLayout;

/**
 * One series: Matches, Point Table and Squads tabs. The fragments read the series "id" from this
 * activity's intent; the toolbar shows its "name".
 */
public class Series extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series);
        new HeaderLoader().load(findViewById(android.R.id.content), getIntent().getStringExtra("name"), this);

        ViewPager mViewPager = findViewById(R.id.container4);
        mViewPager.setAdapter(new TabsAdapter(getSupportFragmentManager(), new String[] {"Matches", "Point Table", "Squads"}, Matches.class, Point_Table.class, Squad.class));
        // With three pages, a limit of 2 keeps every tab's fragment and view alive whichever tab
        // is selected.
        mViewPager.setOffscreenPageLimit(2);
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
