/*
 * Robolectric tests for the Fixtures tab, the match detail screens, the series screen, the squad
 * screen and the player screen. Each test first puts a JSON body under a host and path through
 * TestSupport, then launches an activity or adds a fragment, and polls with TestSupport.waitFor
 * until the asynchronous load has filled the views. Taps go through click, which returns the
 * Intent the shadowed activity started, so navigation is checked by that Intent's target class and
 * extras. Bodies are written with single quotes and passed through q, and dates come from day, so
 * lists relative to today stay valid on any run date.
 */
package com.braretix.bust;

import static com.braretix.bust.TestSupport.page;
import static com.braretix.bust.TestSupport.q;
import static com.braretix.bust.TestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.braretix.bust.live_line_fragments.Info;
import com.braretix.bust.live_line_fragments.Scorecard;
import com.braretix.bust.main_fragments.Fixtures;
import com.braretix.bust.matches_fragments.Recent;
import com.braretix.bust.matches_fragments.Upcoming;
import com.braretix.bust.players_fragments.Batting;
import com.braretix.bust.players_fragments.Bowling;
import com.braretix.bust.recent_details_fragments.Live;
import com.braretix.bust.series_fragments.Matches;
import com.braretix.bust.series_fragments.Point_Table;
import com.braretix.bust.series_fragments.Squad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The Fixtures tab (Upcoming, Recent), Recent_Details, Upcoming_Details, Series,
 * Squad_Details and Players.
 */
@RunWith(RobolectricTestRunner.class)
public class FixturesTest {

    /**
     * Host of the web API that the match, points-table, squad and player bodies are put under.
     */
    private static final String API = "mapps.cricbuzz.com";
    /**
     * Host of the schedule feed; CALENDAR below is its path, shared by the Fixtures tab and the
     * series matches list.
     */
    private static final String SYND = "synd.cricbuzz.com";
    private static final String CALENDAR = "cbzandroid/2.0/sch_calendar";

    /** Today plus the given days, in the feed's format ("MMM dd,yyyy", English) or as the lists show it. */
    private static String day(int days, boolean shown) {
        // The offset is added to today, so negative days give past (Recent) matches and positive
        // days give future (Upcoming) ones.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, days);
        // The feed format is always English, so the app's parser gets month names it can read on
        // any device. The shown format follows the default locale, so under Locale.FRENCH the
        // expected header text is French too.
        return new SimpleDateFormat(shown ? "EEE, dd MMM yyyy" : "MMM dd,yyyy", shown ? Locale.getDefault() : Locale.ENGLISH).format(c.getTime());
    }

    /** Binds one new holder of the list's adapter to row from, then to row to; the header's visibility after that. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static int rebound(RecyclerView list, int header, int from, int to) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // One holder is created and used for both binds, as a RecyclerView does when it recycles a
        // row.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        // Binding row from first can hide the header, because a row that repeats the previous
        // row's date or group hides its header.
        adapter.bindViewHolder(holder, from);
        // Rebinding to row to must set the header's visibility again. A result of View.VISIBLE
        // shows that the value set for row from was not carried over.
        adapter.bindViewHolder(holder, to);
        return holder.itemView.findViewById(header).getVisibility();
    }

    /** A schedule-feed match "India vs Australia, <id>" of the given series. */
    private static String match(String id, String series, int days, String result) {
        // The description "India vs Australia, <id>" is the title form the lists can parse. Tests
        // build unparsable titles by replacing it, for example with "Final", or by removing ",
        // <id>".
        return q("{'matchid':'" + id + "','seriesid':'" + series + "','desc':'India vs Australia, " + id + "',"
                + "'vnu':'Wankhede, Mumbai','team1':'2','team2':'4','dt':'" + day(days, false) + "','strttm':'13:30',"
                + "'srs_category':'2','result':'" + result + "'}");
    }

    /** The web API's match node: info, with the leanback summary and scorecard beneath it. */
    private static String matchInfo(String squad) {
        // The squad argument is inserted into team1's squad list. "'101'" makes Rohit Sharma a
        // squad member, while an empty string gives an empty squad, which Upcoming_Details shows
        // as "Squads not announced yet.".
        return q("{'series_name':'Demo T20 Cup','header':{'match_desc':'3rd T20','start_time':'1734444000','end_time':'1734444000'},"
                + "'venue':{'name':'Wankhede Stadium','location':'Mumbai'},"
                + "'team1':{'id':'2','s_name':'IND','name':'India','squad':[" + squad + "],'squad_bench':[]},"
                + "'team2':{'id':'4','s_name':'AUS','name':'Australia','squad':[],'squad_bench':[]},"
                + "'players':[{'id':'101','f_name':'Rohit Sharma'}],"
                + "'leanback':{'header':{'status':'India won by 20 runs'},"
                + "'bat_team':{'name':'India','id':'2','innings':[{'score':'180','wkts':'5','overs':'20.0'}]},"
                + "'bow_team':{'name':'Australia','id':'4','innings':[{'score':'160','wkts':'8','overs':'20.0'}]}},"
                + "'scorecard':{'Innings':[{'bat_team_name':'India','score':'180','wkts':'5','ovr':'20.0',"
                + "'batsmen':[{'id':'101','r':'40','b':'28','4s':'4','6s':'2','out_desc':'not out'}]}]}}");
    }

