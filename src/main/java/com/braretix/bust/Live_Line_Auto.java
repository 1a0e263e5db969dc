package com.braretix.bust;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.braretix.bust.extras.crash_handler.BaseActivity;
import com.braretix.bust.live_line_fragments_auto.Info;
import com.braretix.bust.live_line_fragments_auto.Live_Line_Fragment;
import com.braretix.bust.live_line_fragments_auto.Scorecard;
import com.braretix.bust.utils.HeaderLoader;
import com.firebase.client.Firebase;
import com.google.android.material.tabs.TabLayout;

/**
 * Match screen for a liveMatches entry, with Live Line, Info and Scorecard tabs. The tabs read the
 * match from this activity's extras (id_match, type, live, from, nickname_*_txt, team_*_logo_txt);
 * the toolbar shows the "title" extra.
 */
public class Live_Line_Auto extends BaseActivity {

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The live line tab opens legacy Firebase references, which need the context even when
        // MainActivity has not run in this process.
        Firebase.setAndroidContext(this);
        setContentView(R.layout.activity_live_line_auto);
        new HeaderLoader().load(findViewById(android.R.id.content), getIntent().getStringExtra("title"), this);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        ViewPager mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // All three pages stay alive; Scorecard.setUserVisibleHint needs its view already built.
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
     * Positions 0 to 2 map to Live Line, Info and Scorecard.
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
