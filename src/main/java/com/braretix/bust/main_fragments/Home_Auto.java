/*
 * Shows a home screen of cricket matches read from a Firebase Realtime Database node, together
 * with a banner ad, a share button and a short fade-in/fade-out overlay on resume. When a view is
 * created, a loader on a single-thread executor registers a lasting value listener on the
 * liveMatches query, ordered by date. For each view, the first snapshot sorts every child by its
 * status into live, upcoming and recent lists, joins them into all_list and sets up the live
 * RecyclerView. Later snapshots overwrite all_list rows in place. The firstTime_live flag, reset
 * in onViewCreated, picks which of these two paths a snapshot takes, and onDestroyView removes the
 * listeners recorded while loading. Ad link values are read once per view into static fields of
 * staticHold.
 */
package com.braretix.bust.main_fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braretix.bust.R;
import com.braretix.bust.featured_auto_utilities.Adapter;
import com.braretix.bust.featured_auto_utilities.Model;
import com.braretix.bust.static_hold.staticHold;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.Query;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * View fields here are valid only between onViewCreated and onDestroyView. The listener callbacks
 * in loadFeatured use them directly, with no check that a view still exists.
 */
public class Home_Auto extends Fragment {

    /**
     * Rows from the latest full build, one list per status: "1" goes to list_live, "0" to
     * list_upcoming and "2" to list_recent. Each list keeps the snapshot's child order.
     */
    @NonNull
    private final  List<Model> list_upcoming = new ArrayList<>();
    private final List<Model> list_recent = new ArrayList<>();
    private final List<Model> list_live = new ArrayList<>();
    /**
     * The rows handed to the live adapter: live rows first, then upcoming, then recent. Only the
     * update path writes into it by index, so the update path relies on this layout.
     */
    private final List<Model> all_list = new ArrayList<>();
    /**
     * adapter_live is created on the first snapshot of each view and replaced on the next view's
     * first snapshot.
     */
    private Adapter adapter_live, adapter_upcoming;
    /**
     * Only recycler_live gets a layout manager and an adapter in this class. The other two are
     * only looked up and have nested scrolling turned off.
     */
    private RecyclerView recycler_upcoming, recycler_recent, recycler_live;
    private ProgressBar progress;
    /**
     * firstTime_live false means the next snapshot rebuilds everything. refreshFirstTime turns
     * true on the first onResume and is never reset, so only that first resume skips the overlay.
     */
    private boolean firstTime_live = false, firstTime_upcoming=false, refreshFirstTime=false;
    private LinearLayout refresh_layout;
    private RelativeLayout data_layout;
    /**
     * The liveMatches query and the lasting listeners added on it, removed when the view is
     * destroyed.
     */
    private Query query1;
    /**
     * A copy-on-write list, because listeners are added from the loader's executor thread while
     * onDestroyView iterates and clears it on the main thread. Its iterator works on a snapshot,
     * so concurrent adds cause no ConcurrentModificationException.
     */
    private final List<com.firebase.client.ValueEventListener> listeners_live = new CopyOnWriteArrayList<>();

