package com.braretix.bust;

import android.os.Bundle;

import com.braretix.bust.extras.crash_handler.BaseActivity;
import com.braretix.bust.utils.HeaderLoader;

/**
 * Info of a match that has not started, for the match id in the "id" extra. The layout hosts
 * live_line_fragments.Info, which reads "id_match" and "from" from this intent: "recent" makes
 * it load the match from the web API.
 */
public class Upcoming_Details extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout creates the Info fragment.
        getIntent().putExtra("id_match", getIntent().getStringExtra("id")).putExtra("from", "recent");
        setContentView(R.layout.activity_upcoming_details);
        new HeaderLoader().load(findViewById(android.R.id.content), "Upcoming Details | Cricket Live Line : CLL", this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
