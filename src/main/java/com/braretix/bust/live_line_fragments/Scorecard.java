/*
 * Shows a match scorecard inside a pull-to-refresh layout. Each load is two chained requests on
 * one Volley queue: the match roster fills the parallel name and id arrays, and only its response
 * starts the scorecard request, whose innings become Model rows with player ids looked up in those
 * arrays. Loads start when the view is created, on pull to refresh and when the fragment becomes
 * visible with a view. Each request is built on a fresh single-thread executor, and Volley hands
 * responses back on the main thread, where the views change. A failed or unparsable response hides
 * the progress bar and shows the sorry layout, while a banner and a native ad load alongside
 * without affecting the scorecard.
 */
package com.braretix.bust.live_line_fragments;

import android.app.Activity;
import android.content.Context;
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
import com.braretix.bust.scoreboard.scoreboard_utilities.Adapter;
import com.braretix.bust.scoreboard.scoreboard_utilities.Model;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for one match, identified by the id_match extra of the hosting activity's intent; its
 * view fields are bound in onViewCreated and used by every load and callback after that.
 */
public class Scorecard extends Fragment {

    private ScrollView scrollView;
    /**
     * Stays null when the intent carries no extras or no id_match, and then neither loader builds
     * a request.
     */
    @Nullable
    private String id_match;
    /**
     * Replaced by a new Adapter over list_main after every successful scorecard response.
     */
    @Nullable
    private Adapter adapter;
    private ProgressBar progress;
    private LinearLayout sorry_layout;
    private SwipeRefreshLayout main_layout;
    private RecyclerView recycler_view_main_scoreboard;
    private FrameLayout ad_placeholder;
    /**
     * Kept in a field so the same listener instance stays registered with the view tree observer
     * for the life of the view.
     */
    private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener;
    /**
     * One request queue serves every load of the view. It is made on the main thread in
     * onViewCreated and stopped in onDestroyView.
     */
    private RequestQueue requestQueue;
    @NonNull
    private final List<Model> list_main = new ArrayList<>();
    @NonNull
    private final String[] player_name = new String[50];
    @NonNull
    private final int[] player_id = new int[50];

    public Scorecard() {
    }

