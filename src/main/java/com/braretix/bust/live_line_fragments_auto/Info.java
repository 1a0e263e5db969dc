/*
 * Loads and shows the details of one cricket match in a fragment: team short names and logos, plus
 * either a list of key/value info rows or a header with series, date, venue, toss, officials and
 * playing XIs. Init reads the match id, source flag, logo URLs and short names from the host
 * activity's intent extras, binds the views, loads a banner and a native ad, and then picks a
 * loader from the "from" extra. Each loader's run() builds a Volley JSON GET request and adds it
 * to the shared queue. Volley's listeners then fill the fields' views on the main thread. The
 * loaders read the fragment's fields, so Init must bind them before it starts a loader.
 */
package com.braretix.bust.live_line_fragments_auto;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.braretix.bust.R;
import com.braretix.bust.extras.ImageUrls;
import com.braretix.bust.live_line_fragments_auto.Info_Utilities.Adapter;
import com.braretix.bust.live_line_fragments_auto.Info_Utilities.Model;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Info extends Fragment {

    /**
     * View references, assigned only in Init and written later by the loaders' UI tasks and Volley
     * listeners.
     */
    private ImageView team_1_logo, team_2_logo;
    private TextView match_no, series, toss, stadium, date, team_1_playing_xi, team_2_playing_xi, nickname_1, nickname_2, umpires, third_umpire, referee, team_1_playing_xi_txt, team_2_playing_xi_txt;
    private TableRow referee_layout, third_umpire_layout, umpires_layout, toss_layout;
    private ProgressBar progress;
    private LinearLayout recycler_layout, sorry_layout;
    private ScrollView layout;
    private RecyclerView recycler;
    /**
     * Copied from the activity's intent extras in Init. Each one stays null when the intent has no
     * extras or lacks that key.
     */
    @Nullable
    private String id_match, from, team_1_logo_txt, team_2_logo_txt, nickname_1_txt, nickname_2_txt;
    /**
     * Rows for the info list. The same instance is handed to each new Adapter. It is cleared in a
     * UI task before each dataLoaderCB request and filled by that request's response listener,
     * both on the main thread.
     */
    @NonNull
    private final List<Model> list=new ArrayList<>();
    /**
     * Holds the inflated native ad view and is emptied before each one is added.
     */
    private FrameLayout ad_placeholder;
    // One queue, made in the first Init on the main thread, serves the fragment's loads; it is
    // stopped in onDestroy.
    @Nullable
    private RequestQueue requestQueue;

    /**
     * Runs from onViewCreated while the fragment is attached, so getActivity() returns the host
     * here. The steps are: ads, extras, view binding, native ad, queue, loader. The loader comes
     * last because its callbacks use the bound views and the queue.
     */
    private void Init(@NonNull View view) {
        AdView adview = view.findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        adview.loadAd(adRequest);
        // Extras come from the host activity's intent, not from the fragment's arguments. Without
        // extras, the six fields keep their previous values, which are null on first use.
        Bundle bundleIntent = getActivity().getIntent().getExtras();
        if (bundleIntent != null) {
            id_match = bundleIntent.getString("id_match");
            from = bundleIntent.getString("from");
            team_1_logo_txt = bundleIntent.getString("team_1_logo_txt");
            team_2_logo_txt = bundleIntent.getString("team_2_logo_txt");
            nickname_1_txt = bundleIntent.getString("nickname_1_txt");
            nickname_2_txt = bundleIntent.getString("nickname_2_txt");
        }
        // Every view the loaders write is bound before any loader starts.
        progress = view.findViewById(R.id.progress);
        recycler = view.findViewById(R.id.recycler);
        recycler_layout = view.findViewById(R.id.recycler_layout);
        nickname_1 = view.findViewById(R.id.nickname_1);
        nickname_2 = view.findViewById(R.id.nickname_2);
        team_1_logo = view.findViewById(R.id.team_1_logo);
        team_2_logo = view.findViewById(R.id.team_2_logo);
        match_no = view.findViewById(R.id.match_no);
        series = view.findViewById(R.id.series);
        toss = view.findViewById(R.id.toss);
        stadium = view.findViewById(R.id.stadium);
        date = view.findViewById(R.id.date);
        team_1_playing_xi = view.findViewById(R.id.team_1_playing_xi);
        team_2_playing_xi = view.findViewById(R.id.team_2_playing_xi);
        stadium = view.findViewById(R.id.stadium);
        match_no = view.findViewById(R.id.match_no);
        umpires = view.findViewById(R.id.umpires);
        third_umpire = view.findViewById(R.id.third_umpire);
        referee = view.findViewById(R.id.referee);
        team_1_playing_xi_txt = view.findViewById(R.id.team_1_playing_xi_txt);
        team_2_playing_xi_txt = view.findViewById(R.id.team_2_playing_xi_txt);
        layout = view.findViewById(R.id.layout);
        sorry_layout = view.findViewById(R.id.sorry_layout);
        referee_layout = view.findViewById(R.id.referee_layout);
        third_umpire_layout = view.findViewById(R.id.third_umpire_layout);
        umpires_layout = view.findViewById(R.id.umpires_layout);
        toss_layout = view.findViewById(R.id.toss_layout);
        ad_placeholder=view.findViewById(R.id.ad_placeholder);
        // Any exception while building or starting the native ad load is swallowed, so the queue
        // and loader setup below still run.
        try {
            AdLoader adLoader;
            // The native ad unit id comes from a string resource, with the AdChoices icon placed
            // top right.
            adLoader = new AdLoader.Builder(getActivity(), getString(R.string.Featured_Native))
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                        .build())
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(@NonNull UnifiedNativeAd unifiedNativeAd) {
                            // OnUnifiedNativeAdLoadedListener implementation.
                            if (getActivity()!=null) {
                                // Inflated with no parent. The cast needs the root of native_extra
                                // to be a UnifiedNativeAdView.
                                UnifiedNativeAdView adView = (UnifiedNativeAdView) (((LayoutInflater) getActivity()
                                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)))
                                        .inflate(R.layout.native_extra, null, false);
                                populateUnifiedNativeAdView(unifiedNativeAd, adView);
                                // Clearing first means the placeholder holds at most one ad view
                                // at a time.
                                ad_placeholder.removeAllViews();
                                ad_placeholder.addView(adView);
                            }
                        }
                    }).withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                        }
                    })
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .build())
                    .build();
            // Requests a single native ad.
            adLoader.loadAds(new AdRequest.Builder().build(), 1);
        }
        catch (Exception e) {
        }
        // The null check keeps the existing queue when Init runs again for a recreated view.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(requireActivity());
        // Loaders are only started when Init runs on the main thread
        if (from != null) {
            // matches is a full regex match, so only the exact value "recent" selects dataLoader.
            // Any other non-null value, including an empty string, selects dataLoaderCB. A null
            // from starts no loader and the progress view stays shown.
            if (!from.matches("recent")) {
                if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                    // The Thread subclass is only handed to the executor as a Runnable. Its run()
                    // executes on the executor's worker thread, and start() is never called. Each
                    // call also creates a new single-thread executor, shut down after its task.
                    Thread t = new dataLoaderCB();
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(t);
                    executor.shutdown();
                }
            } else {
                if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                    Thread t = new dataLoader();
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(t);
                    executor.shutdown();
                }
            }
        }
    }

    // dateTime is a Unix timestamp in seconds
    private String getDate(long dateTime) {
        SimpleDateFormat dateFormat;
        try {
            Locale currentLocale = getResources().getConfiguration().locale;
            dateFormat = new SimpleDateFormat("EEE, MMM dd yyyy", currentLocale);
            return dateFormat.format(new Date(dateTime * 1000L));
        } catch (Exception e) {
            return "xx";
        }
    }

    // dateTime is a Unix timestamp in seconds
    private String getTime(long dateTime) {
        // Formats on a 12-hour clock with an AM/PM marker. For example, 3600 seconds reads "01:00
        // AM" when the zone is UTC. Any exception yields "xx".
        SimpleDateFormat formatter;
        try {
            Locale locale = getResources().getConfiguration().locale;
            formatter = new SimpleDateFormat("hh:mm a",locale);
            return formatter.format(new Date(dateTime * 1000L));
        }
        catch (Exception e) {
            return "xx";
        }
    }

    /**
     * The first image, if the ad carries any, fills the image view.
     * setNativeAd is called last, after every asset view has been registered and filled.
     */
    private void populateUnifiedNativeAdView(@NonNull UnifiedNativeAd nativeAd, @NonNull UnifiedNativeAdView adView) {
        // Each asset view is looked up by id inside the inflated ad layout.
        VideoController vc = nativeAd.getVideoController();

        // Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The
        // VideoController will call methods on this object when events occur in the video
        // lifecycle.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
        });
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);

        // Register the view used for each individual asset.
        adView.setMediaView(mediaView);
        adView.setImageView(mainImageView);
        // getImages() can be empty, in which case the image view keeps its layout content.
        if (!nativeAd.getImages().isEmpty()) {
            mainImageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
        }
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        // The price and store views are registered but not given text here.
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStoreView(adView.findViewById(R.id.ad_store));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        adView.setNativeAd(nativeAd);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_live_line_info_auto, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Init runs after super so that the inflated view is complete when views are looked up.
        Init(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatcher threads, so requests still waiting in it are not
        // sent.
        if (requestQueue != null) requestQueue.stop();
    }

    /**
     * Loader used when from is anything but "recent". It shows the team names and logos passed in
     * the extras, then fetches a JSON object whose members are each objects. The first key and
     * value of each member become one Model row in the list.
     */
    class dataLoaderCB extends Thread {

        @Override
        public void run() {
            // The activity is read once, so the UI task below uses the same non-null reference. If
            // the fragment is detached, nothing loads and the progress view stays.
            FragmentActivity activity = getActivity();
            if (activity == null) return;
            // Views and Glide only take calls on the main thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    nickname_1.setText(nickname_1_txt);
                    nickname_2.setText(nickname_2_txt);
                    // A Glide exception for one logo is swallowed so that the other logo and the
                    // list clear still run.
                    try {
                        Glide.with(activity).load(team_1_logo_txt).into(team_1_logo);
                    } catch (Exception e) {
                    }
                    try {
                        Glide.with(activity).load(team_2_logo_txt).into(team_2_logo);
                    } catch (Exception e) {
                    }
                    list.clear();
                }
            });
            // Lowers the priority of this executor thread for the rest of run(). The request
            // itself is carried out on Volley's own threads.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            String url = "https://cricket-exchange-6.firebaseio.com/info/{mamaID}/.json";
            // The match id fills the placeholder in the URL.
            url = url.replace("{mamaID}", id_match);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(@NonNull JSONObject response) {
                    try {
                        JSONObject objParent;
                        // Keys are visited in the order the response object yields them, which
                        // sets the row order. Example: {"a":{"Venue":"X"},"b":{"Date":"Y"}} gives
                        // rows Venue→X, then Date→Y.
                        Iterator<String> iterator = response.keys();
                        while (iterator.hasNext()) {
                            try {
                                // A member that is not a JSON object throws a JSONException here.
                                // It is logged and that member is skipped, while the rest of the
                                // loop continues.
                                objParent = response.getJSONObject(iterator.next());
                                // Only the first key of each child object is used. Any further
                                // keys are ignored.
                                String k = objParent.keys().next();
                                Model model = new Model();
                                model.key = k;
                                // getString also turns number and boolean values into text.
                                model.value = objParent.getString(k);
                                list.add(model);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // A new adapter and layout manager are created for each response, all
                        // around the same list instance.
                        Adapter adapter = new Adapter(list, getActivity());
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        // Nested scrolling is turned off through both the view and ViewCompat, so
                        // the list takes no part in a parent's nested scrolling.
                        recycler.setNestedScrollingEnabled(false);
                        ViewCompat.setNestedScrollingEnabled(recycler, false);
                        recycler.setLayoutManager(layoutManager);
                        recycler.setItemAnimator(new DefaultItemAnimator());
                        recycler.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // The list is revealed and the spinner hidden only when everything above
                        // completes. Any exception lands in the empty catch and leaves the spinner
                        // showing.
                        recycler_layout.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or parse error from Volley, the spinner gives way to the
                    // "sorry" view.
                    progress.setVisibility(View.GONE);
                    sorry_layout.setVisibility(View.VISIBLE);
                }
            });
            // requestQueue is non-null here because Init creates it before starting this loader.
            requestQueue.add(request);
        }
    }

    /**
     * Loader used when from is exactly "recent". It fetches one match object and fills the header
     * fields, toss, officials, team names, flags and playing XIs.
     */
    class dataLoader extends Thread {

        @Override
        public void run() {
            JsonObjectRequest request = null;
            // Without a match id no request is built, and the branch at the end shows the "sorry"
            // view.
            if (id_match != null) {
                String url = "http://mapps.cricbuzz.com/cbzios/match/{id}";
                url = url.replace("{id}", id_match);
                request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(@NonNull final JSONObject response) {
                        JSONObject header, venue;
                        JSONArray team_1_playing_IIXX, team_2_playing_IIXX, players;
                        try {
                            // The header, venue, match description, series name, start and end
                            // times, and venue name are all required. A missing one aborts with
                            // the "sorry" view before anything else is filled.
                            header = response.getJSONObject("header");
                            venue = response.getJSONObject("venue");
                            match_no.setText(header.getString("match_desc"));
                            series.setText(response.getString("series_name"));
                            // The start and end times arrive as strings of seconds and are
                            // formatted by getDate.
                            String start_date = getDate(Long.valueOf(header.getString("start_time")));
                            String end_date = getDate(Long.valueOf(header.getString("end_time")));
                            // The end date is used as a regex pattern. For these formatted dates
                            // it acts as an equality test, so a single-day match shows one date
                            // and any other shows "start - end".
                            if (start_date.matches(end_date)) {
                                date.setText(start_date);
                            } else {
                                date.setText(start_date + " - " + end_date);
                            }
                            stadium.setText(venue.getString("name"));
                        } catch (JSONException e) {
                            progress.setVisibility(View.GONE);
                            sorry_layout.setVisibility(View.VISIBLE);
                            return;
                        }
                        JSONObject toss_op;
                        JSONObject team1, team2;
                        try {
                            toss_op = response.getJSONObject("toss");
                            // A decision of exactly "Fielding" or "Bowling" reads as opting to
                            // bowl, and any other decision as opting to bat. A missing toss object
                            // or key hides the toss row instead.
                            if (toss_op.getString("decision").matches("Fielding") | toss_op.getString("decision").matches("Bowling")) {
                                toss.setText(toss_op.getString("winner") + " won the toss and opt to bowl");
                            } else {
                                toss.setText(toss_op.getString("winner") + " won the toss and opt to bat");
                            }
                        } catch (Exception e) {
                            toss_layout.setVisibility(View.GONE);
                        }
                        try {
                            // All three umpires and the referee must be present. If any one is
                            // missing, all three official rows are hidden together.
                            JSONObject official = response.getJSONObject("official");
                            JSONObject umpire1 = official.getJSONObject("umpire1");
                            JSONObject umpire2 = official.getJSONObject("umpire2");
                            JSONObject umpire3 = official.getJSONObject("umpire3");
                            JSONObject ref = official.getJSONObject("referee");
                            umpires.setText(umpire1.getString("name") + ", " + umpire2.getString("name"));
                            third_umpire.setText(umpire3.getString("name"));
                            referee.setText(ref.getString("name"));
                        } catch (Exception e) {
                            umpires_layout.setVisibility(View.GONE);
                            third_umpire_layout.setVisibility(View.GONE);
                            referee_layout.setVisibility(View.GONE);
                        }
                        try {
                            // Both team objects with short names are required. If either is
                            // missing, the load aborts with the "sorry" view.
                            team1 = response.getJSONObject("team1");
                            team2 = response.getJSONObject("team2");
                            nickname_1.setText(team1.getString("s_name"));
                            nickname_2.setText(team2.getString("s_name"));
                        } catch (JSONException e) {
                            progress.setVisibility(View.GONE);
                            sorry_layout.setVisibility(View.VISIBLE);
                            return;
                        }
                        try {
                            // Each flag URL is built by putting the team id into
                            // ImageUrls.Flags_IMG_2. A failure is swallowed and leaves that logo
                            // unchanged.
                            Glide.with(getActivity()).load(ImageUrls.Flags_IMG_2.replace("{id}", team1.getString("id"))).into(team_1_logo);
                        } catch (Exception e) {
                        }
                        try {
                            Glide.with(getActivity()).load(ImageUrls.Flags_IMG_2.replace("{id}",team2.getString("id"))).into(team_2_logo);
                        } catch (Exception e) {
                        }
                        try {
                            team_1_playing_xi_txt.setText(team1.getString("name") + " (Playing XI) :");
                            team_2_playing_xi_txt.setText(team2.getString("name") + " (Playing XI) :");
                            team_1_playing_IIXX = team1.getJSONArray("squad");
                            team_2_playing_IIXX = team2.getJSONArray("squad");
                            players = response.getJSONArray("players");
                            String team_1_full_string;
                            int i, j;
                            // For each squad id in order, every player whose id matches is
                            // appended to the text. The first squad entry gets no prefix and later
                            // ones get ", ". Example: squad ["5","9"] with players 5 "A" and 9 "B"
                            // gives "A, B". Squad ids with no matching player add nothing.
                            for (i = 0; i < team_1_playing_IIXX.length(); i++) {
                                for (j = 0; j < players.length(); j++) {
                                    JSONObject player = players.getJSONObject(j);
                                    if (player.getString("id").matches(team_1_playing_IIXX.getString(i))) {
                                        if (i == 0) {
                                            team_1_full_string = player.getString("f_name");
                                        } else if (i == team_1_playing_IIXX.length()) {
                                            team_1_full_string = player.getString("f_name") + ".";
                                        } else {
                                            team_1_full_string = ", " + player.getString("f_name");
                                        }
                                        team_1_playing_xi.append(team_1_full_string);
                                    }
                                }
                            }
                            String team_2_full_string;
                            // Team 2's playing XI is built the same way from its own squad array.
                            for (i = 0; i < team_2_playing_IIXX.length(); i++) {
                                for (j = 0; j < players.length(); j++) {
                                    JSONObject player = players.getJSONObject(j);
                                    if (player.getString("id").matches(team_2_playing_IIXX.getString(i))) {
                                        if (i == 0) {
                                            team_2_full_string = player.getString("f_name");
                                        } else if (i == team_2_playing_IIXX.length()) {
                                            team_2_full_string = player.getString("f_name") + ".";
                                        } else {
                                            team_2_full_string = ", " + player.getString("f_name");
                                        }
                                        team_2_playing_xi.append(team_2_full_string);
                                    }
                                }
                            }
                            // matches("") is true only for empty text, meaning no squad id matched
                            // a player. The placeholder message is shown in that case.
                            if (team_1_playing_xi.getText().toString().matches(""))
                                team_1_playing_xi.setText("Squads not announced yet.");
                            if (team_2_playing_xi.getText().toString().matches(""))
                                team_2_playing_xi.setText("Squads not announced yet.");
                            // The details layout is revealed only after a full parse. A missing
                            // squad or players array instead shows the "sorry" view.
                            progress.setVisibility(View.GONE);
                            layout.setVisibility(View.VISIBLE);
                        } catch (JSONException ex) {
                            progress.setVisibility(View.GONE);
                            sorry_layout.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or parse errors from Volley show the "sorry" view in place of
                        // the spinner.
                        progress.setVisibility(View.GONE);
                        sorry_layout.setVisibility(View.VISIBLE);
                    }
                });
            }
            if (request != null) {
                // The request is added from the executor thread, and Volley delivers its response
                // to the listeners on the main thread.
                requestQueue.add(request);
            } else if (getActivity() != null) {
                // Without a match id nothing loads, so the "sorry" view shows as on an error.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.setVisibility(View.GONE);
                        sorry_layout.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }
}
