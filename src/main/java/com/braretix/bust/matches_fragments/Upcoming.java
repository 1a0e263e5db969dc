/*
 * Lists upcoming fixtures. onViewCreated loads a banner ad and hands load to a one-thread
 * executor, which clears the shared list and queues a GET request for a schedule feed. The
 * response listener keeps matches dated today or later whose series category lacks "1", and fills
 * a Model for each: team names cut from the title, a series name looked up in the same response, a
 * reformatted date and a shifted time. It then attaches a new Adapter over the list and hides the
 * spinner. Failures hide the spinner and may show a toast; the request queue is built once and
 * stopped in onDestroy.
 */
package com.braretix.bust.matches_fragments;

import android.os.Bundle;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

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
import com.braretix.bust.matches_fragments.Upcoming_Utilities.Adapter;
import com.braretix.bust.matches_fragments.Upcoming_Utilities.Model;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.ParseException;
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

public class Upcoming extends Fragment {
    /**
     * Both views are set in onViewCreated and read later from the network callbacks.
     */
    private RecyclerView recycler;
    private ProgressBar progress;
    @Nullable
    private RequestQueue requestQueue;

    /**
     * Shared with the Adapter by reference; load clears it, and the response listener fills it
     * before the adapter is attached.
     */
    @NonNull
    private final List<Model>
            list = new ArrayList<>();

