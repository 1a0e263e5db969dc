/*
 * Fetches one team's squad for one series and lists it. onCreate sets up the header and ad, then
 * hands a load task to a single-thread executor. The task builds a Volley request from the intent
 * extras. Volley delivers the response on the main thread, where it fills the shared list and
 * installs the adapter. The progress spinner is hidden when the reply arrives, whether it
 * succeeded or failed.
 */
package com.braretix.bust;

import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.braretix.bust.extras.crash_handler.BaseActivity;
import com.braretix.bust.series_fragments.Squad_Details_Utilities.Adapter;
import com.braretix.bust.series_fragments.Squad_Details_Utilities.Model;
import com.braretix.bust.utils.HeaderLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The players of one team in one series (extras "id" = team id, "name", "series_id"). A player
 * opens Players.
 */
public class Squad_Details extends BaseActivity {

    private RecyclerView recycler;
    private ProgressBar progress;
    /**
     * Filled only by the response callback; the adapter installed afterwards reads this same list.
     */
    @NonNull
    private final List<Model> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_squad_details);
        new HeaderLoader().load(findViewById(android.R.id.content), getIntent().getStringExtra("name"), this);
        AdView mAdView = findViewById(R.id.ad);
        mAdView.loadAd(new AdRequest.Builder().build());
        recycler = findViewById(R.id.recycler);
        progress = findViewById(R.id.progress);
        // As in Squad: the request is built on an executor and Volley answers on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // load runs here as a plain Runnable on the executor's thread; it is never started as
            // a Thread of its own.
            Executors.newSingleThreadExecutor().execute(new load());
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    class load extends Thread {
        public void run() {
            // Emptied before each request so that a repeated load does not append the squad twice.
            list.clear();
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // With series_id "100" and id "7" the address ends in /series/100/teams/7; a missing
            // extra puts the text null into the path.
            String url = "http://mapps.cricbuzz.com/cricbuzz-android/series/" + getIntent().getStringExtra("series_id")
                    + "/teams/" + getIntent().getStringExtra("id");
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(@NonNull JSONObject response) {
                    try {
                        JSONArray players = response.getJSONArray("players");
                        for (int a = 0; a < players.length(); a++) {
                            Model player = new Model();
                            // A player without "name" or "id" throws, which skips the rest of the
                            // loop and the adapter setup, so no rows are shown at all.
                            player.name = players.getJSONObject(a).getString("name");
                            player.id = players.getJSONObject(a).getString("id");
                            list.add(player);
                        }
                        recycler.setLayoutManager(new LinearLayoutManager(Squad_Details.this));
                        recycler.setAdapter(new Adapter(list, Squad_Details.this));
                    } catch (JSONException ignored) {
                        // A response without "players" leaves a blank list, as in Squad.
                    }
                    // Runs after a parse that either succeeds or fails with a JSONException.
                    progress.setVisibility(View.GONE);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server error only hides the spinner; the list stays empty.
                    progress.setVisibility(View.GONE);
                }
            });
            // Each load creates its own request queue from this activity.
            Volley.newRequestQueue(Squad_Details.this).add(request);
        }
    }
}
