/*
 * Drives MainActivity under Robolectric with seeded JSON for its start-up, update and rankings
 * reads, then checks the screen through its views and fragment manager. The start helper seeds the
 * database nodes and the rankings feed, builds the activity and idles the main looper until the
 * bottom bar is shown. The tab helper selects a bar item and looks the fragment up by its tag, and
 * child finds a page hosted inside another fragment. Every test begins from start, so the seeded
 * values decide which home screen and update prompt appear. Launched screens are checked by class
 * name through the shadow's queue of started intents.
 */
package com.braretix.bust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braretix.bust.more_activities.Forum;
import com.braretix.bust.more_activities.Settings;
import com.braretix.bust.more_activities.TermAndServices;
import com.braretix.bust.more_activities.privacy;
import com.braretix.bust.ranking_fragments.All_Rounder;
import com.braretix.bust.ranking_fragments.Batsmen;
import com.braretix.bust.ranking_fragments.Teams;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The splash and main screen with its bottom bar and update prompt, the
 * Rankings tab and the More tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * Host of the app's database, under which the Auto and Versions/CricBust nodes are seeded.
     */
    private static final String DB = "bust-app.firebaseio.com";

    /** Writes the start-up data, launches MainActivity and waits until the splash has ended. */
    private static MainActivity start(String auto, String version, String compulsory) {
        // The auto value picks the home screen: with "no" the fragment tagged 1 is visible, and
        // with "yes" the test expects tag 6 visible and tag 1 hidden.
        TestSupport.put(DB, "Auto", "{\"auto\":\"" + auto + "\"}");
        // Home_Auto shows at least one row of liveMatches (its banner row sits at position 1).
        TestSupport.put("YOUR_PROJECT_ID.firebaseio.com", "liveMatches", "{\"m1\":{\"status\":\"1\",\"type\":0,\"order\":1,\"t1\":\"IND\",\"t2\":\"AUS\"}}");
        // With version 1.0 no update prompt appears, while 2.0 shows it; Compulsory_Update "yes"
        // hides the Not now button so the prompt cannot be dismissed.
        TestSupport.put(DB, "Versions/CricBust", "{\"Version\":\"" + version + "\",\"Compulsory_Update\":\"" + compulsory + "\"}");
        // One rankings payload serves every ranking page: TEST and ODI batting lists with one
        // player each, empty all-rounder lists and a single TEST team, so switching formats
        // changes which name is shown.
        TestSupport.put("webclient.cricbuzz.com", "statistics/android/rankings/json", "{\"Player\":{"
                + "\"TEST\":{\"batting\":{\"playerCurrentRanks\":[{\"id\":\"1413\",\"currentRank\":\"1\",\"name\":\"Test Batter\",\"country\":\"India\",\"currentRating\":\"900\"}]},"
                + "\"allrounder\":{\"playerCurrentRanks\":[]}},"
                + "\"ODI\":{\"batting\":{\"playerCurrentRanks\":[{\"id\":\"1414\",\"currentRank\":\"1\",\"name\":\"Odi Batter\",\"country\":\"Australia\",\"currentRating\":\"880\"}]},"
                + "\"allrounder\":{\"playerCurrentRanks\":[]}}},"
                + "\"Team\":{\"TEST\":[{\"id\":\"2\",\"rank\":\"1\",\"name\":\"Test Team\",\"matches\":\"30\",\"ratings\":\"120\",\"points\":\"3600\"}],"
                + "\"ODI\":[],\"T20\":[]}}");
        // setup() runs create, start and resume and makes the window visible, so the splash is
        // already on screen before any idling.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the main looper clock by five seconds so posted and delayed work can run before
        // the wait loop begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        View navigation = a.findViewById(R.id.navigation);
        // Replies may arrive on other threads, so each poll first idles another 100 ms of looper
        // time; the wait ends once the bottom bar is visible, which the tests treat as the end of
        // the splash.
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return navigation.isShown();
        });
        return a;
    }

    /**
     * Selects a bar item, idles the looper so the fragment transaction commits, and returns the
     * fragment added under that tag, or null if there is none.
     */
    private static Fragment tab(MainActivity a, int item, String tag) {
        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(item);
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Returns the first child fragment of the given class; throwing instead of returning null
     * gives a readable failure when a page is not attached yet.
     */
    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not hosted");
    }

    /**
     * Pops the next started intent and returns its target class name, or null if nothing was
     * started; each call consumes one intent, so the checks must follow the order of the clicks.
     */
    private static String started(MainActivity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void startSplashBottomBarAndUpdatePrompt() {
        MainActivity a = start("no", "1.0", "no");
        FragmentManager fm = a.getSupportFragmentManager();
        assertFalse(a.findViewById(R.id.splash).isShown());
        assertTrue(fm.findFragmentByTag("1").isVisible());
        assertFalse(a.findViewById(R.id.check_Update).isShown());
        // Bar items and tags pair by index (matches 3, live 2, rankings 4, more 5, home 1); home
        // comes last, so Back is pressed on the home tab.
        int[] items = {R.id.navigation_matches, R.id.navigation_live, R.id.navigation_rankings, R.id.navigation_more, R.id.navigation_home};
        String[] tags = {"3", "2", "4", "5", "1"};
        for (int i = 0; i < items.length; i++) {
            assertTrue(tags[i], tab(a, items[i], tags[i]).isVisible());
        }
        // On the home tab a first Back press only shows a toast and keeps the activity open.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Click Back Again"));

        // A recreation (rotation) keeps the restored tabs, only the chosen one shown, and the bar
        // still switches them.
        ActivityController<MainActivity> rotated = Robolectric.buildActivity(MainActivity.class).setup();
        tab(rotated.get(), R.id.navigation_live, "2");
        rotated.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        FragmentManager shown = rotated.get().getSupportFragmentManager();
        // A count of exactly one shows that the restored fragments are not all shown on top of
        // each other.
        assertEquals(1, shown.getFragments().stream().filter(Fragment::isVisible).count());
        assertTrue(shown.findFragmentByTag("2").isVisible());
        assertTrue(tab(rotated.get(), R.id.navigation_home, "1").isVisible());
        assertEquals(1, shown.getFragments().stream().filter(Fragment::isVisible).count());

        // With auto on and a newer version, tag 6 replaces home and the optional prompt appears;
        // tapping Not now hides it.
        MainActivity b = start("yes", "2.0", "no");
        TestSupport.waitFor(() -> b.getSupportFragmentManager().findFragmentByTag("6").isVisible());
        assertFalse(b.getSupportFragmentManager().findFragmentByTag("1").isVisible());
        TestSupport.waitFor(() -> b.findViewById(R.id.check_Update).isShown());
        assertTrue(b.findViewById(R.id.not_now).isShown());
        b.findViewById(R.id.not_now).performClick();
        assertFalse(b.findViewById(R.id.check_Update).isShown());

        // A compulsory update shows the prompt without its Not now button.
        MainActivity c = start("no", "2.0", "yes");
        TestSupport.waitFor(() -> c.findViewById(R.id.check_Update).isShown() && !c.findViewById(R.id.not_now).isShown());
    }

    @Test
    public void rankings() {
        MainActivity a = start("no", "1.0", "no");
        Fragment rankings = tab(a, R.id.navigation_rankings, "4");
        // The batting list loads asynchronously, so the child page is looked up again on every
        // poll until the TEST player appears.
        TestSupport.waitFor(() -> TestSupport.texts(child(rankings, Batsmen.class).getView()).contains("Test Batter"));
        View batsmen = child(rankings, Batsmen.class).getView();
        ((ViewGroup) batsmen.findViewById(R.id.match_type)).getChildAt(1).performClick();
        // The second format button switches the list to ODI, so the TEST player must be gone.
        TestSupport.waitFor(() -> TestSupport.texts(batsmen).contains("Odi Batter"));
        assertFalse(TestSupport.texts(batsmen).contains("Test Batter"));

        RecyclerView rows = batsmen.findViewById(R.id.recycler_ranking);
        // Tapping the first row opens the player screen.
        rows.getChildAt(0).findViewById(R.id.main_layout).performClick();
        assertEquals(Players.class.getName(), started(a));

        ((TabLayout) rankings.getView().findViewById(R.id.tabs)).getTabAt(2).select();
        // Tab index 2 is the team page, whose rows show the match count as "Matches : 30".
        TestSupport.waitFor(() -> TestSupport.texts(child(rankings, Teams.class).getView()).contains("Test Team"));
        assertTrue(TestSupport.texts(child(rankings, Teams.class).getView()).contains("Matches : 30"));

        // A failed fetch (the feed's host unreachable through a closed proxy port) is told, not a crash.
        int toasts = ShadowToast.shownToastCount();
        // Routing HTTP through port 1 on loopback makes every fetch fail; the toast count is taken
        // beforehand so each of the three clicks adds exactly one toast.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "1");
        try {
            ((ViewGroup) child(rankings, Teams.class).getView().findViewById(R.id.match_type)).getChildAt(1).performClick();
            ((ViewGroup) child(rankings, All_Rounder.class).getView().findViewById(R.id.match_type)).getChildAt(2).performClick();
            ((ViewGroup) batsmen.findViewById(R.id.match_type)).getChildAt(2).performClick();
            // One toast per failed fetch: teams, all-rounders and batsmen.
            TestSupport.waitFor(() -> ShadowToast.shownToastCount() == toasts + 3);
        } finally {
            // Clearing the properties in finally keeps the proxy from affecting later tests in the
            // same JVM.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        // The latest toast names the exception that the page reports.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("JSONException"));
    }

    @Test
    public void moreOpensEachScreen() {
        MainActivity a = start("no", "1.0", "no");
        View more = tab(a, R.id.navigation_more, "5").getView();
        // Entries and the screens they open pair by index; started() consumes one intent per
        // click, so each check sees only its own click.
        int[] entries = {R.id.forum, R.id.settings, R.id.terms, R.id.privacy};
        Class<?>[] screens = {Forum.class, Settings.class, TermAndServices.class, privacy.class};
        for (int i = 0; i < entries.length; i++) {
            more.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), started(a));
        }
    }
}
