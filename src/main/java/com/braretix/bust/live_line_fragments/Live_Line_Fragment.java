/*
 * Builds a live scoreboard for one match, whose id comes from the hosting activity's intent
 * extras, and fills its views from realtime database listeners and legacy-client feeds. Init binds
 * the views and wires and restores the speech and language switches. It then has loadRates attach
 * the rate, session and panel listeners on the calling thread, while seven loader objects, queued
 * on a single-thread executor, each attach one more listener; a banner and one native ad are
 * requested alongside. The scoreboard listener stores run, over and req_runs in fields, and the
 * session listeners and the balls-left count in loadRates read the first two on their own
 * deliveries. The switches write shared preferences that the live-line listener reads on each
 * change, and every attachment goes through listen, which notes a removal in one of five lists for
 * onDestroyView to run.
 */
package com.braretix.bust.live_line_fragments;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.text.Html;
import android.util.Log;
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
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.braretix.bust.R;
import com.braretix.bust.l6b_utilities.Adapter;
import com.braretix.bust.l6b_utilities.Model;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.grantland.widget.AutofitTextView;

/**
 * Shows one match's live line: scores, batsmen, run rates, rates and sessions, a last-six-balls
 * strip, text and image ads, and an optional spoken call for each live-line change. Each part is
 * driven by a value listener on "Featured/<id_match>" or on a shared node. Listeners stay attached
 * and redraw on every change until onDestroyView takes them off. An empty onCancelled leaves the
 * last drawn values in place.
 */
public class Live_Line_Fragment extends Fragment {

    /**
     * Match key read from the activity's extras in Init. Every query path is built by string
     * concatenation, so when the extra is missing the paths contain "null" and the listeners watch
     * "Featured/null" and its children.
     */
    @Nullable
    private String id_match;

    /**
     * Both switches mirror booleans in the "PREFERENCE" shared preferences: preferencesSetter sets
     * them from the stored values and others() writes back on each click.
     */
    private Switch speech;
    private Switch language;
    private ImageView team_1_logo;
    private ImageView team_2_logo;
    private TextView ad_1;
    private TextView ad_2;
    private ImageView image_ad_1;
    private ImageView image_ad_2;
    private TextView needed_runs_balls;
    private TextView last_wicket;
    private TextView crr;
    private TextView rrr;
    private TextView crr_txt;
    private TextView rrr_txt;
    private TextView last_wicket_txt;
    /**
     * Overlay shown by the session listeners only when both session values read exactly "0";
     * bringToFront keeps it drawn above its siblings.
     */
    private TextView rate_suspended;
    /**
     * Holds the last live-line text. loadLine compares each new delivery against it to decide
     * whether to play a clip, so its current text also serves as the state that suppresses
     * repeats.
     */
    private AutofitTextView live_line;
    private RelativeLayout ad_1_layout;
    private RelativeLayout ad_2_layout;
    private RelativeLayout odds_layout;
    private RelativeLayout odds_2_layout;
    private RelativeLayout odds_3_layout;
    private TextView rate_1;
    private TextView rate_2;
    private TextView session_1;
    private TextView session_2;
    private TextView session_overs;
    private TextView session_report;
    /**
     * Filled from two places: the session listeners write runs still needed to reach the second
     * session value, and the match-node listener in loadRates writes balls left before ballx.
     */
    private TextView runxball_run;
    private TextView runxball_ball;
    private TextView favorite;
    private TextView rate_2_1;
    private TextView rate_2_2;
    private TextView favorite_2;
    private TextView rate_3_1;
    private TextView rate_3_2;
    private TextView open;
    private TextView min;
    private TextView max;
    private AutofitTextView team_1;
    private TextView team_1_overs;
    private TextView team_1_score;
    private AutofitTextView team_2;
    private TextView team_2_overs;
    private TextView team_2_score;
    private TextView bowler_type;
    private TextView power_play;
    private TextView bowler_name;
    private TextView batsmen_1;
    private TextView batsmen_1_run;
    private TextView batsmen_1_ball;
    private TextView batsmen_1_4s;
    private TextView batsmen_1_6s;
    private TextView batsmen_1_sr;
    private TextView batsmen_2;
    private TextView batsmen_2_run;
    private TextView batsmen_2_ball;
    private TextView batsmen_2_4s;
    private TextView batsmen_2_6s;
    private TextView batsmen_2_sr;
    private TextView live;
    private TextView story_board;
    private LinearLayout story_board_layout;
    private LinearLayout session_report_layout;
    private LinearLayout session_layout;
    private LinearLayout l6b_layout;
    private FrameLayout ad_placeholder;
    /**
     * Shown until the first rate or session delivery, which hides it and reveals the scrollview;
     * loadLine reveals the scrollview too but leaves this bar alone.
     */
    private ProgressBar progress;
    private RecyclerView recycler_l6b;
    private ScrollView scrollview;
    private int popup_request_timeout = 0;

    /**
     * Overs text of the side named by team_strike, as stored by the loadOthers listener, for
     * example "7.3" for 7 overs and 3 balls. It stays null until that listener's first delivery,
     * and the balls-left code then counts zero balls bowled.
     */
    @Nullable
    private String over;
    /**
     * Runs of that same side, written by loadOthers and read by the session listeners to find the
     * runs still needed for the second session value. While it is null that difference stays 0.
     */
    @Nullable
    private String run;
    /**
     * Target minus run, floored at "0", written only when both parse; otherwise it keeps its
     * previous value. It is null until the first successful parse, which sends the needed-runs and
     * rrr code into their catch blocks.
     */
    private String req_runs;
    /**
     * Last second-session value as text, taken from "sn2" or "session_2" depending on the source
     * flag; it is parsed right after being set and read nowhere else.
     */
    @Nullable
    private String session_2_runx;

    /**
     * Backing list handed to each new Adapter in loadL6B; it is cleared and refilled in place on
     * every delivery of the l6b node.
     */
    @NonNull
    private final List<Model> list_l6b = new ArrayList<>();

