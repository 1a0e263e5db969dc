/*
 * Shows the matches marked live (status "1") from a Firebase realtime query ordered by each
 * child's "date", in a RecyclerView with a progress spinner and an empty-state view. onCreateView
 * looks up the views, loads a banner ad and runs LoadFeatured on a single-thread executor twice,
 * once directly and once through load(). Each run adds a value listener to the query and records
 * it in listeners_live, so onDestroyView can remove it. Callbacks share list_featured and
 * firstTime: the first snapshot with a live match creates the adapter, and later snapshots refill
 * the same list. From the second onResume on, a refresh overlay fades in and is hidden two seconds
 * later.
 */
package com.braretix.bust.main_fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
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
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braretix.bust.R;
import com.braretix.bust.featured_auto_utilities.Adapter;
import com.braretix.bust.featured_auto_utilities.Model;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.Query;
import com.firebase.client.ValueEventListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fragment listing live matches from the "liveMatches" node. The first data callback with a live
 * match builds the list and adapter, and later callbacks rebuild the list in that adapter.
 */
public class Live extends Fragment {

    /**
     * The adapter is built around this same list object, so clearing and refilling it here is what
     * the RecyclerView shows; final keeps the two from drifting apart.
     */
    @NonNull
    private final List<Model> list_featured = new ArrayList<>();

    /**
     * refresh_layout is the overlay shown by refresh(); noLive is shown whenever a handled
     * snapshot leaves list_featured empty.
     */
    private LinearLayout refresh_layout, noLive;

    @Nullable
    private Adapter adapter;
    private RecyclerView recycler_featured;
    private ProgressBar progress;

    /**
     * firstTime picks the callback branch and is reset in onCreateView; refreshFirstTime is never
     * reset, so only the very first onResume of this fragment instance skips the overlay.
     */
    private boolean firstTime = false, refreshFirstTime = false;

    /** The query and the listeners added on it, removed when the view is destroyed. */
    private Query query_live;
    /**
     * Listeners are added on executor threads while onDestroyView iterates here; copy-on-write
     * iteration works on a snapshot and does not throw ConcurrentModificationException.
     */
    private final List<ValueEventListener> listeners_live = new CopyOnWriteArrayList<>();

    /**
     * Never started as a thread of its own; it is handed to an executor, so run() executes on the
     * executor's worker thread and only registers the listener.
     */
    private class LoadFeatured extends Thread {

