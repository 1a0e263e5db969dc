/*
 * Shows the featured match list from the Firebase "Featured" node, ordered by its "listing" child,
 * below a banner ad, with a share button and a short refresh banner. onViewCreated resets
 * firstTime and starts loadFeatured on a single-thread executor, once directly and once through
 * load. Each run registers a value listener whose snapshots are parsed into featured Model rows,
 * each carrying a derived chase line. The first snapshot of a view builds the list, the adapter
 * and the layout manager, and later snapshots rebuild the list in place and notify the adapter.
 * onDestroyView removes every listener recorded in listeners_featured.
 */
package com.braretix.bust.main_fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braretix.bust.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Home extends Fragment {

    /**
     * Backing list handed to the adapter by reference. Both snapshot branches clear and refill it,
     * so the adapter has to be notified after each rebuild.
     */
    @NonNull
    private final List<com.braretix.bust.featured_utilities.Model> list_featured = new ArrayList<>();

    /**
     * Stays null until the first snapshot of the first view arrives. It is replaced again when the
     * first snapshot of a recreated view arrives.
     */
    @Nullable
    private com.braretix.bust.featured_utilities.Adapter adapter;
    /**
     * Looked up in onViewCreated, but it gets its layout manager and adapter only when the first
     * snapshot arrives.
     */
    private RecyclerView recycler_featured;

    /**
     * Spinner that is hidden after the first snapshot is shown, when a listener is cancelled, or
     * when a child fails to parse.
     */
    private ProgressBar progress;

    /**
     * firstTime stays false until the first snapshot has built the list and adapter of the current
     * view. refreshFirstTime skips the banner on the first onResume, which follows view creation.
     */
    private boolean firstTime = false, refreshFirstTime = false;
    /**
     * Points at the Featured node. Both adding and removing listeners go through the query ordered
     * by "listing" on this reference.
     */
    private DatabaseReference ref;

    /** The listeners added on ref ordered by "listing", removed when the view is destroyed. */
    private final List<ValueEventListener> listeners_featured = new CopyOnWriteArrayList<>();

    /**
     * Banner that refresh fades in and then fades out about 2000 ms later.
     */
    private LinearLayout refresh_layout;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_home, container, false);
    }

    @Override
    public void onResume() {
        // refreshFirstTime is never reset, so after this instance's first resume every later
        // resume calls refresh, including a resume that follows a recreated view.
        if (refreshFirstTime) {
            refresh();
        } else {
            refreshFirstTime = true;
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Builds a default ad request and loads it into the banner view of this layout.
        AdView mAdView = view.findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Must be assigned before any loadFeatured starts, because run reads ref on the executor
        // thread.
        ref = FirebaseDatabase.getInstance().getReference("Featured");
        // A recreated view has no adapter yet, so its first snapshot must build one.
        firstTime = false;

        recycler_featured = view.findViewById(R.id.recycler_featured);

        // This run adds one listener; load at the end of this method starts another loadFeatured
        // in the same way.
        loadFeatured loadFeatured = new loadFeatured();

        // The executor is used only when this is called on the main thread; on any other thread no
        // listener is added here.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {

            // Each call gets its own single-thread executor. shutdown still lets the queued task
            // run and then lets the thread end.
            ExecutorService executor_load = Executors.newSingleThreadExecutor();

            executor_load.execute(loadFeatured);
            executor_load.shutdown();
        }

        progress = view.findViewById(R.id.progress);

        refresh_layout = view.findViewById(R.id.refresh_layout);


        // Sends the same promotional text/plain ACTION_SEND intent as the Fixtures tab, without a
        // chooser, so the system resolves the target app.
        view.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Cricket Live Line (CLL)\n\nWorlds Fastest Cricket Live Line App\n\nAvailable on Play Store for Free\n\nhttps://play.google.com/store/apps/details?id=com.braretix.bust");
                sharingIntent.setType("text/plain");
                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(sharingIntent);
            }
        });


        // Called after progress and refresh_layout have been found, since the listener callbacks
        // and refresh use them.
        load();

    }

    @Override
    public void onDestroyView() {
        // Each stored listener is removed through a query built the same way as the one it was
        // added with, ordered by "listing". This stops callbacks that would otherwise touch the
        // views of this destroyed view.
        for (ValueEventListener listener : listeners_featured) {
            ref.orderByChild("listing").removeEventListener(listener);
        }
        // Emptying the record lets a recreated view start with only its own listeners.
        listeners_featured.clear();
        super.onDestroyView();
    }


    /**
     * Starts another loadFeatured on its own single-thread executor, just as onViewCreated does,
     * and discards any exception thrown while creating or starting it.
     */
    private void load() {

        try {

            loadFeatured loadFeatured = new loadFeatured();

            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {

                ExecutorService executor_load = Executors.newSingleThreadExecutor();

                executor_load.execute(loadFeatured);
                executor_load.shutdown();
            }

        } catch (Exception ignored) {

        }

    }


    /**
     * Raises the banner above its siblings and fades it in. It then schedules the fade-out 2000 ms
     * later on a Timer thread.
     */
    private void refresh() {
        refresh_layout.bringToFront();
        timerRefresh_come();

        try {
            // Each call creates a new Timer that runs the task once.
            Timer timerRefresh = new Timer();
            timerRefresh.schedule(new TimerTask() {
                @Override
                public void run() {
                    timerRefresh_go();
                }
            }, 2000);
        } catch (Exception ignored) {

        }

    }

    private void timerRefresh_come() {
        // refresh is called from onResume on the main thread, where runOnUiThread runs the block
        // at once, so the banner is visible before the timer is scheduled.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh_layout.setVisibility(View.VISIBLE);
                Animation fadeIn_soup = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);
                refresh_layout.startAnimation(fadeIn_soup);
            }
        });
    }

    private void timerRefresh_go() {
        // Below KitKat nothing is posted, so the banner stays visible after it has faded in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This runs on the Timer thread, after the fragment may have been detached.
            Activity activity = getActivity();
            if (activity == null) return;
            // The Timer thread cannot touch views, so the fade-out and the hide are posted to the
            // UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Animation fadeOut_soup = AnimationUtils.loadAnimation(activity, R.anim.fadeout);
                    refresh_layout.startAnimation(fadeOut_soup);
                    refresh_layout.setVisibility(View.GONE);
                }
            });
        }
    }


    /**
     * Extends Thread but only runs as a Runnable on an executor, at background priority.
     * addValueEventListener fires for the initial data and again on every later change of the
     * node, until onDestroyView removes the listener.
     */
    private class loadFeatured extends Thread {
        /**
         * Lowers this executor thread to background priority before registering the listener. The
         * snapshot callbacks run wherever the database client delivers them, not on this thread.
         */
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            // The listener returned by addValueEventListener is recorded so that onDestroyView can
            // remove it.
            listeners_featured.add(ref.orderByChild("listing").addValueEventListener(new ValueEventListener() {
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                    // A cancelled read only hides the spinner; the list and adapter keep whatever
                    // they last showed.
                    progress.setVisibility(View.GONE);

                }

                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // Later snapshots rebuild the list in "listing" order, so matches added or
                    // removed since show too. A child that fails is skipped.
                    if (firstTime) {

                        // Rebuild branch: the list is emptied and each child of the snapshot is
                        // parsed again, in "listing" order.
                        list_featured.clear();
                        // Insert position for the next row. It advances only when a row is added,
                        // so rows stay in snapshot order with no gaps.
                        int list_featured_count = 0;
                        for (DataSnapshot orderDataSnapshot : dataSnapshot.getChildren()) {

                            try {

                                // score and overs come from the batting side named by team_strike.
                                // team_1 is used when the text matches team_1 exactly, and any
                                // other value, including an absent one, selects team_2.
                                String score = "", overs = "";

                                if ((orderDataSnapshot.child("team_strike").getValue() + "").matches("team_1")) {

                                    // When the runs text contains &, only the text after the first
                                    // "</font>" is kept as the score; the 7 skips the length of
                                    // that tag.
                                    if (String.valueOf(orderDataSnapshot.child("team_1_runs").getValue()).contains("&")) {
                                        score = String.valueOf(orderDataSnapshot.child("team_1_runs").getValue()).substring(String.valueOf(orderDataSnapshot.child("team_1_runs").getValue()).indexOf("</font>") + 7);
                                    } else {
                                        score = orderDataSnapshot.child("team_1_runs").getValue() + "";
                                    }

                                    overs = orderDataSnapshot.child("team_1_overs").getValue() + "";

                                } else {

                                    if (String.valueOf(orderDataSnapshot.child("team_2_runs").getValue()).contains("&")) {
                                        score = String.valueOf(orderDataSnapshot.child("team_2_runs").getValue()).substring(String.valueOf(orderDataSnapshot.child("team_2_runs").getValue()).indexOf("</font>") + 7);
                                    } else {
                                        score = orderDataSnapshot.child("team_2_runs").getValue() + "";
                                    }

                                    overs = orderDataSnapshot.child("team_2_overs").getValue() + "";
                                }

                                String target = "";

                                try {
                                    // target becomes the runs still needed, the target child minus
                                    // score: 150 and 120 give "30". It becomes "0" once score
                                    // reaches the target or score matches the target text as a
                                    // pattern. A non-numeric score or target leaves it empty.
                                    boolean equal = score.matches(orderDataSnapshot.child("target").getValue() + "");
                                    if (Integer.parseInt(score) >= Integer.parseInt(orderDataSnapshot.child("target").getValue() + "") | equal) {
                                        target = "0";
                                    } else {
                                        target = Integer.toString((Integer.parseInt(orderDataSnapshot.child("target").getValue() + "") - Integer.parseInt(score)));
                                    }
                                } catch (Exception ignored) {

                                }

                                // need_balls is 0 unless every parse below succeeds. With
                                // total_overs 20 and overs 12.3, the part-over branch uses 19.6,
                                // the difference formats as "7.3", and 7 × 6 + 3 gives 45. With
                                // overs 12, "8.0" gives 48.
                                int need_balls = 0;
                                try {
                                    double total_overs, done_overs;
                                    total_overs = Double.parseDouble(orderDataSnapshot.child("total_overs").getValue() + "");
                                    // Whole overs are subtracted directly. A part-over lowers
                                    // total_overs by 0.4, so that 20 becomes 19.6 and the
                                    // subtraction in overs.balls form still lands on the right
                                    // over and ball.
                                    if (Double.parseDouble(overs) == Math.ceil(Double.parseDouble(overs))) {
                                        done_overs = Double.parseDouble(overs);
                                    } else {
                                        total_overs = total_overs - 0.4;
                                        done_overs = Double.parseDouble(overs);
                                    }
                                    // Remaining overs in "overs.balls" form, converted to a ball count
                                    String balls = String.format(Locale.US, "%.1f", (total_overs - done_overs));
                                    // The digit after the point is the balls; the integer part is
                                    // whole overs, six balls each.
                                    int balls_fraction = Integer.parseInt(balls.substring(balls.indexOf(".")).substring(1));
                                    int balls_whole = Double.valueOf(Double.parseDouble(balls)).intValue();
                                    need_balls = (6 * balls_whole) + balls_fraction;
                                } catch (Exception ignored) {

                                }


                                try {

                                    // The child is deserialised into the featured Model and its
                                    // shown fields are copied into a new instance. If getValue
                                    // gives null, the first field read throws, whether or not the
                                    // assert runs, and the catch below skips that child.
                                    com.braretix.bust.featured_utilities.Model temp_model = orderDataSnapshot.getValue(com.braretix.bust.featured_utilities.Model.class);

                                    assert temp_model != null;

                                    com.braretix.bust.featured_utilities.Model model = new com.braretix.bust.featured_utilities.Model();

                                    model.live = temp_model.live;
                                    model.series = temp_model.series;
                                    model.match_no = temp_model.match_no;
                                    model.series_id = temp_model.series_id;
                                    model.match_id = temp_model.match_id;
                                    model.nickname_1 = temp_model.nickname_1;
                                    model.nickname_2 = temp_model.nickname_2;
                                    model.date_time = temp_model.date_time;
                                    model.extra_text = temp_model.extra_text;
                                    model.team_1_logo = temp_model.team_1_logo;
                                    model.team_2_logo = temp_model.team_2_logo;
                                    model.team_1_overs = temp_model.team_1_overs;
                                    model.team_2_overs = temp_model.team_2_overs;
                                    model.date_time_not = temp_model.date_time_not;
                                    model.extra_or_target = temp_model.extra_or_target;

                                    // Scores are built as runs/wickets from the raw children, so
                                    // any markup in the runs text is kept here, and an absent
                                    // child shows as the text null.
                                    model.team_1_score = orderDataSnapshot.child("team_1_runs").getValue() + "/" + orderDataSnapshot.child("team_1_wickets").getValue();
                                    model.team_2_score = orderDataSnapshot.child("team_2_runs").getValue() + "/" + orderDataSnapshot.child("team_2_wickets").getValue();

                                    // The chase line stays empty when no runs are needed or no
                                    // ball count was derived. Otherwise it names team_2 when
                                    // team_strike is team_2 and team_1 in every other case, for
                                    // example "<team> need 30 runs in 45 balls".
                                    if (target.matches("0") || need_balls == 0) {
                                        model.target = "";
                                    } else {
                                        if ((orderDataSnapshot.child("team_strike").getValue() + "").matches("team_2")) {
                                            model.target = orderDataSnapshot.child("team_2").getValue() + " need " + target + " runs in " + need_balls + " balls";
                                        } else {
                                            model.target = orderDataSnapshot.child("team_1").getValue() + " need " + target + " runs in " + need_balls + " balls";
                                        }
                                    }

                                    // The list was cleared at the start of this rebuild, so index
                                    // list_featured_count is always its end and this appends.
                                    list_featured.add(list_featured_count, model);
                                    // The adapter is non-null here. The first snapshot assigns it
                                    // in the same callback that sets firstTime.
                                    adapter.notifyDataSetChanged();
                                    list_featured_count++;

                                } catch (Exception e) {

                                    // An error while building one row hides the spinner and skips
                                    // only that child; the loop goes on with the next one.
                                    progress.setVisibility(View.GONE);

                                }

                            } catch (Exception e) {

                                // An error while reading the score or overs text is handled the
                                // same way: the spinner is hidden and the child is skipped.
                                progress.setVisibility(View.GONE);

                            }

                        }
                        // Notifies also when no child is left, so removed rows go.
                        if (adapter != null) adapter.notifyDataSetChanged();
                    } else {
                        // Set before parsing, so every later snapshot on this fragment takes the
                        // rebuild branch until onViewCreated resets it.
                        firstTime = true;
                        // The first snapshot parses each child exactly as the rebuild branch does.
                        // It appends rows without notifying, because the adapter is created only
                        // after the loop.
                        list_featured.clear();
                        for (DataSnapshot orderDataSnapshot : dataSnapshot.getChildren()) {

                            try {

                                String score = "", overs = "";

                                if ((orderDataSnapshot.child("team_strike").getValue() + "").matches("team_1")) {

                                    if (String.valueOf(orderDataSnapshot.child("team_1_runs").getValue()).contains("&")) {
                                        score = String.valueOf(orderDataSnapshot.child("team_1_runs").getValue()).substring(String.valueOf(orderDataSnapshot.child("team_1_runs").getValue()).indexOf("</font>") + 7);
                                    } else {
                                        score = orderDataSnapshot.child("team_1_runs").getValue() + "";
                                    }

                                    overs = orderDataSnapshot.child("team_1_overs").getValue() + "";

                                } else {

                                    if (String.valueOf(orderDataSnapshot.child("team_2_runs").getValue()).contains("&")) {
                                        score = String.valueOf(orderDataSnapshot.child("team_2_runs").getValue()).substring(String.valueOf(orderDataSnapshot.child("team_2_runs").getValue()).indexOf("</font>") + 7);
                                    } else {
                                        score = orderDataSnapshot.child("team_2_runs").getValue() + "";
                                    }

                                    overs = orderDataSnapshot.child("team_2_overs").getValue() + "";
                                }

                                String target = "";

                                try {
                                    boolean equal = score.matches(orderDataSnapshot.child("target").getValue() + "");
                                    if (Integer.parseInt(score) >= Integer.parseInt(orderDataSnapshot.child("target").getValue() + "") | equal) {
                                        target = "0";
                                    } else {
                                        target = Integer.toString((Integer.parseInt(orderDataSnapshot.child("target").getValue() + "") - Integer.parseInt(score)));
                                    }
                                } catch (Exception ignored) {

                                }

                                int need_balls = 0;
                                try {
                                    double total_overs, done_overs;
                                    total_overs = Double.parseDouble(orderDataSnapshot.child("total_overs").getValue() + "");
                                    if (Double.parseDouble(overs) == Math.ceil(Double.parseDouble(overs))) {
                                        done_overs = Double.parseDouble(overs);
                                    } else {
                                        total_overs = total_overs - 0.4;
                                        done_overs = Double.parseDouble(overs);
                                    }
                                    // Remaining overs in "overs.balls" form, converted to a ball count
                                    String balls = String.format(Locale.US, "%.1f", (total_overs - done_overs));
                                    int balls_fraction = Integer.parseInt(balls.substring(balls.indexOf(".")).substring(1));
                                    int balls_whole = Double.valueOf(Double.parseDouble(balls)).intValue();
                                    need_balls = (6 * balls_whole) + balls_fraction;
                                } catch (Exception ignored) {

                                }


                                try {

                                    com.braretix.bust.featured_utilities.Model temp_model = orderDataSnapshot.getValue(com.braretix.bust.featured_utilities.Model.class);

                                    assert temp_model != null;

                                    com.braretix.bust.featured_utilities.Model model = new com.braretix.bust.featured_utilities.Model();

                                    model.live = temp_model.live;
                                    model.series = temp_model.series;
                                    model.match_no = temp_model.match_no;
                                    model.series_id = temp_model.series_id;
                                    model.match_id = temp_model.match_id;
                                    model.nickname_1 = temp_model.nickname_1;
                                    model.nickname_2 = temp_model.nickname_2;
                                    model.date_time = temp_model.date_time;
                                    model.extra_text = temp_model.extra_text;
                                    model.team_1_logo = temp_model.team_1_logo;
                                    model.team_2_logo = temp_model.team_2_logo;
                                    model.team_1_overs = temp_model.team_1_overs;
                                    model.team_2_overs = temp_model.team_2_overs;
                                    model.date_time_not = temp_model.date_time_not;
                                    model.extra_or_target = temp_model.extra_or_target;

                                    model.team_1_score = orderDataSnapshot.child("team_1_runs").getValue() + "/" + orderDataSnapshot.child("team_1_wickets").getValue();
                                    model.team_2_score = orderDataSnapshot.child("team_2_runs").getValue() + "/" + orderDataSnapshot.child("team_2_wickets").getValue();

                                    if (target.matches("0") || need_balls == 0) {
                                        model.target = "";
                                    } else {
                                        if ((orderDataSnapshot.child("team_strike").getValue() + "").matches("team_2")) {
                                            model.target = orderDataSnapshot.child("team_2").getValue() + " need " + target + " runs in " + need_balls + " balls";
                                        } else {
                                            model.target = orderDataSnapshot.child("team_1").getValue() + " need " + target + " runs in " + need_balls + " balls";
                                        }
                                    }

                                    list_featured.add(model);
                                } catch (Exception e) {

                                    progress.setVisibility(View.GONE);

                                }

                            } catch (Exception e) {

                                progress.setVisibility(View.GONE);

                            }

                        }

                        // Once all children are parsed, the adapter is created over list_featured
                        // and attached with a LinearLayoutManager, which lists rows vertically by
                        // default. getActivity() supplies the context.
                        adapter = new com.braretix.bust.featured_utilities.Adapter(list_featured, getActivity());
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        recycler_featured.setLayoutManager(linearLayoutManager);
                        recycler_featured.setItemAnimator(new DefaultItemAnimator());
                        recycler_featured.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        // Apart from the error paths, this is the only place the spinner is
                        // hidden, so it stays up until the first snapshot is shown.
                        progress.setVisibility(View.GONE);

                    }

                }

            }));
        }
    }


}
