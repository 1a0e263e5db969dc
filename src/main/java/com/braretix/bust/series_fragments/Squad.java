/*
 * Lists the teams taking part in one series. onViewCreated reads the series id from the activity
 * intent, loads a banner ad, finds the views and queues a load task on a one-shot executor. When
 * an id exists the task queues a Volley GET for the series' teams. The response listener makes one
 * Model per team, tags each with the series id taken from the response, and binds them to the
 * RecyclerView. On a failure or a missing id only the spinner is hidden, leaving the list empty.
 */
package com.braretix.bust.series_fragments;

import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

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
import com.braretix.bust.series_fragments.Squad_Utilities.Adapter;
import com.braretix.bust.series_fragments.Squad_Utilities.Model;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Squad extends Fragment {

    private RecyclerView recycler;
    private ProgressBar progress;
    @Nullable
    private RequestQueue requestQueue;
    /**
     * Null without an "id" extra in the intent, in which case no request is made.
     */
    @Nullable
    private String id;
    /**
     * Cleared by each load on the worker thread and refilled in onResponse on the main thread.
     */
    @NonNull
    private final List<Model> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_series_squads, container, false);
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
        progress = view.findViewById(R.id.progress);
        Thread task = new load();
        // Lifecycle callbacks run on the main thread, so the load is queued; the executor's single
        // worker calls load.run and ends after shutdown.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.execute(task);
            executorService.shutdown();
        }
    }

    /**
     * Runs on the executor thread and only builds and queues the request; the listeners run later
     * on the main thread.
     */
    class load extends Thread {
        public void run() {
            list.clear();
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            JsonObjectRequest jsonObjectRequest = null;
            if (id != null) {
                String url = "http://mapps.cricbuzz.com/cricbuzz-android/series/{id}/teams/".replace("{id}", id);
                jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(@NonNull JSONObject response) {
                        try {
                            // Both series and teams are required; either one missing throws
                            // JSONException, and then no list is bound.
                            JSONObject series = response.getJSONObject("series");
                            JSONArray teams = response.getJSONArray("teams");
                            for (int a = 0; a < teams.length(); a++) {
                                Model team = new Model();
                                JSONObject entry = teams.getJSONObject(a);
                                team.team = entry.getString("name");
                                team.id = entry.getString("id");
                                // Each team takes the series id from the response's series object,
                                // not from the intent id.
                                team.series_id = series.getString("id");
                                list.add(team);
                            }
                            // The adapter is bound only after every team has been read.
                            Adapter adapter = new Adapter(list, getActivity());
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                            recycler.setLayoutManager(layoutManager);
                            recycler.setItemAnimator(new DefaultItemAnimator());
                            recycler.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            progress.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            // This layout has no sorry view, so after a bad response hiding the
                            // spinner leaves an empty list as the only sign of failure.
                            progress.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request ends the same way as an unreadable response.
                        progress.setVisibility(View.GONE);
                    }
                });
            }
            // The request is null only when id was null.
            if (jsonObjectRequest != null) {
                // One request queue serves every load of this fragment; it is stopped in onDestroy.
                if (requestQueue == null) requestQueue = Volley.newRequestQueue(requireActivity());
                requestQueue.add(jsonObjectRequest);
            } else {
                // Without a series id there are no teams: the spinner is hidden as on an error.
                requireActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Halts the queue's dispatcher threads once the fragment is destroyed; nothing is stopped if
     * no request was ever queued.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
