package com.braretix.bust;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.braretix.bust.extras.TabsAdapter;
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

        ViewPager mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(new TabsAdapter(getSupportFragmentManager(), new String[] {"Live Line", "Info", "Scorecard"}, Live_Line_Fragment.class, Info.class, Scorecard.class));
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
}
