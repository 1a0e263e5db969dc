/*
 * Shows a match scorecard in a fragment. The match id comes from the host activity's intent, and a
 * JSON scorecard is fetched with Volley; it yields at most two team rows (for "team1" and
 * "team2"), which are handed to a RecyclerView adapter, while a banner ad and a native ad load
 * beside it. A load starts from Init, from swipe-to-refresh and whenever the pager marks the
 * fragment visible; each runs loader on a short-lived executor that only enqueues the request, and
 * the response listeners then rebuild list_main and the views on the main thread. Swipe-to-refresh
 * is enabled only while the scroll view sits at its top, and the shared queue is stopped in
 * onDestroy.
 */
package com.braretix.bust.live_line_fragments_auto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.braretix.bust.R;
import com.braretix.bust.extras.WrapContentLinearLayoutManager;
import com.braretix.bust.scoreboard.scoreboard_utilities_auto.Adapter;
import com.braretix.bust.scoreboard.scoreboard_utilities_auto.Model;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class Scorecard extends Fragment {

    /**
     * Rows for the recycler, one Model per listed team. The same list instance is cleared and
     * refilled on every response and passed to each new Adapter.
     */
    @NonNull
    private final List<Model> list_main = new ArrayList<>();

    private ProgressBar progress;

    /**
     * Read from the "id_match" intent extra; while it is null, loader sends no request.
     */
    @Nullable
    private String id_match;

    private RecyclerView recycler_view_main_scoreboard;

    /**
     * Replaced by a fresh Adapter on every response that parses without a missing team.
     */
    @Nullable
    private Adapter adapter;

    private LinearLayout sorry_layout;

    private SwipeRefreshLayout main_layout;

    private ScrollView scrollView;
    /**
     * Enables the refresh gesture only when the scroll view is at its top, so a downward drag
     * inside scrolled content scrolls instead of triggering a reload.
     */
    private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener;

    /**
     * Holds the inflated native ad view; each newly loaded ad replaces the previous one.
     */
    private FrameLayout ad_placeholder;

    // One queue, made in the first Init on the main thread, serves every load; it is stopped in
    // onDestroy.
    @Nullable
    private RequestQueue queue;

    /**
     * Needs every view field assigned first, which is why onViewCreated calls it last. It wires
     * the scroll listener, creates the queue, dispatches the first load, requests a native ad and
     * installs the refresh listener.
     */
    private void Init() {
        mOnScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // A scrollY of 0 means the content is at its top edge.
                if (scrollView.getScrollY() == 0) main_layout.setEnabled(true);
                else main_layout.setEnabled(false);
            }
        };
        main_layout.getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangedListener);
        // The queue must exist before any loader runs, because loader.run calls queue.add without
        // a null check.
        if (queue == null) queue = Volley.newRequestQueue(requireActivity());

        // loader extends Thread, but only its run method is used here, as a Runnable.
        loader currentLoader = new loader();
        // The load is dispatched only from the main thread. loader is run as a Runnable on a fresh
        // single-thread executor, never started as its own Thread; the executor is shut down after it.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(currentLoader);
            executor.shutdown();
        }

        try {
            // If the fragment is detached, requireNonNull throws and the catch below skips the
            // native ad with no other effect.
            AdLoader adLoader = new AdLoader.Builder(Objects.requireNonNull(getActivity()), getString(R.string.Featured_Native))
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                            .build())
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(@NonNull UnifiedNativeAd unifiedNativeAd) {
                            // Show the ad.
                            if (getActivity() != null) {
                                // Inflated with no parent, so it takes its layout params from
                                // ad_placeholder when it is added.
                                UnifiedNativeAdView adView = (UnifiedNativeAdView) ((LayoutInflater) getActivity()
                                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                        .inflate(R.layout.native_extra, null, false);

                                populateUnifiedNativeAdView(unifiedNativeAd, adView);

                                // Clearing first keeps at most one native ad in the placeholder.
                                ad_placeholder.removeAllViews();
                                ad_placeholder.addView(adView);
                            }
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                        }
                    })
                    .withNativeAdOptions(new NativeAdOptions.Builder().build())
                    .build();
            // Requests a single ad.
            adLoader.loadAds(new AdRequest.Builder().build(), 1);
        } catch (Exception ignore) {

        }

        main_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {

                    // The same dispatch as in Init: a fresh loader on a one-shot executor, on the
                    // main thread only.
                    loader currentLoader = new loader();
                    if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                        ExecutorService executor = Executors.newSingleThreadExecutor();
                        executor.execute(currentLoader);
                        executor.shutdown();
                    }

                } catch (Exception ignore) {
                }

                // The spinner is cleared as soon as the load is dispatched, not when the response
                // arrives.
                main_layout.setRefreshing(false);
            }
        });
    }

    /**
     * Registers each asset view with the ad view, fills the headline, body, call-to-action and
     * first image, and calls setNativeAd last, once the assets are in place. The price and store
     * views are registered but given no text here.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();
        // The callbacks object overrides nothing.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {

        });

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);

        // Apply the image and media view.
        adView.setMediaView(mediaView);
        adView.setImageView(mainImageView);

        // An ad without images (a video ad, say) leaves the image view empty.
        if (!nativeAd.getImages().isEmpty()) {
            mainImageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
        }

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStoreView(adView.findViewById(R.id.ad_store));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());

        // The cast requires ad_call_to_action in native_extra to be a Button.
        Button button = (Button) adView.getCallToActionView();

        button.setText(nativeAd.getCallToAction());


        adView.setNativeAd(nativeAd);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_line_scorecard_auto, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The match id comes from the host activity's intent, not from fragment arguments;
        // requireNonNull throws if the fragment is not attached.
        Intent intent = Objects.requireNonNull(getActivity()).getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            id_match = bundle.getString("id_match");
        }
        // A new banner request is made each time the view is created.
        com.google.android.gms.ads.AdView mAd = view.findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAd.loadAd(adRequest);

        main_layout = view.findViewById(R.id.main_layout);

        sorry_layout = view.findViewById(R.id.sorry_layout);

        progress = view.findViewById(R.id.progress);

        recycler_view_main_scoreboard = view.findViewById(R.id.recycler_view_main_scoreboard);

        ad_placeholder = view.findViewById(R.id.ad_placeholder);

        scrollView = view.findViewById(R.id.scrollView);

        // Runs last because Init uses every view found above.
        Init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The queue belongs to the fragment rather than to its view, so it is stopped only when
        // the fragment itself is destroyed.
        if (queue != null) queue.stop();
    }

    /**
     * Called by the pager as the fragment's visibility changes. Each time it becomes visible, a
     * spinner is shown, a fresh load is dispatched, and the spinner is hidden after 500 ms,
     * whether or not the response has arrived by then.
     */
    @Override
    public void setUserVisibleHint(boolean isFragmentVisible_) {

        super.setUserVisibleHint(isFragmentVisible_);

        // The pager may call this before onViewCreated; Init then loads the scorecard itself.
        if (isFragmentVisible_ && main_layout != null) {

            main_layout.setRefreshing(true);
            try {

                loader currentLoader = new loader();
                if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(currentLoader);
                    executor.shutdown();
                }


                // The TimerTask runs on the Timer's own thread, so the spinner change is posted
                // back to the UI thread.
                Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        Activity activity = getActivity();
                        // The fragment may be detached within those 500 ms; the task then does
                        // nothing.
                        if (activity == null) return;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                main_layout.setRefreshing(false);
                            }
                        });
                    }
                };
                timer.schedule(task, 500);
            } catch (Exception ignore) {

            }
        }
    }

    /**
     * run only builds and enqueues the request. The network call happens on Volley's threads, and
     * the listeners below run on the main thread, which is why they can touch list_main and the
     * views directly.
     */
    @SuppressWarnings("all")
    class loader extends Thread {

        @Override
        public void run() {

            JsonObjectRequest request = null;

            // {mamaID} is replaced with the match id
            if (id_match != null)
                request = new JsonObjectRequest(Request.Method.GET, "https://livescores.example/scorecards/{mamaID}/.json".replace("{mamaID}", id_match), null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(@NonNull JSONObject response) {
                                // Cleared here, on the main thread, where the new rows are set.
                                list_main.clear();

                                JSONObject team = null;


                                // Reads "team1" and then "team2".
                                for (int i = 1; i <= 2; i++) {
                                    try {
                                        // A missing team key throws the JSONException caught
                                        // below, which shows the sorry layout and returns before
                                        // any adapter is built. For example, with only team1
                                        // present, team1's row is added, the read of team2 throws,
                                        // and no new adapter is set.
                                        team = response.getJSONObject("team" + i);

                                        Model model = new Model();

                                        // A missing "teamName" also reaches the JSONException
                                        // catch, with the same early return.
                                        model.team_name = team.getString("teamName");

                                        try {
                                            // Both fields come from "total"; if it is absent, both
                                            // keep their Model defaults.
                                            model.team_score = team.getString("total");
                                            model.total = team.getString("total");
                                        } catch (Exception ignore) {
                                        }

                                        try {
                                            model.extras = team.getString("extras");
                                        } catch (Exception ignore) {
                                        }


                                        // The team is only listed when "yet_to_bat" is present
                                        try {
                                            // A missing "yet_to_bat" throws here, which skips the
                                            // FOW, bowler and batsman parsing as well as the add
                                            // below.
                                            model.ytb = team.getString("yet_to_bat");
                                            model.ytb_label = "Yet to bat";

                                            try {
                                                JSONObject FOW = team.getJSONObject("FOW");
                                                Iterator<String> iter = FOW.keys();

                                                // j indexes the fixed fow arrays in Model. A
                                                // fall-of-wicket entry with a missing field, or more
                                                // keys than the arrays hold, throws and ends the
                                                // loop, keeping the entries already read.
                                                int j = 0;
                                                while (iter.hasNext()) {
                                                    String key = iter.next();
                                                    JSONObject FOW_INFO = FOW.getJSONObject(key);

                                                    model.fow_name[j] = FOW_INFO.getString("name");
                                                    model.fow_over[j] = FOW_INFO.getString("over");
                                                    model.fow_score[j] = FOW_INFO.getString("score");

                                                    // This is the last filled index, not a count: three
                                                    // wickets fill indices 0 to 2 and leave fow_limit at
                                                    // 2. With no entries it keeps its Model default.
                                                    model.fow_limit = j;

                                                    j++;

                                                }
                                            } catch (Exception ignore) {
                                            }

                                            try {
                                                JSONObject bowlers = team.getJSONObject("bowlers");
                                                Iterator<String> iter2 = bowlers.keys();
                                                int k = 0;
                                                while (iter2.hasNext()) {
                                                    String key2 = iter2.next();
                                                    JSONObject Bowler_INFO = bowlers.getJSONObject(key2);

                                                    // Each bowler's fields sit one level deeper, under a
                                                    // "bowler" object. k and bowler_limit follow the
                                                    // same last-index rule as j and fow_limit.
                                                    JSONObject bowler = Bowler_INFO.getJSONObject("bowler");

                                                    model.bowler_name[k] = bowler.getString("bowlerName");
                                                    model.bowler_maiden[k] = bowler.getString("maiden");
                                                    model.bowler_overs[k] = bowler.getString("overs");
                                                    model.bowler_wicket[k] = bowler.getString("wickets");
                                                    model.bowler_runs[k] = bowler.getString("run");

                                                    model.bowler_limit = k;

                                                    k++;
                                                }
                                            } catch (Exception ignore) {
                                            }

                                            try {
                                                JSONObject players = team.getJSONObject("players");
                                                Iterator<String> iter1 = players.keys();
                                                int l = 0;
                                                while (iter1.hasNext()) {
                                                    String key1 = iter1.next();
                                                    JSONObject Player_INFO = players.getJSONObject(key1);

                                                    // Batsman fields are nested under "player"; l and
                                                    // batsmen_limit follow the same last-index rule.
                                                    JSONObject player = Player_INFO.getJSONObject("player");

                                                    model.batsmen_name[l] = player.getString("playerName");
                                                    model.batsmen_balls[l] = player.getString("balls");
                                                    model.batsmen_runs[l] = player.getString("run");
                                                    model.batsmen_fours[l] = player.getString("fours");
                                                    model.batsmen_sixes[l] = player.getString("sixes");

                                                    model.batsmen_limit = l;

                                                    l++;

                                                }


                                            } catch (Exception ignore) {
                                            }


                                            // Only reached if "yet_to_bat" was present. Failures
                                            // in the three sub-sections are swallowed, so a team
                                            // can still be listed with partial details.
                                            list_main.add(model);
                                        } catch (Exception ignore) {
                                        }

                                    } catch (JSONException e) {
                                        progress.setVisibility(View.GONE);
                                        sorry_layout.setVisibility(View.VISIBLE);
                                        return;
                                    }
                                }

                                // Each response binds a new adapter to the same list_main.
                                adapter = new Adapter(list_main, getActivity());

                                recycler_view_main_scoreboard.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));

                                recycler_view_main_scoreboard.setItemAnimator(new DefaultItemAnimator());

                                // Cleared so views created for the previous adapter are not reused
                                // by the new one.
                                recycler_view_main_scoreboard.getRecycledViewPool().clear();


                                //set cache size
                                recycler_view_main_scoreboard.setHasFixedSize(true);
                                recycler_view_main_scoreboard.setItemViewCacheSize(20);
                                recycler_view_main_scoreboard.setDrawingCacheEnabled(true);
                                recycler_view_main_scoreboard.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                                // Must be set before setAdapter below, because
                                // RecyclerView.Adapter throws IllegalStateException if stable ids
                                // change once observers are registered.
                                adapter.setHasStableIds(true);

                                adapter.notifyDataSetChanged();

                                recycler_view_main_scoreboard.setNestedScrollingEnabled(false);

                                recycler_view_main_scoreboard.setAdapter(adapter);

                                // The list is empty, for example, when neither team carried
                                // "yet_to_bat".
                                if (list_main.size() == 0) {
                                    progress.setVisibility(View.GONE);
                                    sorry_layout.setVisibility(View.VISIBLE);
                                } else {
                                    sorry_layout.setVisibility(View.GONE);
                                }

                                progress.setVisibility(View.GONE);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley failure, whether network, HTTP status or unparsable JSON,
                        // leaves the sorry layout in place of the scorecard.
                        progress.setVisibility(View.GONE);
                        sorry_layout.setVisibility(View.VISIBLE);
                    }
                });

            // When the intent carried no id_match, request is still null here: nothing loads and
            // the sorry layout shows, as on an error.
            if (request != null) {
                // Only enqueues the request; this runs on the executor thread, not the main
                // thread.
                queue.add(request);
            } else if (getActivity() != null) {
                // This runs on the executor thread, so the view changes are posted to the UI
                // thread, and only while an activity is still attached.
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
