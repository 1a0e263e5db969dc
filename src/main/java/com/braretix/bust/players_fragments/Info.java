/*
 * Shows one player's profile. The player id comes from the hosting activity's intent extras. A
 * background task then builds a Volley GET request for that id and queues it. The response
 * listener fills the text views field by field, loads the face picture with Glide, and finally
 * hides the spinner and shows the scroll layout. A network error, a missing info object or a
 * missing required field only hides the spinner, while a bad birth date or a failed picture load
 * is skipped. The request queue is kept in a field, created on first use and stopped when the
 * fragment is destroyed.
 */
package com.braretix.bust.players_fragments;

import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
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
import com.bumptech.glide.Glide;
import com.braretix.bust.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Info extends Fragment {

    private ProgressBar progress;
    private ImageView thumbnail;
    /**
     * Filled only by the response listener in load. teams is built up with append, and every other
     * field is set with setText.
     */
    private TextView name, team, born, birth_place, role, batting_style, bowling_style, teams, bio;
    /**
     * Made visible only after every required field has been read and set.
     */
    private ScrollView layout;
    /**
     * Created lazily on the worker thread in load.run and reused for later loads. It stays null if
     * no load ever reached that point, which is why onDestroy checks it.
     */
    private RequestQueue queue;
    /**
     * Starts empty and is overwritten from the intent extras. A missing key makes it null, and
     * null means load sends no request at all.
     */
    @Nullable
    private String player_id = "";

    /**
     * Returns the age in whole years for a birth date whose month is zero-based. It subtracts the
     * birth year from the current year and takes one off while this year's birthday, compared by
     * day of year, is still ahead. Example: born 1990-06-15 (day 166) and today is 2024-03-01 (day
     * 61), so 2024 - 1990 = 34, and 61 < 166 gives 33.
     */
    private String getAge(int year, int month, int day) {

        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        // Only the date fields change and dob keeps the current time of day, which is harmless
        // because only YEAR and DAY_OF_YEAR are read.
        dob.set(year, month, day);

        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }

        return Integer.toString(age);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_players_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The id is taken from the activity's intent, so this fragment shows whichever player the
        // activity was started for.
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            // Bundle.getString returns null for an absent key. That null later stops load from
            // building a request.
            player_id = extras.getString("player_id");
        }

        AdView mAdView = view.findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // All views must be bound before load starts, because the response listener writes to
        // these fields.
        name = view.findViewById(R.id.name);
        team = view.findViewById(R.id.team);
        born = view.findViewById(R.id.born);
        birth_place = view.findViewById(R.id.birth_place);
        role = view.findViewById(R.id.role);
        batting_style = view.findViewById(R.id.batting_style);
        bowling_style = view.findViewById(R.id.bowling_style);
        teams = view.findViewById(R.id.teams);
        bio = view.findViewById(R.id.bio);
        progress = view.findViewById(R.id.progress);
        thumbnail = view.findViewById(R.id.thumbnail);
        layout = view.findViewById(R.id.layout);

        // The task runs only when this is called on the main thread. A fresh single-thread
        // executor runs it once, and shutdown lets that queued task finish before the thread ends.
        Info.load task = new load();
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(task);
            executor.shutdown();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // queue is null when load never got as far as creating it. Stopping it halts the dispatch
        // of any request still waiting.
        if (queue != null) {
            queue.stop();
        }
    }

    /**
     * Executed through an executor, so only its run method is used. It prepares the request off
     * the main thread and hands it to Volley, which by default delivers the listener callbacks on
     * the main thread.
     */
    class load extends Thread {
        @Override
        public void run() {
            JsonObjectRequest jsonObjectRequest = null;

            // Lowers this worker's priority so it yields to the UI thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            // The id is put into the URL template by plain text replacement, so an empty id still
            // produces a request.
            if (player_id != null) {
                jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "http://mapps.cricbuzz.com/cricbuzz-android/stats/player/{id}".replace("{id}", player_id), null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(@NonNull JSONObject response) {
                                JSONObject info;
                                try {
                                    // Nothing can be shown without the info object, so the spinner
                                    // goes and the layout is never made visible.
                                    info = response.getJSONObject("info");
                                } catch (JSONException e) {
                                    progress.setVisibility(View.GONE);
                                    return;
                                }

                                try {
                                    // A failed picture load is ignored so the text fields still
                                    // get filled.
                                    Glide.with(getActivity()).load("http://i.cricketcb.com/stats/img/faceImages/{id}.jpg?p=thumb&d=high".replace("{id}", player_id)).into(thumbnail);
                                } catch (Exception ignore) {
                                }

                                try {
                                    // Name and nationality are required. If either is missing,
                                    // every later field is skipped.
                                    name.setText(info.getString("name"));
                                    team.setText(info.getString("nationality"));
                                } catch (JSONException e) {
                                    progress.setVisibility(View.GONE);
                                    return;
                                }

                                try {
                                    // Year, month and day are cut from fixed positions, so DoB
                                    // must start in a yyyy-MM-dd shape. Any failure in this block,
                                    // from a short string to a missing key, leaves born unset and
                                    // moves on to the next fields.
                                    String year = info.getString("DoB").substring(0, 4);
                                    String month = info.getString("DoB").substring(5, 7);
                                    String day = info.getString("DoB").substring(8, 10);
                                    // Calendar months are zero-based
                                    String age = getAge(Integer.valueOf(year), Integer.valueOf(month) - 1, Integer.valueOf(day));

                                    // Stays empty if the reformat below fails, which gives text
                                    // such as " (33 years)".
                                    String birthDate = "";
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                    // Reformats a date, for example 1990-06-15 becomes "June, 15
                                    // 1990" under an English locale, so the final text reads
                                    // "June, 15 1990 (33 years)". Month names follow the device
                                    // locale.
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM, dd yyyy", Locale.getDefault());
                                    try {
                                        birthDate = dateFormat.format(simpleDateFormat.parse(info.getString("DoB")));
                                    } catch (Exception ignore) {
                                    }
                                    born.setText(birthDate + " (" + age + " years)");
                                } catch (Exception ignore) {

                                }

                                // From here on every field is required. The first missing one
                                // hides the spinner and leaves the layout unshown, while fields
                                // set before it keep their text.
                                try {
                                    birth_place.setText(info.getString("birth_place"));
                                    role.setText(info.getString("role"));
                                    JSONObject style = info.getJSONObject("style");
                                    batting_style.setText(style.getString("bat"));
                                    bowling_style.setText(style.getString("bowl"));

                                    JSONArray jsonArray = info.getJSONArray("teams");
                                    // Joins team names with commas and ends with a period: [A, B,
                                    // C] gives "A, B, C." and [A, B] gives "A, B.". A single team
                                    // gets no period, because index 0 always takes the first
                                    // branch.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        if (i == 0) {
                                            teams.append(jsonArray.getString(i));
                                        } else if (jsonArray.length() - 1 == i) {
                                            teams.append(", " + jsonArray.getString(i) + ".");
                                        } else {
                                            teams.append(", " + jsonArray.getString(i));
                                        }
                                    }

                                    // bio is read from the top-level response, not from info. Both
                                    // capitalisations of a fixed word are replaced by the app name
                                    // before the HTML is rendered.
                                    bio.setText(Html.fromHtml(response.getString("bio").replaceAll("Cricbuzz", getString(R.string.app_name)).replaceAll("cricbuzz", getString(R.string.app_name))));
                                } catch (JSONException e) {
                                    progress.setVisibility(View.GONE);
                                    return;
                                }

                                // Reached only when every required field was read.
                                progress.setVisibility(View.GONE);
                                layout.setVisibility(View.VISIBLE);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and parse errors reported by Volley only hide the spinner.
                        progress.setVisibility(View.GONE);
                    }
                });
            }

            // Created on first use with the activity as context. The null check keeps one queue
            // per fragment instance across repeated loads.
            if (queue == null) queue = Volley.newRequestQueue(getActivity());
            if (jsonObjectRequest != null) {
                // Volley sends the request on its own threads, so run returns at once.
                queue.add(jsonObjectRequest);
            } else {
                // No player id: nothing to load, so only the spinner goes, as on an error.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.setVisibility(View.GONE);
                    }
                });
            }
        }
    }
}