    /**
     * How to take each lasting listener of this view off its query, all run in onDestroyView.
     * The loaders add theirs from the executor thread, hence the thread-safe list. The other four
     * hold what the current rate or session source flag added (sources) and what the current
     * Links value added (feeds); they are emptied before the flag or Links delivers anew.
     */
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    private final List<Runnable> rate_sources = new ArrayList<>();
    private final List<Runnable> rate_feeds = new ArrayList<>();
    private final List<Runnable> session_sources = new ArrayList<>();
    private final List<Runnable> session_feeds = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_live_line_line, container, false);
    }

    /**
     * All wiring waits until the view exists, because Init looks up views in it and every listener
     * writes to those views.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Init(view);
    }

    /**
     * Runs every noted removal, including those for listeners added later by flag and Links
     * deliveries, so no callback writes to the views of a destroyed layout. The lists end empty,
     * so a later onViewCreated starts from a fresh set.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        remove(listeners);
        remove(rate_feeds);
        remove(rate_sources);
        remove(session_feeds);
        remove(session_sources);
    }

    /** Adds a lasting listener to query and notes in removals how to take it off again. */
    private void listen(List<Runnable> removals, final Query query, final ValueEventListener listener) {
        removals.add(() -> query.removeEventListener(listener));
        query.addValueEventListener(listener);
    }

    /** The same for a listener of the legacy client on a Links feed. */
    private void listen(List<Runnable> removals, final Firebase feed, final com.firebase.client.ValueEventListener listener) {
        removals.add(() -> feed.removeEventListener(listener));
        feed.addValueEventListener(listener);
    }

    /** Takes off every listener noted in removals and empties it. */
    private static void remove(List<Runnable> removals) {
        for (Runnable removal : removals) {
            removal.run();
        }
        // Clearing after running keeps a later remove on the same list from running the same
        // removals again.
        removals.clear();
    }

    /**
     * Reads the match key, starts the banner, binds every view field, then wires the switches,
     * loads the saved switch states and attaches the rate and session listeners before queuing the
     * loaders. The field lookups must come before others(), preferencesSetter() and any listener,
     * since all of them dereference these fields.
     */
    private void Init(@NonNull View view){

        assert getActivity() != null;
        // The key comes from the hosting activity's intent, not from fragment arguments, so any
        // fragment in that activity reads the same id; a missing extra leaves id_match null.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            id_match = bundle.getString("id_match");
        }

        AdView ad = view.findViewById(R.id.ad);
        final AdRequest ad_request = new AdRequest.Builder().build();
        // The banner loads independently of the match data; nothing here observes its result.
        ad.loadAd(ad_request);

        // Each lookup must find its id in fragment_live_line_line; a missing id leaves the field
        // null, and the first listener that writes to it throws NullPointerException.
        needed_runs_balls = view.findViewById(R.id.needed_runs_balls);
        last_wicket = view.findViewById(R.id.last_wicket);
        live_line = view.findViewById(R.id.live_line);
        ad_1_layout = view.findViewById(R.id.ad_1_layout);
        ad_2_layout = view.findViewById(R.id.ad_2_layout);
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
        session_report = view.findViewById(R.id.session_report);
        team_1 = view.findViewById(R.id.team_1);
        team_1_overs = view.findViewById(R.id.team_1_overs);
        team_1_score = view.findViewById(R.id.team_1_score);
        team_2 = view.findViewById(R.id.team_2);
        team_2_overs = view.findViewById(R.id.team_2_overs);
        team_2_score = view.findViewById(R.id.team_2_score);
        bowler_type = view.findViewById(R.id.bowler_type);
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
        team_1_logo = view.findViewById(R.id.team_1_logo);
        team_2_logo = view.findViewById(R.id.team_2_logo);
        ad_1 = view.findViewById(R.id.ad_1);
        ad_2 = view.findViewById(R.id.ad_2);
        image_ad_1 = view.findViewById(R.id.image_ad_1);
        image_ad_2 = view.findViewById(R.id.image_ad_2);
        l6b_layout = view.findViewById(R.id.l6b_layout);
        story_board_layout = view.findViewById(R.id.story_board_layout);
        session_report_layout = view.findViewById(R.id.session_report_layout);
        session_layout = view.findViewById(R.id.session_layout);
        odds_layout = view.findViewById(R.id.odds_layout);
        odds_2_layout = view.findViewById(R.id.odds_2_layout);
        odds_3_layout = view.findViewById(R.id.odds_3_layout);
        progress = view.findViewById(R.id.progress);
        recycler_l6b = view.findViewById(R.id.recycler_l6b);
        scrollview = view.findViewById(R.id.scrollview);
        ad_placeholder = view.findViewById(R.id.ad_placeholder);

        // The click handlers are attached first and the saved state is applied after them.
        // setChecked does not fire a click listener, so restoring the state writes nothing back to
        // the preferences.
        others();
        preferencesSetter();
        // Runs on the calling thread and only attaches listeners, so it returns at once and its
        // views fill on later deliveries.
        loadRates();

        // The loader classes extend Thread but are never started as threads; they are handed to
        // the executor as Runnables, so each run() executes on the executor's single worker.
        final loadLine line = new loadLine();
        final loadPlayers players = new loadPlayers();
        final loadOthers other = new loadOthers();
        final loadAds ads = new loadAds();
        final loadLogo1 logo_1 = new loadLogo1();
        final loadLogo2 logo_2 = new loadLogo2();
        final loadL6B l6b = new loadL6B();

        // The loaders are queued only when Init runs on the main thread; called from any other
        // thread, none of these seven listeners would be attached.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            // Each Init makes a new executor, shut down once the loaders are queued.
            // Process.setThreadPriority inside each run lowers this worker's priority, not the
            // main thread's.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            // The single worker runs the loaders one after another in this order, and each run()
            // returns as soon as its listener is attached.
            executor.execute(line);
            executor.execute(other);
            executor.execute(players);
            executor.execute(ads);
            executor.execute(l6b);
            executor.execute(logo_1);
            executor.execute(logo_2);
            // Tasks already queued still run after shutdown; the worker thread ends once the last
            // one finishes.
            executor.shutdown();
        }

        // Any exception while building or starting the native ad request is swallowed, leaving
        // ad_placeholder unchanged. The ad unit id comes from the Live_Line_Native string
        // resource.
        try {
            AdLoader adLoader = new AdLoader.Builder(getActivity(), getString(R.string.Live_Line_Native))
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                            .build())
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(@NonNull UnifiedNativeAd unifiedNativeAd) {
                            // The ad may arrive after the fragment has left its activity; it is
                            // then dropped rather than inflated.
                            if (getActivity() != null) {
                                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                assert inflater != null;
                                // Inflated with no parent; the view receives layout params when it
                                // is added to ad_placeholder below.
                                UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(R.layout.native_extra, null, false);
                                populateUnifiedNativeAdView(unifiedNativeAd, adView);
                                // Removing first keeps the placeholder to a single ad view.
                                ad_placeholder.removeAllViews();
                                ad_placeholder.addView(adView);
                            }
                        }
                    }).withAdListener(new AdListener() {
                        // A failed load leaves the placeholder as it is.
                        @Override
                        public void onAdFailedToLoad(int i) {
                        }
                    }).withNativeAdOptions(new NativeAdOptions.Builder().build())
                    .build();
            // Requests a single ad.
            adLoader.loadAds(new AdRequest.Builder().build(), 1);
        }catch (Exception ignored){}
    }

    /**
     * Attaches three listeners on the calling thread: one on the rate source flag, one on the
     * session source flag, and one on the match node for the report text, the panel flags and the
     * balls-left count. For each flag, a value of exactly "mama" routes that section to external
     * feeds built from Links, and any other value, a missing one included, reads the section from
     * the match node itself.
     */
    private void loadRates(){

        assert getActivity() != null;
        // The legacy client needs a context before any Firebase feed object is built in the rate
        // and session branches below.
        Firebase.setAndroidContext(getActivity());

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // Source flags whose values choose between the match node and external feeds for rates and
        // for sessions.
        final Query get_link = database.getReference("/Featured/"+id_match+"/aghauFrom");
        final Query get_session = database.getReference("/Featured/"+id_match+"/aghauFrom_Session");
        final DatabaseReference linksRef = database.getReference("Links");

        // featuredRef and featuredMatchRef point at the same path. The second is used only for the
        // one-time reads of mamaID, whose listeners remove themselves with
        // removeEventListener(this); removal acts on the listener object, so the lasting listeners
        // on featuredRef stay attached.
        final DatabaseReference featuredRef = database.getReference("/Featured/" + id_match);
        final DatabaseReference featuredMatchRef = database.getReference("/Featured/" + id_match);

        listen(listeners, get_link, new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A missing flag reads as "null" and takes the else branch.
                String source = String.valueOf(snapshot.getValue());
                // What the flag's previous value added is taken off first, so only the
                // current source writes the rate views.
                remove(rate_feeds);
                remove(rate_sources);
                // matches needs the whole value to equal mama, so a value with a trailing space
                // also takes the else branch.
                if (source.matches("mama")){

                    // The Links listener, and the link listeners each Links delivery adds, are
                    // kept so that the next flag or Links delivery takes them off.
                    listen(rate_sources, linksRef, new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull final DataSnapshot linksSnapshot) {
                            // The feeds of the previous Links value are taken off first.
                            remove(rate_feeds);
                            listen(rate_feeds, featuredMatchRef, new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot matchSnapshot) {
                                    // A missing mamaID becomes the text "null" and is substituted
                                    // into both links as such.
                                    String mamaID = String.valueOf(matchSnapshot.child("mamaID").getValue());

                                    // Each Links entry is a template whose "{mamaID}" token is
                                    // replaced; for example the template "feeds/{mamaID}/x" with
                                    // mamaID 17 gives "feeds/17/x".
                                    String link1 = String.valueOf(linksSnapshot.child("mamaLINK_1").getValue()).replace("{mamaID}", mamaID);
                                    String link2 = String.valueOf(linksSnapshot.child("mamaLINK_2").getValue()).replace("{mamaID}", mamaID);

                                    // Legacy-client references are built from the full URLs the
                                    // templates produce, so the feeds need not be in the default
                                    // database.
                                    Firebase feed_1 = new Firebase(link1);
                                    Firebase feed_2 = new Firebase(link2);

                                    listen(rate_feeds, feed_1, new com.firebase.client.ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull com.firebase.client.DataSnapshot snapshot) {
                                            // Feed 1 supplies all six rate fields; a missing child
                                            // shows as "null".
                                            rate_1.setText(String.valueOf(snapshot.child("r").getValue()));
                                            rate_2.setText(String.valueOf(snapshot.child("r2").getValue()));

                                            rate_2_1.setText(String.valueOf(snapshot.child("rT").getValue()));
                                            rate_2_2.setText(String.valueOf(snapshot.child("rT2").getValue()));

                                            rate_3_1.setText(String.valueOf(snapshot.child("rD").getValue()));
                                            rate_3_2.setText(String.valueOf(snapshot.child("rD2").getValue()));

                                            // The first rate delivery from either source reveals
                                            // the content and hides the spinner.
                                            scrollview.setVisibility(View.VISIBLE);
                                            progress.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onCancelled(FirebaseError firebaseError) {

                                        }
                                    });

                                    // Feed 2 supplies only the two favourite labels; the rates
                                    // stay with feed 1. Both feeds stay attached until the next
                                    // Links or flag delivery, or onDestroyView.
                                    listen(rate_feeds, feed_2, new com.firebase.client.ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull com.firebase.client.DataSnapshot snapshot) {
                                            favorite.setText(String.valueOf(snapshot.child("rt").getValue()));
                                            favorite_2.setText(String.valueOf(snapshot.child("rt2").getValue()));
                                        }

                                        @Override
                                        public void onCancelled(FirebaseError firebaseError) {

                                        }
                                    });

                                    // Detaching in the callback makes this a single read of mamaID
                                    // for each Links delivery. A later change of mamaID alone
                                    // therefore does not rebuild the feeds; only a new Links value
                                    // or a flag change does.
                                    featuredMatchRef.removeEventListener(this);
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {

                                }
                            });
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
                }else {
                    // Any other flag value reads the rates straight from the match node under
                    // their own field names, and this listener stays until the flag changes or the
                    // view is destroyed.
                    listen(rate_sources, featuredRef, new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            favorite.setText(String.valueOf(snapshot.child("favorite").getValue()));
                            favorite_2.setText(String.valueOf(snapshot.child("favorite_2").getValue()));

                            rate_1.setText(String.valueOf(snapshot.child("rate_1").getValue()));
                            rate_2.setText(String.valueOf(snapshot.child("rate_2").getValue()));

                            rate_2_1.setText(String.valueOf(snapshot.child("rate_2_1").getValue()));
                            rate_2_2.setText(String.valueOf(snapshot.child("rate_2_2").getValue()));

                            rate_3_1.setText(String.valueOf(snapshot.child("rate_3_1").getValue()));
                            rate_3_2.setText(String.valueOf(snapshot.child("rate_3_2").getValue()));

                            scrollview.setVisibility(View.VISIBLE);
                            progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // Same routing as the rate flag, kept in session_sources and session_feeds; the mama
        // branch for sessions uses only mamaLINK_1.
        listen(listeners, get_session, new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                String source = String.valueOf(snapshot.getValue());
                // Feeds come off before sources, so a flag change leaves neither the old Links
                // listener nor the feeds it built attached.
                remove(session_feeds);
                remove(session_sources);
                if (source.matches("mama")){

                    listen(session_sources, linksRef, new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull final DataSnapshot linksSnapshot) {
                            // As in the rate branch, each Links value takes off the feeds built
                            // from the previous one.
                            remove(session_feeds);
                            listen(session_feeds, featuredMatchRef, new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot matchSnapshot) {
                                    String mamaID = String.valueOf(matchSnapshot.child("mamaID").getValue());

                                    String link1 = String.valueOf(linksSnapshot.child("mamaLINK_1").getValue()).replace("{mamaID}", mamaID);

                                    Firebase feed_1 = new Firebase(link1);

                                    listen(session_feeds, feed_1, new com.firebase.client.ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull com.firebase.client.DataSnapshot snapshot) {
                                            // The external feed names the session fields sn, sn2,
                                            // s_o, s_mi and s_mx; the else branch fills the same
                                            // views from session_1, session_2, open, min and max.
                                            session_1.setText(String.valueOf(snapshot.child("sn").getValue()));
                                            session_2.setText(String.valueOf(snapshot.child("sn2").getValue()));

                                            // Concatenation prints a missing child as "null", so
                                            // the label reads "OPEN : null" rather than throwing.
                                            String get_open_price = "OPEN : "+snapshot.child("s_o").getValue();
                                            open.setText(get_open_price);
                                            String get_min_bet = "MIN : "+snapshot.child("s_mi").getValue();
                                            min.setText(get_min_bet);
                                            String get_max_bet = "MAX : "+snapshot.child("s_mx").getValue();
                                            max.setText(get_max_bet);

                                            session_2_runx = String.valueOf(snapshot.child("sn2").getValue());

                                            // Runs still needed to reach the second session value:
                                            // for sn2 "85" and run "72" the view shows 13. A
                                            // negative result, such as with run "90", shows 0, and
                                            // so does any parse failure, such as run "null" or a
                                            // non-numeric session value. While run is still null,
                                            // the difference stays 0.
                                            try {
                                                int session_r = Integer.parseInt(session_2_runx);
                                                int req_r = 0;
                                                if (run != null) {
                                                    req_r = session_r - Integer.parseInt(run);
                                                }

                                                // The sign is tested on the decimal text; every
                                                // negative int prints with a minus sign, so this
                                                // matches req_r below zero.
                                                if ((req_r+"").contains("-")){
                                                    runxball_run.setText(("0"));
                                                }else
                                                    runxball_run.setText((req_r+""));
                                            }catch (Exception e){
                                                runxball_run.setText(("0"));
                                            }

                                            // Suspension shows only when both values are exactly
                                            // "0"; for "0" and "5" it is hidden. The single &
                                            // evaluates both sides.
                                            boolean session_1_zero = String.valueOf(snapshot.child("sn").getValue()).matches("0");
                                            boolean session_2_zero = String.valueOf(snapshot.child("sn2").getValue()).matches("0");

                                            if (!(session_1_zero&session_2_zero)){
                                                rate_suspended.setVisibility(View.GONE);
                                            }else{
                                                rate_suspended.setVisibility(View.VISIBLE);
                                                rate_suspended.bringToFront();
                                            }

                                            scrollview.setVisibility(View.VISIBLE);
                                            progress.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onCancelled(FirebaseError firebaseError) {

                                        }
                                    });

                                    // The same single read of mamaID as in the rate branch.
                                    featuredMatchRef.removeEventListener(this);
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {

                                }
                            });
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
                }else {
                    // Any other flag value reads the session fields from the match node under
                    // their longer names.
                    listen(session_sources, featuredRef, new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            session_1.setText(String.valueOf(snapshot.child("session_1").getValue()));
                            session_2.setText(String.valueOf(snapshot.child("session_2").getValue()));

                            String get_open_price = "OPEN : "+snapshot.child("open").getValue();
                            open.setText(get_open_price);
                            String get_min_bet = "MIN : "+snapshot.child("min").getValue();
                            min.setText(get_min_bet);
                            String get_max_bet = "MAX : "+snapshot.child("max").getValue();
                            max.setText(get_max_bet);

                            session_2_runx = String.valueOf(snapshot.child("session_2").getValue());

                            // Same arithmetic as in the feed branch, with session_2 in place of
                            // sn2.
                            try {
                                int session_r = Integer.parseInt(session_2_runx);
                                int req_r = 0;
                                if (run != null) {
                                    req_r = session_r - Integer.parseInt(run);
                                }

                                if ((req_r+"").contains("-")){
                                    runxball_run.setText(("0"));
                                }else
                                    runxball_run.setText((req_r+""));
                            }catch (Exception e){
                                runxball_run.setText(("0"));
                            }

                            boolean session_1_zero = String.valueOf(snapshot.child("session_1").getValue()).matches("0");
                            boolean session_2_zero = String.valueOf(snapshot.child("session_2").getValue()).matches("0");

                            if (!(session_1_zero&session_2_zero)){
                                rate_suspended.setVisibility(View.GONE);
                            }else{
                                rate_suspended.setVisibility(View.VISIBLE);
                                rate_suspended.bringToFront();
                            }

                            scrollview.setVisibility(View.VISIBLE);
                            progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // Third lasting listener, on the match node: the session report, the visibility flags for
        // the rate and session panels, and the balls-left count for the session.
        listen(listeners, featuredRef, new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // Only an exactly empty value hides the report; a missing child becomes "null" and
                // is shown as that text.
                if (String.valueOf(snapshot.child("session_report").getValue()).matches("")) {
                    session_report_layout.setVisibility(View.GONE);
                } else {
                    session_report.setText(String.valueOf(snapshot.child("session_report").getValue()));
                    session_report_layout.setVisibility(View.VISIBLE);
                }

                // Each flag is compared with "yes" exactly, and any other value, missing included,
                // takes the other branch. rate_hide hides odds_layout, while extra_rate shows
                // odds_2_layout and odds_3_layout only on "yes".
                if (String.valueOf(snapshot.child("rate_hide").getValue()).matches("yes")) {
                    odds_layout.setVisibility(View.GONE);
                } else {
                    odds_layout.setVisibility(View.VISIBLE);
                }

                if (String.valueOf(snapshot.child("extra_rate").getValue()).matches("yes")) {
                    odds_2_layout.setVisibility(View.VISIBLE);
                    odds_3_layout.setVisibility(View.VISIBLE);
                } else {
                    odds_2_layout.setVisibility(View.GONE);
                    odds_3_layout.setVisibility(View.GONE);
                }

                // The balls-left work runs only while the session panel is shown; while it is
                // hidden, runxball_ball and session_overs keep their last text.
                if (String.valueOf(snapshot.child("session_hide").getValue()).matches("yes")) {
                    session_layout.setVisibility(View.GONE);
                } else {
                    session_layout.setVisibility(View.VISIBLE);

                    // Balls left before ballx: for ballx 60 and over "7.3", 7 × 6 = 42 plus 3
                    // balls makes 45 bowled, so 15 is shown. over holds whatever loadOthers last
                    // stored, which may come from an earlier delivery, because both listeners
                    // watch the same node.
                    try {
                        int ballx = Integer.parseInt(snapshot.child("ballx").getValue() + "");
                        Double overs_bowled = null;
                        if (over != null) {
                            overs_bowled = Double.parseDouble(over);
                        }
                        int current_overs = ((overs_bowled != null ? overs_bowled.intValue() : 0) * 6);
                        int current_balls = 0;
                        // The digit after the point is read as balls. An over with no point, such
                        // as "7", makes substring(-1) throw, and the catch then shows ballx as
                        // stored; a missing ballx shows "null" there.
                        if (over != null) {
                            String fraction = over.substring(over.indexOf("."));
                            current_balls = Integer.parseInt(fraction.substring(1));
                        }
                        int balls_left = ballx - (current_overs + current_balls);

                        // A negative result, when more balls have been bowled than ballx, blanks
                        // the view.
                        if ((balls_left + "").contains("-")) {
                            runxball_ball.setText(("" + ""));
                        } else
                            runxball_ball.setText((balls_left + ""));
                    } catch (Exception e) {
                        runxball_ball.setText(("" + snapshot.child("ballx").getValue()));
                    }

                    session_overs.setText(String.valueOf(snapshot.child("session_overs").getValue()));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

   /**
    * Rebuilds the strip on each change of the l6b node: the children are read in key order, each
    * value is turned into text, and a new adapter and layout manager are installed every time.
    */
   private class loadL6B extends Thread {
       @Override
       public void run() {
           Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

           FirebaseDatabase database = FirebaseDatabase.getInstance();
           DatabaseReference ref = database.getReference("Featured/"+id_match+"/l6b");

           listen(listeners, ref, new ValueEventListener() {
               @Override
               public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                   // Clearing first keeps repeated deliveries from piling up old entries. Firebase
                   // delivers this callback on the main thread, the same thread on which the
                   // adapter reads the list.
                   list_l6b.clear();
                   for (DataSnapshot ds : dataSnapshot.getChildren()) {
                       Model model = new Model();
                       model.value = String.valueOf(ds.getValue());
                       list_l6b.add(model);
                   }

                   // Reversing the list and using a reversed horizontal layout cancel out: item 0
                   // is now the last child and sits at the end side, so in a left-to-right layout
                   // the children read left to right in stored order.
                   Collections.reverse(list_l6b);
                   Adapter adapter1 = new Adapter(list_l6b, getActivity());
                   LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);
                   recycler_l6b.setLayoutManager(manager);
                   recycler_l6b.setItemAnimator(new DefaultItemAnimator());
                   recycler_l6b.setAdapter(adapter1);
                   adapter1.notifyDataSetChanged();
               }

               @Override
               public void onCancelled(@NonNull DatabaseError databaseError) {

               }
           });
       }
   }

    /**
     * Loads the first team's logo from the URL stored at team_1_logo and reloads it on every
     * change; any exception thrown while starting the load is swallowed.
     */
    private class loadLogo1 extends Thread {
        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            FirebaseDatabase database = FirebaseDatabase.getInstance();
            DatabaseReference myRef = database.getReference("Featured/" + id_match + "/team_1_logo");

            listen(listeners, myRef, new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    try {
                        assert getActivity() != null;
                        Glide.with(getActivity()).load(String.valueOf(dataSnapshot.getValue())).into(team_1_logo);
                    }catch (Exception ignored){}
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }
    }

    /**
     * Same as loadLogo1, for team_2_logo and the second logo view.
     */
    private class loadLogo2 extends Thread {
        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            FirebaseDatabase database = FirebaseDatabase.getInstance();
            DatabaseReference myRef = database.getReference("Featured/" + id_match + "/team_2_logo");

            listen(listeners, myRef, new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    try {
                        assert getActivity() != null;
                        Glide.with(getActivity()).load(String.valueOf(dataSnapshot.getValue())).into(team_2_logo);
                    }catch (Exception ignored){}
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }
    }

    /**
     * Fills both batsman rows from the match node, placing the batsman named by batsmen_strike in
     * the first row, and computes each strike rate locally from runs and balls.
     */
    private class loadPlayers extends Thread {
        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            FirebaseDatabase database = FirebaseDatabase.getInstance();
            DatabaseReference myRef = database.getReference("Featured/" + id_match);

            listen(listeners, myRef, new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    String player_strike = "" + dataSnapshot.child("batsmen_strike").getValue();

                    // Only the exact value "player_1" keeps the stored order; any other value,
                    // missing included, swaps the rows so that player 2's fields fill row 1.
                    if (player_strike.matches("player_1")) {

                        batsmen_1.setText(("" + dataSnapshot.child("batsmen_1_name").getValue()));
                        batsmen_2.setText(("" + dataSnapshot.child("batsmen_2_name").getValue()));

                        batsmen_1_run.setText(("" + dataSnapshot.child("batsmen_1_runs").getValue()));
                        batsmen_1_ball.setText(("" + dataSnapshot.child("batsmen_1_balls").getValue()));
                        batsmen_1_4s.setText(("" + dataSnapshot.child("batsmen_1_4s").getValue()));
                        batsmen_1_6s.setText(("" + dataSnapshot.child("batsmen_1_6s").getValue()));

                        batsmen_2_run.setText(("" + dataSnapshot.child("batsmen_2_runs").getValue()));
                        batsmen_2_ball.setText(("" + dataSnapshot.child("batsmen_2_balls").getValue()));
                        batsmen_2_4s.setText(("" + dataSnapshot.child("batsmen_2_4s").getValue()));
                        batsmen_2_6s.setText(("" + dataSnapshot.child("batsmen_2_6s").getValue()));

                        // Strike rate is runs / balls × 100 to two places, so 30 runs off 24 balls
                        // gives 125.00. 0 off 0 is NaN and shows 0.0, and a non-numeric field such
                        // as "null" throws and also shows 0.0. Runs off 0 balls give Infinity,
                        // which does not match NaN and is shown as formatted. A default locale
                        // with a comma separator prints 125,00.
                        try {
                            String runs = "" + dataSnapshot.child("batsmen_1_runs").getValue();
                            String balls = "" + dataSnapshot.child("batsmen_1_balls").getValue();

                            String output = String.format(Locale.getDefault(), "%.2f", ((Float.parseFloat(runs) / Float.parseFloat(balls)) * 100));
                            if (output.matches("NaN"))
                                batsmen_1_sr.setText("0.0");
                            else
                                batsmen_1_sr.setText(output);
                        } catch (Exception e) {
                            batsmen_1_sr.setText("0.0");
                        }

                        try {
                            String runs = "" + dataSnapshot.child("batsmen_2_runs").getValue();
                            String balls = "" + dataSnapshot.child("batsmen_2_balls").getValue();

                            String output = String.format(Locale.getDefault(), "%.2f", ((Float.parseFloat(runs) / Float.parseFloat(balls)) * 100));
                            if (output.matches("NaN"))
                                batsmen_2_sr.setText(("0.0"));
                            else
                                batsmen_2_sr.setText(output);
                        } catch (Exception e) {
                            batsmen_2_sr.setText(("0.0"));
                        }

                    } else {
                        // The swapped branch reads the same fields with the player numbers
                        // exchanged, so each strike rate still belongs to the name in its row.
                        batsmen_1.setText(("" + dataSnapshot.child("batsmen_2_name").getValue()));
                        batsmen_2.setText(("" + dataSnapshot.child("batsmen_1_name").getValue()));

                        batsmen_1_run.setText(("" + dataSnapshot.child("batsmen_2_runs").getValue()));
                        batsmen_1_ball.setText(("" + dataSnapshot.child("batsmen_2_balls").getValue()));
                        batsmen_1_4s.setText(("" + dataSnapshot.child("batsmen_2_4s").getValue()));
                        batsmen_1_6s.setText(("" + dataSnapshot.child("batsmen_2_6s").getValue()));

                        batsmen_2_run.setText(("" + dataSnapshot.child("batsmen_1_runs").getValue()));
                        batsmen_2_ball.setText(("" + dataSnapshot.child("batsmen_1_balls").getValue()));
                        batsmen_2_4s.setText(("" + dataSnapshot.child("batsmen_1_4s").getValue()));
                        batsmen_2_6s.setText(("" + dataSnapshot.child("batsmen_1_6s").getValue()));

                        try {
                            String runs = "" + dataSnapshot.child("batsmen_2_runs").getValue();
                            String balls = "" + dataSnapshot.child("batsmen_2_balls").getValue();

                            String output = String.format(Locale.getDefault(), "%.2f", ((Float.parseFloat(runs) / Float.parseFloat(balls)) * 100));
                            if (output.matches("NaN"))
                                batsmen_1_sr.setText(("0.0"));
                            else
                                batsmen_1_sr.setText(output);
                        } catch (Exception e) {
                            batsmen_1_sr.setText(("0.0"));
                        }

                        try {
                            String runs = "" + dataSnapshot.child("batsmen_1_runs").getValue();
                            String balls = "" + dataSnapshot.child("batsmen_1_balls").getValue();

                            String output = String.format(Locale.getDefault(), "%.2f", ((Float.parseFloat(runs) / Float.parseFloat(balls)) * 100));
                            if (output.matches("NaN"))
                                batsmen_2_sr.setText(("0.0"));
                            else
                                batsmen_2_sr.setText(output);
                        } catch (Exception e) {
                            batsmen_2_sr.setText(("0.0"));
                        }
                    }

                    // The bowler name is set outside the branch, the same way in both cases.
                    bowler_name.setText(("" + dataSnapshot.child("bowler_name").getValue()));
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }
    }

   /**
    * Scoreboard listener: from each match-node change it stores the batting side's run and over,
    * derives the current and required run rates and the needed-runs line, and sets the team names,
    * scores and status flags. req_runs, computed here, feeds both the needed-runs text and rrr
    * within the same delivery.
    */
   private class loadOthers extends Thread {
       @Override
       public void run() {
           Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

           FirebaseDatabase database = FirebaseDatabase.getInstance();
           DatabaseReference myRef = database.getReference("Featured/"+id_match);

           listen(listeners, myRef, new ValueEventListener() {
               @Override
               public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                   // team_strike picks the batting side: only "team_1" selects side 1, and every
                   // other value, missing included, selects side 2.
                   String get_strike = ""+dataSnapshot.child("team_strike").getValue();

                   if (get_strike.matches("team_1")) {
                       // A runs value containing "&" is treated as markup, and the runs are taken
                       // from after the first "</font>", which is 7 characters long:
                       // "x&y</font>85" yields "85". Without "</font>", indexOf gives -1, so the
                       // text from index 6 on is taken.
                       if (String.valueOf(dataSnapshot.child("team_1_runs").getValue()).contains("&")) {
                           run = String.valueOf(dataSnapshot.child("team_1_runs").getValue()).substring(String.valueOf(dataSnapshot.child("team_1_runs").getValue()).indexOf("</font>") + 7);
                       } else
                           run = "" + dataSnapshot.child("team_1_runs").getValue();
                       over = "" + dataSnapshot.child("team_1_overs").getValue();
                   } else {
                       if (String.valueOf(dataSnapshot.child("team_2_runs").getValue()).contains("&")) {
                           run = String.valueOf(dataSnapshot.child("team_2_runs").getValue()).substring(String.valueOf(dataSnapshot.child("team_2_runs").getValue()).indexOf("</font>") + 7);
                       } else
                           run = "" + dataSnapshot.child("team_2_runs").getValue();
                       over = "" + dataSnapshot.child("team_2_overs").getValue();
                   }

                   // Current run rate is runs × 6 over balls bowled. The (int) cast applies to the
                   // parsed value before the multiply. For run "45" and over "7.3", 7 × 6 = 42
                   // plus a little over 3 from the float fraction gives about 45 balls, so the
                   // rate prints 6.00, or 6,00 in a locale with a comma separator.
                   try {
                       float full_over = (int) Float.parseFloat(over) * 6;
                       float current_ball = (Float.parseFloat(over) - (int) Float.parseFloat(over)) * 10;
                       float current_crr = ((Float.parseFloat(run) * 6) / (full_over + current_ball));
                       String c_crr = String.format(Locale.getDefault(), "%.2f", current_crr);
                       crr.setText(c_crr);
                       crr.setVisibility(View.VISIBLE);
                       crr_txt.setVisibility(View.VISIBLE);
                   } catch (Exception e) {
                       crr.setText(("" + ""));
                       crr.setVisibility(View.GONE);
                       crr_txt.setVisibility(View.GONE);
                   }

                   // This block sets the final visibility of crr and its label. NaN (0 runs off 0
                   // balls), Infinity (runs off 0 balls) or the empty text set by the catch above
                   // hides them. Any other text leaves them shown.
                   if (crr.getText().toString().matches("NaN") | crr.getText().toString().matches("Infinity") | crr.getText().length() == 0) {
                       crr.setVisibility(View.GONE);
                       crr_txt.setVisibility(View.GONE);
                   } else {
                       crr.setVisibility(View.VISIBLE);
                       crr_txt.setVisibility(View.VISIBLE);
                   }

                   // Runs still required: target "150" with run "72" gives 78, and run at or
                   // beyond the target gives "0". If either value fails to parse, or run is null,
                   // req_runs keeps its previous value. The single | evaluates both sides, so a
                   // non-numeric target throws even when it equals run.
                   try {
                       String target = "" + dataSnapshot.child("target").getValue();
                       if ((run.matches(target)) | ((Integer.parseInt(run) >= Integer.parseInt(target)))) {
                           req_runs = "0";
                       } else {
                           int req_run = Integer.parseInt(target) - Integer.parseInt(run);
                           req_runs = Integer.toString(req_run);
                       }
                   } catch (Exception ignored) {
                   }

                   // Balls left from total_overs: for total_overs "20" and over "7.3", the
                   // fraction case subtracts 0.4 to give 19.6, which as overs and balls is still
                   // 120 balls. The digit-wise difference 19.6 − 7.3 = 12.3 then reads as 12 overs
                   // 3 balls, 75 balls, matching 120 − 45. A whole over such as "7.0" is
                   // subtracted as it is: 13.0 gives 78.
                   try {
                       double overs = Double.parseDouble("" + dataSnapshot.child("total_overs").getValue());

                       double current_over = 0;

                       if (Double.parseDouble(over) == Math.ceil(Double.parseDouble(over))) {
                           current_over = Double.parseDouble(over);
                       } else {
                           overs = overs - 0.4;
                           current_over = Double.parseDouble(over);
                       }

                       double deficit = overs - current_over;
                       // Formatting to one decimal removes double noise such as 7.300000000000001
                       // before the digit after the point is read as balls. Locale.US keeps the
                       // point whatever the device's decimal separator.
                       String remaining_over_s = String.format(Locale.US, "%.1f", deficit);
                       double remaining_over_d = Double.parseDouble(remaining_over_s);
                       int over_to_ball = (Double.valueOf(remaining_over_d).intValue()) * 6;

                       // A US-formatted finite deficit always carries a point, so this split finds
                       // it.
                       String after_sub = remaining_over_s.substring(remaining_over_s.indexOf("."));
                       String child = after_sub.substring(1);
                       int remaining_balls = Integer.parseInt(child);

                       int needed_ball = over_to_ball + remaining_balls;

                       // The line goes blank once the target is reached (req_runs "0") or no balls
                       // remain; a null req_runs throws here, and the catch blanks it too.
                       if (req_runs.matches("0") | needed_ball == 0)
                           needed_runs_balls.setText(("" + ""));
                       else {
                           // The name comes from the team_1 or team_2 child, not from the
                           // nicknames shown in the score rows, so it reads, for example, "X need
                           // 78 runs in 75 balls", where X is the team_2 value.
                           if (("" + dataSnapshot.child("team_strike").getValue()).matches("team_2"))
                               needed_runs_balls.setText(("" + dataSnapshot.child("team_2").getValue() + " " + "need " + req_runs + " runs in " + "" + needed_ball + " balls"));
                           else
                               needed_runs_balls.setText(("" + dataSnapshot.child("team_1").getValue() + " " + "need " + req_runs + " runs in " + "" + needed_ball + " balls"));
                       }

                   } catch (Exception e) {
                       needed_runs_balls.setText(("" + ""));
                   }

                   // needed_runs_balls_hide controls only visibility; the text above is still
                   // computed and set.
                   if (String.valueOf(dataSnapshot.child("needed_runs_balls_hide").getValue()).matches("yes")) {
                       needed_runs_balls.setVisibility(View.GONE);
                   } else {
                       needed_runs_balls.setVisibility(View.VISIBLE);
                   }

                   // Required run rate: the remaining overs are recomputed as above, and req_runs
                   // × 6 is divided by the balls they hold, so 78 runs with "12.3" left gives 78 ×
                   // 6 / 75 = 6.24. If the inner parse fails, remaining_over_s stays empty and
                   // parseFloat("") throws into the outer catch, which hides rrr; a null over or
                   // req_runs ends there as well.
                   try {

                       String remaining_over_s = "";
                       try {
                           double overs = Double.parseDouble("" + dataSnapshot.child("total_overs").getValue());

                           double current_over = 0;

                           if (Double.parseDouble(over) == Math.ceil(Double.parseDouble(over))) {
                               current_over = Double.parseDouble(over);
                           } else {
                               overs = overs - 0.4;
                               current_over = Double.parseDouble(over);
                           }

                           double deficit = overs - current_over;
                           remaining_over_s = String.format(Locale.US, "%.1f", deficit);
                       } catch (NumberFormatException ignored) {
                       }

                       float full_over = (int) Float.parseFloat(remaining_over_s) * 6;
                       float current_ball = (Float.parseFloat(remaining_over_s) - (int) Float.parseFloat(remaining_over_s)) * 10;
                       float current_rrr = ((Float.parseFloat(req_runs) * 6) / (full_over + current_ball));
                       String r_r_r = String.format(Locale.getDefault(), "%.2f", current_rrr);
                       rrr.setText(r_r_r);
                       rrr.setVisibility(View.VISIBLE);
                       rrr_txt.setVisibility(View.VISIBLE);
                   } catch (Exception e) {
                       rrr.setText(("" + ""));
                       rrr.setVisibility(View.GONE);
                       rrr_txt.setVisibility(View.GONE);
                   }

                   // Same rule as for crr: NaN, Infinity (for example when no balls are left) or
                   // the empty text of the catch hides the rate.
                   if (rrr.getText().toString().matches("NaN") | rrr.getText().toString().matches("Infinity") | rrr.getText().length() == 0) {
                       rrr.setVisibility(View.GONE);
                       rrr_txt.setVisibility(View.GONE);
                   } else {
                       rrr.setVisibility(View.VISIBLE);
                       rrr_txt.setVisibility(View.VISIBLE);
                   }

                   // Only an exactly empty last_wicket hides the value and its label; a missing
                   // child is shown as "null".
                   if ((String.valueOf(dataSnapshot.child("last_wicket").getValue())).matches("")) {
                       last_wicket.setVisibility(View.GONE);
                       last_wicket_txt.setVisibility(View.GONE);
                   } else {
                       last_wicket.setVisibility(View.VISIBLE);
                       last_wicket_txt.setVisibility(View.VISIBLE);
                       last_wicket.setText((String.valueOf(dataSnapshot.child("last_wicket").getValue())));
                   }

                   // The header rows use nickname_1 and nickname_2, while the needed-runs line
                   // above uses team_1 and team_2.
                   team_1.setText(("" + dataSnapshot.child("nickname_1").getValue()));
                   team_1_overs.setText(("" + dataSnapshot.child("team_1_overs").getValue()));

                   team_2.setText(("" + dataSnapshot.child("nickname_2").getValue()));
                   team_2_overs.setText(("" + dataSnapshot.child("team_2_overs").getValue()));

                   // Runs and wickets are joined and parsed as HTML, so markup stored in the runs
                   // value, such as the "</font>" form handled above, renders as styled text
                   // instead of showing tags.
                   team_1_score.setText(Html.fromHtml(dataSnapshot.child("team_1_runs").getValue() + "/" + dataSnapshot.child("team_1_wickets").getValue()), TextView.BufferType.SPANNABLE);
                   team_2_score.setText(Html.fromHtml(dataSnapshot.child("team_2_runs").getValue() + "/" + dataSnapshot.child("team_2_wickets").getValue()), TextView.BufferType.SPANNABLE);

                   if ((String.valueOf(dataSnapshot.child("story_board").getValue())).matches("")) {
                       story_board_layout.setVisibility(View.GONE);
                   } else {
                       // The story board follows the same empty-only rule as the session report.
                       story_board.setText((String.valueOf(dataSnapshot.child("story_board").getValue())));
                       story_board_layout.setVisibility(View.VISIBLE);
                   }

                   String get_bowler_type = String.valueOf(dataSnapshot.child("bowler_type").getValue());
                   // Only the exact value "hide" hides the bowler type; anything else, "null"
                   // included, is shown as text.
                   if (get_bowler_type.matches("hide")) {
                       bowler_type.setVisibility(View.GONE);
                   } else {
                       bowler_type.setText((get_bowler_type));
                       bowler_type.setVisibility(View.VISIBLE);
                   }

                   // power_play, live and l6b_hide are all compared with "yes" exactly; l6b_hide
                   // hides the strip's layout while loadL6B keeps refilling its list.
                   String get_power_play = String.valueOf(dataSnapshot.child("power_play").getValue());
                   if (get_power_play.matches("yes")) {
                       power_play.setVisibility(View.VISIBLE);
                   } else {
                       power_play.setVisibility(View.GONE);
                   }

                   if (String.valueOf(dataSnapshot.child("live").getValue()).matches("yes")) {
                       live.setVisibility(View.VISIBLE);
                   } else {
                       live.setVisibility(View.GONE);
                   }

                   if (String.valueOf(dataSnapshot.child("l6b_hide").getValue()).matches("yes")) {
                       l6b_layout.setVisibility(View.GONE);
                   } else {
                       l6b_layout.setVisibility(View.VISIBLE);
                   }
               }

               @Override
               public void onCancelled(@NonNull DatabaseError databaseError) {
               }
           });
       }
   }

   /**
    * Mirrors live_line into the large text view and, when speech is on and the text has changed,
    * plays the matching bundled clip. The preferences are read inside each delivery, so a switch
    * change applies from the next change on without reattaching anything.
    */
   private class loadLine extends Thread {
        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            FirebaseDatabase database = FirebaseDatabase.getInstance();
            DatabaseReference myRef = database.getReference("/Featured/"+id_match);

            listen(listeners, myRef, new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // A missing child gives "null", which is shown like any other text.
                    String update_text = ""+dataSnapshot.child("live_line").getValue();
                    // A delivery whose text equals what is already shown stays silent. The text is
                    // then set regardless, below.
                    if (!update_text.equals(live_line.getText().toString())){
                        // Any exception from reading the preferences or playing a clip is printed
                        // and swallowed, and the text is still set below.
                        try {
                            assert getActivity() != null;
                            // Both flags come from the same "PREFERENCE" file the switches write;
                            // speech defaults to off.
                            boolean speech_on = getActivity().getSharedPreferences("PREFERENCE",Context.MODE_PRIVATE).getBoolean("speech_ISon",false);
                            boolean lang_on = getActivity().getSharedPreferences("PREFERENCE",Context.MODE_PRIVATE).getBoolean("lang_ISon",false);

                            // lang_ISon true, which the switch labels ENGLISH, selects the first
                            // clip set; otherwise the second, larger set is used. Each comparison
                            // is a whole-string match, so texts must equal the listed phrases
                            // exactly, newlines included. Text with no clip, or "5" under the
                            // first set, plays nothing.
                            if (speech_on){
                                // mp stays null when no phrase matches, which skips the release
                                // hook below.
                                MediaPlayer mp = null;
                                if (lang_on){
                                    if (update_text.matches("BALL")){
                                        // MediaPlayer.create returns null when the clip cannot be
                                        // prepared; start() then throws, and the outer catch
                                        // prints the trace.
                                        mp = MediaPlayer.create(getActivity(),R.raw.ball_female);
                                        mp.start();
                                    }else if (update_text.matches("0")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.dot_female);
                                        mp.start();
                                    }else if (update_text.matches("1")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.single_female);
                                        mp.start();
                                    }else if (update_text.matches("2")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.double_female);
                                        mp.start();
                                    }else if (update_text.matches("3")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.triple_female);
                                        mp.start();
                                    }else if (update_text.matches("4")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.four_female);
                                        mp.start();
                                    }else if (update_text.matches("6")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.six_female);
                                        mp.start();
                                    }else if (update_text.matches("WIDE")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.wide_female);
                                        mp.start();
                                    }else if (update_text.matches("NO BALL")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.noball_female);
                                        mp.start();
                                    }else if (update_text.matches("WICKET")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.wicket_female);
                                        mp.start();
                                    }else if (update_text.matches("THIRD UMPIRE")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.thirdumpire_female);
                                        mp.start();
                                    }
                                }
                                else {
                                    if (update_text.matches("BALL")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.ball);
                                        mp.start();
                                    }else if (update_text.matches("0")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.zero);
                                        mp.start();
                                    }else if (update_text.matches("1")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.one);
                                        mp.start();
                                    }else if (update_text.matches("2")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.two);
                                        mp.start();
                                    }else if (update_text.matches("3")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.three);
                                        mp.start();
                                    }else if (update_text.matches("4")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.four);
                                        mp.start();
                                    }else if (update_text.matches("5")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.five);
                                        mp.start();
                                    }else if (update_text.matches("6")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.six);
                                        mp.start();
                                    }else if (update_text.matches("WICKET")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.wicket);
                                        mp.start();
                                    }else if (update_text.matches("BALL IN THE AIR")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.hawa_me);
                                        mp.start();
                                    }else if (update_text.matches("WIDE")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.wide);
                                        mp.start();
                                    }
                                    else if (update_text.matches("NO BALL\n\nFREE HIT")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.no_ball);
                                        mp.start();
                                    }
                                    else if (update_text.matches("FREE HIT")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.no_ball_free_hit);
                                        mp.start();
                                    }
                                    else if (update_text.matches("THIRD UMPIRE")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.third_umpire);
                                        mp.start();
                                    }
                                    else if (update_text.matches("DRS\nREVIEW")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.appeal);
                                        mp.start();
                                    }
                                    else if (update_text.matches("CHECKING")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.checking);
                                        mp.start();
                                    }
                                    else if (update_text.matches("CONFIRMING")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.confirming);
                                        mp.start();
                                    }
                                    else if (update_text.matches("FAST BOWLER")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.fast_bowler);
                                        mp.start();
                                    }
                                    else if (update_text.matches("1 RUN ON NO BALL")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.no_ball_1);
                                        mp.start();
                                    }
                                    else if (update_text.matches("2 RUN ON NO BALL")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.no_ball_2);
                                        mp.start();
                                    }
                                    else if (update_text.matches("3 RUN ON NO BALL")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.no_ball_3);
                                        mp.start();
                                    }
                                    else if (update_text.matches("4 RUN ON NO BALL")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.no_ball_4);
                                        mp.start();
                                    }
                                    else if (update_text.matches("5 RUN ON NO BALL")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.no_ball_5);
                                        mp.start();
                                    }
                                    else if (update_text.matches("6 RUN ON NO BALL")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.no_ball_6);
                                        mp.start();
                                    }
                                    else if (update_text.matches("NOT OUT")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.not_out);
                                        mp.start();
                                    }
                                    else if (update_text.matches("OVER END")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.over_end);
                                        mp.start();
                                    }
                                    else if (update_text.matches("PLAYERS ARE IN FIELD")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.player_in_field);
                                        mp.start();
                                    }
                                    else if (update_text.matches("RUN OUT")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.run_out);
                                        mp.start();
                                    }
                                    else if (update_text.matches("1 RUN ON RUN OUT")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.run_out_1);
                                        mp.start();
                                    }
                                    else if (update_text.matches("2 RUN ON RUN OUT")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.run_out_2);
                                        mp.start();
                                    }
                                    else if (update_text.matches("3 RUN ON RUN OUT")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.run_out_3);
                                        mp.start();
                                    }
                                    else if (update_text.matches("4 RUN ON RUN OUT")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.run_out_4);
                                        mp.start();
                                    }
                                    else if (update_text.matches("SPINNER BOWLER")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.spinner_bowler);
                                        mp.start();
                                    }
                                    else if (update_text.matches("TIMEOUT")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.timeout);
                                        mp.start();
                                    }
                                    else if (update_text.matches("WEATHER IS CLEAR")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.weather_clear);
                                        mp.start();
                                    }
                                    else if (update_text.matches("WEATHER IS CLOUDY")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.weather_cloudy);
                                        mp.start();
                                    }
                                    else if (update_text.matches("1 RUN ON WIDE")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.wide_1);
                                        mp.start();
                                    }
                                    else if (update_text.matches("2 RUN ON WIDE")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.wide_2);
                                        mp.start();
                                    }
                                    else if (update_text.matches("3 RUN ON WIDE")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.wide_3);
                                        mp.start();
                                    }
                                    else if (update_text.matches("4 RUN ON WIDE")){
                                        mp = MediaPlayer.create(getActivity(),R.raw.wide_4);
                                        mp.start();
                                    }
                                }
                                // Each clip's player is released once it has played.
                                if (mp != null) mp.setOnCompletionListener(MediaPlayer::release);
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The text is set after the speech check, so the comparison above always sees
                    // the previous delivery's text.
                    live_line.setText(update_text);
                    // Single-digit calls from 0 to 6 are shown at size 50 with a minimum of 50;
                    // any other text gets 18 with a minimum of 10, leaving the autofit view room
                    // to shrink longer phrases.
                    if (update_text.matches("0")|update_text.matches("1")|update_text.matches("2")|update_text.matches("3")|update_text.matches("4")|update_text.matches("5")|update_text.matches("6")){
                        live_line.setMinTextSize(50);
                        live_line.setTextSize(50);
                    } else {
                        live_line.setMinTextSize(10);
                        live_line.setTextSize(18);
                    }

                    // Only the scrollview is revealed here; the progress bar is hidden by the rate
                    // and session listeners.
                    scrollview.setVisibility(View.VISIBLE);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    // Unlike the other listeners, a cancelled read is logged here; the views keep
                    // their last values.
                    Log.w("Firebase DB : ", "Failed to read value.", databaseError.toException());
                }
            });
        }
    }

   /**
    * Reads two text ads and two image ads from the Ads_cBust node, whose path holds no match id,
    * so every match shows the same ads; each change re-applies all four.
    */
   private class loadAds extends Thread {
       @Override
       public void run() {
           Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

           FirebaseDatabase database = FirebaseDatabase.getInstance();
           DatabaseReference myRef = database.getReference("Ads_cBust");

           listen(listeners, myRef, new ValueEventListener() {
               @Override
               public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                   String get_ad_1 = String.valueOf(dataSnapshot.child("ad_1_cBust").getValue());
                   String get_ad_2 = String.valueOf(dataSnapshot.child("ad_2_cBust").getValue());

                   String get_image_ad_1 = String.valueOf(dataSnapshot.child("image_ad_1_cBust").getValue());
                   String get_image_ad_2 = String.valueOf(dataSnapshot.child("image_ad_2_cBust").getValue());

                   // The click targets are final copies captured by the click listeners below.
                   // Each delivery installs new listeners, so a click follows the latest URLs.
                   final String image_ad_1_click = String.valueOf(dataSnapshot.child("image_ad_1_click").getValue());
                   final String image_ad_2_click = String.valueOf(dataSnapshot.child("image_ad_2_click").getValue());

                   // Only an exactly empty value hides a text ad; a missing child shows "null" as
                   // the ad text.
                   if (get_ad_1.matches("")) {
                       ad_1_layout.setVisibility(View.GONE);
                   } else {
                       ad_1_layout.setVisibility(View.VISIBLE);
                       ad_1.setText(get_ad_1);
                   }

                   if (get_ad_2.matches("")) {
                       ad_2_layout.setVisibility(View.GONE);
                   } else {
                       ad_2_layout.setVisibility(View.VISIBLE);
                       ad_2.setText(get_ad_2);
                   }

                   // Ad 1

                   if (get_image_ad_1.matches("")) {
                       image_ad_1.setVisibility(View.GONE);
                   } else {
                       image_ad_1.setVisibility(View.VISIBLE);
                       // An exception while starting the Glide load hides the image; the click
                       // listener is installed regardless.
                       try {
                           assert getActivity() != null;
                           Glide.with(getActivity()).load(get_image_ad_1).into(image_ad_1);
                       }catch (Exception e){
                           image_ad_1.setVisibility(View.GONE);
                       }
                       image_ad_1.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               try {
                                   // Opens the stored URL in whatever app handles ACTION_VIEW; a
                                   // failure, such as no handler or a detached fragment, is
                                   // swallowed.
                                   Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(image_ad_1_click));
                                   startActivity(i);
                               } catch (Exception e) {

                               }
                           }
                       });
                   }

                   // Ad 2

                   if (get_image_ad_2.matches("")) {
                       // Image ad 2 follows the same rules as image ad 1.
                       image_ad_2.setVisibility(View.GONE);
                   } else {
                       image_ad_2.setVisibility(View.VISIBLE);
                       try {
                           Glide.with(getActivity()).load(get_image_ad_2).into(image_ad_2);
                       }catch (Exception e){
                           image_ad_2.setVisibility(View.GONE);
                       }
                       image_ad_2.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               try {
                                   Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(image_ad_2_click));
                                   startActivity(i);
                               } catch (Exception ignored) {

                               }
                           }
                       });
                   }

               }

               @Override
               public void onCancelled(@NonNull DatabaseError databaseError) {

               }
           });
       }
   }

    /**
     * Binds the native ad's assets into the inflated ad view. An ad without images, such as a
     * video ad, leaves the image view empty. Headline, body and call to action are filled here.
     * Price and store views are only registered.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();

        // An empty callbacks object is set, so video events are received but nothing acts on them.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
        });

        // Both the media and the image view are registered; the image view is filled by hand below
        // from the first image.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);

        adView.setMediaView(mediaView);
        adView.setImageView(mainImageView);

        List<NativeAd.Image> images = nativeAd.getImages();
        if (!images.isEmpty()) {
            mainImageView.setImageDrawable(images.get(0).getDrawable());
        }

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStoreView(adView.findViewById(R.id.ad_store));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Called after every asset view is set, so the ad is bound to the views registered above.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Sets the two switches from the stored flags. On the very first run it stores first_launch
     * and lang_ISon as true, so a fresh install starts with the language switch on and labelled
     * ENGLISH, and speech off.
     */
    private void preferencesSetter() {
        assert getActivity() != null;

        boolean first_launch_done = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getBoolean("first_launch", false);
        if (!first_launch_done) {
            // These are separate apply() calls. The read of lang_ISon below sees the new value
            // because apply updates the in-memory preferences at once.
            getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("first_launch", true).apply();
            getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("lang_ISon", true).apply();
        }

        boolean speech_on = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getBoolean("speech_ISon", false);
        if (speech_on) {
            speech.setChecked(true);
            speech.setText("ON");
        } else {
            speech.setChecked(false);
            speech.setText("OFF");
        }

        boolean lang_on = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getBoolean("lang_ISon", false);
        if (lang_on) {
            language.setChecked(true);
            language.setText("ENGLISH");
        } else {
            language.setChecked(false);
            language.setText("HINDI");
        }
    }

    /**
     * Installs click listeners that write each switch's state and label on every tap. They are
     * click listeners, not checked-change listeners, so the setChecked calls in preferencesSetter
     * do not write the preferences back.
     */
    private void others(){
        speech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A Switch toggles itself before its click listener runs, so isChecked already
                // holds the new state and the stored value matches what is shown.
                if (speech.isChecked()) {
                    assert getActivity() != null;
                    getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("speech_ISon", true).apply();
                    speech.setText("ON");
                } else {
                    assert getActivity() != null;
                    getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("speech_ISon", false).apply();
                    speech.setText("OFF");
                }
            }
        });

        // Same pattern for the language switch: checked stores lang_ISon true and shows ENGLISH,
        // and loadLine picks up the change at its next delivery.
        language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (language.isChecked()) {
                    assert getActivity() != null;
                    getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("lang_ISon", true).apply();
                    language.setText("ENGLISH");
                } else {
                    assert getActivity() != null;
                    getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("lang_ISon", false).apply();
                    language.setText("HINDI");
                }
            }
        });
    }

}
