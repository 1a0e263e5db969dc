/*
 * Shows the batting ranking list for one match format, picked with a three-position toggle. Every
 * fetch downloads the whole rankings JSON from a fixed URL on an AsyncTask worker and returns it
 * as one string. onPostExecute then reads the batting block for the current type, builds a Model
 * per ranked player and installs a fresh Adapter on the RecyclerView. The type field links the
 * toggle listener and the parser, and its value is taken when a result arrives, not when the fetch
 * started.
 */
package com.braretix.bust.ranking_fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import belka.us.androidtoggleswitch.widgets.BaseToggleSwitch;
import belka.us.androidtoggleswitch.widgets.ToggleSwitch;

import com.braretix.bust.R;
import com.braretix.bust.ranking_fragments.Default_Utilities.Adapter;
import com.braretix.bust.ranking_fragments.Default_Utilities.Model;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Batsmen extends Fragment {

    /**
     * One address for every format. The format only selects a branch of the parsed JSON.
     */
    @NonNull
    private final String url = "http://webclient.cricbuzz.com/statistics/android/rankings/json";
    /**
     * Key under Player in the JSON. It holds TEST, ODI or T20 after onViewCreated.
     */
    @NonNull
    private String type = "";
    private ProgressBar progress;
    private ToggleSwitch match_type;
    private RecyclerView recycler_ranking;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rankings_default, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AdView mAdView = view.findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        progress = view.findViewById(R.id.progress);
        match_type = view.findViewById(R.id.match_type);
        recycler_ranking = view.findViewById(R.id.recycler_ranking);


        type = "TEST";
        // TEST is fetched first, before the toggle has been touched.
        new AsyncFetch().execute(url);

        // Toggle positions 0, 1 and 2 select TEST, ODI and T20 and each starts a fresh fetch,
        // while other positions are ignored. The switch's checked position is used instead of the
        // position argument.
        match_type.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
            @Override
            public void onToggleSwitchChangeListener(int position, boolean isChecked) {
                if (match_type.getCheckedTogglePosition() == 0) {
                    type = "TEST";
                    new AsyncFetch().execute(url);
                } else if (match_type.getCheckedTogglePosition() == 1) {
                    type = "ODI";
                    new AsyncFetch().execute(url);
                } else if (match_type.getCheckedTogglePosition() == 2) {
                    type = "T20";
                    new AsyncFetch().execute(url);
                }
            }
        });
    }

    /**
     * One instance per fetch, because an AsyncTask cannot run a second time.
     */
    private class AsyncFetch extends AsyncTask<String, String, String> {
        @Override
        @Nullable
        protected String doInBackground(String... urls) {
            StringBuilder builder;

            HttpURLConnection connection = null;
            BufferedReader reader = null;

            try {
                // Only urls[0] is read.
                URL url = new URL(urls[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                InputStream stream = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(stream));

                builder = new StringBuilder();

                String line = "";
                while ((line = reader.readLine()) != null) {
                    // A newline is added back after each line so the joined text is the JSON as
                    // received. Every line is also logged for debugging.
                    builder.append(line).append("\n");
                    Log.d("Response: ", "> " + line);
                }
                // The finally block still runs after this return, disconnecting and closing the
                // reader.
                return builder.toString();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Reached after a malformed URL or an I/O failure. onPostExecute treats null as a
            // failed fetch.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The answer can come after the fragment has left its activity (e.g. the app was closed).
            if (getActivity() == null) return;
            try {
                // The fetch failed: shown as an error like unreadable data.
                if (result == null) throw new JSONException("No data received");
                List<Model> rankings = new ArrayList<>();

                JSONObject object = new JSONObject(result);
                // Walks Player, then type, then batting, then playerCurrentRanks. A missing key at
                // any level throws JSONException, so no list appears and the error is toasted.
                JSONObject object_1 = object.getJSONObject("Player").getJSONObject(type);
                JSONObject object_2 = object_1.getJSONObject("batting");
                JSONArray jsonArray = object_2.getJSONArray("playerCurrentRanks");

                // All five fields are required in each entry, so one missing key discards the
                // entire list. Rows stay in array order, which is the ranking order the server
                // sends.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);

                    Model model = new Model();
                    model.id = json.getString("id");
                    model.rank = json.getString("currentRank");
                    model.name = json.getString("name");
                    model.country = json.getString("country");
                    model.points = json.getString("currentRating");

                    rankings.add(model);
                }

                // Each result installs a new adapter and layout manager, replacing the list of the
                // format shown before.
                Adapter adapter = new Adapter(rankings, getActivity());
                LinearLayoutManager layout = new LinearLayoutManager(getActivity());
                recycler_ranking.setLayoutManager(layout);
                recycler_ranking.setAdapter(adapter);

                progress.setVisibility(View.GONE);
            } catch (JSONException e) {
                progress.setVisibility(View.GONE);
                // The toast shows the exception's text, which for a failed fetch is the "No data
                // received" message.
                Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