    /**
     * Converts "MMM dd,yyyy" (English month names, as the feed sends) to "EEE, dd MMM yyyy" in the
     * device locale. Returns null when the input does not parse.
     */
    @Nullable
    private String parseDate(String date) {
        String requiredDate = "EEE, dd MMM yyyy";
        SimpleDateFormat date_format = new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH);
        SimpleDateFormat dateFormat = new SimpleDateFormat(requiredDate, Locale.getDefault());
        String formattedDate = null;
        try {
            formattedDate = dateFormat.format(date_format.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Adds 5 hours 30 minutes to a 24-hour "HH:mm" time and renders the result as 12-hour "hh:mm
     * a"; returns null when the input does not parse.
     */
    @Nullable
    private String parseTime(String time) {
        String requiredTime = "hh:mm a";
        SimpleDateFormat time_format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        SimpleDateFormat timeFormat = new SimpleDateFormat(requiredTime, Locale.getDefault());
        String formattedtime = null;
        try {
            Date date = time_format.parse(time);
            String hh = (String) DateFormat.format("HH", date);
            String mm = (String) DateFormat.format("mm", date);
            String a = (String) DateFormat.format("a", date);
            // Hours and minutes are added without carrying, and the lenient parse below does the
            // carrying. "14:45" becomes "19:75 PM", read as 20:15 and shown as "08:15 PM"; "20:00"
            // becomes "25:00", read as 01:00 and shown as "01:00 AM".
            int hr = (Integer.valueOf(hh)) + 5;
            int mn = (Integer.valueOf(mm)) + 30;
            // The am/pm marker appended here comes after the "HH:mm" part, and parsing ignores it.
            String time_t = hr + ":" + mn + " " + a;
            formattedtime = timeFormat.format(time_format.parse((time_t)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedtime;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container.
        return inflater.inflate(R.layout.fragment_matches_upcoming, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final AdView adView = view.findViewById(R.id.ad);
        AdRequest request = new AdRequest.Builder().build();
        // The banner is requested again each time the view is created.
        adView.loadAd(request);
        recycler = view.findViewById(R.id.recycler);
        progress = view.findViewById(R.id.progress);
        load task = new load();
        // load is a Thread used only as a Runnable, so its run executes on the executor's single
        // thread; shutdown lets that task finish and then ends the thread. Fragment callbacks run
        // on the main thread, so this check passes in normal use.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(task);
            executor.shutdown();
        }
    }

    @SuppressWarnings("WeakerAccess")
    private class load extends Thread {
        @Override
        public void run() {
            // Each run starts from an empty list, so a view created again does not repeat rows
            // from an earlier load.
            list.clear();
            // Lowers only the executor thread's priority; Volley's own threads do the network
            // work.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            // This run only builds and queues the request. Volley performs it on its own threads
            // and delivers both listeners on the main thread.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "http://synd.cricbuzz.com/cbzandroid/2.0/sch_calendar.json", null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(@NonNull JSONObject response) {
                    try {
                        if (!response.toString().matches("")) {
                            JSONArray arr = response.getJSONArray("matches");
                            for (int i = 0; i < arr.length(); i++) try {
                                final JSONObject match = arr.getJSONObject(i);
                                // The parsed date is local midnight of the match day; a dt that
                                // does not parse throws and drops only this match.
                                Date date = new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH).parse(match.getString("dt"));
                                boolean isToday = false;
                                Calendar c1 = Calendar.getInstance(); // today
                                Calendar c2 = Calendar.getInstance(); // match date
                                c1.setTime(new Date());
                                c2.setTime(date);
                                // Today's matches need this flag: their date is midnight, already
                                // before now, so the before test alone would reject them.
                                if (c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR)
                                        && c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)) {
                                    isToday = true;
                                }
                                // Any match whose srs_category contains the character 1 anywhere
                                // is left out.
                                if (!(match.getString("srs_category").contains("1"))) {
                                    Date current = new Date();
                                    if (current.before(date) || isToday) {
                                        Model model = new Model();
                                        model.id = match.getString("matchid");
                                        model.series_id = match.getString("seriesid");
                                        model.match_no = match.getString("desc");
                                        model.venue = match.getString("vnu");
                                        // The team ids are stored as logo keys for the adapter to
                                        // load.
                                        model.team_1_logo = match.getString("team1");
                                        model.team_2_logo = match.getString("team2");
                                        String title = match.getString("desc");
                                        // For "A vs B, 1st Test" this yields "A" and "B". A title
                                        // lacking " vs" or a comma throws here, and only this
                                        // match is skipped.
                                        model.nickname_1 = title.substring(0, title.indexOf(" vs"));
                                        model.nickname_2 = title.substring(title.indexOf("vs ") + 3, title.indexOf(","));
                                        // Each kept match scans the whole series array. The last
                                        // entry whose id matches wins, and with no match the
                                        // series stays null. matches reads series_id as a regular
                                        // expression over the entire id.
                                        JSONArray series = response.getJSONArray("series");
                                        for (int n = 0; n < series.length(); n++) {
                                            JSONObject seriesEntry = series.getJSONObject(n);
                                            if (model.series_id != null) {
                                                if (seriesEntry.getString("id").matches(model.series_id)) {
                                                    model.series = seriesEntry.getString("name");
                                                }
                                            }
                                        }
                                        model.date = parseDate(match.getString("dt"));
                                        // Either field is null when its text fails to parse, and
                                        // the match is still listed.
                                        model.time = parseTime(match.getString("strttm"));
                                        list.add(model);
                                    }
                                }
                            } catch (Exception e) {
                                // A match that does not parse is skipped; the others are listed.
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getActivity(), "Problem with your connection, restart app to see fixtures.", Toast.LENGTH_SHORT).show();
                        }

                        //noinspection ConstantConditions
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A new adapter is built for every response and replaces any
                                // earlier one on the recycler.
                                RecyclerView.Adapter adapter = new Adapter(list, getActivity());
                                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                                recycler.setLayoutManager(layoutManager);
                                recycler.setItemAnimator(new DefaultItemAnimator());
                                recycler.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                progress.setVisibility(View.GONE);
                            }
                        });
                    } catch (Exception ignored) {
                        // When the feed has no match list only the spinner is hidden.
                        progress.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The toast needs an attached activity, so it is skipped once the fragment is
                    // detached.
                    progress.setVisibility(View.GONE);
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Problem with your connection, restart app to see fixtures.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // One request queue serves every load of this fragment; it is stopped in onDestroy.
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
            // The queue is built from the activity, so load must run while the fragment is
            // attached.
            requestQueue.add(request);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stop halts the queue's dispatcher threads; the field is still null only when no load
        // reached it.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