    /**
     * Wires the fragment after its views are bound: the scroll-driven refresh toggle, the first
     * roster load, the native ad request and the pull-to-refresh handler. It relies on
     * onViewCreated having set main_layout, scrollView, ad_placeholder and requestQueue first.
     */
    private void Init() {

        // Pull-to-refresh is only enabled while the content is scrolled to the top
        mOnScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (scrollView.getScrollY() == 0)
                    main_layout.setEnabled(true);
                else
                    main_layout.setEnabled(false);
            }
        };
        // The observer belongs to the whole view tree, so scrolling the inner scrollView also
        // fires this listener even though it is added through main_layout.
        main_layout.getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangedListener);

        // Although it extends Thread, the loader is only handed to an executor as a Runnable, so
        // its run builds and queues the request on the executor's worker thread.
        Scorecard.loadPlayerList player_list = new Scorecard.loadPlayerList();
        // The roster load starts only when this runs on the main thread. Each call creates a new
        // single-thread executor, shut down once its one task is queued.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            final ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.execute(player_list);
            executorService.shutdown();

        }

        try {
            AdLoader adLoader;

            // Requests a unified native ad for the ad unit in R.string.Matches_Recent_Native;
            // requireActivity throws when the fragment is detached, which the catch below absorbs.
            adLoader = new AdLoader.Builder(requireActivity(), getString(R.string.Matches_Recent_Native))
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                            .build())
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(@NonNull UnifiedNativeAd unifiedNativeAd) {

                            // The ad can arrive after the fragment has left its activity; with no
                            // activity there is no inflater, so the ad is dropped.
                            if (getActivity() != null) {
                                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                UnifiedNativeAdView adView;
                                // Inflated without a parent; removeAllViews then clears any
                                // earlier ad so the placeholder only ever shows the newest one.
                                adView = (UnifiedNativeAdView) inflater.inflate(R.layout.native_extra, null, false);
                                populateUnifiedNativeAdView(unifiedNativeAd, adView);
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
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .build())
                    .build();


            // The second argument asks for a single ad.
            adLoader.loadAds(new AdRequest.Builder().build(), 1);
        } catch (Exception e) {
        }


        // A pull starts a new roster load, which in turn reloads the scorecard.
        main_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    Scorecard.loadPlayerList player_list = new Scorecard.loadPlayerList();
                    if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                        final ExecutorService executorService = Executors.newSingleThreadExecutor();
                        executorService.execute(player_list);
                        executorService.shutdown();

                    }
                } catch (Exception e) {
                }

                // The spinner is cleared at once rather than when the requests finish, so the
                // indicator does not wait on the network.
                main_layout.setRefreshing(false);
            }
        });

    }


    /**
     * Binds the ad's assets to the views of native_extra. An ad without images, such as a video
     * ad, leaves the image view empty.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {


        // The callbacks object overrides nothing, so every video lifecycle event gets the default
        // no-op handling.
        VideoController vc = nativeAd.getVideoController();


        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
        });


        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);
        adView.setMediaView(mediaView);
        adView.setImageView(mainImageView);
        // Only the first image is shown; with no images the image view keeps its layout default.
        if (!nativeAd.getImages().isEmpty()) {
            mainImageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
        }


        // Each asset view is registered before text is set, because the getters on the next lines
        // return exactly these registered views.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStoreView(adView.findViewById(R.id.ad_store));


        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());


        // Called last, once all asset views are registered and filled, so the ad is bound to a
        // complete view.
        adView.setNativeAd(nativeAd);

    }

    /**
     * First stage of a load: fetches the roster for id_match and, on success, starts the scorecard
     * stage, so names are in the arrays before innings are matched against them.
     */
    class loadPlayerList extends Thread {
        public void run() {

            JsonObjectRequest request_player_list = null;
            String url_player_list;
            if (id_match != null) {
                // The match id is substituted into the endpoint template, for example id 1234
                // replaces {id} in the path.
                url_player_list = "http://mapps.cricbuzz.com/cbzios/match/{id}".replace("{id}", id_match);
                request_player_list = new JsonObjectRequest(Request.Method.GET, url_player_list, null, new Response.Listener<JSONObject>() {
                    public void onResponse(@NonNull JSONObject jsonObject) {
                        try {
                            JSONArray jsonArray = jsonObject.getJSONArray("players");
                            // Caps the copy at the array length: a 60-player roster fills slots 0
                            // to 49 and drops the remaining 10.
                            int count = Math.min(jsonArray.length(), player_name.length);
                            for (int z = 0; z < count; z++) {
                                JSONObject player = jsonArray.getJSONObject(z);
                                player_name[z] = player.getString("f_name");
                                // Ids come as strings in the response and are stored as ints so
                                // the scorecard code can compare them with parsed ids.
                                player_id[z] = Integer.parseInt(player.getString("id"));
                            }

                            // Scorecard is loaded once the player names are known
                            loader scorecard_loader = new loader();
                            // Volley delivers responses on the main thread by default, so this
                            // check passes here and the scorecard request is built off that
                            // thread.
                            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                                final ExecutorService executorService = Executors.newSingleThreadExecutor();
                                executorService.execute(scorecard_loader);
                                executorService.shutdown();

                            }

                        } catch (JSONException e) {
                            // A response without a players array stops the chain here, so the
                            // scorecard request is never made.
                            progress.setVisibility(View.GONE);
                            sorry_layout.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
                    // Without the roster no scorecard can load, so the sorry view is shown.
                    public void onErrorResponse(VolleyError volleyError) {
                        progress.setVisibility(View.GONE);
                        sorry_layout.setVisibility(View.VISIBLE);
                    }
                });
            }

            // The request goes to the shared queue; its listeners then run back on the main
            // thread, where the views may be touched.
            requestQueue.add(request_player_list);
        }
    }


    /**
     * Second stage of a load: fetches the innings for id_match, builds one Model per innings with
     * names looked up in the roster arrays, and installs a fresh adapter.
     */
    class loader extends Thread {
        public void run() {

            JsonObjectRequest request = null;
            String url = null;
            if (id_match != null) {
                url = "http://mapps.cricbuzz.com/cbzios/match/{id}/scorecard.json".replace("{id}", id_match);


                // The response listener does all parsing and view updates on the main thread, so
                // list_main is only changed there.
                request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    public void onResponse(@NonNull JSONObject jsonObject) {
                        try {
                            JSONArray jsonArray = jsonObject.getJSONArray("Innings");
                            // Cleared here, on the main thread, as the new innings go in, so a
                            // refresh or an overlapping load does not duplicate innings.
                            list_main.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject innings = jsonArray.getJSONObject(i);
                                Model model = new Model();

                                model.team_name = innings.getString("bat_team_name");
                                // Joins score, wickets and overs, for example score 145, wkts 3
                                // and ovr 20.0 give "145/3 (20.0)".
                                model.team_score = innings.getString("score") + "/" + innings.getString("wkts") + " (" + innings.getString("ovr") + ")";
                                model.total = innings.getString("score") + "/" + innings.getString("wkts") + " (" + innings.getString("ovr") + ")";


                                // Extras are optional; if the object or any key is missing, the
                                // remaining extras fields keep the values Model gave them.
                                try {
                                    JSONObject extras = innings.getJSONObject("extras");
                                    model.t = extras.getString("t");
                                    model.b = extras.getString("b");
                                    model.lb = extras.getString("lb");
                                    model.nb = extras.getString("nb");
                                    model.p = extras.getString("p");
                                } catch (Exception exception2) {
                                }

                                try {
                                    model.ytb_label = innings.getString("next_batsman_label");
                                    String ytb = innings.getString("next_batsman");
                                    // The comma list is split with any spaces around commas
                                    // dropped, so "12 , 34" yields "12" and "34".
                                    String[] ytb_ids = ytb.split("\\s*,\\s*");
                                    StringBuilder ytb_names = new StringBuilder();
                                    for (String s : ytb_ids) {
                                        // Every id scans all 50 roster slots and appends each
                                        // matching name, so ids 12 and 34 found in the roster give
                                        // "Name12, Name34", while an unknown id adds nothing.
                                        for (int j = 0; j < 50; j++) {
                                            if (Integer.parseInt(s) == player_id[j]) {
                                                if (ytb_names.length() == 0) {
                                                    ytb_names.append(player_name[j]);
                                                } else {
                                                    ytb_names.append(", ").append(player_name[j]);
                                                }
                                            }
                                        }
                                    }
                                    model.ytb = ytb_names.toString();
                                }
                                catch (Exception exception2) {
                                    // A missing label or list, or a non-numeric id in it, replaces
                                    // both the label and the names with the fallback text.
                                    model.ytb_label = "Not Available";
                                    model.ytb = "Not Available";
                                }

                                try {
                                    JSONArray jsonArray_fow = innings.getJSONArray("fow");
                                    // Fall-of-wicket entries are stored at the same index j in
                                    // each of the parallel fow arrays of the Model.
                                    for (int j = 0; j < jsonArray_fow.length(); j++) {
                                        JSONObject jsonObject_fow = jsonArray_fow.getJSONObject(j);
                                        for (int z = 0; z < 50; z++) {
                                            if (Integer.parseInt(jsonObject_fow.getString("id")) == player_id[z]) {
                                                // With no roster match, fow_name[j] keeps the
                                                // Model's value while the score, over and id below
                                                // are still filled.
                                                model.fow_name[j] = player_name[z];
                                            }
                                        }
                                        model.fow_score[j] = jsonObject_fow.getString("score");
                                        model.fow_over[j] = jsonObject_fow.getString("over");
                                        model.fow_id[j] = jsonObject_fow.getString("id");
                                    }

                                    // Set only after every entry is stored; any exception in the
                                    // loop skips it and leaves the entries written so far.
                                    model.fow_limit = jsonArray_fow.length();
                                } catch (Exception exception_fow) {
                                }


                                try {
                                    // Bowlers follow the same pattern as the fall of wickets:
                                    // parallel arrays by index j and a count set only after the
                                    // whole array succeeds.
                                    JSONArray jsonArray_bowler = innings.getJSONArray("bowlers");
                                    for (int j = 0; j < jsonArray_bowler.length(); j++) {
                                        JSONObject JsonObject_bowler = jsonArray_bowler.getJSONObject(j);
                                        for (int z = 0; z < 50; z++) {
                                            if (Integer.parseInt(JsonObject_bowler.getString("id")) == player_id[z]) {
                                                model.bowler_name[j] = player_name[z];
                                            }
                                        }
                                        model.bowler_maiden[j] = JsonObject_bowler.getString("m");
                                        model.bowler_overs[j] = JsonObject_bowler.getString("o");
                                        model.bowler_wicket[j] = JsonObject_bowler.getString("w");
                                        model.bowler_runs[j] = JsonObject_bowler.getString("r");
                                        model.bowler_id[j] = JsonObject_bowler.getString("id");

                                    }

                                    model.bowler_limit = jsonArray_bowler.length();
                                } catch (Exception exception_bowler) {
                                }


                                try {

                                    // Batsmen follow the same pattern, with out_desc kept as the
                                    // dismissal text and name lookup falling back to the Model's
                                    // value.
                                    JSONArray jsonArray_batsmen = innings.getJSONArray("batsmen");
                                    for (int j = 0; j < jsonArray_batsmen.length(); j++) {
                                        JSONObject JsonObject_batsmen = jsonArray_batsmen.getJSONObject(j);
                                        for (int z = 0; z < 50; z++) {
                                            if (Integer.parseInt(JsonObject_batsmen.getString("id")) == player_id[z]) {
                                                model.batsmen_name[j] = player_name[z];
                                            }
                                        }
                                        model.batsmen_id[j] = JsonObject_batsmen.getString("id");
                                        model.batsmen_balls[j] = JsonObject_batsmen.getString("b");
                                        model.batsmen_fours[j] = JsonObject_batsmen.getString("4s");
                                        model.batsmen_sixes[j] = JsonObject_batsmen.getString("6s");
                                        model.batsmen_out_or_not[j] = JsonObject_batsmen.getString("out_desc");
                                        model.batsmen_runs[j] = JsonObject_batsmen.getString("r");
                                    }

                                    model.batsmen_limit = jsonArray_batsmen.length();
                                } catch (Exception exception_batsmen) {
                                }

                                // An innings is added even when its extras, batsmen, bowlers or
                                // fall-of-wicket blocks failed, as only a missing top-level field
                                // aborts the whole response.
                                list_main.add(model);
                            }

                        } catch (JSONException e) {
                            // A missing Innings array, or a missing name, score, wkts or ovr in
                            // one innings, ends here, before any adapter is installed.
                            progress.setVisibility(View.GONE);
                            sorry_layout.setVisibility(View.VISIBLE);
                            return;
                        }

                        // Reversed in place, so the last innings in the response becomes the first
                        // entry in list_main.
                        Collections.reverse(list_main);
                        adapter = new Adapter(list_main, getActivity());
                        // A new layout manager and item animator are set on each load, since each
                        // load installs a new adapter.
                        recycler_view_main_scoreboard.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
                        recycler_view_main_scoreboard.setItemAnimator(new DefaultItemAnimator());
                        // Drops item views held from the previous adapter before the new one takes
                        // over.
                        recycler_view_main_scoreboard.getRecycledViewPool().clear();
                        recycler_view_main_scoreboard.setHasFixedSize(true);
                        recycler_view_main_scoreboard.setItemViewCacheSize(20);
                        recycler_view_main_scoreboard.setDrawingCacheEnabled(true);
                        recycler_view_main_scoreboard.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                        // Stable ids must be chosen before the adapter is attached to the
                        // RecyclerView, which is why this comes before setAdapter.
                        adapter.setHasStableIds(true);
                        adapter.notifyDataSetChanged();
                        // The list scrolls with the enclosing scrollView instead of on its own,
                        // which keeps the scroll listener's top-of-content check meaningful.
                        recycler_view_main_scoreboard.setNestedScrollingEnabled(false);
                        recycler_view_main_scoreboard.setAdapter(adapter);

                        // An empty Innings array still installs an empty adapter but shows the
                        // sorry layout instead of an empty list.
                        if (list_main.size() == 0) {
                            progress.setVisibility(View.GONE);
                            sorry_layout.setVisibility(View.VISIBLE);
                        } else {
                            sorry_layout.setVisibility(View.GONE);

                        }

                        // The progress bar is hidden on both branches once the adapter is in
                        // place.
                        progress.setVisibility(View.GONE);

                    }
                }, new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network or HTTP errors leave the previous adapter and list in place and
                        // only swap the progress bar for the sorry layout.
                        progress.setVisibility(View.GONE);
                        sorry_layout.setVisibility(View.VISIBLE);
                    }
                });
            }

            requestQueue.add(request);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_live_line_scorecard, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // id_match comes from the hosting activity's intent rather than fragment arguments, so
        // every Scorecard in that activity shows the same match.
        Bundle bundle = requireActivity().getIntent().getExtras();
        if (bundle != null) {
            id_match = bundle.getString("id_match");
        }
        AdView adView = view.findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner loads on its own and has no effect on the scorecard flow.
        adView.loadAd(adRequest);


        main_layout = view.findViewById(R.id.main_layout);
        sorry_layout = view.findViewById(R.id.sorry_layout);
        progress = view.findViewById(R.id.progress);
        recycler_view_main_scoreboard = view.findViewById(R.id.recycler_view_main_scoreboard);
        ad_placeholder = view.findViewById(R.id.ad_placeholder);
        scrollView = view.findViewById(R.id.scrollView);
        // Created on each view creation; onDestroyView stops it, and the next onViewCreated
        // replaces it with a new queue.
        requestQueue = Volley.newRequestQueue(requireActivity());


        Init();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the queue halts request dispatch once the view is gone, so queued loads are no
        // longer sent.
        requestQueue.stop();
    }

    /**
     * Reloads the roster and scorecard each time the fragment becomes visible. Before its view
     * exists nothing is done here, as onViewCreated starts the first load.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            // Shows the spinner for the reload; the timer below clears it after 500 ms whether or
            // not the requests have finished.
            main_layout.setRefreshing(true);
            try {
                Scorecard.loadPlayerList player_list = new loadPlayerList();
                if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                    final ExecutorService executorService = Executors.newSingleThreadExecutor();
                    executorService.execute(player_list);
                    executorService.shutdown();

                }

                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The timer runs on its own thread, so the view is touched on the main
                        // thread.
                        Activity activity = getActivity();
                        // If the fragment has left its activity within those 500 ms there is no UI
                        // thread to post to, so the spinner is left as it is.
                        if (activity == null) return;
                        activity.runOnUiThread(() -> main_layout.setRefreshing(false));
                    }
                }, 500);
            } catch (Exception e) {
            }

        }
    }
}