        @Override
        public void run() {

            // Lowers the priority of the executor's worker thread, which is the thread running
            // this code.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            Firebase database_featured = new Firebase("https://live-scores-db.example/liveMatches/");

            // Ordering by the "date" child makes getChildren() yield matches by date, and that
            // order is kept in list_featured.
            query_live = database_featured.orderByChild("date");

            // addValueEventListener returns the listener it was given, so the stored object is the
            // one removeEventListener needs later.
            listeners_live.add(query_live.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    // Later callbacks rebuild the list, so matches that went live or ended since
                    // show too.
                    if (firstTime) {

                        // index counts the matches added so far; since the list was just cleared,
                        // add(index, ...) appends. Example: after two matches, index is 2 and the
                        // third lands at position 2, the end.
                        int index = 0;
                        // Clearing first makes the list hold only this snapshot's live matches, so
                        // ended ones drop out.
                        list_featured.clear();

                        for (DataSnapshot d : dataSnapshot.getChildren()) {

                            try {

                                // A missing child gives a null value, which String.valueOf turns
                                // into the text "null" rather than throwing.
                                String inning = String.valueOf(d.child("inning").getValue());
                                String type = String.valueOf(d.child("type").getValue());

                                String status = String.valueOf(d.child("status").getValue());

                                // matches() needs the whole string to equal "1", so "10", " 1" or
                                // "null" are skipped.
                                if (status.matches("1")) {

                                    Model new_match = new Model();

                                    try {

                                        // For inning "2" of type "0" the sides swap, so team 1
                                        // takes the "2"-suffixed fields. Example: inning " 2 "
                                        // trims to "2", and with type "0" team_1_score becomes
                                        // score2 + "/" + wicket2. type is compared untrimmed.
                                        if (inning.trim().equals("2") && type.equals("0")) {
                                            new_match.team_1_overs = String.valueOf(d.child("ballsdone2").getValue());
                                            new_match.team_2_overs = String.valueOf(d.child("ballsdone").getValue());
                                            new_match.team_1_score = String.valueOf(d.child("score2").getValue()) + "/" + String.valueOf(d.child("wicket2").getValue());
                                            new_match.team_2_score = String.valueOf(d.child("score").getValue()) + "/" + String.valueOf(d.child("wicket").getValue());
                                        } else {
                                            new_match.team_1_overs = String.valueOf(d.child("ballsdone").getValue());
                                            new_match.team_2_overs = String.valueOf(d.child("ballsdone2").getValue());
                                            // Concatenating the raw values gives the same "null"
                                            // text for a missing child as String.valueOf does in
                                            // the other lines.
                                            new_match.team_1_score = d.child("score").getValue() + "/" + d.child("wicket").getValue();
                                            new_match.team_2_score = String.valueOf(d.child("score2").getValue()) + "/" + String.valueOf(d.child("wicket2").getValue());
                                        }

                                        new_match.fav = String.valueOf(d.child("rate_team").getValue());
                                        new_match.rate_1 = String.valueOf(d.child("rate").getValue());
                                        new_match.rate_2 = String.valueOf(d.child("rate2").getValue());
                                        new_match.team_1_logo = String.valueOf(d.child("flag1").getValue());
                                        new_match.team_2_logo = String.valueOf(d.child("flag2").getValue());
                                        new_match.nickname_1 = String.valueOf(d.child("t1").getValue());
                                        new_match.nickname_2 = String.valueOf(d.child("t2").getValue());
                                        new_match.match_id = String.valueOf(d.getKey());
                                        new_match.live = String.valueOf(d.child("status").getValue());
                                        new_match.series = String.valueOf(d.child("series_name").getValue());
                                        new_match.target = String.valueOf(d.child("target").getValue());
                                        new_match.extra_text = String.valueOf(d.child("comment").getValue());
                                        new_match.date_time = String.valueOf(d.child("date").getValue());
                                        new_match.match_no = String.valueOf(d.child("match_number").getValue());
                                        // A missing or non-numeric "order" ("null") throws
                                        // NumberFormatException before the add below, so that
                                        // match is left out of the list.
                                        new_match.id = Integer.parseInt(String.valueOf(d.child("order").getValue()));

                                        // type must be an integer string too; "null" or "A" throws
                                        // here and drops the match.
                                        new_match.type = Integer.parseInt(type);

                                        list_featured.add(index, new_match);

                                        // The adapter is set here, since firstTime is only set
                                        // once the adapter is made.
                                        assert adapter != null;
                                        // The adapter is notified after each added match, so rows
                                        // appear as the loop goes.
                                        adapter.notifyDataSetChanged();
                                        index++;

                                    } catch (Exception ex) {
                                        // continue also skips the empty-state update below for
                                        // this child.
                                        continue;
                                    }
                                }
                            } catch (Exception ex) {
                                continue;
                            }

                            // Empty-state view is refreshed after every child handled without error
                            try {

                                // Runs once per child, including non-live ones; a snapshot with no
                                // children never enters the loop, so noLive keeps its earlier
                                // state.
                                if (list_featured.isEmpty()) {
                                    noLive.setVisibility(View.VISIBLE);
                                } else {
                                    noLive.setVisibility(View.GONE);
                                }

                            } catch (Exception ex) {
                            }
                        }
                        // Notifies also when no live match is left, so ended rows go.
                        if (adapter != null) adapter.notifyDataSetChanged();

                    } else {

                        // First-build branch: same parsing, but any error on a child is swallowed
                        // in one catch and matches are simply appended in snapshot order.
                        list_featured.clear();

                        for (DataSnapshot d : dataSnapshot.getChildren()) {

                            try {

                                String inning = String.valueOf(d.child("inning").getValue());
                                String type = String.valueOf(d.child("type").getValue());

                                String status = String.valueOf(d.child("status").getValue());

                                if (status.matches("1")) {

                                    Model new_match = new Model();

                                    // Same inning-2 side swap as the rebuilding branch above.
                                    if (inning.trim().equals("2") && type.equals("0")) {
                                        new_match.team_1_overs = String.valueOf(d.child("ballsdone2").getValue());
                                        new_match.team_2_overs = String.valueOf(d.child("ballsdone").getValue());
                                        new_match.team_1_score = String.valueOf(d.child("score2").getValue()) + "/" + String.valueOf(d.child("wicket2").getValue());
                                        new_match.team_2_score = String.valueOf(d.child("score").getValue()) + "/" + String.valueOf(d.child("wicket").getValue());
                                    } else {
                                        new_match.team_1_overs = String.valueOf(d.child("ballsdone").getValue());
                                        new_match.team_2_overs = String.valueOf(d.child("ballsdone2").getValue());
                                        new_match.team_1_score = d.child("score").getValue() + "/" + d.child("wicket").getValue();
                                        new_match.team_2_score = String.valueOf(d.child("score2").getValue()) + "/" + String.valueOf(d.child("wicket2").getValue());
                                    }

                                    new_match.fav = String.valueOf(d.child("rate_team").getValue());
                                    new_match.rate_1 = String.valueOf(d.child("rate").getValue());
                                    new_match.rate_2 = String.valueOf(d.child("rate2").getValue());
                                    new_match.team_1_logo = String.valueOf(d.child("flag1").getValue());
                                    new_match.team_2_logo = String.valueOf(d.child("flag2").getValue());
                                    new_match.nickname_1 = String.valueOf(d.child("t1").getValue());
                                    new_match.nickname_2 = String.valueOf(d.child("t2").getValue());
                                    new_match.match_id = String.valueOf(d.getKey());
                                    new_match.live = String.valueOf(d.child("status").getValue());
                                    new_match.series = String.valueOf(d.child("series_name").getValue());
                                    new_match.target = String.valueOf(d.child("target").getValue());
                                    new_match.extra_text = String.valueOf(d.child("comment").getValue());
                                    new_match.date_time = String.valueOf(d.child("date").getValue());
                                    new_match.match_no = String.valueOf(d.child("match_number").getValue());
                                    // A parse failure here jumps to the outer catch before the
                                    // add, so the child is silently dropped.
                                    new_match.id = Integer.parseInt(String.valueOf(d.child("order").getValue()));

                                    new_match.type = Integer.parseInt(type);

                                    list_featured.add(new_match);

                                }

                            } catch (Exception ex) {
                            }
                        }

                        // The adapter is only created when at least one live match was found.
                        // firstTime is set only then, so after an empty start every callback
                        // comes here until a match goes live and gets its adapter.
                        if (list_featured.size() > 0) {
                            firstTime = true;

                            // getActivity() supplies the context; the adapter holds list_featured
                            // itself rather than a copy made here.
                            adapter = new Adapter(list_featured, getActivity());
                            // A new LinearLayoutManager and animator are attached each time this
                            // branch creates an adapter.
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                            recycler_featured.setLayoutManager(mLayoutManager);
                            recycler_featured.setItemAnimator(new DefaultItemAnimator());
                            recycler_featured.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }

                        // The spinner is hidden after the first snapshot even with no live match,
                        // so an empty start shows noLive instead.
                        progress.setVisibility(View.GONE);

                        if (list_featured.isEmpty()) {
                            noLive.setVisibility(View.VISIBLE);
                        } else {
                            noLive.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onCancelled(FirebaseError firebaseError) {

                    // On cancellation only the spinner is hidden; the list and noLive keep their
                    // last state.
                    progress.setVisibility(View.GONE);
                }
            }));
        }
    }