    /**
     * Extras are read as key, value pairs, so they must come in an even count. setup() runs the
     * activity through create, start and resume, so its loads begin before the method returns.
     */
    private static <T extends Activity> T launch(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent click(Activity a, View row, int id) {
        // The click goes to a child view with the given id, because the rows use separate tap
        // targets, such as match_layout and series_layout.
        row.findViewById(id).performClick();
        // Robolectric records started activities instead of running them. getNextStartedActivity
        // returns and removes the oldest recorded one, so each click is read straight after it
        // happens.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void fixturesListsUpcomingAndRecent() {
        // Three matches of series 3001 are set up: 901 ten days ago, 902 in ten days and 903 three
        // days ago. Only 902 is in the future, so Upcoming should get one row and Recent two.
        TestSupport.put(SYND, CALENDAR, "{\"matches\":[" + match("901", "3001", -10, "Australia won by 5 wkts") + ","
                + match("902", "3001", 10, "") + "," + match("903", "3001", -3, "India won by 20 runs") + "],"
                + q("'series':[{'id':'3001','name':'Demo T20 Cup'}]}"));
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fixtures fixtures = new Fixtures();
        // commitNow attaches the fragment at once, so its child pager and pages exist before the
        // wait below starts.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fixtures).commitNow();
        FragmentManager fm = fixtures.getChildFragmentManager();
        // Both lists fill from one asynchronous load, so the test polls until the child counts
        // match, and only then looks up the lists.
        TestSupport.waitFor(() -> ((RecyclerView) page(fm, Upcoming.class).findViewById(R.id.recycler)).getChildCount() == 1
                && ((RecyclerView) page(fm, Recent.class).findViewById(R.id.recycler)).getChildCount() == 2);
        RecyclerView upcoming = page(fm, Upcoming.class).findViewById(R.id.recycler);
        RecyclerView recent = page(fm, Recent.class).findViewById(R.id.recycler);
        // The feed's start time 13:30 is expected to show as 07:00 PM, five and a half hours
        // later. The row also joins the description and the venue with a middle dot.
        assertTrue(shows(upcoming.getChildAt(0), day(10, true), "Demo T20 Cup", "India", "Australia",
                "India vs Australia, 902 \u00b7 Wankhede, Mumbai", "07:00 PM"));
        // Newest first, each with its result.
        assertTrue(shows(recent.getChildAt(0), day(-3, true), "India vs Australia, 903 \u00b7 Wankhede, Mumbai", "India won by 20 runs"));
        assertTrue(shows(recent.getChildAt(1), day(-10, true), "Australia won by 5 wkts"));

        // Upcoming passes the match id as extra "id", while Recent uses "id_match" below, so each
        // detail screen reads its own key.
        Intent open = click(a, upcoming.getChildAt(0), R.id.match_layout);
        assertEquals(Upcoming_Details.class.getName(), open.getComponent().getClassName());
        assertEquals("902", open.getStringExtra("id"));
        open = click(a, recent.getChildAt(0), R.id.match_layout);
        assertEquals(Recent_Details.class.getName(), open.getComponent().getClassName());
        assertEquals("903", open.getStringExtra("id_match"));
        open = click(a, upcoming.getChildAt(0), R.id.series_layout);
        assertEquals(Series.class.getName(), open.getComponent().getClassName());
        assertEquals("3001", open.getStringExtra("id"));
        assertEquals("Demo T20 Cup", open.getStringExtra("name"));
        // The share button is looked up in the whole content view and not in a row, so it belongs
        // to the tab itself.
        open = click(a, a.findViewById(android.R.id.content), R.id.share);
        assertEquals(Intent.ACTION_SEND, open.getAction());
        assertTrue(open.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.braretix.bust"));

        // On a French device, with a match whose title does not parse in each list: the others
        // still show, and a recycled row keeps the first row's date header.
        Locale locale = Locale.getDefault();
        // The default locale is changed before the expected dates are built, so day(10, true)
        // below gives the French text.
        Locale.setDefault(Locale.FRENCH);
        try {
            // Match 904 is titled "Final", and 906 loses ", 906", so neither title parses and both
            // should be dropped. This leaves 902 in Upcoming and 903 and 905, both three days ago,
            // in Recent.
            TestSupport.put(SYND, CALENDAR, "{\"matches\":[" + match("902", "3001", 10, "") + ","
                    + match("904", "3001", 11, "").replace("India vs Australia, 904", "Final") + ","
                    + match("903", "3001", -3, "India won") + "," + match("905", "3001", -3, "No result") + ","
                    + match("906", "3001", -4, "Tied").replace(", 906", "") + "]," + q("'series':[{'id':'3001','name':'Demo T20 Cup'}]}"));
            FragmentManager fr = show(new Fixtures()).getChildFragmentManager();
            TestSupport.waitFor(() -> ((RecyclerView) page(fr, Upcoming.class).findViewById(R.id.recycler)).getChildCount() == 1
                    && ((RecyclerView) page(fr, Recent.class).findViewById(R.id.recycler)).getChildCount() == 2);
            assertTrue(shows(page(fr, Upcoming.class), day(10, true)));
            // Rows 0 and 1 of Recent share a date, so row 1 hides its header. Rebinding the same
            // holder to row 0 must show it again.
            assertEquals(View.VISIBLE, rebound(page(fr, Recent.class).findViewById(R.id.recycler), R.id.date, 1, 0));
        } finally {
            // The saved locale is restored in finally, so a failed assertion does not leave French
            // in place for later tests.
            Locale.setDefault(locale);
        }

        // A failed load hides the spinner and says so.
        TestSupport.put(SYND, CALENDAR, "null");
        FragmentManager failed = show(new Fixtures()).getChildFragmentManager();
        TestSupport.waitFor(() -> page(failed, Upcoming.class).findViewById(R.id.progress).getVisibility() == View.GONE);
        // ShadowToast records toasts shown in the test, so the latest one is checked here.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Problem with your connection"));
    }

    /** A new activity showing the fragment. */
    private static <T extends androidx.fragment.app.Fragment> T show(T fragment) {
        // Each call builds a fresh host activity, so the Fixtures tab is reloaded from whatever
        // feed body was put last.
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void recentDetailsShowsSummaryInfoScorecard() {
        // The match body holds the summary (leanback), the info and the scorecard, so all three
        // Recent_Details tabs fill from one body.
        TestSupport.put(API, "cbzios/match/30201", matchInfo("'101'"));
        Recent_Details a = launch(Recent_Details.class, "id_match", "30201", "id_series", "3001", "from", "recent");
        ViewPager pager = a.findViewById(R.id.container3);
        // Page 2 is the scorecard tab. It is opened with setCurrentItem below before its contents
        // are checked.
        assertEquals("Scorecard", pager.getAdapter().getPageTitle(2));

        // "180/5" and "160/8" join each innings' score and wickets.
        TestSupport.waitFor(() -> shows(page(a.getSupportFragmentManager(), Live.class), "India vs Australia",
                "India won by 20 runs", "180/5", "160/8", "20.0"));
        TestSupport.waitFor(() -> shows(page(a.getSupportFragmentManager(), Info.class), "3rd T20", "Demo T20 Cup",
                "Wankhede Stadium", "Mumbai", "IND", "AUS", "Rohit Sharma"));
        pager.setCurrentItem(2);
        // The innings line adds the overs in brackets: "180/5 (20.0)". Batsman id 101 is turned
        // into "Rohit Sharma" through the body's players list.
        TestSupport.waitFor(() -> shows(page(a.getSupportFragmentManager(), Scorecard.class), "180/5 (20.0)", "Rohit Sharma", "not out"));

        // Without a match id nothing is loaded and the spinner goes.
        Recent_Details b = launch(Recent_Details.class, "from", "recent");
        TestSupport.waitFor(() -> page(b.getSupportFragmentManager(), Live.class).findViewById(R.id.progress).getVisibility() == View.GONE);
    }

    @Test
    public void upcomingDetailsShowsMatchInfo() {
        TestSupport.put(API, "cbzios/match/30301", matchInfo(""));
        Upcoming_Details a = launch(Upcoming_Details.class, "id", "30301");
        // The empty squad string gives an empty team1 squad, so the squads text appears in its
        // place.
        TestSupport.waitFor(() -> shows(a.findViewById(android.R.id.content), "3rd T20", "Demo T20 Cup", "Wankhede Stadium",
                "IND", "AUS", "Squads not announced yet."));
    }

    @Test
    public void seriesShowsMatchesPointTableSquads() {
        // Only 911 and 912 should be listed for series 3001. 913 belongs to series 3999, and 914's
        // "Final" title does not parse.
        TestSupport.put(SYND, CALENDAR, "{\"matches\":[" + match("911", "3001", -3, "India won by 20 runs") + ","
                + match("912", "3001", 10, "") + "," + match("913", "3999", 5, "") + ","
                + match("914", "3001", 12, "").replace("India vs Australia, 914", "Final") + "]," + q("'series':[]}"));
        // Template for a points-table row: %s is the team name and %d the number of wins. Every
        // other figure is fixed, so "+0.50" appears on every row.
        String team = "{'teamName':'%s','played':3,'won':%d,'lost':1,'noresults':0,'pointsscored':4,'runrate':'+0.50'}";
        // With considerGroup true, each key of group ("Group A", "Group B") is shown as a group
        // header above its teams.
        TestSupport.put(API, "cricbuzz-android/pointstable/series/3001", q("{'considerGroup':true,'group':{'Group A':["
                + String.format(team, "India", 2) + "," + String.format(team, "Pakistan", 1) + "],'Group B':["
                + String.format(team, "Australia", 1) + "]}}"));
        TestSupport.put(API, "cricbuzz-android/series/3001/teams", q("{'series':{'id':'3001'},'teams':[{'id':'2','name':'India'},{'id':'4','name':'Australia'}]}"));
        Series a = launch(Series.class, "id", "3001", "name", "Demo T20 Cup");
        assertEquals("Demo T20 Cup", a.getSupportActionBar().getTitle());
        FragmentManager fm = a.getSupportFragmentManager();

        TestSupport.waitFor(() -> ((RecyclerView) page(fm, Matches.class).findViewById(R.id.recycler)).getChildCount() == 2);
        // One list shows both a past match with its result and a future match with its start time.
        assertTrue(shows(page(fm, Matches.class), day(-3, true), "India won by 20 runs", day(10, true), "07:00 PM"));
        // Expected texts: the Group A and Group B headers, India's 2 wins and the run rate +0.50.
        TestSupport.waitFor(() -> shows(page(fm, Point_Table.class), "Group A", "India", "2", "Group B", "Australia", "+0.50"));
        // A recycled row keeps the first group's header.
        assertEquals(View.VISIBLE, rebound(page(fm, Point_Table.class).findViewById(R.id.recycler), R.id.group_name, 1, 0));
        RecyclerView squads = page(fm, Squad.class).findViewById(R.id.recycler);
        TestSupport.waitFor(() -> squads.getChildCount() == 2 && shows(squads, "India", "Australia"));
        // Row 1 is Australia, so the Intent carries team id 4 and name Australia, with the series
        // id 3001 taken from the screen.
        Intent open = click(a, squads.getChildAt(1), R.id.main_layout);
        assertEquals(Squad_Details.class.getName(), open.getComponent().getClassName());
        assertEquals("4", open.getStringExtra("id"));
        assertEquals("Australia", open.getStringExtra("name"));
        assertEquals("3001", open.getStringExtra("series_id"));

        // A table without groups is one list.
        TestSupport.put(API, "cricbuzz-android/pointstable/series/3002", q("{'considerGroup':false,'group':{'Teams':["
                + String.format(team, "India", 2) + "," + String.format(team, "Australia", 1) + "]}}"));
        Series b = launch(Series.class, "id", "3002", "name", "Other Cup");
        TestSupport.waitFor(() -> shows(page(b.getSupportFragmentManager(), Point_Table.class), "India", "Australia", "+0.50"));
        assertTrue(!TestSupport.texts(page(b.getSupportFragmentManager(), Point_Table.class)).contains("Teams"));

        // On a French device the matches still show.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.FRENCH);
        try {
            // The French default locale must not stop the English feed dates from parsing. Matches
            // should again get two rows.
            Series c = launch(Series.class, "id", "3001", "name", "Demo T20 Cup");
            TestSupport.waitFor(() -> ((RecyclerView) page(c.getSupportFragmentManager(), Matches.class).findViewById(R.id.recycler)).getChildCount() == 2);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void seriesShowsSorryWithoutData() {
        // No match of the feed belongs to the series, and a point-table team lacks its figures.
        TestSupport.put(SYND, CALENDAR, "{\"matches\":[" + match("921", "3001", 5, "") + "]," + q("'series':[]}"));
        // The one team has only teamName, with no played, won or run-rate figures, and this should
        // lead to the sorry view rather than the table.
        TestSupport.put(API, "cricbuzz-android/pointstable/series/3777", q("{'considerGroup':false,'group':{'Teams':[{'teamName':'India'}]}}"));
        Series a = launch(Series.class, "id", "3777", "name", "Empty Cup");
        FragmentManager fm = a.getSupportFragmentManager();
        TestSupport.waitFor(() -> page(fm, Matches.class).findViewById(R.id.sorry_layout).isShown()
                && page(fm, Point_Table.class).findViewById(R.id.sorry_layout).isShown());
        // The table's main layout must not be shown alongside the sorry view.
        assertTrue(!page(fm, Point_Table.class).findViewById(R.id.main_layout).isShown());

        // Opened without a series id (a featured match may have none): sorry, and no spinner left.
        FragmentManager none = launch(Series.class, "name", "Demo T20 Cup").getSupportFragmentManager();
        TestSupport.waitFor(() -> page(none, Point_Table.class).findViewById(R.id.sorry_layout).isShown()
                && page(none, Squad.class).findViewById(R.id.progress).getVisibility() == View.GONE);
    }

    @Test
    public void squadDetailsListsPlayers() {
        // The team's squad is put under series 3101 and team 2, which are the series_id and id
        // extras given below.
        TestSupport.put(API, "cricbuzz-android/series/3101/teams/2", q("{'players':[{'id':'101','name':'Rohit Sharma'},{'id':'102','name':'Virat Kohli'}]}"));
        Squad_Details a = launch(Squad_Details.class, "id", "2", "name", "India", "series_id", "3101");
        assertEquals("India", a.getSupportActionBar().getTitle());
        RecyclerView players = a.findViewById(R.id.recycler);
        TestSupport.waitFor(() -> players.getChildCount() == 2 && shows(players, "Rohit Sharma", "Virat Kohli"));
        // The tap on row 1 passes that player's id and name to Players as "player_id" and "name".
        Intent open = click(a, players.getChildAt(1), R.id.main_layout);
        assertEquals(Players.class.getName(), open.getComponent().getClassName());
        assertEquals("102", open.getStringExtra("player_id"));
        assertEquals("Virat Kohli", open.getStringExtra("name"));
    }

    @Test
    public void playersShowsInfoBattingBowling() {
        // Batting has only TEST and ODI, and bowling only TEST. The missing formats are expected
        // to show "-".
        TestSupport.put(API, "cricbuzz-android/stats/player/101", q("{'info':{'name':'Rohit Sharma','nationality':'India',"
                + "'DoB':'1987-04-30','birth_place':'Nagpur','role':'Batsman','style':{'bat':'Right-hand bat','bowl':'Right-arm offbreak'},"
                + "'teams':['India','Mumbai']},'bio':'An opener.',"
                + "'batting':{'TEST':{'matches':'67','runs':'4301','average':'40.6','strike_rate':'57.1','hundreds':'12','fifties':'18'},"
                + "'ODI':{'matches':'265','runs':'10866','average':'49.1','strike_rate':'91.9','hundreds':'31','fifties':'57'}},"
                + "'bowling':{'TEST':{'matches':'67','wickets':'2','economy':'3.6','average':'112.0','best':'1/26'}}}"));
        Players a = launch(Players.class, "player_id", "101", "name", "Rohit Sharma");
        FragmentManager fm = a.getSupportFragmentManager();
        // The teams list ['India','Mumbai'] is expected to show as "India, Mumbai.", joined by a
        // comma and ending with a full stop.
        TestSupport.waitFor(() -> shows(page(fm, com.braretix.bust.players_fragments.Info.class), "Rohit Sharma", "India",
                "Nagpur", "Batsman", "Right-hand bat", "Right-arm offbreak", "India, Mumbai.", "An opener."));
        // The T20 column appears even though the body has no T20 figures, and it is filled with
        // "-".
        TestSupport.waitFor(() -> shows(page(fm, Batting.class), "TEST", "ODI", "T20", "Runs", "4301", "10866", "Strike Rate", "91.9", "-"));
        TestSupport.waitFor(() -> shows(page(fm, Bowling.class), "Wickets", "2", "Economy", "3.6", "Best", "1/26", "-"));

        // Without a player id nothing is loaded and the spinner goes.
        Players b = launch(Players.class, "name", "Rohit Sharma");
        TestSupport.waitFor(() -> page(b.getSupportFragmentManager(), com.braretix.bust.players_fragments.Info.class)
                .findViewById(R.id.progress).getVisibility() == View.GONE);
    }
}
