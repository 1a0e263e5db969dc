/*
 * Shows a forum screen that is gated behind a Facebook login and backed by the "Forum" node of a
 * Firebase Realtime Database. isLogin uses the current access token to pick whether the login
 * layout or the forum layout is visible, and it caches the profile name and id that new posts are
 * signed with. loadForum runs on the main thread and reattaches a value listener that rebuilds the
 * whole list and adapter on every change. It is triggered at start, on swipe, from the refresh
 * label and after each post. Submitting pushes a new child map, and onDestroy detaches the
 * listener.
 */
package com.braretix.bust.more_activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.braretix.bust.R;
import com.braretix.bust.extras.crash_handler.BaseActivity;
import com.braretix.bust.forum_utilities.Adapter;
import com.braretix.bust.forum_utilities.Model;
import com.braretix.bust.utils.HeaderLoader;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Forum extends BaseActivity {

        private RecyclerView recycler;
        private SwipeRefreshLayout refresh_layout;
        private TextView refresh;
        private RelativeLayout login_layout;
        private RelativeLayout forum_layout;
        private EditText comment_edittext;
        private Button submit;
        private Button logout;

        /**
         * Null means signed out, and isLogin then shows the login layout. It is read in onCreate,
         * refreshed on login success and cleared on logout.
         */
        @Nullable
        private AccessToken accessToken;

        private CallbackManager callbackManager;
        /**
         * Kept in a field so the anonymous tracker can stop itself once the profile arrives.
         */
        private ProfileTracker mProfileTracker;

        /**
         * Bound to the main looper, so the query and the RecyclerView setup in loadForum run on
         * the UI thread whichever thread asks for a load.
         */
        private Handler mainHandler;

        private DatabaseReference ref;
        /**
         * The active query and its listener are stored together, so the next load or onDestroy can
         * detach exactly the listener that was added.
         */
        private Query forum_query;
        private ValueEventListener forum_listener;
        /**
         * Replaced by a fresh list on every data change rather than cleared.
         */
        private List<Model> list;
        private static final String EMAIL = "email";

        /**
         * The author name and id copied into each new post. Both start null and are set only in
         * isLogin.
         */
        private String name_txt,id_txt;

        /**
         * Switches between the two layouts from accessToken alone. When signed in, it also fills
         * name_txt and id_txt from the current Facebook profile.
         */
        private void isLogin(){
            if (accessToken == null){
                login_layout.setVisibility(View.VISIBLE);
                forum_layout.setVisibility(View.GONE);
            }
            else {
                // Right after login the SDK may not have loaded the profile yet. A tracker then
                // waits for it, copies the two fields once and stops itself, so later profile
                // changes are ignored.
                if(Profile.getCurrentProfile() == null) {
                    mProfileTracker = new ProfileTracker() {
                        @Override
                        protected void onCurrentProfileChanged(Profile oldProfile, @NonNull Profile currentProfile) {
                            name_txt = currentProfile.getName();
                            id_txt = currentProfile.getId();
                            mProfileTracker.stopTracking();
                        }
                    };
                } else {
                    Profile profile = Profile.getCurrentProfile();
                    name_txt = profile.getName();
                    id_txt = profile.getId();
                }
                // The forum layout is shown at once, before the tracker has necessarily delivered
                // the profile.
                login_layout.setVisibility(View.GONE);
                forum_layout.setVisibility(View.VISIBLE);


            }
        }

        /**
         * The work is posted to the main handler rather than run inline, so a call from a click or
         * refresh callback is queued behind the current UI event.
         */
        private void loadForum(){

            Runnable refresh = new Runnable() {
                @Override
                public void run() {
                    // Only the last 1000 children by key are read. Keys from push() sort by
                    // creation time, so these are the newest posts. The listener stays attached
                    // and runs again on every change under the node, until the next load replaces
                    // it or the screen is destroyed.
                    if (forum_listener != null) forum_query.removeEventListener(forum_listener);
                    forum_query = ref.limitToLast(1000);
                    forum_listener = forum_query.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                            // get_model is the raw mapped child. model is a fresh copy that holds
                            // only name, comment and time, so the id and date stored with a post
                            // are not handed to the adapter.
                            Model model,get_model;
                            list = new ArrayList<>();

                            // Children arrive in key order, which for push keys is oldest first.
                            for(DataSnapshot chatsnapshot: dataSnapshot.getChildren()) {
                                // A child that throws while being mapped or copied is skipped, so
                                // one bad entry does not empty the whole list.
                                try {
                                    get_model = chatsnapshot.getValue(Model.class);
                                    model = new Model();

                                    model.setName(get_model.getName());
                                    model.setComment(get_model.getComment());
                                    model.setTime(get_model.getTime());

                                    list.add(model);
                                }catch (Exception ignored){}
                            }

                            // Reversing puts the newest post at index 0, and
                            // setReverseLayout(true) draws index 0 at the bottom. With posts A, B
                            // and C (oldest to newest), the screen reads A, B, C from top to
                            // bottom.
                            Collections.reverse(list);
                            // A new adapter and a new layout manager are built on each change, so
                            // the list is redrawn from scratch every time.
                            final Adapter adapter = new Adapter(list, getApplicationContext());

                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                            linearLayoutManager.setReverseLayout(true);
                            recycler.setLayoutManager(linearLayoutManager);
                            recycler.setItemAnimator(new DefaultItemAnimator());
                            recycler.setAdapter(adapter);

                            // Ends the spinner started by a swipe or by the refresh label.
                            refresh_layout.setRefreshing(false);

                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            // Read failures are only logged, and the list keeps whatever it last
                            // showed.
                            Log.w("Firebase DB : ", "Failed to read value.", databaseError.toException());
                        }
                    });
                }
            };

            mainHandler.post(refresh);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Forwards the login activity result to the callback manager. Without it, the
            // LoginButton callback registered in onCreate is never invoked.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onBackPressed() {
            // Closes this screen directly instead of relying on the default back handling.
            finish();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_forum);
            View rootView   = findViewById(android.R.id.content);
            new HeaderLoader().load(rootView,"Forum | "+getString(R.string.app_name),Forum.this);


            // Must exist before registerCallback, so the button's result can be routed through
            // onActivityResult.
            callbackManager =  CallbackManager.Factory.create();
            // Picks up a session the SDK has already saved, so a returning user skips the login
            // layout.
            accessToken = AccessToken.getCurrentAccessToken();

            AdRequest adRequest = new AdRequest.Builder().build();
            AdView mAdView = findViewById(R.id.ad);
            mAdView.loadAd(adRequest);

            recycler = findViewById(R.id.recycler);
            refresh_layout = findViewById(R.id.refresh_layout);
            refresh = findViewById(R.id.refresh);
             comment_edittext = findViewById(R.id.comment_edittext);
             submit = findViewById(R.id.submit);
             logout = findViewById(R.id.logout);

            LoginButton loginButton = findViewById(R.id.login_button);
            login_layout = findViewById(R.id.login_layout);
            forum_layout = findViewById(R.id.forum_layout);

            // Only the email read permission is requested.
            loginButton.setReadPermissions(Collections.singletonList(EMAIL));

            loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {

                    // The token is reread from the SDK rather than taken from loginResult.
                    accessToken = AccessToken.getCurrentAccessToken();

                    isLogin();
                }

                @Override
                public void onCancel() {
                    Toast.makeText(getApplicationContext(), "Authentication Cancelled.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onError(FacebookException exception) {
                    Toast.makeText(getApplicationContext(), "Authentication Failed, Try Again in Sometime.", Toast.LENGTH_LONG).show();
                }
            });

            // Called only after both layouts have been found, because isLogin changes their
            // visibility.
            isLogin();


            // Pans the window instead of resizing it when the keyboard opens.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            // The handler and ref are both set before the first loadForum call, which uses them.
            mainHandler = new Handler(Looper.getMainLooper());
            //Database Instance
            ref = FirebaseDatabase.getInstance().getReference("Forum");
            loadForum();

            refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadForum();
                }
            });

            refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A swipe shows its own spinner, but the label has to turn it on by hand.
                    refresh_layout.setRefreshing(true);
                    loadForum();
                }
            });

            logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the SDK session as well as the cached token, so the next onCreate
                    // also starts signed out.
                    LoginManager.getInstance().logOut();
                    accessToken = null;
                    isLogin();
                }
            });

            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // Only completely empty text is rejected. Text made only of spaces does not
                    // match "" and is posted.
                    if (comment_edittext.getText().toString().matches(""))
                        comment_edittext.setError("Enter Comment");
                    else {
                        // Time and date are formatted separately, in the en-IN locale, at send
                        // time. hh is the 12-hour field, so 15:05 gives 03:05 followed by the
                        // AM/PM marker.
                        SimpleDateFormat stf = new SimpleDateFormat("hh:mm a",
                                new Locale("en", "in"));
                        String time = stf.format(new Date());

                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", new Locale("en", "in"));
                        String date = sdf.format(new Date());

                        Map map = new HashMap<>();
                        map.put("id",id_txt);
                        map.put("name",name_txt);
                        map.put("comment",comment_edittext.getText().toString());
                        map.put("date",date);
                        // The parentheses and trailing space are stored inside the time value
                        // itself.
                        map.put("time","("+time+") ");
                        // push() creates a child under a generated key that sorts after the
                        // existing ones. The write is not awaited.
                        ref.push().setValue(map);

                        comment_edittext.setText("");
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        //noinspection ConstantConditions
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                        // Reattaches the listener after the write has been started.
                        loadForum();
                    }
                }
            });
        }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the live listener, so database changes no longer rebuild the views of a
        // destroyed screen.
        if (forum_listener != null) forum_query.removeEventListener(forum_listener);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation closes the screen, and returning true marks the event as handled.
        finish();
        return true;
    }
}
