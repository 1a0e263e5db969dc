/*
 * Shows the points table of one series. onViewCreated reads the series id from the activity
 * intent, loads a banner ad, finds the views and hands a load task to a one-shot executor. The
 * task builds a Volley GET for that series' table only when an id exists. The response listener
 * reads every team row into a Model, either from each named group or from a single Teams array,
 * and binds the rows to the RecyclerView. A bad response, a failed request or a missing id hides
 * both the spinner and the main layout and shows the sorry layout.
 */
package com.braretix.bust.series_fragments;

import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.braretix.bust.R;
import com.braretix.bust.series_fragments.Point_Table_Utilities.Adapter;
import com.braretix.bust.series_fragments.Point_Table_Utilities.Model;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Point_Table extends Fragment {

    private RecyclerView recycler;
    private ProgressBar progress;
    /**
     * Holds the table; hidden on every failure path so that only the sorry layout remains.
     */
    private RelativeLayout main_layout;
    private LinearLayout sorry_layout;
    @Nullable
    private RequestQueue requestQueue;
    /**
     * Null when the intent has no extras or no "id" extra; the load then sends no request.
     */
    @Nullable
    private String id;
    /**
     * Cleared at the start of each load on the executor thread and filled in onResponse on the
     * main thread.
     */
    @NonNull
    private final List<Model> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_series_point_table, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle extras = requireActivity().getIntent().getExtras();
        if (extras != null) {
            id = extras.getString("id");
        }
        AdView mAdView = view.findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        recycler = view.findViewById(R.id.recycler);
        main_layout = view.findViewById(R.id.main_layout);
        sorry_layout = view.findViewById(R.id.sorry_layout);
        progress = view.findViewById(R.id.progress);
        Thread task = new load();
        // Lifecycle callbacks run on the main thread, so the task is queued here; shutdown right
        // after execute lets that single task finish and then frees the worker.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.execute(task);
            executorService.shutdown();
        }
    }

    /**
     * Run by the executor's worker thread through run, not started as a thread of its own; it only
     * builds and queues the request, and the listeners run later on the main thread, where Volley
     * delivers results.
     */
    class load extends Thread {
        public void run() {
            list.clear();
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            JsonObjectRequest jsonObjectRequest = null;
            if (id != null) {
                // The id is put into the path by replacing the {id} placeholder as is, without URL
                // encoding.
                String url = "http://mapps.cricbuzz.com/cricbuzz-android/pointstable/series/{id}".replace("{id}", id);
                jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(@NonNull JSONObject response) {
                        try {
                            // considerGroup picks the shape of group: true means each key is a
                            // group name mapped to an array of team rows, false means one array
                            // under Teams. A missing considerGroup throws JSONException and takes
                            // the failure path.
                            if (response.getBoolean("considerGroup")) {
                                JSONObject group = response.getJSONObject("group");
                                Iterator<String> keys = group.keys();
                                while (keys.hasNext()) {
                                    String groupName = keys.next();
                                    // Rows are added group by group, in the order keys returns the
                                    // names, and each is tagged with its group.
                                    JSONArray teams = group.getJSONArray(groupName);
                                    for (int a = 0; a < teams.length(); a++) {
                                        Model point = new Model();
                                        JSONObject entry = teams.getJSONObject(a);
                                        point.group_name = groupName;
                                        // The flag is copied onto every row, so each Model carries
                                        // whether the table is grouped.
                                        point.hasGroup = response.getBoolean("considerGroup");
                                        point.team = entry.getString("teamName");
                                        point.p = entry.getInt("played");
                                        point.w = entry.getInt("won");
                                        point.l = entry.getInt("lost");
                                        point.nr = entry.getInt("noresults");
                                        point.pts = entry.getInt("pointsscored");
                                        // runrate is kept as the text sent, while the counts are
                                        // read as ints; a count sent as non-numeric text throws
                                        // JSONException.
                                        point.nrr = entry.getString("runrate");
                                        list.add(point);
                                    }
                                }
                            } else {
                                // Without groups, group must still be an object holding a Teams
                                // array; these rows get no group_name.
                                JSONObject group = response.getJSONObject("group");
                                JSONArray teams = group.getJSONArray("Teams");
                                for (int a = 0; a < teams.length(); a++) {
                                    Model point = new Model();
                                    JSONObject entry = teams.getJSONObject(a);
                                    point.hasGroup = response.getBoolean("considerGroup");
                                    point.team = entry.getString("teamName");
                                    point.p = entry.getInt("played");
                                    point.w = entry.getInt("won");
                                    point.l = entry.getInt("lost");
                                    point.nr = entry.getInt("noresults");
                                    point.pts = entry.getInt("pointsscored");
                                    point.nrr = entry.getString("runrate");
                                    list.add(point);
                                }
                            }
                            // Binding follows both branches, so grouped and ungrouped rows reach
                            // the same adapter.
                            Adapter adapter = new Adapter(list, getActivity());
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                            recycler.setLayoutManager(layoutManager);
                            recycler.setItemAnimator(new DefaultItemAnimator());
                            recycler.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            progress.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            // Any JSONException, even after some rows were added, discards the
                            // table in favour of the sorry layout.
                            progress.setVisibility(View.GONE);
                            main_layout.setVisibility(View.GONE);
                            sorry_layout.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request ends exactly as an unreadable response does.
                        progress.setVisibility(View.GONE);
                        main_layout.setVisibility(View.GONE);
                        sorry_layout.setVisibility(View.VISIBLE);
                    }
                });
            }
            // The request is built whenever id is set, so null here means id was null.
            if (jsonObjectRequest != null) {
                // One request queue serves every load of this fragment; it is stopped in onDestroy.
                if (requestQueue == null) requestQueue = Volley.newRequestQueue(requireActivity());
                requestQueue.add(jsonObjectRequest);
            } else {
                // Without a series id there is no table: shown as the error path shows it.
                requireActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.setVisibility(View.GONE);
                        main_layout.setVisibility(View.GONE);
                        sorry_layout.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    /**
     * Halts the queue's dispatcher threads so no further request of this fragment is processed; if
     * no request was ever queued, the queue is null and nothing is stopped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
