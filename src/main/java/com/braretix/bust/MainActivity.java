/*
 * Runs a bottom-navigation screen with six tab fragments in one container, switching tabs by
 * hiding the shown fragment, showing the chosen one and recording it in active. On a fresh start
 * onCreate adds home visibly under tag "1" and addFragments adds the rest hidden under tags "2" to
 * "6". After a recreation onCreate finds the restored fragments by those tags instead. A splash
 * fades in, and 4 seconds later changeTheme fades it out and displayMainLayout reveals the
 * content. Two runnables posted from onCreate each read the database once: checkAuto may move home
 * to home_auto through isAuto, and checkUpdate may show an update panel that locks the content.
 */
package com.braretix.bust;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.braretix.bust.main_fragments.Fixtures;
import com.braretix.bust.main_fragments.Home;
import com.braretix.bust.main_fragments.Home_Auto;
import com.braretix.bust.main_fragments.Live;
import com.braretix.bust.main_fragments.More;
import com.braretix.bust.main_fragments.Rankings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.appevents.AppEventsLogger;
import com.firebase.client.Firebase;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class MainActivity extends AppCompatActivity {
    /**
     * Fresh instances for a first start; after a recreation onCreate replaces each with the
     * fragment the manager restored under its tag, so later hide and show calls act on attached
     * fragments.
     */
    private Fragment home = new Home();
    private Fragment home_auto = new Home_Auto();
    private Fragment fixtures = new Fixtures();
    private Fragment rankings = new Rankings();
    private Fragment live = new Live();
    private Fragment more = new More();
    private final FragmentManager fm = getSupportFragmentManager();
    /**
     * Set by checkAuto when the stored flag reads "yes"; from then on the home item shows
     * home_auto instead of home.
     */
    private boolean isAuto = false;
    @NonNull
    private Fragment active = home;
    private PackageInfo installed_version;
    private RelativeLayout splash_txt;
    private BottomNavigationView navigation;
    private View divider, splash, check_Update;
    private ImageView logo;
    private Button not_now, update;
    private FrameLayout frame_container;
    /**
     * Armed by the first back press and cleared by a runnable posted 2000 ms later.
     */
    private boolean doubleBackToExitPressedOnce = false;
    @NonNull
    private final BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.navigation_home:
                            if (isAuto) {
                                fm.beginTransaction().hide(active).show(home_auto).commit();
                                active = home_auto;
                            } else {
                                fm.beginTransaction().hide(active).show(home).commit();
                                active = home;
                            }
                            return true;
                        case R.id.navigation_matches:
                            fm.beginTransaction().hide(active).show(fixtures).commit();
                            active = fixtures;
                            return true;
                        case R.id.navigation_live:
                            fm.beginTransaction().hide(active).show(live).commit();
                            active = live;
                            return true;
                        case R.id.navigation_rankings:
                            fm.beginTransaction().hide(active).show(rankings).commit();
                            active = rankings;
                            return true;
                        case R.id.navigation_more:
                            fm.beginTransaction().hide(active).show(more).commit();
                            active = more;
                            return true;
                    }
                    return false;
                }
            };
    @NonNull
    private final BottomNavigationView.OnNavigationItemReselectedListener onNavigationItemReselectedListener =
            new BottomNavigationView.OnNavigationItemReselectedListener() {
                @Override
                public void onNavigationItemReselected(@NonNull MenuItem menuItem) {
                }
            };

    /**
     * Each tag here is the one onCreate looks up after a recreation, so tags and fields must stay
     * paired. Home is not added here because onCreate adds it visibly under tag "1".
     */
    private void addFragments() {

        fm.beginTransaction().add(R.id.frame_container, more, "5").hide(more).commit();
        fm.beginTransaction().add(R.id.frame_container, fixtures, "3").hide(fixtures).commit();
        fm.beginTransaction().add(R.id.frame_container, rankings, "4").hide(rankings).commit();
        fm.beginTransaction().add(R.id.frame_container, live, "2").hide(live).commit();
        fm.beginTransaction().add(R.id.frame_container, home_auto, "6").hide(home_auto).commit();

    }

    /**
     * The runnable goes to a Handler on the thread running onCreate, so changeTheme runs on the
     * main thread 4000 ms after the fade-in starts.
     */
    private void animate() {
        Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        splash_txt.startAnimation(fadeIn);
        splash_txt.setVisibility(View.VISIBLE);
        Handler handler = new Handler();
        handler.postDelayed(new changeTheme(), 4000);
    }

    /**
     * Recurses through every descendant, so a disabled container also stops taps and focus on all
     * nested views; checkUpdate uses it to lock and unlock the content and the navigation.
     */
    private static void setEnabledAll(View view, boolean enable) {
        view.setEnabled(enable);
        view.setFocusable(enable);
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                setEnabledAll(vg.getChildAt(i), enable);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            Toast.makeText(this, "Thanks For Using\n" + getString(R.string.app_name) + "\nVisit Again", Toast.LENGTH_LONG).show();

            super.onBackPressed();
            System.exit(0);
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Really Want To Exit???\nClick Back Again To Exit!!", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_bottom);
        Firebase.setAndroidContext(this);
        FirebaseApp.initializeApp(this);
        MobileAds.initialize(this, getString(R.string.app_id));

        AppEventsLogger.activateApp(getApplication());
        AudienceNetworkAds.isInAdsProcess(getApplicationContext());

        if (savedInstanceState == null) {
            fm.beginTransaction().add(R.id.frame_container, home, "1").commit();
        } else {
            // After a recreation the manager has restored the tabs, the one shown last still shown.
            home = fm.findFragmentByTag("1");
            live = fm.findFragmentByTag("2");
            fixtures = fm.findFragmentByTag("3");
            rankings = fm.findFragmentByTag("4");
            more = fm.findFragmentByTag("5");
            home_auto = fm.findFragmentByTag("6");
            // Makes the fragment the manager left visible the active one, so the next tab switch
            // hides the right fragment.
            for (Fragment fragment : new Fragment[] {home, live, fixtures, rankings, more, home_auto}) {
                if (!fragment.isHidden()) active = fragment;
            }
        }
        splash_txt = findViewById(R.id.splash_txt);
        navigation = findViewById(R.id.navigation);
        divider = findViewById(R.id.divider);
        splash = findViewById(R.id.splash);
        logo = findViewById(R.id.logo);
        update = findViewById(R.id.update);
        not_now = findViewById(R.id.not_now);
        check_Update = findViewById(R.id.check_Update);
        frame_container = findViewById(R.id.frame_container);

        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        navigation.setOnNavigationItemReselectedListener(onNavigationItemReselectedListener);
        // Only on a fresh start, because the restored state already holds the fragments tagged "2"
        // to "6".
        if (savedInstanceState == null) addFragments();
        animate();

        new Handler().postDelayed(new checkAuto(), 0);

        new Handler().postDelayed(new checkUpdate(), 0);

    }

    /**
     * Reads the "Auto" node once. String.valueOf turns a missing "auto" child into "null", which
     * fails the match, and matches("yes") holds only when the whole string is exactly yes.
     */
    class checkAuto implements Runnable {
        @Override
        public void run() {
            final DatabaseReference auto = FirebaseDatabase.getInstance().getReference("Auto");
            auto.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    String autoValue = String.valueOf(dataSnapshot.child("auto").getValue());
                    if (autoValue.matches("yes")) {
                        // Swaps the content only while home is shown; a tab the user has already
                        // chosen stays, and the home tab shows home_auto when next selected. An
                        // activity destroyed by a recreation leaves it to the new one's read.
                        if (active == home && !isDestroyed()) {
                            fm.beginTransaction().hide(active).show(home_auto).commit();
                            active = home_auto;
                        }
                        isAuto = true;
                    }
                    auto.removeEventListener(this);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });

        }
    }

    /**
     * Wires the panel's two buttons first and then reads the installed versionName. When the
     * stored version differs, it shows the panel over the content and disables the content and the
     * navigation. A second read of Compulsory_Update then hides the "not now" button when it reads
     * "yes", so the panel leaves only the update button.
     */
    class checkUpdate implements Runnable {
        @Override
        public void run() {

            not_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Undoes the lock set when a differing version was found and removes the
                    // panel.
                    setEnabledAll(frame_container, true);
                    setEnabledAll(navigation, true);
                    check_Update.setVisibility(View.GONE);
                }
            });

            update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                    try {
                        // The market scheme opens the store page for this package; when no
                        // installed app handles it, the ActivityNotFoundException is caught and a
                        // message is shown instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(getApplicationContext(), "App is Not Present in Play Store, Will Be Added Soon", Toast.LENGTH_LONG).show();
                    }
                }
            });
            try {
                installed_version = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            FirebaseDatabase database = FirebaseDatabase.getInstance();
            final DatabaseReference versionRef = database.getReference("Versions").child("CricBust").child("Version");
            final DatabaseReference compulsoryUpdateRef = database.getReference("Versions").child("CricBust").child("Compulsory_Update");
            versionRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // Appending "" turns a null value into "null". matches compares the whole
                    // stored string against the installed versionName, so a stored "1.2" against
                    // an installed "1.3" shows the panel.
                    String version = dataSnapshot.getValue() + "";
                    if (!version.matches(installed_version.versionName)) {
                        check_Update.setVisibility(View.VISIBLE);
                        setEnabledAll(frame_container, false);
                        setEnabledAll(navigation, false);
                        // Brings the panel above the fragment container so it draws on top of the
                        // content.
                        check_Update.bringToFront();
                        compulsoryUpdateRef.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (String.valueOf(dataSnapshot.getValue()).matches("yes")) {
                                    not_now.setVisibility(View.GONE);
                                } else {
                                    not_now.setVisibility(View.VISIBLE);
                                }
                                compulsoryUpdateRef.removeEventListener(this);
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                            }
                        });
                    }
                    versionRef.removeEventListener(this);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    // The version read failed, so no panel is shown and the screen stays unlocked.
                    Log.w("Firebase DB : ", "Failed to read value.", databaseError.toException());
                }
            });
        }
    }

    class changeTheme implements Runnable {
        @Override
        public void run() {
            // The listener is attached to the logo's 600 ms fade, the longer of the two, so the
            // main layout is revealed only after both fades are done.
            logo.animate().alpha(0f).setDuration(600).setListener(new displayMainLayout());
            splash_txt.animate().alpha(0f).setDuration(550);
        }
    }
    /**
     * Starts the splash fade-out and sets the splash to INVISIBLE, then makes the fragment
     * container, navigation bar and divider visible.
     */
    class displayMainLayout extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            Animation fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout);
            splash.startAnimation(fadeOut);
            splash.setVisibility(View.INVISIBLE);
            frame_container.setVisibility(View.VISIBLE);
            navigation.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
    }
}
