/*
 * Shows the details of one cricket match (series, date, time, venue, toss, officials, team names,
 * logos, playing XIs and benches) and places a banner ad and a native ad on the same screen. When
 * the view is created, Init reads the match id and a source tag from the host activity's intent,
 * binds every view, and starts the ads. A "recent" tag sends control straight to dataLoader, which
 * makes a web API request. Any other tag first reads a Firebase node under /Featured, and a flag
 * in that node chooses between dataLoader and dataLoaderCLL, which reads the details from the same
 * node. Both loaders fill the shared view fields, then hide the spinner and show either the
 * details layout or the error layout.
 */
package com.braretix.bust.live_line_fragments;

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
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the bound views as fields so that the loader inner classes and their callbacks can fill
 * them after Init has returned.
 */
public class Info extends Fragment {
    /**
     * Source tag from the intent extras: "recent" loads from the web API directly, any other value
     * goes through Firebase first, and null starts no loader at all.
     */
    @Nullable
    private String from;
    /**
     * Assigned only in the Firebase branch of Init; dataLoaderCLL reads it, so that loader is only
     * created inside the listener that runs after this assignment.
     */
    private DatabaseReference ref;
    private ProgressBar progress;
    /**
     * Match key used both in the web request path and in the Firebase node path; with a null id,
     * dataLoader builds no request.
     */
    @Nullable
    private String id_match;
    private TextView nickname_1, nickname_2;
    private TextView match_no, series, referee, toss, stadium, third_umpire, city, umpires, date, time;
    private TextView team_1_playing_xi, team_2_playing_xi, team_1_bench, team_2_bench, team_2_playing_xi_txt,
            team_1_playing_xi_txt;
    private ScrollView layout;
    private ImageView team_1_logo, team_2_logo;
    /**
     * Shown instead of the details layout whenever a required part of the data cannot be read; the
     * spinner is hidden in both outcomes.
     */
    private LinearLayout sorry_layout;
    private FrameLayout ad_placeholder;
    /**
     * Rows for optional sections, hidden when the data for their section is missing.
     */
    private TableRow referee_layout, third_umpire_layout, umpires_layout, toss_layout;
    /** Made on the main thread in Init for the web API loads, and stopped in onDestroyView. */
    private RequestQueue requestQueue;

