/*
 * Renders a live cricket match screen fed by three legacy Firebase value listeners on the match's
 * p0, p1 and p2 nodes, plus a Realtime Database node of house ads and two Google Mobile Ads units.
 * Init binds the views, restores the speech and language switches from shared preferences, and
 * then registers the listeners on a worker thread. Each match listener copies its snapshot
 * children into string fields shared across the class and calls loadAtLast. loadAtLast redraws
 * every widget from those fields and, through loadLIVE, plays a sound clip when the current-ball
 * label changes and speech is on. onDestroyView detaches every listener that was registered.
 */
package com.braretix.bust.live_line_fragments_auto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.braretix.bust.R;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.grantland.widget.AutofitTextView;

/**
 * Reads its match settings from the hosting activity's intent extras, not from fragment arguments,
 * so every fragment of the same activity sees the same match.
 */
public class Live_Line_Fragment extends Fragment {

    /**
     * The annotation covers both id_match and livee. Both stay null when the intent has no extras.
     * livee is compared with "1" to show the live badge and to allow the need-runs line.
     */
    @Nullable
    private String id_match, livee;
    /**
     * Widgets that loadAtLast fills. runxball_run and runxball_ball show the runs and balls left
     * to reach the session mark.
     */
    private TextView name_score, overs, crr, rrr, bowler_name, batsmen_1, batsmen_2, batsmen_1_run, batsmen_1_ball, batsmen_2_run, batsmen_2_ball, batsmen_1_4s, batsmen_2_4s, batsmen_1_6s, batsmen_2_6s, batsmen_1_sr, batsmen_2_sr, min, max, open, l6b, favorite, rate_1, rate_2, session_1, session_2, session_overs, runxball_ball, runxball_run;
    private TextView needed_runs_balls, last_wicket;
    /**
     * One reference per match node. Each gets a single lasting listener in loadLine.
     */
    private Firebase ref_1, ref_2, ref_3;
    /**
     * Raw values copied from snapshots by the listeners and read by loadAtLast. Every listener
     * value passes through String.valueOf, so a missing child arrives as the text "null". A field
     * that no listener has written yet is still a null reference.
     */
    private String bowler_txt, batsmen_1_txt, need_runs_txt, remaining_balls_txt, batsmen_2_txt, live_line_txt, last_balls_txt, batsmen_1_balls_txt, batsmen_1_runs_txt, batsmen_1_4s_txt, batsmen_1_6s_txt, batsmen_2_balls_txt, batsmen_2_runs_txt, batsmen_2_4s_txt, batsmen_2_6s_txt, strike_txt, last_wicket_txtt, balls_done_txt, open_txt, min_txt, max_txt, rate_1_txt, rate_2_txt, session_1_txt, session_2_txt, runs_txt;
    /**
     * Current-ball label. Its text is also the previous event that loadLIVE compares against, so
     * it doubles as the change detector for the sound clips.
     */
    private AutofitTextView live_line;
    private String favorite_txt, wickets_txt, favorite_2_txt, innings_txt, power_play_txt, team_txt, rate_2_1_txt, rate_2_2_txt, rate_3_1_txt, rate_3_2_txt, story_board_txt;
    private TextView rate_2_1, rate_2_2, rate_3_1, rate_3_2, power_play, favorite_2, rate_suspended, rrr_txt, crr_txt, last_wicket_txt;
    /**
     * A value of 1 shows the second and third odds rows and keeps the need-runs line hidden.
     * Bundle.getInt gives 0 when the extra is absent.
     */
    private int type;
    private LinearLayout live;
    private RelativeLayout odds_2_layout, odds_3_layout;
    /**
     * speech turns the clips on and off, and language picks which clip set plays. Their states are
     * stored under speech_ISon and lang_ISon.
     */
    private Switch speech, language;
    /**
     * The progress bar stays up, and the scroll view hidden, until one full redraw in loadAtLast
     * gets through every step.
     */
    private ProgressBar progress;
    private ScrollView scrollview;
    /**
     * Holds the single native ad view built in the AdLoader callback.
     */
    private FrameLayout ad_placeholder;
    private String session_overs_txt;
    private TextView ad_1, ad_2, story_board;
    private ImageView image_ad_1, image_ad_2;
    private RelativeLayout ad_1_layout, ad_2_layout;
    private LinearLayout story_board_layout, session_layout;
    // The lasting listeners (match lines and ads), removed in onDestroyView.
    private ValueEventListener line_listener_1, line_listener_2, line_listener_3;
    /**
     * Both are assigned on the worker thread in loadAds. onDestroyView checks ads_listener before
     * it touches myRef.
     */
    private DatabaseReference myRef;
    private com.google.firebase.database.ValueEventListener ads_listener;

