/*
 * Shows the live score of one match, whose id comes from the "id_match" extra of the host
 * activity's intent. Init binds the views, loads a banner ad and one native ad into a placeholder,
 * and runs the load task on a single-thread executor. That task queues a Volley GET for the match
 * JSON. Its response fills in the names, status, score/wickets, overs and flags, then swaps the
 * progress bar for the scroll view. A missing id, bad JSON or a network error only hides the
 * progress bar. onDestroy stops the queue.
 */
package com.braretix.bust.recent_details_fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.braretix.bust.extras.ImageUrls;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.grantland.widget.AutofitTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class Live extends Fragment {

    private TextView match_name , team_1 , team_1_score , team_1_overs , team_2 , team_2_score , team_2_overs;
    private ImageView team_1_logo , team_2_logo;
    private ScrollView scrollview;
    private ProgressBar progress;
    private FrameLayout ad_placeholder;
    private AutofitTextView live_line;
    /**
     * Stays null until the load task first runs; onDestroy stops it only if it exists.
     */
    private RequestQueue requestQueue;

    /**
     * Stays null when the activity has no extras or no "id_match"; the load task then sends no
     * request.
     */
    @Nullable
    private String id_match;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_recent_live , container , false);

    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run after the view exists, because Init looks up every widget on it.
        Init(view);

    }

    private void Init(@NonNull View view) {

        AdView Ad = view.findViewById(R.id.ad);
        Ad.loadAd(new AdRequest.Builder().build());

        // requireNonNull throws if the fragment has no activity; the extras themselves may be null
        // and are checked next.
        Bundle extras = Objects.requireNonNull(getActivity()).getIntent().getExtras();

        if (extras != null)

            id_match = extras.getString("id_match");

        match_name = view.findViewById(R.id.match_name);
        live_line = view.findViewById(R.id.live_line);
        team_1 = view.findViewById(R.id.team_1);
        team_1_overs = view.findViewById(R.id.team_1_overs);
        team_1_score = view.findViewById(R.id.team_1_score);
        team_2 = view.findViewById(R.id.team_2);
        team_2_overs = view.findViewById(R.id.team_2_overs);
        team_2_score = view.findViewById(R.id.team_2_score);
        team_1_logo = view.findViewById(R.id.team_1_logo);
        team_2_logo = view.findViewById(R.id.team_2_logo);
        ad_placeholder = view.findViewById(R.id.ad_placeholder);
        progress = view.findViewById(R.id.progress);
        scrollview = view.findViewById(R.id.scrollview);

        // Although load extends Thread, it is never started as a thread: only its run method is
        // handed to the executor.
        Thread load = new load();

        // The load is scheduled only when Init runs on the main thread. The executor then moves
        // the work off that thread, and shutdown right after execute lets the one task finish
        // before the worker ends.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {

            ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.execute(load);
            executorService.shutdown();

        }

        try {

            // All native ad setup sits in this try, so an error here leaves the placeholder as
            // inflated; the score load has already been submitted.
            AdLoader.Builder builder = new AdLoader.Builder(getActivity() , getString(R.string.Matches_Recent_Native));

            AdLoader adLoader = builder.withNativeAdOptions(new NativeAdOptions.Builder()
                    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                    .build())
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(@NonNull UnifiedNativeAd unifiedNativeAd) {

                            // The ad can arrive after the fragment has lost its activity; in that
                            // case nothing is inflated.
                            if (getActivity() != null) {

                                // Inflated with no parent because it is added to the placeholder
                                // two lines later.
                                @SuppressLint("InflateParams")
                                UnifiedNativeAdView adView = (UnifiedNativeAdView) ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.native_extra, null, false);
                                populateUnifiedNativeAdView(unifiedNativeAd, adView);

                                // Clearing first leaves this ad as the placeholder's only child.
                                ad_placeholder.removeAllViews();
                                ad_placeholder.addView(adView);

                            }

                        }
                    })

                    .withAdListener(new AdListener(){
                        // Failures are ignored, and the placeholder keeps whatever the layout put
                        // in it.
                        @Override
                        public void onAdFailedToLoad(int errorCode) {

                        }
                    })
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                            .build())
                    .build();

            // Asks for exactly one ad.
            adLoader.loadAds(new AdRequest.Builder().build(), 1);

        } catch (Exception ex) { }

    }

    @SuppressLint("InflateParams")
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() { });

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);

        // The media and image views are registered before setNativeAd, which is called last.
        adView.setMediaView(mediaView);
        adView.setImageView(mainImageView);

        // An ad without images (e.g. a video ad) leaves the image view empty.
        if (!nativeAd.getImages().isEmpty()) {
            mainImageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
        }

        // Price and store views are registered but are not given any text in this method.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStoreView(adView.findViewById(R.id.ad_store));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Called after every asset view is registered and filled, so the ad is bound to the
        // finished view.
        adView.setNativeAd(nativeAd);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The queue exists only if the load task got as far as creating it.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    class load extends Thread {

        @Override
        public void run() {

            // Lowers the priority of the executor's worker thread, which is running this method.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            // Stays null when there is no match id, which selects the else branch at the end.
            JsonObjectRequest jsonObjectRequest = null;

            if (id_match != null) {

                // The match id replaces the {id} placeholder in the request URL.
                jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "http://mapps.cricbuzz.com/cbzios/match/{id}/leanback.json".replace("{id}", id_match), null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(@NonNull JSONObject response) {

                        // Volley delivers this callback on the main thread, so the views can be
                        // set directly.
                        try {

                            JSONObject header = response.getJSONObject("header");

                            // The first team shown is whatever the response lists under bat_team,
                            // and the second is the one under bow_team.
                            JSONObject team_1 = response.getJSONObject("bat_team");
                            JSONObject team_2 = response.getJSONObject("bow_team");

                            // Only the first innings entry of each team is read; an empty innings
                            // array throws JSONException, handled below.
                            JSONObject inning_team_1 = team_1.getJSONArray("innings").getJSONObject(0);
                            JSONObject inning_team_2 = team_2.getJSONArray("innings").getJSONObject(0);

                            match_name.setText(team_1.getString("name") + " vs " + team_2.getString("name"));
                            live_line.setText(header.getString("status"));

                            // Live.this is needed because the local JSON objects named team_1 and
                            // team_2 hide the TextView fields.
                            Live.this.team_1.setText(team_1.getString("name"));
                            Live.this.team_2.setText(team_2.getString("name"));

                            // A score of "145" and wkts "3" show as "145/3".
                            Live.this.team_1_score.setText(inning_team_1.getString("score") + "/" + inning_team_1.getString("wkts"));
                            Live.this.team_2_score.setText(inning_team_2.getString("score") + "/" + inning_team_2.getString("wkts"));

                            Live.this.team_1_overs.setText(inning_team_1.getString("overs"));
                            Live.this.team_2_overs.setText(inning_team_2.getString("overs"));

                            try {

                                // If the id key is missing or the activity is gone, the exception
                                // is caught and the bundled logo is shown instead.
                                Glide.with(Objects.requireNonNull(getActivity())).load(ImageUrls.Flags_IMG_2.replace("{id}", team_1.getString("id"))).into(team_1_logo);

                            } catch (Exception ex) {

                                team_1_logo.setImageResource(R.drawable.logo);

                            }

                            try {

                                Glide.with(getActivity()).load(ImageUrls.Flags_IMG_2.replace("{id}", team_2.getString("id"))).into(team_2_logo);

                            } catch (Exception ex) {

                                team_2_logo.setImageResource(R.drawable.logo);

                            }

                            // The scroll view is made visible only when every field above parsed.
                            progress.setVisibility(View.GONE);
                            scrollview.setVisibility(View.VISIBLE);

                        } catch (JSONException ex) {

                            // On a parse failure, fields set before the failing key keep their
                            // values, but the scroll view is not made visible.
                            progress.setVisibility(View.GONE);

                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(@NonNull VolleyError error) {

                        // A network or HTTP error ends the same way as a parse failure: only the
                        // spinner is hidden.
                        progress.setVisibility(View.GONE);

                    }
                });

            }

            // One queue per fragment, made on the first load and stopped in onDestroy. Throws if the
            // fragment has lost its activity by the time this runs.
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
            if (jsonObjectRequest != null) {
                requestQueue.add(jsonObjectRequest);
            } else {
                // No match id: nothing to load, so only the spinner goes, as on an error.
                Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.setVisibility(View.GONE);
                    }
                });
            }

        }
    }
}
