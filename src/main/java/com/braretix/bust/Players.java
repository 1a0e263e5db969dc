/*
 * Shows a player screen whose toolbar title comes from the "name" extra of the launching intent,
 * with three swipeable tabs: Info, Batting and Bowling. The back press and the toolbar's up arrow
 * both finish the activity. SectionsPagerAdapter creates the three tab fragments and supplies
 * their titles to the TabLayout bound to the pager.
 */
package com.braretix.bust;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.braretix.bust.extras.crash_handler.BaseActivity;
import com.braretix.bust.players_fragments.Batting;
import com.braretix.bust.players_fragments.Bowling;
import com.braretix.bust.players_fragments.Info;
import com.google.android.material.tabs.TabLayout;

import java.util.Objects;

public class Players extends BaseActivity {

    @Nullable
    private String name = "";

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_players);
        Bundle b = getIntent().getExtras();

        if (b != null) {
            name = b.getString("name");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so the action bar is expected here;
        // requireNonNull throws at once if it is missing.
        ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
        actionBar.setTitle(name + " | Cricket Live Line : CLL");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        ViewPager mViewPager = findViewById(R.id.container5);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // With three pages, a limit of 2 keeps all of them alive from any position; from page 0,
        // pages 1 and 2 are both within range.
        mViewPager.setOffscreenPageLimit(2);
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);

        }

        @Override
        @NonNull
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    return new Info();
                case 1:
                    return new Batting();
                case 2:
                    return new Bowling();
            }
            return new Info();
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Info";
                case 1:
                    return "Batting";
                case 2:
                    return "Bowling";
            }
            return null;
        }
    }

}