    /**
     * Sets up the whole screen and starts all data and ad loading. It runs from onViewCreated so
     * that every findViewById below finds the inflated tree.
     */
    private void Init(@NonNull View view) {

        // The banner unit loads independently of the match data.
        AdView mAdView = view.findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The extras come from the activity's intent. With no extras, id_match, type and livee
        // keep their defaults.
        Bundle bundle = getActivity().getIntent().getExtras();

        if (bundle != null) {
            id_match = bundle.getString("id_match");
            type = bundle.getInt("type");
            livee = bundle.getString("live");
        }

        // The match id replaces the {mamaID} placeholder, so the three references differ only in
        // their last segment. p0 feeds the rates and session values, p1 the ball-by-ball score,
        // and p2 the names and match-state flags.
        ref_1 = new Firebase("https://cricket-exchange-6.firebaseio.com/sV1/{mamaID}/p0".replace("{mamaID}", id_match));
        ref_2 = new Firebase("https://cricket-exchange-6.firebaseio.com/sV1/{mamaID}/p1".replace("{mamaID}", id_match));
        ref_3 = new Firebase("https://cricket-exchange-6.firebaseio.com/sV1/{mamaID}/p2".replace("{mamaID}", id_match));
        needed_runs_balls = view.findViewById(R.id.needed_runs_balls);
        last_wicket = view.findViewById(R.id.last_wicket);
        live_line = view.findViewById(R.id.live_line);
        ad_1_layout = view.findViewById(R.id.ad_1_layout);
        ad_2_layout = view.findViewById(R.id.ad_2_layout);
        image_ad_1 = view.findViewById(R.id.image_ad_1);
        image_ad_2 = view.findViewById(R.id.image_ad_2);
        ad_1 = view.findViewById(R.id.ad_1);
        ad_2 = view.findViewById(R.id.ad_2);
        rate_1 = view.findViewById(R.id.rate_1);
        rate_2 = view.findViewById(R.id.rate_2);
        session_1 = view.findViewById(R.id.session_1);
        session_2 = view.findViewById(R.id.session_2);
        session_overs = view.findViewById(R.id.session_overs);
        runxball_run = view.findViewById(R.id.runxball_run);
        runxball_ball = view.findViewById(R.id.runxball_ball);
        favorite = view.findViewById(R.id.favorite);
        rate_2_1 = view.findViewById(R.id.rate_2_1);
        rate_2_2 = view.findViewById(R.id.rate_2_2);
        favorite_2 = view.findViewById(R.id.favorite_2);
        rate_3_1 = view.findViewById(R.id.rate_3_1);
        rate_3_2 = view.findViewById(R.id.rate_3_2);
        rate_1 = view.findViewById(R.id.rate_1);
        rate_2 = view.findViewById(R.id.rate_2);
        session_1 = view.findViewById(R.id.session_1);
        session_2 = view.findViewById(R.id.session_2);
        session_overs = view.findViewById(R.id.session_overs);
        runxball_run = view.findViewById(R.id.runxball_run);
        runxball_ball = view.findViewById(R.id.runxball_ball);
        favorite = view.findViewById(R.id.favorite);
        name_score = view.findViewById(R.id.name_score);
        overs = view.findViewById(R.id.overs);
        power_play = view.findViewById(R.id.power_play);
        crr = view.findViewById(R.id.crr);
        rrr = view.findViewById(R.id.rrr);
        bowler_name = view.findViewById(R.id.bowler_name);
        batsmen_1 = view.findViewById(R.id.batsman_1);
        batsmen_1_run = view.findViewById(R.id.batsman_1_run);
        batsmen_1_ball = view.findViewById(R.id.batsman_1_ball);
        batsmen_1_4s = view.findViewById(R.id.batsman_1_4s);
        batsmen_1_6s = view.findViewById(R.id.batsman_1_6s);
        batsmen_1_sr = view.findViewById(R.id.batsman_1_sr);
        batsmen_2 = view.findViewById(R.id.batsman_2);
        batsmen_2_run = view.findViewById(R.id.batsman_2_run);
        batsmen_2_ball = view.findViewById(R.id.batsman_2_ball);
        batsmen_2_4s = view.findViewById(R.id.batsman_2_4s);
        batsmen_2_6s = view.findViewById(R.id.batsman_2_6s);
        batsmen_2_sr = view.findViewById(R.id.batsman_2_sr);
        story_board = view.findViewById(R.id.story_board);
        live = view.findViewById(R.id.live);
        rate_suspended = view.findViewById(R.id.rate_suspended);
        rrr_txt = view.findViewById(R.id.rrr_txt);
        last_wicket_txt = view.findViewById(R.id.last_wicket_txt);
        crr_txt = view.findViewById(R.id.crr_txt);
        min = view.findViewById(R.id.min);
        max = view.findViewById(R.id.max);
        open = view.findViewById(R.id.open);
        speech = view.findViewById(R.id.speech);
        language = view.findViewById(R.id.language);
        l6b = view.findViewById(R.id.l6b);
        story_board_layout = view.findViewById(R.id.story_board_layout);
        session_layout = view.findViewById(R.id.session_layout);
        odds_2_layout = view.findViewById(R.id.odds_2_layout);
        odds_3_layout = view.findViewById(R.id.odds_3_layout);
        progress = view.findViewById(R.id.progress);
        scrollview = view.findViewById(R.id.scrollview);
        ad_placeholder = view.findViewById(R.id.ad_placeholder);

        // The click handlers are installed before preferencesSetter sets the checked states.
        // setChecked does not fire an OnClickListener, so restoring the states writes nothing back
        // to preferences.
        others();
        preferencesSetter();

        loadLine line = new loadLine();
        loadAds ads = new loadAds();

        // A new single-thread executor runs loadLine and then loadAds, in that order, on one
        // worker thread. Both are used only as Runnables, so the thread priority they set applies
        // to that worker thread. The listeners are registered from it. The executor is shut down
        // once both have run.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ExecutorService ex = Executors.newSingleThreadExecutor();
            ex.execute(line);
            ex.execute(ads);
            ex.shutdown();
        }


