/*
 * Loads a player's career figures for one feed section off the main thread and shows them as a
 * table of text rows. onViewCreated reads the player id from the host activity's intent and hands
 * a load task to a single-thread executor. That task queues a Volley GET. Volley runs its
 * listeners back on the main thread, where they either fill the table or just hide the spinner.
 * Subclasses change only section, keys and labels, which the response handler reads when the
 * answer arrives.
 */
package com.braretix.bust.players_fragments;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.braretix.bust.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player's batting career figures as one table: a row per figure, a column per format (TEST,
 * ODI, T20), from the "batting" section of the player feed that Info reads. Bowling shows its
 * section the same way.
 */
public class Batting extends Fragment {

    /**
     * Column order of the table. row() takes exactly three values after the label, so this array
     * must keep three entries.
     */
    private static final String[] formats = {"TEST", "ODI", "T20"};
    /**
     * The feed section shown, and its figures in display order with their labels.
     */
    String section = "batting";
    /**
     * keys and labels are read pairwise by index, so both arrays must have the same length.
     * Bowling reassigns all three fields in its constructor, which runs after these initialisers.
     */
    String[] keys = {"matches", "runs", "average", "strike_rate", "hundreds", "fifties"};
    String[] labels = {"Matches", "Runs", "Average", "Strike Rate", "100s", "50s"};

    private ProgressBar progress;
    private ScrollView layout;
    private TableLayout table;
    private RequestQueue queue;
    /**
     * Stays null when the intent carries no "player_id" extra.
     */
    @Nullable
    private String player_id;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_players_stats, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        player_id = requireActivity().getIntent().getStringExtra("player_id");
        AdView mAdView = view.findViewById(R.id.ad);
        mAdView.loadAd(new AdRequest.Builder().build());
        progress = view.findViewById(R.id.progress);
        layout = view.findViewById(R.id.layout);
        table = view.findViewById(R.id.table);
        // The fetch starts only when this runs on the main thread. load is handed to the executor
        // as a plain Runnable, so its run() executes on the executor's thread. After shutdown()
        // the executor accepts no more tasks, and its thread ends once this task finishes.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new load());
            executor.shutdown();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // queue exists only once a load has run. Stopping it halts the queue's dispatch threads.
        if (queue != null) {
            queue.stop();
        }
    }

    /**
     * A table row of plain text cells.
     */
    private TableRow row(String label, String[] values) {
        // Each row holds four cells: the label, then values[0] to values[2]. A shorter array would
        // throw ArrayIndexOutOfBoundsException.
        TableRow row = new TableRow(requireActivity());
        for (String text : new String[]{label, values[0], values[1], values[2]}) {
            TextView cell = new TextView(requireActivity());
            cell.setPadding(16, 8, 16, 8);
            cell.setText(text);
            row.addView(cell);
        }
        return row;
    }

    class load extends Thread {
        @Override
        public void run() {
            // Lowers the executor thread's priority. This thread only builds and queues the
            // request; Volley does the network work on its own threads.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            String url = "http://mapps.cricbuzz.com/cricbuzz-android/stats/player/" + player_id;
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(@NonNull JSONObject response) {
                    try {
                        // Throws JSONException when the section is absent or is not an object,
                        // which skips the whole table.
                        JSONObject stats = response.getJSONObject(section);
                        // Header row: a blank corner cell, then TEST, ODI and T20.
                        table.addView(row("", formats));
                        for (int i = 0; i < keys.length; i++) {
                            // A format or figure missing from the feed shows "-".
                            String[] values = new String[formats.length];
                            for (int f = 0; f < formats.length; f++) {
                                JSONObject format = stats.optJSONObject(formats[f]);
                                // For example, with keys[i] "runs" and a TEST object
                                // {"runs":"5000"}, the cell is "5000". An ODI object without
                                // "runs", or no ODI object at all, gives "-".
                                values[f] = format == null ? "-" : format.optString(keys[i], "-");
                            }
                            table.addView(row(labels[i], values));
                        }
                        layout.setVisibility(View.VISIBLE);
                    } catch (JSONException ignored) {
                        // No such section: only the spinner goes.
                    }
                    // Runs after a success and after a missing section alike.
                    progress.setVisibility(View.GONE);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP error leaves the table empty and shows no message.
                    progress.setVisibility(View.GONE);
                }
            });
            // One queue per fragment, made lazily on the first load. requireActivity throws
            // IllegalStateException if the fragment is no longer attached.
            if (queue == null) queue = Volley.newRequestQueue(requireActivity());
            queue.add(request);
        }
    }
}
