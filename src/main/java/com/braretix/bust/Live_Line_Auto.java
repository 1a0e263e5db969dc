package com.braretix.bust;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.braretix.bust.extras.TabsAdapter;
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

        ViewPager mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(new TabsAdapter(getSupportFragmentManager(), new String[] {"Live Line", "Info", "Scorecard"}, Live_Line_Fragment.class, Info.class, Scorecard.class));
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
}
