package com.braretix.bust.matches_fragments;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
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
import com.braretix.bust.matches_fragments.Recent_Utilities.Adapter;
import com.braretix.bust.matches_fragments.Recent_Utilities.Model;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the finished fixtures (match day before today) of the same schedule feed as Upcoming,
 * newest first, with their results.
 */
public class Recent extends Fragment {
    private RecyclerView recycler;
    private ProgressBar progress;
    private RequestQueue requestQueue;

    /**
     * The adapter uses this list by reference. It is emptied at the start of each load.
     */
    @NonNull
    private final List<Model> list = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same views as the Upcoming list: ad, recycler and progress.
        return inflater.inflate(R.layout.fragment_matches_upcoming, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final AdView adView = view.findViewById(R.id.ad);
        adView.loadAd(new AdRequest.Builder().build());
        recycler = view.findViewById(R.id.recycler);
        progress = view.findViewById(R.id.progress);
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new load());
            executor.shutdown();
        }
    }

    @SuppressWarnings("WeakerAccess")
    private class load extends Thread {
        @Override
        public void run() {
            list.clear();
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "http://synd.cricbuzz.com/cbzandroid/2.0/sch_calendar.json", null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(@NonNull JSONObject response) {
                    try {
                        SimpleDateFormat feed_format = new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH);
                        SimpleDateFormat show_format = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.getDefault());
                        // Midnight today: a match day before it is over.
                        Calendar today = Calendar.getInstance();
                        today.set(Calendar.HOUR_OF_DAY, 0);
                        today.set(Calendar.MINUTE, 0);
                        today.set(Calendar.SECOND, 0);
                        today.set(Calendar.MILLISECOND, 0);
                        // Match days parallel to list, kept newest first.
                        List<Date> days = new ArrayList<>();
                        JSONArray arr = response.getJSONArray("matches");
                        JSONArray series = response.getJSONArray("series");
                        for (int i = 0; i < arr.length(); i++) try {
                            JSONObject match = arr.getJSONObject(i);
                            Date date = feed_format.parse(match.getString("dt"));
                            // The same category filter as Upcoming.
                            if (match.getString("srs_category").contains("1") || !date.before(today.getTime())) {
                                continue;
                            }
                            Model model = new Model();
                            model.id = match.getString("matchid");
                            model.series_id = match.getString("seriesid");
                            model.match_no = match.getString("desc");
                            model.venue = match.getString("vnu");
                            model.team_1_logo = match.getString("team1");
                            model.team_2_logo = match.getString("team2");
                            model.result = match.getString("result");
                            // "A vs B, 1st Test" gives "A" and "B".
                            String title = match.getString("desc");
                            model.nickname_1 = title.substring(0, title.indexOf(" vs"));
                            model.nickname_2 = title.substring(title.indexOf("vs ") + 3, title.indexOf(","));
                            for (int n = 0; n < series.length(); n++) {
                                if (series.getJSONObject(n).getString("id").equals(model.series_id)) {
                                    model.series = series.getJSONObject(n).getString("name");
                                }
                            }
                            model.date = show_format.format(date);
                            // Inserted after every later or equal day, so the list stays newest
                            // first and one day's matches keep the feed order.
                            int at = 0;
                            while (at < days.size() && !days.get(at).before(date)) {
                                at++;
                            }
                            days.add(at, date);
                            list.add(at, model);
                        } catch (Exception e) {
                            // A match that does not parse is skipped; the others are listed.
                            e.printStackTrace();
                        }
                        Adapter adapter = new Adapter(list, getActivity());
                        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                        recycler.setItemAnimator(new DefaultItemAnimator());
                        recycler.setAdapter(adapter);
                        progress.setVisibility(View.GONE);
                    } catch (Exception ignored) {
                        // As in Upcoming, a feed without its match or series list shows no rows
                        // and only the spinner is hidden.
                        progress.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progress.setVisibility(View.GONE);
                }
            });
            // One request queue serves every load of this fragment; it is stopped in onDestroy.
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(requireActivity());
            requestQueue.add(request);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
