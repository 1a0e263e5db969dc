/*
 * Shows the fixtures of one series in a scrolling list. When the view is created, the series id is
 * read from the host activity's intent, a banner ad is loaded and a load task is handed to a
 * one-shot executor. The task clears the shared list and queues a Volley GET for a full schedule
 * feed. The response listener, which Volley runs on the main thread, keeps only entries whose
 * seriesid matches the id and turns each into a Model with a reformatted date and time. It also
 * counts the matches already begun, then binds the list to the RecyclerView; a failure hides the
 * spinner and shows the sorry layout instead.
 */
package com.braretix.bust.series_fragments;

import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.braretix.bust.series_fragments.Matches_Utilities.Adapter;
import com.braretix.bust.series_fragments.Matches_Utilities.Model;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Matches extends Fragment {

    /**
     * Found in onViewCreated before the load is queued, because the response listeners change
     * these views.
     */
    private RecyclerView recycler;
    private ProgressBar progress;
    private LinearLayout sorry_layout;
    /**
     * Number of kept matches whose day has already begun; the list is scrolled to this index so
     * the first match still ahead is brought into view. Reset by every load.
     */
    private int scroll_to_position = 0;
    /**
     * Null until the first load needs a queue.
     */
    @Nullable
    private RequestQueue requestQueue;
    /**
     * Series id from the activity intent extra "id"; it stays null when the intent has no extras
     * or no such key, and then no entry is kept.
     */
    @Nullable
    private String id;
    /**
     * Cleared on the executor thread at the start of a load, filled on the main thread in
     * onResponse, then handed to the adapter.
     */
    @NonNull
    private final List<Model> list = new ArrayList<>();

    /**
     * Reformats a feed date from "MMM dd,yyyy" (no space after the comma) to "EEE, dd MMM yyyy".
     * Month names are read in English, as the feed sends them, and written in the device's default
     * locale. Text that does not parse returns null.
     */
    @Nullable
    private String parseDate(String d) {
        String date = null;
        SimpleDateFormat inFormat = new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH);
        SimpleDateFormat outFormat = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.getDefault());
        try {
            date = outFormat.format(inFormat.parse(d));
        } catch (ParseException e) {
            // A failed parse leaves date null, so the row gets a null date rather than ending the
            // load.
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Converts a 24-hour "HH:mm" start time into a 12-hour "hh:mm a" time 5 h 30 min later. The
     * hour and minute are read back out of the parsed Date, added to, and the sum is parsed again;
     * a lenient SimpleDateFormat rolls minutes past 59 into the hour and hours past 23 into the
     * next day, of which only the clock time is written. Example: "14:45" gives 14 and 45, shifted
     * "19:75 PM", parsed as 20:15, written "08:15 PM"; "20:45" gives "25:75", which becomes "02:15
     * AM". Returns null if a parse fails.
     */
    @Nullable
    private String parseTime(String t) {
        String time = null;
        SimpleDateFormat inFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        SimpleDateFormat outFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        try {
            Date date = inFormat.parse(t);
            String hours = DateFormat.format("HH", date).toString();
            String minutes = DateFormat.format("mm", date).toString();
            String a = DateFormat.format("a", date).toString();
            // Working on ints makes hh + 5 an addition: evaluated left to right, 14 + 5 gives 19
            // before the colon is joined on, while mm + 30 needs its parentheses so that "45" and
            // "30" are not joined as text.
            int hh = Integer.valueOf(hours);
            int mm = Integer.valueOf(minutes);
            // shift the start time by 5 hours 30 minutes; the lenient parser carries overflowing minutes
            String shifted = hh + 5 + ":" + (mm + 30) + " " + a;
            // The AM/PM marker at the end of shifted lies past the "HH:mm" pattern and is
            // ignored by parse, so only the shifted hour and minute decide the result.
            time = outFormat.format(inFormat.parse(shifted));
        } catch (ParseException e) {
            // On failure time stays null and the row gets no time.
            e.printStackTrace();
        }
        return time;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_series_matches, container, false);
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
        sorry_layout = view.findViewById(R.id.sorry_layout);
        // load is a Thread subclass but is only run as a Runnable: the executor's worker thread
        // calls its run, so no second thread is started.
        Thread task = new load();
        // Lifecycle callbacks run on the main thread, so this check passes there and the load is
        // queued; called from any other thread, nothing would load.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.execute(task);
            // shutdown lets the queued task finish and then ends the worker thread; no further
            // task can be added.
            executorService.shutdown();
        }
    }

    /**
     * Builds and queues the schedule request off the main thread. run only resets state and
     * enqueues; all parsing happens later in the listeners, which Volley calls on the main thread.
     */
    class load extends Thread {
        public void run() {
            list.clear();
            scroll_to_position = 0;
            // Lowers the worker thread's priority so building the request yields to UI work.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            String url = "http://synd.cricbuzz.com/cbzandroid/2.0/sch_calendar.json";
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                    (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(@NonNull JSONObject response) {
                            try {
                                // A response without a matches array throws JSONException and
                                // shows the sorry layout without binding any list.
                                JSONArray matches = response.getJSONArray("matches");
                                // The try wraps each entry on its own: a RuntimeException, such as
                                // StringIndexOutOfBoundsException from a desc lacking " vs" or a
                                // comma, drops only that match. JSONException and ParseException
                                // are checked, not runtime, so either leaves the loop and ends the
                                // whole load in the outer catch.
                                for (int a = 0; a < matches.length(); a++) try {
                                    Model match = new Model();
                                    JSONObject entry = matches.getJSONObject(a);
                                    // String.matches treats id as a regular expression that must
                                    // match all of seriesid; for a plain numeric id this equals a
                                    // string comparison. Entries of other series get no row.
                                    if (id != null && entry.getString("seriesid").matches(id)) {
                                        match.id = entry.getString("matchid");
                                        match.match_no = entry.getString("desc");
                                        match.venue = entry.getString("vnu");
                                        match.team_1_logo = entry.getString("team1");
                                        match.team_2_logo = entry.getString("team2");
                                        match.result = entry.getString("result");

                                        String title = entry.getString("desc");
                                        // Expects desc shaped like "IND vs AUS, 1st Match". Team 1
                                        // is the text before " vs"; team 2 is the text between "vs
                                        // " and the first comma. Any other desc skips the match.
                                        match.nickname_1 = title.substring(0, title.indexOf(" vs"));
                                        match.nickname_2 = title.substring(title.indexOf("vs ") + 3, title.indexOf(","));

                                        // parseDate and parseTime return null on bad text instead
                                        // of throwing, so a kept row may have a null date or time.
                                        match.date = parseDate(entry.getString("dt"));
                                        match.time = parseTime(entry.getString("strttm"));

                                        // dt is parsed a second time here to get a Date, with no
                                        // catch at this level: unlike parseDate, a bad dt throws
                                        // ParseException and ends the whole load.
                                        SimpleDateFormat format = new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH);
                                        Date date_n = format.parse(entry.getString("dt"));
                                        // count matches already played so the list scrolls to the next one
                                        try {
                                            // date_n is midnight at the start of the match day, so
                                            // a match counts as begun from the first moment of its
                                            // day. Example: with three kept matches dated before
                                            // today, scroll_to_position ends at 3, the fourth row.
                                            Date current_date = new Date();
                                            if (current_date.after(date_n)) {
                                                scroll_to_position++;
                                            }
                                        } catch (Exception ignored) {
                                        }

                                        list.add(match);
                                    }
                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                }
                                // Binding happens once, after the loop, and each response installs
                                // a fresh adapter and layout manager.
                                Adapter adapter = new Adapter(list, getActivity());
                                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                                recycler.setLayoutManager(layoutManager);
                                recycler.setItemAnimator(new DefaultItemAnimator());
                                recycler.smoothScrollToPosition(scroll_to_position);
                                recycler.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                progress.setVisibility(View.GONE);
                                // An empty list means no entry matched the series id, or id was
                                // null; the sorry layout then replaces the empty list.
                                if (list.size() == 0) {
                                    sorry_layout.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                // On this path the list is never bound, even if some rows were
                                // already added.
                                progress.setVisibility(View.GONE);
                                sorry_layout.setVisibility(View.VISIBLE);
                            } catch (ParseException e) {
                                progress.setVisibility(View.GONE);
                                sorry_layout.setVisibility(View.VISIBLE);
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network or HTTP failure ends the same way as an unreadable
                            // response.
                            progress.setVisibility(View.GONE);
                            sorry_layout.setVisibility(View.VISIBLE);
                        }
                    });
            // One request queue serves every load of this fragment; it is stopped in onDestroy.
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(requireActivity());
            requestQueue.add(jsonObjectRequest);
        }
    }

    /**
     * Stopping the queue halts its dispatcher threads, so no further request of this fragment is
     * processed after destruction; if no load ever created the queue there is nothing to stop.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
