package com.braretix.bust;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.braretix.bust.extras.TabsAdapter;
import com.braretix.bust.extras.crash_handler.BaseActivity;
import com.braretix.bust.live_line_fragments.Info;
import com.braretix.bust.live_line_fragments.Scorecard;
import com.braretix.bust.recent_details_fragments.Live;
import com.braretix.bust.utils.HeaderLoader;
import com.google.android.material.tabs.TabLayout;

/**
 * A finished match: Live (summary), Info and Scorecard tabs. The fragments read "id_match" and
 * "from" ("recent") from this activity's intent.
 */
public class Recent_Details extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_details);
        new HeaderLoader().load(findViewById(android.R.id.content), "Recent Details | Cricket Live Line : CLL", this);

        ViewPager mViewPager = findViewById(R.id.container3);
        mViewPager.setAdapter(new TabsAdapter(getSupportFragmentManager(), new String[] {"Live", "Info", "Scorecard"}, Live.class, Info.class, Scorecard.class));
        // Scorecard touches its views when it becomes visible, so all three pages are kept alive.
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
