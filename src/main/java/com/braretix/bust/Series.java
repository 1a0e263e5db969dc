package com.braretix.bust;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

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
        mViewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
        mViewPager.setOffscreenPageLimit(2);
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Positions 0 to 2 map to Matches, Point Table and Squads.
     */
    class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {
            switch (position) {
                case 1:
                    return new Point_Table();
                case 2:
                    return new Squad();
            }
            return new Matches();
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Matches";
                case 1:
                    return "Point Table";
                case 2:
                    return "Squads";
            }
            return null;
        }
    }
}
