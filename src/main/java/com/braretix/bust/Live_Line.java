package com.braretix.bust;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.braretix.bust.extras.crash_handler.BaseActivity;
import com.braretix.bust.live_line_fragments.Info;
import com.braretix.bust.live_line_fragments.Live_Line_Fragment;
import com.braretix.bust.live_line_fragments.Scorecard;
import com.braretix.bust.utils.HeaderLoader;
import com.google.android.material.tabs.TabLayout;

/**
 * Match screen for a Featured match with Live Line, Info and Scorecard tabs. The fragments read
 * "id_match" and "from" from this activity's intent; the title comes from the "title" extra.
 */
public class Live_Line extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_line);
        new HeaderLoader().load(findViewById(android.R.id.content), getIntent().getStringExtra("title"), this);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        ViewPager mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // A limit of 2 keeps all three pages alive, so Scorecard has its views whenever its
        // setUserVisibleHint(true) comes.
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
     * Positions 0 to 2 map to Live Line, Info and Scorecard. Scorecard is never the first page.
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
                    return new Info();
                case 2:
                    return new Scorecard();
            }
            return new Live_Line_Fragment();
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Live Line";
                case 1:
                    return "Info";
                case 2:
                    return "Scorecard";
            }
            return null;
        }
    }

}