    /**
     * Starts the loader only when called on the main thread; from any other thread it does
     * nothing. Each call creates a new single-thread executor, shut down once the loader is queued
     * so its thread ends after it, and any exception thrown while submitting is swallowed.
     */
    private void load() {
        try {
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                ExecutorService executor_load = Executors.newSingleThreadExecutor();
                // loadFeatured extends Thread, but here it is only run as a Runnable on the
                // executor's worker. Its own start() is never called, so no extra thread is
                // created.
                executor_load.execute(new loadFeatured());
                executor_load.shutdown();
            }
        } catch (Exception ignored) {}
    }

    /**
     * Called from onResume on every resume after the first. It shows the overlay at once and hides
     * it about 2000 ms later from a Timer thread.
     */
    private void refresh() {
        // Moves the overlay to the end of its parent's child order, so it draws over its siblings
        // while visible.
        refresh_layout.bringToFront();
        timerRefresh_come();
        try {
            // Each refresh creates a new Timer with its own thread. The delay argument is in
            // milliseconds, so the overlay stays for about two seconds before timerRefresh_go
            // runs.
            Timer timerRef = new Timer();
            timerRef.schedule(new TimerTask() {
                @Override
                public void run() {
                    timerRefresh_go();
                }
            }, 2000);
        } catch (Exception ignored) { }
    }

    /**
     * Posts the fade-in to the UI thread. requireNonNull throws NullPointerException if the
     * fragment has no activity; from onResume the activity is attached.
     */
    private void timerRefresh_come() {
        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh_layout.setVisibility(View.VISIBLE);
                // The fadein animation is loaded anew on each call and started right after the
                // overlay becomes visible, so the fade plays on a shown view.
                Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);
                refresh_layout.startAnimation(anim);
            }
        });
    }

    /**
     * On devices below API 19 (KITKAT) this does nothing, so the overlay shown by
     * timerRefresh_come stays visible.
     */
    private void timerRefresh_go() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This is reached from the Timer thread 2 s after refresh(). If the fragment has been
            // detached by then, getActivity() is null and there is nothing left to hide.
            Activity activity = getActivity();
            if (activity == null) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Animation anim = AnimationUtils.loadAnimation(activity, R.anim.fadeout);
                    refresh_layout.startAnimation(anim);
                    refresh_layout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Reads the Ads_cBust node once and copies two children into staticHold. String.valueOf turns
     * a missing child (null value) into the text "null", so those fields get that string rather
     * than null. On failure only a warning is logged and the previous values stay.
     */
    public void getAds() {
        DatabaseReference db_ref = FirebaseDatabase.getInstance().getReference("Ads_cBust");
        db_ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                staticHold.wh_phlink = String.valueOf(dataSnapshot.child("home_ad_link").getValue());
                staticHold.wh_imglink = String.valueOf(dataSnapshot.child("image_home_ad_link").getValue());
                db_ref.removeEventListener(this);
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Failed to read value
                Log.w("Firebase DB : ", "Failed to read value.", error.toException());
            }
        });
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_main_home_auto, container, false);
    }

    @Override
    public void onResume() {
        // The first resume follows right after the view is created, so no overlay is shown then.
        // Every later resume, such as a return from another activity or a view recreated in the
        // same fragment instance, shows it for about two seconds.
        if (refreshFirstTime) {
            refresh();
        }
        else {
            refreshFirstTime = true;
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts loading the banner ad with a default request each time a view is created.
        AdView mAdView = view.findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        recycler_upcoming = view.findViewById(R.id.recycler_upcoming);
        recycler_recent = view.findViewById(R.id.recycler_recent);
        progress = view.findViewById(R.id.progress);
        refresh_layout = view.findViewById(R.id.refresh_layout);
        recycler_live = view.findViewById(R.id.recycler_live);
        data_layout = view.findViewById(R.id.data_layout);
        // Nested scrolling is turned off for all three lists, so none of them dispatches nested
        // scroll events to a parent.
        recycler_live.setNestedScrollingEnabled(false);
        recycler_upcoming.setNestedScrollingEnabled(false);
        recycler_recent.setNestedScrollingEnabled(false);
        // Does the same as load(): the loader is queued only when this runs on the main thread,
        // and the executor is shut down so its thread ends after the loader.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ExecutorService executor_load = Executors.newSingleThreadExecutor();
            executor_load.execute(new loadFeatured());
            executor_load.shutdown();
        }
        // Shares a fixed plain-text message through ACTION_SEND. startActivity throws
        // ActivityNotFoundException if no installed app handles text/plain sends.
        view.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String send = "Cricket BOLD (CB)";
                send += "\n\nWorlds Fastest Cricket Live Line App";
                send += "\n\nAvailable on Play Store for Free";
                send += "\n\nhttps://play.google.com/store/apps/details?id=com.braretix.bust";
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, send);
                sendIntent.setType("text/plain");
                // FLAG_ACTIVITY_NEW_TASK starts the receiving activity in a separate task.
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(sendIntent);
            }
        });
        // A new view gets its own first build, with its own adapter.
        firstTime_live = false;
        load();
        // Fetches the ad links again for each new view, overwriting the staticHold values.
        getAds();
    }

    @Override
    public void onDestroyView() {
        // The next view adds its own listeners in onViewCreated.
        for (com.firebase.client.ValueEventListener listener : listeners_live) {
            // query1 is only read when at least one listener was recorded. A listener is added
            // only after the loader has assigned query1, so the loop never sees it unset.
            query1.removeEventListener(listener);
        }
        // Clearing the list means a later onDestroyView does not try to remove these listeners
        // again.
        listeners_live.clear();
        super.onDestroyView();
    }

    /**
     * Runs on the executor's worker only long enough to build the query and register the listener.
     * The snapshot callbacks run later, outside this method.
     */
    private class loadFeatured extends Thread {
        @Override
        public void run() {
            // Run the loader at background priority
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            //loading Live matches!
            Firebase live_matches = new Firebase("https://YOUR_PROJECT_ID.firebaseio.com/liveMatches/");
            // Ordering by the date child decides the iteration order of getChildren(), and so the
            // order of rows within each status group.
            query1 = live_matches.orderByChild("date");
            // This listener stays registered and fires again with the full result each time
            // anything under liveMatches changes, until onDestroyView removes it.
            listeners_live.add(query1.addValueEventListener(new com.firebase.client.ValueEventListener() {
                @Override
                public void onDataChange(@NonNull com.firebase.client.DataSnapshot dataSnapshot) {
                    // True once this view has had its first build. Snapshots then update rows in
                    // place instead of recreating lists and the adapter.
                    if (firstTime_live) {
                        String inning, status;
                        // all_list holds live, then upcoming rows: live rows are counted from 0,
                        // upcoming ones from the number of live matches, whatever the date order.
                        int pos = 0, pos_upcoming = 0;
                        // First pass: only counts children whose status is "1", to find where
                        // upcoming rows start in all_list.
                        for (com.firebase.client.DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            // matches takes a regex, and "1" matches only the exact string "1". A
                            // missing status becomes "null" and is counted nowhere.
                            if (String.valueOf(snapshot.child("status").getValue()).matches("1")) pos_upcoming++;
                        }
                        for (com.firebase.client.DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            // A failure on one child, such as a non-numeric order or type, skips
                            // only that child. The loop goes on with the next one.
                            try {
                                inning = String.valueOf(snapshot.child("inning").getValue());
                                String type = String.valueOf(snapshot.child("type").getValue());
                                status = String.valueOf(snapshot.child("status").getValue());
                                if (status.matches("1")) {
                                    try {
                                        Model listdata = new Model();
                                        // In the second inning of a type "0" match the two sides
                                        // swap. For example, with score2 = 145 and wicket2 = 3,
                                        // team_1_score becomes "145/3" and team_1_overs comes from
                                        // ballsdone2.
                                        if (inning.trim().equals("2") && type.equals("0")){
                                            listdata.team_1_overs = String.valueOf(snapshot.child("ballsdone2").getValue());
                                            listdata.team_2_overs = String.valueOf(snapshot.child("ballsdone").getValue());
                                            // String concatenation prints a missing value as
                                            // "null", giving for example "null/null".
                                            listdata.team_1_score = (snapshot.child("score2").getValue()) + "/" + (snapshot.child("wicket2").getValue());
                                            listdata.team_2_score = (snapshot.child("score").getValue()) + "/" + (snapshot.child("wicket").getValue());
                                        }
                                        else{
                                            listdata.team_1_overs = String.valueOf(snapshot.child("ballsdone").getValue());
                                            listdata.team_2_overs = String.valueOf(snapshot.child("ballsdone2").getValue());
                                            listdata.team_1_score = (snapshot.child("score").getValue()) + "/" + (snapshot.child("wicket").getValue());
                                            listdata.team_2_score = (snapshot.child("score2").getValue()) + "/" + (snapshot.child("wicket2").getValue());
                                        }
                                        listdata.fav = String.valueOf(snapshot.child("rate_team").getValue());
                                        listdata.rate_1 = String.valueOf(snapshot.child("rate").getValue());
                                        listdata.rate_2 = String.valueOf(snapshot.child("rate2").getValue());
                                        listdata.team_1_logo = String.valueOf(snapshot.child("flag1").getValue());
                                        listdata.team_2_logo = String.valueOf(snapshot.child("flag2").getValue());
                                        listdata.nickname_1 = String.valueOf(snapshot.child("t1").getValue());
                                        listdata.nickname_2 = String.valueOf(snapshot.child("t2").getValue());
                                        listdata.match_id = String.valueOf(snapshot.getKey());
                                        // live holds the raw status string: "1" in this branch.
                                        listdata.live = String.valueOf(snapshot.child("status").getValue());
                                        listdata.series = String.valueOf(snapshot.child("series_name").getValue());
                                        listdata.target = String.valueOf(snapshot.child("target").getValue());
                                        listdata.extra_text = String.valueOf(snapshot.child("comment").getValue());
                                        listdata.date_time = String.valueOf(snapshot.child("date").getValue());
                                        listdata.match_no = String.valueOf(snapshot.child("match_number").getValue());
                                        // Integer.parseInt throws NumberFormatException for a
                                        // missing or non-numeric order. Because that happens
                                        // before the set below, the old row at this index is kept.
                                        listdata.id = Integer.parseInt(String.valueOf(snapshot.child("order").getValue()));
                                        listdata.type = Integer.parseInt(type);
                                        // set replaces the row and never changes the list's size.
                                        // If there are now more live matches than at the first
                                        // build, an index at or past the end throws
                                        // IndexOutOfBoundsException, and the inner catch skips
                                        // this row.
                                        all_list.set(pos, listdata);
                                        // The adapter is notified after each replaced row.
                                        adapter_live.notifyDataSetChanged();
                                        pos++;
                                    }catch (Exception ignored){}
                                }
                                else if (status.matches("0")) {
                                    // Upcoming rows (status "0") are built the same way as live
                                    // ones and written from index pos_upcoming on.
                                    Model listdata = new Model();
                                    if (inning.trim().equals("2") && type.equals("0")){
                                        listdata.team_1_overs = String.valueOf(snapshot.child("ballsdone2").getValue());
                                        listdata.team_2_overs = String.valueOf(snapshot.child("ballsdone").getValue());
                                        listdata.team_1_score = (snapshot.child("score2").getValue()) + "/" + (snapshot.child("wicket2").getValue());
                                        listdata.team_2_score = (snapshot.child("score").getValue()) + "/" + (snapshot.child("wicket").getValue());
                                    }
                                    else{
                                        listdata.team_1_overs = String.valueOf(snapshot.child("ballsdone").getValue());
                                        listdata.team_2_overs = String.valueOf(snapshot.child("ballsdone2").getValue());
                                        listdata.team_1_score = (snapshot.child("score").getValue()) + "/" + (snapshot.child("wicket").getValue());
                                        listdata.team_2_score = (snapshot.child("score2").getValue()) + "/" + (snapshot.child("wicket2").getValue());
                                    }
                                    listdata.fav = String.valueOf(snapshot.child("rate_team").getValue());
                                    listdata.rate_1 = String.valueOf(snapshot.child("rate").getValue());
                                    listdata.rate_2 = String.valueOf(snapshot.child("rate2").getValue());
                                    listdata.team_1_logo = String.valueOf(snapshot.child("flag1").getValue());
                                    listdata.team_2_logo = String.valueOf(snapshot.child("flag2").getValue());
                                    listdata.nickname_1 = String.valueOf(snapshot.child("t1").getValue());
                                    listdata.nickname_2 = String.valueOf(snapshot.child("t2").getValue());
                                    listdata.match_id = String.valueOf(snapshot.getKey());
                                    listdata.live = String.valueOf(snapshot.child("status").getValue());
                                    listdata.series = String.valueOf(snapshot.child("series_name").getValue());
                                    listdata.target = String.valueOf(snapshot.child("target").getValue());
                                    listdata.extra_text = String.valueOf(snapshot.child("comment").getValue());
                                    listdata.date_time = String.valueOf(snapshot.child("date").getValue());
                                    listdata.match_no = String.valueOf(snapshot.child("match_number").getValue());
                                    listdata.id = Integer.parseInt(String.valueOf(snapshot.child("order").getValue()));
                                    listdata.type = Integer.parseInt(type);
                                    // With 2 live and 3 upcoming children, pos_upcoming starts at
                                    // 2, so upcoming rows go to indexes 2, 3 and 4. If an index
                                    // lands past the end, the exception is caught by the outer try
                                    // and this child is skipped.
                                    all_list.set(pos_upcoming, listdata);
                                    adapter_live.notifyDataSetChanged();
                                    pos_upcoming++;
                                }
                                else if (status.matches("2")) {
                                    // Recent rows (status "2") are built the same way.
                                    Model listdata = new Model();
                                    if (inning.trim().equals("2") && type.equals("0")){
                                        listdata.team_1_overs = String.valueOf(snapshot.child("ballsdone2").getValue());
                                        listdata.team_2_overs = String.valueOf(snapshot.child("ballsdone").getValue());
                                        listdata.team_1_score = (snapshot.child("score2").getValue()) + "/" + (snapshot.child("wicket2").getValue());
                                        listdata.team_2_score = (snapshot.child("score").getValue()) + "/" + (snapshot.child("wicket").getValue());
                                    }
                                    else{
                                        listdata.team_1_overs = String.valueOf(snapshot.child("ballsdone").getValue());
                                        listdata.team_2_overs = String.valueOf(snapshot.child("ballsdone2").getValue());
                                        listdata.team_1_score = (snapshot.child("score").getValue()) + "/" + (snapshot.child("wicket").getValue());
                                        listdata.team_2_score = (snapshot.child("score2").getValue()) + "/" + (snapshot.child("wicket2").getValue());
                                    }
                                    listdata.fav = String.valueOf(snapshot.child("rate_team").getValue());
                                    listdata.rate_1 = String.valueOf(snapshot.child("rate").getValue());
                                    listdata.rate_2 = String.valueOf(snapshot.child("rate2").getValue());
                                    listdata.team_1_logo = String.valueOf(snapshot.child("flag1").getValue());
                                    listdata.team_2_logo = String.valueOf(snapshot.child("flag2").getValue());
                                    listdata.nickname_1 = String.valueOf(snapshot.child("t1").getValue());
                                    listdata.nickname_2 = String.valueOf(snapshot.child("t2").getValue());
                                    listdata.match_id = String.valueOf(snapshot.getKey());
                                    listdata.live = String.valueOf(snapshot.child("status").getValue());
                                    listdata.series = String.valueOf(snapshot.child("series_name").getValue());
                                    listdata.target = String.valueOf(snapshot.child("target").getValue());
                                    listdata.extra_text = String.valueOf(snapshot.child("comment").getValue());
                                    listdata.date_time = String.valueOf(snapshot.child("date").getValue());
                                    listdata.match_no = String.valueOf(snapshot.child("match_number").getValue());
                                    listdata.id = Integer.parseInt(String.valueOf(snapshot.child("order").getValue()));
                                    listdata.type = Integer.parseInt(type);
                                    // In this branch recent rows are appended to list_recent only.
                                    // all_list and the adapter are not touched by them.
                                    list_recent.add(listdata);
                                }
                            }catch (Exception ignored){}
                        }
                    }
                    else {
                        // Set before the lists are built, so every later snapshot for this view
                        // takes the update path, even if this build fails partway.
                        firstTime_live =true;
                        // The three lists are built anew, also for a recreated view.
                        list_live.clear();
                        list_upcoming.clear();
                        list_recent.clear();
                        String inning, status;
                        // Single pass over the date-ordered children. Each one goes to at most one
                        // of the three lists, chosen by its status.
                        for (com.firebase.client.DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            try {
                                inning = String.valueOf(snapshot.child("inning").getValue());
                                String type = String.valueOf(snapshot.child("type").getValue());
                                status = String.valueOf(snapshot.child("status").getValue());
                                // The inner try means a failure while building a live row drops
                                // just that row. The outer catch covers the other two statuses.
                                if (status.matches("1")) {
                                    try {
                                        Model listdata = new Model();
                                        // Same second-inning swap as on the update path.
                                        if (inning.trim().equals("2") && type.equals("0")){
                                            listdata.team_1_overs = String.valueOf(snapshot.child("ballsdone2").getValue());
                                            listdata.team_2_overs = String.valueOf(snapshot.child("ballsdone").getValue());
                                            listdata.team_1_score = (snapshot.child("score2").getValue()) + "/" + (snapshot.child("wicket2").getValue());
                                            listdata.team_2_score = (snapshot.child("score").getValue()) + "/" + (snapshot.child("wicket").getValue());
                                        }
                                        else{
                                            listdata.team_1_overs = String.valueOf(snapshot.child("ballsdone").getValue());
                                            listdata.team_2_overs = String.valueOf(snapshot.child("ballsdone2").getValue());
                                            listdata.team_1_score = (snapshot.child("score").getValue()) + "/" + (snapshot.child("wicket").getValue());
                                            listdata.team_2_score = (snapshot.child("score2").getValue()) + "/" + (snapshot.child("wicket2").getValue());
                                        }
                                        listdata.fav = String.valueOf(snapshot.child("rate_team").getValue());
                                        listdata.rate_1 = String.valueOf(snapshot.child("rate").getValue());
                                        listdata.rate_2 = String.valueOf(snapshot.child("rate2").getValue());
                                        listdata.team_1_logo = String.valueOf(snapshot.child("flag1").getValue());
                                        listdata.team_2_logo = String.valueOf(snapshot.child("flag2").getValue());
                                        listdata.nickname_1 = String.valueOf(snapshot.child("t1").getValue());
                                        listdata.nickname_2 = String.valueOf(snapshot.child("t2").getValue());
                                        listdata.match_id = String.valueOf(snapshot.getKey());
                                        listdata.live = String.valueOf(snapshot.child("status").getValue());
                                        listdata.series = String.valueOf(snapshot.child("series_name").getValue());
                                        listdata.target = String.valueOf(snapshot.child("target").getValue());
                                        listdata.extra_text = String.valueOf(snapshot.child("comment").getValue());
                                        listdata.date_time = String.valueOf(snapshot.child("date").getValue());
                                        listdata.match_no = String.valueOf(snapshot.child("match_number").getValue());
                                        listdata.id = Integer.parseInt(String.valueOf(snapshot.child("order").getValue()));
                                        listdata.type = Integer.parseInt(type);
                                        // The row is added only after every field parsed, so a
                                        // child whose order or type is not numeric never appears.
                                        list_live.add(listdata);
                                    }catch (Exception ignored){}
                                }
                                else if (status.matches("0")) {
                                    // Upcoming rows: status "0".
                                    Model listdata = new Model();
                                    if (inning.trim().equals("2")&& type.equals("0")){
                                        listdata.team_1_overs = String.valueOf(snapshot.child("ballsdone2").getValue());
                                        listdata.team_2_overs = String.valueOf(snapshot.child("ballsdone").getValue());
                                        listdata.team_1_score = (snapshot.child("score2").getValue()) + "/" + (snapshot.child("wicket2").getValue());
                                        listdata.team_2_score = (snapshot.child("score").getValue()) + "/" + (snapshot.child("wicket").getValue());
                                    }
                                    else{
                                        listdata.team_1_overs = String.valueOf(snapshot.child("ballsdone").getValue());
                                        listdata.team_2_overs = String.valueOf(snapshot.child("ballsdone2").getValue());
                                        listdata.team_1_score = (snapshot.child("score").getValue()) + "/" + (snapshot.child("wicket").getValue());
                                        listdata.team_2_score = (snapshot.child("score2").getValue()) + "/" + (snapshot.child("wicket2").getValue());
                                    }
                                    listdata.fav = String.valueOf(snapshot.child("rate_team").getValue());
                                    listdata.rate_1 = String.valueOf(snapshot.child("rate").getValue());
                                    listdata.rate_2 = String.valueOf(snapshot.child("rate2").getValue());
                                    listdata.team_1_logo = String.valueOf(snapshot.child("flag1").getValue());
                                    listdata.team_2_logo = String.valueOf(snapshot.child("flag2").getValue());
                                    listdata.nickname_1 = String.valueOf(snapshot.child("t1").getValue());
                                    listdata.nickname_2 = String.valueOf(snapshot.child("t2").getValue());
                                    listdata.match_id = String.valueOf(snapshot.getKey());
                                    listdata.live = String.valueOf(snapshot.child("status").getValue());
                                    listdata.series = String.valueOf(snapshot.child("series_name").getValue());
                                    listdata.target = String.valueOf(snapshot.child("target").getValue());
                                    listdata.extra_text = String.valueOf(snapshot.child("comment").getValue());
                                    listdata.date_time = String.valueOf(snapshot.child("date").getValue());
                                    listdata.match_no = String.valueOf(snapshot.child("match_number").getValue());
                                    listdata.id = Integer.parseInt(String.valueOf(snapshot.child("order").getValue()));
                                    listdata.type = Integer.parseInt(type);
                                    // Appended in date order behind the upcoming rows added before
                                    // it.
                                    list_upcoming.add(listdata);
                                }
                                else if (status.matches("2")) {
                                    // Recent rows: status "2".
                                    Model listdata = new Model();
                                    if (inning.trim().equals("2")&& type.equals("0")){
                                        listdata.team_1_overs = String.valueOf(snapshot.child("ballsdone2").getValue());
                                        listdata.team_2_overs = String.valueOf(snapshot.child("ballsdone").getValue());
                                        listdata.team_1_score = (snapshot.child("score2").getValue()) + "/" + (snapshot.child("wicket2").getValue());
                                        listdata.team_2_score = (snapshot.child("score").getValue()) + "/" + (snapshot.child("wicket").getValue());
                                    }
                                    else{
                                        listdata.team_1_overs = String.valueOf(snapshot.child("ballsdone").getValue());
                                        listdata.team_2_overs = String.valueOf(snapshot.child("ballsdone2").getValue());
                                        listdata.team_1_score = (snapshot.child("score").getValue()) + "/" + (snapshot.child("wicket").getValue());
                                        listdata.team_2_score = (snapshot.child("score2").getValue()) + "/" + (snapshot.child("wicket2").getValue());
                                    }
                                    listdata.fav = String.valueOf(snapshot.child("rate_team").getValue());
                                    listdata.rate_1 = String.valueOf(snapshot.child("rate").getValue());
                                    listdata.rate_2 = String.valueOf(snapshot.child("rate2").getValue());
                                    listdata.team_1_logo = String.valueOf(snapshot.child("flag1").getValue());
                                    listdata.team_2_logo = String.valueOf(snapshot.child("flag2").getValue());
                                    listdata.nickname_1 = String.valueOf(snapshot.child("t1").getValue());
                                    listdata.nickname_2 = String.valueOf(snapshot.child("t2").getValue());
                                    listdata.match_id = String.valueOf(snapshot.getKey());
                                    listdata.live = String.valueOf(snapshot.child("status").getValue());
                                    listdata.series = String.valueOf(snapshot.child("series_name").getValue());
                                    listdata.target = String.valueOf(snapshot.child("target").getValue());
                                    listdata.extra_text = String.valueOf(snapshot.child("comment").getValue());
                                    listdata.date_time = String.valueOf(snapshot.child("date").getValue());
                                    listdata.match_no = String.valueOf(snapshot.child("match_number").getValue());
                                    listdata.id = Integer.parseInt(String.valueOf(snapshot.child("order").getValue()));
                                    listdata.type = Integer.parseInt(type);
                                    // Appended in date order behind the recent rows added before
                                    // it.
                                    list_recent.add(listdata);
                                }
                            }catch (Exception ignored){}
                        }
                        // Rebuilds all_list as live, then upcoming, then recent. For 2 live, 3
                        // upcoming and 1 recent, that is indexes 0–1, 2–4 and 5, the layout the
                        // update path writes into.
                        all_list.clear();
                        for (Model model: list_live) {
                            all_list.add(model);
                        }
                        for (Model model: list_upcoming) {
                            all_list.add(model);
                        }
                        for (Model model: list_recent) {
                            all_list.add(model);
                        }
                        // A new adapter and layout manager are set for each view's first build.
                        // getActivity() supplies the context.
                        adapter_live = new Adapter(all_list, getActivity());
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        // Views are touched directly here, which Android allows only on the main
                        // thread, so this callback has to run there.
                        recycler_live.setLayoutManager(layoutManager);
                        recycler_live.setItemAnimator(new DefaultItemAnimator());
                        recycler_live.setAdapter(adapter_live);
                        adapter_live.notifyDataSetChanged();
                        // The loading spinner gives way to the data section only after the first
                        // full build.
                        progress.setVisibility(View.GONE);
                        data_layout.setVisibility(View.VISIBLE);
                    }
                }
                @Override
                public void onCancelled(FirebaseError firebaseError) {
                    // On a cancelled or failed read only the spinner is hidden. data_layout keeps
                    // its current visibility.
                    progress.setVisibility(View.GONE);
                }
            }));
        }
    }
}