        // Any exception from building or starting the native ad request is swallowed, and the
        // placeholder stays empty.
        try {

            // The native ad unit id comes from a string resource, and the AdChoices badge is
            // placed in the top-right corner.
            AdLoader adLoader = new AdLoader.Builder(getActivity(), getString(R.string.Live_Line_Native))
                    .withNativeAdOptions(new NativeAdOptions.Builder().setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT).build())
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(@NonNull UnifiedNativeAd unifiedNativeAd) {

                            // The ad can arrive after the fragment is detached. getActivity is
                            // then null and the ad is dropped.
                            if (getActivity() != null) {

                                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                // The view is inflated without a parent because it is added to the
                                // placeholder just below.
                                @SuppressLint("InflateParams") UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) inflater.inflate(R.layout.native_extra, null, false);

                                populateUnifiedNativeAdView(unifiedNativeAd, unifiedNativeAdView);
                                // Clearing first ensures the placeholder holds only this ad,
                                // whatever it held before.
                                ad_placeholder.removeAllViews();
                                ad_placeholder.addView(unifiedNativeAdView);

                            }


                        }
                    })
                    .withAdListener(new AdListener() {
                        // A failed load is ignored, so no native ad is shown.
                        @Override
                        public void onAdFailedToLoad(int errorCode) {

                        }
                    })
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .build())
                    .build();

            // Requests exactly one native ad.
            adLoader.loadAds(new AdRequest.Builder().build(), 1);

        } catch (Exception e) {
        }


    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it, so the fragment manager adds it to the
        // container.
        return inflater.inflate(R.layout.fragment_live_line_line_auto, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Init needs the inflated view, so it runs here and not in onCreateView.
        Init(view);

    }

    @Override
    public void onDestroyView() {
        // Each listener is removed only if it was assigned, because registration happens on the
        // worker thread. A listener left attached would keep calling loadAtLast on views that no
        // longer belong to a live screen.
        super.onDestroyView();
        if (line_listener_1 != null) ref_1.removeEventListener(line_listener_1);
        if (line_listener_2 != null) ref_2.removeEventListener(line_listener_2);
        if (line_listener_3 != null) ref_3.removeEventListener(line_listener_3);
        if (ads_listener != null) myRef.removeEventListener(ads_listener);
    }

    /**
     * Redraws the whole screen from the shared string fields. Each of the three match listeners
     * calls it after updating only its own group, so every redraw mixes its fresh group with the
     * values the other two groups last delivered.
     */
    private void loadAtLast() {

        // loadLIVE runs first, so the current-ball label and its sound still update when a later
        // step in this method throws.
        loadLIVE();

        // The outer catch ends the redraw at the first failing step. Until every node has
        // delivered once, balls_done_txt (p1), session_2_txt (p0) or session_overs_txt (p2) is
        // still null. Parsing it or calling it then throws, and the scroll view stays hidden
        // behind the progress bar.
        try {
            // String concatenation prints a null field as "null" instead of throwing.
            name_score.setText(team_txt + " " + runs_txt + "/" + wickets_txt);
            // A non-numeric value here, such as "null" from a missing child, throws into the outer
            // catch.
            int balls_done_int = Integer.parseInt(balls_done_txt);
            // Balls bowled become overs notation: 45 balls gives 45 / 6 = 7 and 45 % 6 = 3, shown
            // as (7.3 OVERS).
            String overss = (balls_done_int / 6) + "." + (balls_done_int % 6);
            overs.setText("(" + overss + " OVERS)");

            favorite.setText(favorite_txt);
            rate_1.setText(rate_1_txt);
            rate_2.setText(rate_2_txt);

            session_1.setText(session_1_txt);
            session_2.setText(session_2_txt);
            session_overs.setText(session_overs_txt);

            open.setText("OPEN : " + open_txt);
            min.setText("MIN : " + min_txt);
            max.setText("MAX : " + max_txt);


            // String.matches uses a regular expression that must cover the whole text, so "0" hits
            // only the exact text 0. In that case the suspended overlay is shown, and bringToFront
            // lifts it above its sibling views.
            if (session_2_txt.matches("0")) {
                rate_suspended.setVisibility(View.VISIBLE);
                rate_suspended.bringToFront();
            } else {
                rate_suspended.setVisibility(View.GONE);
            }


            try {

                // Runs still needed to reach the session value: a session of 60 with a score of 45
                // gives 15.
                int runxball = Integer.parseInt(session_2_txt) - Integer.parseInt(runs_txt);

                String session_overs_digits = "";

                // keep only the digits of the session overs text
                for (int i = 0; i < session_overs_txt.length(); i++) {

                    // The characters between '/' and ':' in code-point order are exactly '0'
                    // through '9'.
                    if (session_overs_txt.charAt(i) > '/' && session_overs_txt.charAt(i) < ':')
                        session_overs_digits = session_overs_digits + session_overs_txt.charAt(i);

                }

                // If the text has no digits, both counters keep whatever they showed before.
                if (!session_overs_digits.trim().equals("")) {

                    // Session overs become balls, and the balls already bowled are subtracted. "10
                    // OVER" gives 10 * 6 = 60, and with 45 bowled, 15 balls remain.
                    int session_balls = Integer.parseInt(session_overs_digits) * 6;
                    int ball = session_balls - Integer.parseInt(balls_done_txt);

                    runxball_ball.setText("" + ball);
                    runxball_run.setText("" + runxball);

                }

            } catch (Exception e) {
                // A non-numeric session value, score or ball count sets both counters to 0.
                runxball_ball.setText("0");
                runxball_run.setText("0");
            }


            // Only type 1 fills and shows the second and third odds rows.
            if (type == 1) {


                favorite_2.setText(favorite_2_txt);
                rate_2_1.setText(rate_2_1_txt);
                rate_2_2.setText(rate_2_2_txt);
                rate_3_1.setText(rate_3_1_txt);
                rate_3_2.setText(rate_3_2_txt);

                odds_2_layout.setVisibility(View.VISIBLE);
                odds_3_layout.setVisibility(View.VISIBLE);


            } else {

                odds_2_layout.setVisibility(View.GONE);
                odds_3_layout.setVisibility(View.GONE);
            }


            // The whole session block hides when the session overs text is exactly "0".
            if (session_overs_txt.matches("0")) {
                session_layout.setVisibility(View.GONE);
            } else {
                session_layout.setVisibility(View.VISIBLE);
            }


            try {
                // Runs per over, rounded to two decimals by scaling by 100, rounding and dividing
                // back. For example, 100 runs in 45 balls gives 100 / 7.5 = 13.333, which rounds
                // to 1333 and shows as 13.33. A parse failure hides the rate and its label.
                crr.setText("" + (Math.round(Double.parseDouble(runs_txt) / (balls_done_int / 6.0) * 100)) / (double) 100);
                crr_txt.setVisibility(View.VISIBLE);
                crr.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                crr_txt.setVisibility(View.GONE);
                crr.setVisibility(View.GONE);
            }


            try {
                // The line shows only when innings_txt is not "1", type is not 1 and livee is "1".
                // A null innings_txt or livee throws into the catch, which hides all three views.
                if (!innings_txt.equals("1") && type != 1) {

                    if (livee.matches("1")) {

                        needed_runs_balls.setVisibility(View.VISIBLE);
                        needed_runs_balls.setText("Need " + need_runs_txt + " runs on " + remaining_balls_txt + " balls.");
                        rrr.setVisibility(View.VISIBLE);
                        rrr_txt.setVisibility(View.VISIBLE);
                        // Required rate per over: 50 needed off 30 balls gives 30 / 6 = 5 overs
                        // and 50 / 5 = 10.0. A non-numeric value throws into the catch below.
                        rrr.setText("" + (Math.round(Double.parseDouble(need_runs_txt) / (Double.parseDouble(remaining_balls_txt) / 6.0) * 100)) / (double) 100);

                    } else {

                        needed_runs_balls.setVisibility(View.GONE);
                        rrr.setVisibility(View.GONE);
                        rrr_txt.setVisibility(View.GONE);

                    }


                } else {

                    needed_runs_balls.setVisibility(View.GONE);

                }
            } catch (Exception e) {
                needed_runs_balls.setVisibility(View.GONE);
                rrr.setVisibility(View.GONE);
                rrr_txt.setVisibility(View.GONE);
            }


            bowler_name.setText(bowler_txt);

            // When strike_txt is exactly "p1", the p1 player fills the first row. Any other value
            // swaps the rows, so p2's name and figures go first.
            if (strike_txt.matches("p1")) {

                // These checks matter only for fields no listener has written yet. A value read
                // through String.valueOf is never null.
                if (batsmen_1_txt == null)
                    batsmen_1.setText("");
                else
                    batsmen_1.setText(batsmen_1_txt);
                if (batsmen_2_txt == null)
                    batsmen_2.setText("");
                else
                    batsmen_2.setText(batsmen_2_txt);

                if (batsmen_1_4s_txt == null)
                    batsmen_1_4s.setText("");
                else
                    batsmen_1_4s.setText(batsmen_1_4s_txt);

                if (batsmen_1_6s_txt == null)
                    batsmen_1_6s.setText("");
                else
                    batsmen_1_6s.setText(batsmen_1_6s_txt);

                if (batsmen_1_balls_txt == null)
                    batsmen_1_ball.setText("");
                else
                    batsmen_1_ball.setText(batsmen_1_balls_txt);

                if (batsmen_1_runs_txt == null)
                    batsmen_1_run.setText("");
                else
                    batsmen_1_run.setText(batsmen_1_runs_txt);
                if (batsmen_2_4s_txt == null)
                    batsmen_2_4s.setText("");
                else
                    batsmen_2_4s.setText(batsmen_2_4s_txt);

                if (batsmen_2_6s_txt == null)
                    batsmen_2_6s.setText("");
                else
                    batsmen_2_6s.setText(batsmen_2_6s_txt);

                if (batsmen_2_balls_txt == null)
                    batsmen_2_ball.setText("");
                else
                    batsmen_2_ball.setText(batsmen_2_balls_txt);

                if (batsmen_2_runs_txt == null)
                    batsmen_2_run.setText("");
                else
                    batsmen_2_run.setText(batsmen_2_runs_txt);

                try {
                    // Runs per 100 balls to two decimals, formatted for the default locale. For
                    // example, 35 runs off 20 balls gives 175.00. With 0 runs off 0 balls, float
                    // division gives NaN, formatted as "NaN", which is shown as 0.0. A non-numeric
                    // field throws and also shows 0.0.
                    String strike_rate = String.format(Locale.getDefault(), "%.2f", ((Float.parseFloat(batsmen_1_runs_txt)) / (Float.parseFloat(batsmen_1_balls_txt))) * 100);
                    if (strike_rate.matches("NaN")) {
                        batsmen_1_sr.setText("0.0");
                    } else
                        batsmen_1_sr.setText(strike_rate);

                } catch (Exception e) {
                    batsmen_1_sr.setText("0.0");
                }

                try {
                    String strike_rate = String.format(Locale.getDefault(), "%.2f", ((Float.parseFloat(batsmen_2_runs_txt)) / (Float.parseFloat(batsmen_2_balls_txt))) * 100);
                    if (strike_rate.matches("NaN")) {
                        batsmen_2_sr.setText("0.0");
                    } else
                        batsmen_2_sr.setText(strike_rate);

                } catch (Exception e) {
                    batsmen_2_sr.setText("0.0");
                }

            } else {
                // The swapped layout: p2's name and figures go in the first row and p1's in the
                // second.
                batsmen_1.setText(batsmen_2_txt);
                batsmen_2.setText(batsmen_1_txt);

                batsmen_2_4s.setText(batsmen_1_4s_txt);
                batsmen_2_6s.setText(batsmen_1_6s_txt);
                batsmen_2_ball.setText(batsmen_1_balls_txt);
                batsmen_2_run.setText(batsmen_1_runs_txt);

                batsmen_1_4s.setText(batsmen_2_4s_txt);
                batsmen_1_6s.setText(batsmen_2_6s_txt);
                batsmen_1_ball.setText(batsmen_2_balls_txt);
                batsmen_1_run.setText(batsmen_2_runs_txt);


                try {


                    // The first row's rate uses the p2 figures to match the swapped names. The
                    // same NaN and parse rules apply.
                    String strike_rate = String.format(Locale.getDefault(), "%.2f", ((Float.parseFloat(batsmen_2_runs_txt)) / (Float.parseFloat(batsmen_2_balls_txt))) * 100);

                    if (strike_rate.matches("NaN")) {
                        batsmen_1_sr.setText("0.0");
                    } else
                        batsmen_1_sr.setText(strike_rate);

                } catch (Exception e) {
                    batsmen_1_sr.setText("0.0");
                }

                try {


                    String strike_rate = String.format(Locale.getDefault(), "%.2f", ((Float.parseFloat(batsmen_1_runs_txt)) / (Float.parseFloat(batsmen_1_balls_txt))) * 100);

                    if (strike_rate.matches("NaN")) {
                        batsmen_2_sr.setText("0.0");
                    } else
                        batsmen_2_sr.setText(strike_rate);

                } catch (Exception e) {
                    batsmen_2_sr.setText("0.0");
                }

            }

            // Shows the last-balls text exactly as delivered.
            l6b.setText(last_balls_txt);


            // Only empty text hides the last-wicket row. Any other value is shown as is.
            if (last_wicket_txtt.matches("")) {
                last_wicket_txt.setVisibility(View.GONE);
                last_wicket.setVisibility(View.GONE);
            } else {
                last_wicket_txt.setVisibility(View.VISIBLE);
                last_wicket.setVisibility(View.VISIBLE);
                last_wicket.setText(last_wicket_txtt);
            }

            // The story row follows the same rule: it hides only on empty text.
            if (story_board_txt.matches("")) {

                story_board_layout.setVisibility(View.GONE);

            } else {

                story_board_layout.setVisibility(View.VISIBLE);
                story_board.setText(story_board_txt);

            }

            // The live badge shows only when the intent's live extra is exactly "1".
            if (livee.matches("1")) {
                live.setVisibility(View.VISIBLE);
            } else {
                live.setVisibility(View.GONE);
            }

            // The power-play badge shows only when the p2 value pp is exactly "1".
            if (power_play_txt.matches("1")) {
                power_play.setVisibility(View.VISIBLE);
            } else {
                power_play.setVisibility(View.GONE);
            }

            // This point is reached only when every step above succeeded. It is the single place
            // where the content replaces the progress bar.
            scrollview.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);


        } catch (Exception e) {
        }

    }

    /**
     * Updates the current-ball label. When the new event text differs from what the label shows
     * and speech is enabled, it also plays the matching clip once.
     */
    private void loadLIVE() {

        try {

            // The new event is compared as plain text with the current label. The first call, with
            // an empty label, matches only an empty event. A null live_line_txt throws here, and
            // the return skips the label update as well.
            if (!live_line_txt.equals(live_line.getText().toString())) {

                try {
                    // Preferences are read on every event, so flipping a switch affects the next
                    // event without re-registering anything.
                    boolean on = Objects.requireNonNull(getActivity()).getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getBoolean("speech_ISon", false);
                    boolean lang = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getBoolean("lang_ISon", false);

                    if (on) {

                        if (lang) {

                            // Each branch compares the whole event text exactly and
                            // case-sensitively, and an event with no entry plays nothing. This set
                            // is used when lang_ISon is true, and it spells the no-ball event "NO
                            // BALL".
                            if (live_line_txt.matches("BALL")) {
                                // MediaPlayer.create returns null when a clip cannot be prepared.
                                // The next call then throws, and the catch below swallows it.
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.ball_female);
                                // Each player releases itself when its clip ends. Every new event
                                // creates a new player, so a clip still playing is not stopped by
                                // the next one.
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("0")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.dot_female);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("1")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.single_female);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("2")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.double_female);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("3")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.triple_female);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("4")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.four_female);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("6")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.six_female);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("WIDE")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.wide_female);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("NO BALL")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.noball_female);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("WICKET")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.wicket_female);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("THIRD UMPIRE")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.thirdumpire_female);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            }


                        } else {


                            // This clip set is used when lang_ISon is false. It covers more events
                            // and spells the no-ball event "No Ball". "DRS\nREVIEW" matches only
                            // with a line break between the two words.
                            if (live_line_txt.matches("BALL")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.ball);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("0")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.zero);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("1")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.one);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("2")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.two);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("3")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.three);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("4")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.four);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("5")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.five);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("6")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.six);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("WICKET")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.wicket);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("BALL IN THE AIR")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.hawa_me);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("WIDE")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.wide);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("No Ball")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.no_ball);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("FREE HIT")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.no_ball_free_hit);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("THIRD UMPIRE")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.third_umpire);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("DRS\nREVIEW")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.appeal);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("CHECKING")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.checking);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("CONFIRMING")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.confirming);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("FASTER AAYA")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.fast_bowler);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("1 RUN ON NO BALL")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.no_ball_1);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("2 RUN ON NO BALL")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.no_ball_2);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("3 RUN ON NO BALL")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.no_ball_3);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("4 RUN ON NO BALL")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.no_ball_4);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("5 RUN ON NO BALL")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.no_ball_5);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("6 RUN ON NO BALL")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.no_ball_6);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("NOT OUT")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.not_out);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("OVER")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.over_end);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("Players Entering")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.player_in_field);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("RUN OUT")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.run_out);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("1 RUN ON RUN OUT")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.run_out_1);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("2 RUN ON RUN OUT")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.run_out_2);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("3 RUN ON RUN OUT")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.run_out_3);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("4 RUN ON RUN OUT")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.run_out_4);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("SPINNER AAYA")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.spinner_bowler);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("TIMEOUT")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.timeout);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("WEATHER IS CLEAR")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.weather_clear);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("WEATHER IS CLOUDY")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.weather_cloudy);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("1 RUN ON WIDE")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.wide_1);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("2 RUN ON WIDE")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.wide_2);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("3 RUN ON WIDE")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.wide_3);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            } else if (live_line_txt.matches("4 RUN ON WIDE")) {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.wide_4);
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            }

                        }


                    }
                } catch (Exception e) {
                    // A failure to read preferences or to play a clip is only logged, and the
                    // label update below still runs.
                    e.printStackTrace();
                }


            }

        } catch (Exception e) {
            return;
        }


        try {
            // The label is rewritten even when the event is unchanged. The next call compares
            // against this text.
            live_line.setText(live_line_txt);

            // The run values 0 to 6 get size 50 with a minimum of 50, so the autofit label cannot
            // shrink them. Other event text starts at 18 and may shrink to 10 to fit. The
            // single-bar | evaluates every matches call.
            if (live_line_txt.matches("0") | live_line_txt.matches("1") | live_line_txt.matches("2") | live_line_txt.matches("3") | live_line_txt.matches("4") | live_line_txt.matches("5") | live_line_txt.matches("6")) {
                live_line.setMinTextSize(50);
                live_line.setTextSize(50);
            } else {
                live_line.setMinTextSize(10);
                live_line.setTextSize(18);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Installs click handlers that save each switch's state to preferences and relabel the switch.
     * loadLIVE reads these keys on every event.
     */
    private void others() {

        speech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (speech.isChecked()) {

                    // apply saves asynchronously. The stored value is what loadLIVE reads for the
                    // next event.
                    getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("speech_ISon", true).apply();
                    speech.setText("ON");

                } else {

                    getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("speech_ISon", false).apply();
                    speech.setText("OFF");

                }

            }
        });


        language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (language.isChecked()) {

                    // Checked means lang_ISon is true and the switch reads ENGLISH. loadLIVE then
                    // plays the _female clip set.
                    getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("lang_ISon", true).apply();
                    language.setText("ENGLISH");

                } else {

                    // Unchecked means lang_ISon is false and the switch reads HINDI. loadLIVE then
                    // plays the larger clip set.
                    getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("lang_ISon", false).apply();
                    language.setText("HINDI");

                }

            }
        });


    }

    /**
     * Registers the asset views with the native ad view, fills the text assets and then binds the
     * ad. It is called only from the AdLoader callback, with a freshly inflated native_extra view.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {

        VideoController vc = unifiedNativeAd.getVideoController();

        // The callbacks object is empty, so video lifecycle events are received and ignored.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {

        });

        MediaView mediaView = adView.findViewById(R.id.ad_media);


        ImageView mainImageView = adView.findViewById(R.id.ad_image);


        // The media and image views are registered before any content is set, so the ad view knows
        // which children hold which assets.
        adView.setMediaView(mediaView);

        adView.setImageView(mainImageView);

        // The first image, if the ad carries any, fills the image view.
        if (!unifiedNativeAd.getImages().isEmpty()) {
            mainImageView.setImageDrawable(Objects.requireNonNull(unifiedNativeAd.getImages().get(0)).getDrawable());
        }


        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        // The price and store views are registered but not filled here, so they keep the layout's
        // own content.
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStoreView(adView.findViewById(R.id.ad_store));

        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());


        // setNativeAd is called last, so the ad is bound after every asset view has been
        // registered and filled.
        adView.setNativeAd(unifiedNativeAd);

    }

    /**
     * On the first launch, sets lang_ISon to true, then copies the stored speech and language
     * values into the switches and their labels. It must run after the switches are bound in Init.
     */
    private void preferencesSetter() {

        // first_launch starts false, so the block runs once. It stores the flag and the language
        // default as two separate commits.
        if (!Objects.requireNonNull(getActivity()).getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getBoolean("first_launch", false)) {
            getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("first_launch", true).apply();
            getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("lang_ISon", true).apply();
        }

        // An absent speech_ISon key reads as false, so speech starts off.
        if (getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getBoolean("speech_ISon", false)) {
            speech.setChecked(true);
            speech.setText("ON");
        } else {
            speech.setChecked(false);
            speech.setText("OFF");
        }

        // After the first launch, lang_ISon is set, so the switch starts checked and reads
        // ENGLISH.
        if (getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getBoolean("lang_ISon", false)) {
            language.setChecked(true);
            language.setText("ENGLISH");
        } else {
            language.setChecked(false);
            language.setText("HINDI");
        }

    }

    /**
     * Registers the three match listeners. They stay attached until onDestroyView removes them,
     * and each one refreshes its own group of fields before redrawing the whole screen.
     */
    private class loadLine extends Thread {
        /**
         * The background priority applies to the executor's thread. addValueEventListener returns
         * at once, so run ends quickly and the data arrives later through the callbacks.
         */
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // Assigning the field inline keeps this exact instance so that onDestroyView can
            // remove it.
            ref_1.addValueEventListener(line_listener_1 = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    try {
                        // From p0, r and r2 fill the first odds row, rT/rT2 and rD/rD2 fill the
                        // second and third rows, sn/sn2 fill the session pair, and s_mi, s_mx and
                        // s_o fill the MIN, MAX and OPEN labels.
                        rate_1_txt = String.valueOf(dataSnapshot.child("r").getValue());
                        rate_2_txt = String.valueOf(dataSnapshot.child("r2").getValue());
                        rate_2_1_txt = String.valueOf(dataSnapshot.child("rT").getValue());
                        rate_2_2_txt = String.valueOf(dataSnapshot.child("rT2").getValue());
                        rate_3_1_txt = String.valueOf(dataSnapshot.child("rD").getValue());
                        rate_3_2_txt = String.valueOf(dataSnapshot.child("rD2").getValue());
                        session_1_txt = String.valueOf(dataSnapshot.child("sn").getValue());
                        session_2_txt = String.valueOf(dataSnapshot.child("sn2").getValue());
                        min_txt = String.valueOf(dataSnapshot.child("s_mi").getValue());
                        max_txt = String.valueOf(dataSnapshot.child("s_mx").getValue());
                        open_txt = String.valueOf(dataSnapshot.child("s_o").getValue());
                        // Exceptions are swallowed, so a failing read leaves the fields after it
                        // with their previous values, and the screen is not redrawn for that
                        // snapshot.
                        loadAtLast();
                    } catch (Exception e) {
                    }

                }

                // Cancellation is ignored, and the screen keeps its last values.
                @Override
                public void onCancelled(FirebaseError firebaseError) {

                }
            });

            ref_2.addValueEventListener(line_listener_2 = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    try {
                        // From p1, ap decides which player goes in the first row, bd feeds the
                        // overs, run rate and session balls, and cb is the current-ball event that
                        // loadLIVE compares and speaks.
                        strike_txt = String.valueOf(dataSnapshot.child("ap").getValue());
                        balls_done_txt = String.valueOf(dataSnapshot.child("bd").getValue());
                        live_line_txt = String.valueOf(dataSnapshot.child("cb").getValue());
                        last_balls_txt = String.valueOf(dataSnapshot.child("lb").getValue());
                        need_runs_txt = String.valueOf(dataSnapshot.child("nr").getValue());
                        batsmen_1_runs_txt = String.valueOf(dataSnapshot.child("p1r").getValue());
                        batsmen_1_balls_txt = String.valueOf(dataSnapshot.child("p1b").getValue());
                        batsmen_1_4s_txt = String.valueOf(dataSnapshot.child("p14").getValue());
                        batsmen_1_6s_txt = String.valueOf(dataSnapshot.child("p16").getValue());
                        batsmen_2_runs_txt = String.valueOf(dataSnapshot.child("p2r").getValue());
                        batsmen_2_balls_txt = String.valueOf(dataSnapshot.child("p2b").getValue());
                        batsmen_2_4s_txt = String.valueOf(dataSnapshot.child("p24").getValue());
                        batsmen_2_6s_txt = String.valueOf(dataSnapshot.child("p26").getValue());
                        remaining_balls_txt = String.valueOf(dataSnapshot.child("rb").getValue());
                        runs_txt = String.valueOf(dataSnapshot.child("s").getValue());
                        wickets_txt = String.valueOf(dataSnapshot.child("w").getValue());
                        // Each p1 change redraws the whole screen, including a possible clip when
                        // cb changed.
                        loadAtLast();
                    } catch (Exception e) {
                    }


                }

                @Override
                public void onCancelled(FirebaseError firebaseError) {

                }
            });

            ref_3.addValueEventListener(line_listener_3 = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    try {
                        // From p2, i combines with type and livee to decide the need-runs line.
                        // so, lw and c2 show or hide the session, last-wicket and story rows, and
                        // pp controls the power-play badge.
                        team_txt = String.valueOf(dataSnapshot.child("st").getValue());
                        power_play_txt = String.valueOf(dataSnapshot.child("pp").getValue());
                        bowler_txt = String.valueOf(dataSnapshot.child("b").getValue());
                        batsmen_1_txt = String.valueOf(dataSnapshot.child("p1").getValue());
                        batsmen_2_txt = String.valueOf(dataSnapshot.child("p2").getValue());
                        story_board_txt = String.valueOf(dataSnapshot.child("c2").getValue());
                        innings_txt = String.valueOf(dataSnapshot.child("i").getValue());
                        last_wicket_txtt = String.valueOf(dataSnapshot.child("lw").getValue());
                        session_overs_txt = String.valueOf(dataSnapshot.child("so").getValue());
                        favorite_txt = String.valueOf(dataSnapshot.child("rt").getValue());
                        favorite_2_txt = String.valueOf(dataSnapshot.child("rt2").getValue());
                        loadAtLast();
                    } catch (Exception e) {
                    }

                }


                // Cancellation is ignored here too, and the p2 values keep their last contents.
                @Override
                public void onCancelled(FirebaseError firebaseError) {

                }
            });

        }

    }

    /**
     * Reads the Ads_cBust node from the default Realtime Database instance, not the match
     * references, and shows up to two text ads and two image ads. Each ad is hidden when its value
     * is empty, and every change to the node redraws all four.
     */
    private class loadAds extends Thread {
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            // Stored in a field so that onDestroyView can detach ads_listener from the same
            // reference.
            myRef = database.getReference("Ads_cBust");

            myRef.addValueEventListener(ads_listener = new com.google.firebase.database.ValueEventListener() {
                @Override
                public void onDataChange(@NonNull com.google.firebase.database.DataSnapshot dataSnapshot) {


                    String ad_1_txt = String.valueOf(dataSnapshot.child("ad_1_cBust").getValue());
                    String ad_2_txt = String.valueOf(dataSnapshot.child("ad_2_cBust").getValue());
                    String image_1 = String.valueOf(dataSnapshot.child("image_ad_1_cBust").getValue());
                    String image_2 = String.valueOf(dataSnapshot.child("image_ad_2_cBust").getValue());

                    // The links are final so the click listeners below can capture this snapshot's
                    // values.
                    final String image1_link = String.valueOf(dataSnapshot.child("image_ad_1_click").getValue());
                    final String image2_link = String.valueOf(dataSnapshot.child("image_ad_2_click").getValue());

                    // A text ad row is hidden only for an exactly empty value. Otherwise the row
                    // is shown with that text.
                    if (ad_1_txt.matches("")) {
                        ad_1_layout.setVisibility(View.GONE);
                    } else {
                        ad_1_layout.setVisibility(View.VISIBLE);
                        ad_1.setText(ad_1_txt);
                    }

                    if (ad_2_txt.matches("")) {
                        ad_2_layout.setVisibility(View.GONE);
                    } else {
                        ad_2_layout.setVisibility(View.VISIBLE);
                        ad_2.setText(ad_2_txt);
                    }

                    if (image_1.matches("")) {
                        image_ad_1.setVisibility(View.GONE);
                    } else {
                        image_ad_1.setVisibility(View.VISIBLE);

                        try {
                            // Glide loads the image asynchronously. An exception while starting
                            // the load, such as requireNonNull on a detached fragment, hides the
                            // image.
                            Glide.with(Objects.requireNonNull(getActivity())).load(image_1).into(image_ad_1);
                        } catch (Exception e) {
                            image_ad_1.setVisibility(View.GONE);
                        }

                        // Every data change installs a new click listener that replaces the old
                        // one, so a click always opens the link from the latest snapshot.
                        image_ad_1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // ACTION_VIEW opens the link in whichever app handles it. A
                                    // failure, such as no app being able to handle it, is
                                    // swallowed.
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(image1_link)));
                                } catch (Exception w) {
                                }
                            }
                        });

                    }

                    // The second image follows the same rules as the first, with its own link.
                    if (image_2.matches("")) {
                        image_ad_2.setVisibility(View.GONE);
                    } else {
                        image_ad_2.setVisibility(View.VISIBLE);

                        try {
                            Glide.with(getActivity()).load(image_2).into(image_ad_2);
                        } catch (Exception e) {
                            image_ad_2.setVisibility(View.GONE);
                        }

                        image_ad_2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(image2_link)));
                                } catch (Exception w) {
                                }
                            }
                        });

                    }

                }

                // Cancellation is ignored, and the ads keep their last state.
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }

    }

}