    /**
     * Only schedules work when called on the main thread; from any other thread nothing starts.
     * shutdown() lets the queued LoadFeatured finish and then ends the worker thread, and any
     * exception is swallowed.
     */
    private void load() {

        try {

            LoadFeatured obj = new LoadFeatured();

            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                ExecutorService executor_load = Executors.newSingleThreadExecutor();
                executor_load.execute(obj);
                executor_load.shutdown();
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Brings the overlay above sibling views, fades it in, then a one-shot Timer fires after 2000
     * ms on its own thread to fade it out. Each call creates a new Timer.
     */
    private void refresh() {

        refresh_layout.bringToFront();

        timerRefresh_come();

        try {

            Timer timer = new Timer();

            timer.schedule(new TimerTask() {

                @Override
                public void run() {

                    timerRefresh_go();
                }

            }, 2000);

        } catch (Exception ex) {
        }
    }

    /**
     * runOnUiThread runs the block at once when already on the UI thread, as from onResume, and
     * posts it otherwise.
     */
    private void timerRefresh_come() {

        assert getActivity() != null;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                refresh_layout.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);
                refresh_layout.startAnimation(anim);
            }
        });
    }

    private void timerRefresh_go() {

        // The fade-out is only scheduled on KITKAT and later; on older versions the overlay is
        // left visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // This runs on the Timer thread, after the fragment may have been detached.
            FragmentActivity activity = getActivity();
            if (activity == null) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Uses the activity captured before posting rather than calling getActivity()
                    // again inside the Runnable.
                    Animation anim = AnimationUtils.loadAnimation(activity, R.anim.fadeout);
                    refresh_layout.startAnimation(anim);
                    refresh_layout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Views are looked up before the executor starts, so the listener's callbacks find progress,
     * noLive and recycler_featured set.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_main_live, container, false);

        // A new ad request is made every time the view is created.
        AdView mAdView = view.findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        recycler_featured = view.findViewById(R.id.recycler_featured);
        // A recreated view has no adapter yet, so its first callback must build one.
        firstTime = false;

        LoadFeatured obj = new LoadFeatured();

        progress = view.findViewById(R.id.progress);

        refresh_layout = view.findViewById(R.id.refresh_layout);

        noLive = view.findViewById(R.id.noLive);

        // Same main-thread guard as load(); the worker thread ends once this single task
        // completes.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ExecutorService executor_load = Executors.newSingleThreadExecutor();
            executor_load.execute(obj);
            executor_load.shutdown();
        }

        // load() starts a second LoadFeatured, so two listeners share firstTime and list_featured.
        // Whichever fires first with a live match builds the list, and the other then goes
        // straight to the rebuilding branch.
        load();

        // Sends a plain-text share intent through the system chooser flow; FLAG_ACTIVITY_NEW_TASK
        // starts the target in a task of its own.
        view.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "Cricket Live Line (CLL)\n\nWorlds Fastest Cricket Live Line App\n\nAvailable on Play Store for Free\n\nhttps://play.google.com/store/apps/details?id=com.braretix.bust");
                intent.setType("text/plain");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void onResume() {

        // The first onResume only sets the flag, so the initial display has no overlay; every
        // later resume shows it for two seconds.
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
    }

    @Override
    public void onDestroyView() {
        // Removes each recorded listener from query_live and empties the list, so the next
        // onCreateView starts from registrations of its own.
        for (ValueEventListener listener : listeners_live) {
            query_live.removeEventListener(listener);
        }
        listeners_live.clear();
        super.onDestroyView();
    }
}