    /**
     * Must run after the view is inflated, because it binds every field that the loaders and the
     * ad callback later write to, and it must create the request queue before any loader can run.
     */
    private void Init(@NonNull View root) {
        // Reads the host activity's intent rather than the fragment's arguments, so the fragment
        // shows whatever match that activity was opened for.
        Bundle bundle = requireActivity().getIntent().getExtras();
        if (bundle != null) {
            id_match = bundle.getString("id_match");
            from = bundle.getString("from");
        }

        AdView mAdView = root.findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        progress = root.findViewById(R.id.progress);

        nickname_1 = root.findViewById(R.id.nickname_1);
        nickname_2 = root.findViewById(R.id.nickname_2);
        team_1_logo = root.findViewById(R.id.team_1_logo);
        team_2_logo = root.findViewById(R.id.team_2_logo);
        match_no = root.findViewById(R.id.match_no);
        series = root.findViewById(R.id.series);
        toss = root.findViewById(R.id.toss);
        stadium = root.findViewById(R.id.stadium);
        city = root.findViewById(R.id.city);
        date = root.findViewById(R.id.date);
        time = root.findViewById(R.id.time);
        team_1_playing_xi = root.findViewById(R.id.team_1_playing_xi);
        team_2_playing_xi = root.findViewById(R.id.team_2_playing_xi);
        city = root.findViewById(R.id.city);
        stadium = root.findViewById(R.id.stadium);
        match_no = root.findViewById(R.id.match_no);
        team_1_bench = root.findViewById(R.id.team_1_bench);
        team_2_bench = root.findViewById(R.id.team_2_bench);
        umpires = root.findViewById(R.id.umpires);
        third_umpire = root.findViewById(R.id.third_umpire);
        referee = root.findViewById(R.id.referee);
        team_1_playing_xi_txt = root.findViewById(R.id.team_1_playing_xi_txt);
        team_2_playing_xi_txt = root.findViewById(R.id.team_2_playing_xi_txt);
        layout = root.findViewById(R.id.layout);
        sorry_layout = root.findViewById(R.id.sorry_layout);
        referee_layout = root.findViewById(R.id.referee_layout);
        third_umpire_layout = root.findViewById(R.id.third_umpire_layout);
        umpires_layout = root.findViewById(R.id.umpires_layout);
        toss_layout = root.findViewById(R.id.toss_layout);
        ad_placeholder = root.findViewById(R.id.ad_placeholder);
        // Created before either loader is started, because dataLoader adds its request to this
        // queue.
        requestQueue = Volley.newRequestQueue(requireActivity());
        //Native Ad
        try {
            // Any exception while building or starting the native ad load is swallowed, so a
            // failing ad never stops the match details from loading below.
            AdLoader adLoader = new AdLoader.Builder(getActivity(), getString(R.string.Matches_Recent_Native))
                    .withNativeAdOptions(new NativeAdOptions.Builder().setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT).build())
                    .forUnifiedNativeAd(
                            new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                                @Override
                                public void onUnifiedNativeAdLoaded(@NonNull UnifiedNativeAd unifiedNativeAd) {
                                    // The ad can arrive after the fragment has left its activity;
                                    // returning here skips inflating a view with no context.
                                    if (getActivity() == null) {
                                        return;
                                    }

                                    LayoutInflater inflater = (LayoutInflater) getActivity()
                                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                                    UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater
                                            .inflate(R.layout.native_extra, null, false);

                                    populateUnifiedNativeAdView(unifiedNativeAd, adView);
                                    // Clearing the placeholder first means a later ad replaces the
                                    // earlier one instead of stacking beside it.
                                    ad_placeholder.removeAllViews();
                                    ad_placeholder.addView(adView);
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
            // Asks for exactly one native ad; load failures reach the empty onAdFailedToLoad and
            // leave the placeholder as it is.
            adLoader.loadAds(new AdRequest.Builder().build(), 1);

        } catch (Exception e) {

        }
        //End
        if (from != null) {
            // String.matches needs the whole tag to match, so only a tag of exactly "recent" takes
            // this branch.
            if (from.matches("recent")) {
                dataLoader d = new dataLoader();
                // Loaders start only when Init runs on the main thread, which holds here because
                // onViewCreated is called on it.
                if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    // execute calls the Thread subclass's run on the executor's own worker thread,
                    // not through Thread.start; shutdown lets that one queued task finish and then
                    // ends the worker.
                    executor.execute(d);
                    executor.shutdown();
                }
            } else {
                // The same node is read again later by dataLoaderCLL for the detail fields.
                ref = FirebaseDatabase.getInstance().getReference("/Featured/" + id_match);
                ref.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // The match entry decides whether details come from the web API or from Firebase
                        Thread loader;
                        // A missing child gives the text "null" through String.valueOf, so only a
                        // flag of exactly "mama" selects the web loader and everything else falls
                        // back to Firebase.
                        String From_Info = String.valueOf(dataSnapshot.child("aghauFrom_Info").getValue());
                        if (From_Info.matches("mama")) {
                            loader = new dataLoader();
                        } else {
                            loader = new dataLoaderCLL();
                        }
                        // Firebase delivers onDataChange on the main thread, so this check passes
                        // and the chosen loader is started once per delivered snapshot.
                        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                            ExecutorService executor = Executors.newSingleThreadExecutor();
                            executor.execute(loader);
                            executor.shutdown();
                        }
                        // Removing the listener after the first snapshot stops later changes to
                        // the node from starting more loaders that would append the player names
                        // again.
                        ref.removeEventListener(this);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
            }
        }

    }

    /**
     * Treats the input as seconds since the epoch and multiplies by 1000 to get the milliseconds
     * Date expects, so an input of 5 becomes 5000 ms; the pattern gives weekday, month, day and
     * year in the device locale.
     */
    private String getDate(long time) {
        long when = time * 1000;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "EEE, MMM dd yyyy", getResources().getConfiguration().locale);
            return simpleDateFormat.format(
                    new java.util.Date(when));
        } catch (Exception err) {
            // Any failure, including getResources throwing once the fragment is detached, gives
            // the fixed text "xx" instead of crashing the response handler.
            return "xx";
        }
    }

    /**
     * Same seconds-to-milliseconds step as getDate, but it formats only the twelve-hour clock time
     * with an AM/PM marker.
     */
    private String getTime(long time) {
        long when = time * 1000;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "hh:mm a", getResources().getConfiguration().locale);
            return simpleDateFormat.format(
                    new java.util.Date(when));
        } catch (Exception err) {
            return "xx";
        }
    }

    /**
     * Builds one Volley GET for the match and queues it; Volley delivers the listener callbacks on
     * the main thread, so the view writes inside them run on the UI thread even though run itself
     * does not.
     */
    class dataLoader extends Thread {
        @Override
        public void run() {
            JsonObjectRequest request;
            if (id_match != null) {
                String URL_HEADLINE = "http://mapps.cricbuzz.com/cbzios/match/{id}".replace("{id}", id_match);
                // Header and venue are required, toss and officials are optional, team names are
                // required, logos are optional, and squads are required; a required part that
                // fails ends the handler with the error layout.
                request = new JsonObjectRequest(Request.Method.GET, URL_HEADLINE, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(@NonNull JSONObject response) {

                        JSONObject header, venue;
                        try {
                            header = response.getJSONObject("header");
                            venue = response.getJSONObject("venue");
                            match_no.setText(header.getString("match_desc"));
                            series.setText(response.getString("series_name"));
                            String start_date = getDate(Long.valueOf(header.getString("start_time")));
                            String end_date = getDate(Long.valueOf(header.getString("end_time")));
                            // When the match starts and ends on the same formatted day, a single
                            // date is shown; for a match spanning two days the text becomes the
                            // start date, " - ", then the end date.
                            if (start_date.matches(end_date)) {
                                date.setText(start_date);
                            } else {
                                date.setText(start_date + " - " + end_date);
                            }

                            time.setText(getTime(Long.valueOf(header.getString("start_time"))));
                            stadium.setText(venue.getString("name"));
                            city.setText(venue.getString("location"));

                        } catch (JSONException r) {
                            progress.setVisibility(View.GONE);
                            sorry_layout.setVisibility(View.VISIBLE);
                            return;
                        }
                        // A missing or unreadable toss object only hides the toss row and does not
                        // fail the whole screen.
                        try {
                            JSONObject tossObject = response.getJSONObject("toss");

                            // Both the "Fielding" and "Bowling" decisions produce the bowl
                            // wording; any other decision string, such as "Batting", produces the
                            // bat wording.
                            if (tossObject.getString("decision").matches("Fielding") | tossObject.getString("decision").matches("Bowling")) {
                                toss.setText(tossObject.getString("winner") + " won the toss and opt to bowl");
                            } else {
                                toss.setText(tossObject.getString("winner") + " won the toss and opt to bat");
                            }
                        } catch (Exception r) {
                            toss_layout.setVisibility(View.GONE);
                        }
                        // All four officials are read before any text is set, so if any one of
                        // them is missing, all three official rows are hidden together.
                        try {
                            JSONObject officialObject = response.getJSONObject("official");
                            JSONObject umpire1Object = officialObject.getJSONObject("umpire1");
                            JSONObject umpire2Object = officialObject.getJSONObject("umpire2");
                            JSONObject umpire3Object = officialObject.getJSONObject("umpire3");
                            JSONObject refereeObject = officialObject.getJSONObject("referee");
                            umpires.setText(umpire1Object.getString("name") + ", " + umpire2Object.getString("name"));
                            third_umpire.setText(umpire3Object.getString("name"));
                            referee.setText(refereeObject.getString("name"));
                        } catch (Exception e) {
                            umpires_layout.setVisibility(View.GONE);
                            third_umpire_layout.setVisibility(View.GONE);
                            referee_layout.setVisibility(View.GONE);
                        }


                        JSONObject team1, team2, player;
                        JSONArray team1_squad, team2_squad, players_list, team1_bench, team2_bench;
                        String player_name;
                        // Both teams must be present, because the later logo and squad steps read
                        // team1 and team2; without them the handler stops with the error layout.
                        try {
                            team1 = response.getJSONObject("team1");
                            team2 = response.getJSONObject("team2");
                            nickname_1.setText(team1.getString("s_name"));
                            nickname_2.setText(team2.getString("s_name"));

                        } catch (JSONException e) {
                            progress.setVisibility(View.GONE);
                            sorry_layout.setVisibility(View.VISIBLE);
                            return;
                        }

                        // Logo failures are ignored, including requireActivity throwing after the
                        // fragment has detached, so a missing image never hides the details.
                        try {
                            Glide.with(requireActivity()).load(ImageUrls.Flags_IMG_2.replace("{id}", team1.getString("id"))).into(team_1_logo);
                        } catch (Exception ignored) {

                        }
                        try {
                            Glide.with(requireActivity()).load(ImageUrls.Flags_IMG_2.replace("{id}", team2.getString("id"))).into(team_2_logo);
                        } catch (Exception ignored) {

                        }
                        // Each squad holds player ids only, so every id is looked up by scanning
                        // the full players array; this costs squad length times player count
                        // comparisons for each of the four lists.
                        try {
                            team_1_playing_xi_txt.setText(team1.getString("name") + " (Playing XI) :");
                            team_2_playing_xi_txt.setText(team2.getString("name") + " (Playing XI) :");
                            team1_squad = team1.getJSONArray("squad");
                            team2_squad = team2.getJSONArray("squad");
                            players_list = response.getJSONArray("players");
                            for (int i = 0; i < team1_squad.length(); i++) {
                                for (int j = 0; j < players_list.length(); j++) {
                                    player = players_list.getJSONObject(j);
                                    // For a squad of ids [7, 9] whose players are named A and B,
                                    // position 0 appends "A" and position 1 appends ", B", so the
                                    // view reads "A, B".
                                    if (player.getString("id").matches(team1_squad.getString(i))) {
                                        if (i == 0) {
                                            player_name = player.getString("f_name");
                                        } else if (i == team1_squad.length()) {
                                            player_name = player.getString("f_name") + ".";
                                        } else {
                                            player_name = ", " + player.getString("f_name");
                                        }

                                        team_1_playing_xi.append(player_name);
                                    }
                                }
                            }
                            for (int i = 0; i < team2_squad.length(); i++) {
                                for (int j = 0; j < players_list.length(); j++) {
                                    player = players_list.getJSONObject(j);
                                    if (player.getString("id").matches(team2_squad.getString(i))) {
                                        if (i == 0) {
                                            player_name = player.getString("f_name");
                                        } else if (i == team2_squad.length()) {
                                            player_name = player.getString("f_name") + ".";
                                        } else {
                                            player_name = ", " + player.getString("f_name");
                                        }

                                        team_2_playing_xi.append(player_name);
                                    }
                                }
                            }
                            // Bench ids are resolved against the same players array, using the
                            // same comma rule as the playing XIs.
                            team1_bench = team1.getJSONArray("squad_bench");
                            team2_bench = team2.getJSONArray("squad_bench");
                            for (int i = 0; i < team1_bench.length(); i++) {
                                for (int j = 0; j < players_list.length(); j++) {
                                    player = players_list.getJSONObject(j);
                                    if (player.getString("id").matches(team1_bench.getString(i))) {
                                        if (i == 0) {
                                            player_name = player.getString("f_name");
                                        } else if (i == team1_bench.length()) {
                                            player_name = player.getString("f_name") + ".";
                                        } else {
                                            player_name = ", " + player.getString("f_name");
                                        }
                                        team_1_bench.append(player_name);
                                    }
                                }
                            }
                            for (int i = 0; i < team2_bench.length(); i++) {
                                for (int j = 0; j < players_list.length(); j++) {
                                    player = players_list.getJSONObject(j);
                                    if (player.getString("id").matches(team2_bench.getString(i))) {
                                        if (i == 0) {
                                            player_name = player.getString("f_name");
                                        } else if (i == team2_bench.length()) {
                                            player_name = player.getString("f_name") + ".";
                                        } else {
                                            player_name = ", " + player.getString("f_name");
                                        }
                                        team_2_bench.append(player_name);
                                    }
                                }
                            }
                            // An empty text after the loops means no squad id matched a player, so
                            // a placeholder message is shown instead of a blank line.
                            if (team_1_playing_xi.getText().toString().matches("")) {
                                team_1_playing_xi.setText("Squads not announced yet.");
                            }
                            if (team_2_playing_xi.getText().toString().matches("")) {
                                team_2_playing_xi.setText("Squads not announced yet.");
                            }
                            if (team_2_bench.getText().toString().matches("")) {
                                team_2_bench.setText("Not available.");
                            }
                            if (team_1_bench.getText().toString().matches("")) {
                                team_1_bench.setText("Not available.");
                            }
                            // Reached only when every required section parsed, so the details
                            // layout replaces the spinner.
                            progress.setVisibility(View.GONE);
                            layout.setVisibility(View.VISIBLE);
                            return;
                        } catch (JSONException e) {
                            // A missing squad, bench or players array fails the whole response,
                            // even though the header and the teams may already have been written
                            // into the hidden layout.
                            progress.setVisibility(View.GONE);
                            sorry_layout.setVisibility(View.VISIBLE);
                            return;
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network, server or parse errors from Volley show the same error layout
                        // as a failed JSON read.
                        progress.setVisibility(View.GONE);
                        sorry_layout.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                // With no match id there is no request, so the spinner is not changed by this
                // loader.
                request = null;
            }
            // The view's one request queue, made in Init, so this needs no attached fragment.
            requestQueue.add(request);
        }
    }


    /**
     * Reads the match details from the Firebase node held in ref, for matches whose flag did not
     * select the web API.
     */
    class dataLoaderCLL extends Thread {
        @Override
        public void run() {
            // A single-value read fetches the node once and detaches on its own, with the callback
            // delivered on the main thread.
            ref.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    // String.valueOf turns an absent child into the text "null", so a missing
                    // field shows that word rather than throwing.
                    match_no.setText(String.valueOf(dataSnapshot.child("match_no").getValue()));
                    series.setText(String.valueOf(dataSnapshot.child("series").getValue()));
                    date.setText(String.valueOf(dataSnapshot.child("date").getValue()));
                    time.setText(String.valueOf(dataSnapshot.child("time").getValue()));
                    stadium.setText(String.valueOf(dataSnapshot.child("stadium").getValue()));
                    city.setText(String.valueOf(dataSnapshot.child("city").getValue()));
                    umpires.setText(String.valueOf(dataSnapshot.child("umpires").getValue()));
                    third_umpire.setText(String.valueOf(dataSnapshot.child("third_umpire").getValue()));
                    referee.setText(String.valueOf(dataSnapshot.child("referee").getValue()));
                    nickname_1.setText(String.valueOf(dataSnapshot.child("nickname_1").getValue()));
                    nickname_2.setText(String.valueOf(dataSnapshot.child("nickname_2").getValue()));
                    team_1_playing_xi.setText(String.valueOf(dataSnapshot.child("team_1_playing_xi").getValue()));
                    team_2_playing_xi.setText(String.valueOf(dataSnapshot.child("team_2_playing_xi").getValue()));
                    team_1_bench.setText(String.valueOf(dataSnapshot.child("team_1_bench").getValue()));
                    team_2_bench.setText(String.valueOf(dataSnapshot.child("team_2_bench").getValue()));
                    // Concatenation also renders an absent team name as "null", which gives "null
                    // (Playing XI) :".
                    team_1_playing_xi_txt.setText(dataSnapshot.child("team_1").getValue() + " (Playing XI) :");
                    team_2_playing_xi_txt.setText(dataSnapshot.child("team_2").getValue() + " (Playing XI) :");

                    // Unlike the web loader, the logo values here are used directly as image
                    // addresses instead of being put into an id template.
                    try {
                        Glide.with(requireActivity()).load(String.valueOf(dataSnapshot.child("team_1_logo").getValue()))
                                .into(team_1_logo);
                    } catch (Exception ignored) {

                    }

                    try {
                        Glide.with(requireActivity()).load(String.valueOf(dataSnapshot.child("team_2_logo").getValue()))
                                .into(team_2_logo);
                    } catch (Exception ignored) {

                    }
                    // Only an empty toss value hides the row; any other value, including "null"
                    // for an absent child, is shown as the toss text.
                    if (String.valueOf(dataSnapshot.child("toss").getValue()).matches("")) {
                        toss_layout.setVisibility(View.GONE);
                    } else {
                        toss.setText(String.valueOf(dataSnapshot.child("toss").getValue()));
                        toss_layout.setVisibility(View.VISIBLE);
                    }
                    // There is no failure path here: once the snapshot arrives, the details layout
                    // is always shown, and a cancelled read leaves the spinner visible.
                    progress.setVisibility(View.GONE);
                    layout.setVisibility(View.VISIBLE);
                    ref.removeEventListener(this);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }
    }

    /**
     * Binds the ad's assets into the inflated native_extra layout; the first five views are
     * registered with the ad view before setNativeAd so that the SDK can track them and handle
     * clicks on them.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
        });
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);
        // Both a media view and a plain image view are registered, so the layout has a place for
        // video as well as still content.
        adView.setMediaView(mediaView);
        adView.setImageView(mainImageView);
        // Only the first image of the ad is shown; an ad without images, such as a video ad,
        // leaves the image view empty.
        if (!nativeAd.getImages().isEmpty()) {
            mainImageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
        }
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // Called last, after every asset view has been registered and filled, so the ad view is
        // tied to the ad with its views already in place.
        adView.setNativeAd(nativeAd);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container, since the fragment manager adds the
        // returned view itself.
        return inflater.inflate(R.layout.fragment_live_line_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Init runs here rather than in onCreateView so that every findViewById lookup happens on
        // a fully inflated view.
        Init(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Relies on Init having created the queue, which always happens because onViewCreated
        // calls Init before the view can be destroyed.
        requestQueue.stop();
    }
}
