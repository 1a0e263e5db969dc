/*
 * Robolectric tests for the Home tab's Featured list and the Live_Line screen. Match data is put
 * into a Firebase database host, with further bodies under a web API host and a second feeds host.
 * Each test changes single children of a match node while the screens are open and waits for the
 * views to follow, so these tests cover the live listeners as well as the first load.
 * ShadowMediaPlayer records every player the app creates, which lets the tests check which sound
 * clip played for a ball call and that its player was released. Flags on the match node, such as
 * aghauFrom and rate_hide, choose where rates come from and which parts of the screen are shown.
 */
package com.braretix.bust;

import static com.braretix.bust.TestSupport.page;
import static com.braretix.bust.TestSupport.q;
import static com.braretix.bust.TestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.braretix.bust.live_line_fragments.Info;
import com.braretix.bust.live_line_fragments.Live_Line_Fragment;
import com.braretix.bust.live_line_fragments.Scorecard;
import com.braretix.bust.main_fragments.Home;
import com.google.firebase.FirebaseApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The Home tab's Featured list, and the Live_Line screen with its live line, info
 * and scorecard tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveLineTest {

    /**
     * The database host whose Featured, Ads_cBust and Links nodes the screens read.
     */
    private static final String DB = "bust-app.firebaseio.com";
    private static final String API = "mapps.cricbuzz.com";
    /**
     * A second database host. Its sV1 node holds the rates, sessions and favourite that the Links
     * URLs point to.
     */
    private static final String FEEDS = "cricket-exchange-6.firebaseio.com";

    /** A Featured match, India 180/5 in 20 overs, Australia chasing 181 at 15.2 overs. */
    private static String match(String id, int listing, String runs, String more) {
        // Listing sets the list order. Worked numbers for the runs line: target 181 minus
        // Australia's runs gives the runs needed, for example 181-150=31. The balls left are 20
        // overs (120 balls) minus 15.2 overs (92 balls), which is 28. The more argument is
        // appended inside the object and must begin with a comma.
        return q("{'listing':" + listing + ",'match_id':'" + id + "','series_id':'3001','series':'Demo T20 Cup',"
                + "'match_no':'Match " + listing + "','live':'yes','nickname_1':'IND','nickname_2':'AUS','team_1':'India',"
                + "'team_2':'Australia','team_strike':'team_2','team_1_runs':'180','team_1_wickets':'5','team_1_overs':'20.0',"
                + "'team_2_runs':'" + runs + "','team_2_wickets':'4','team_2_overs':'15.2','target':'181','total_overs':'20',"
                + "'date_time':'17 Dec','date_time_not':'no','extra_or_target':'target','extra_text':''" + more + "}");
    }

    private static ActivityController<Live_Line> launch(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Live_Line.class)
                .putExtra("id_match", id).putExtra("title", "IND vs AUS").putExtra("from", "live_line");
        // The controller is returned rather than the activity, so a test can call recreate() to
        // imitate a rotation.
        return Robolectric.buildActivity(Live_Line.class, intent).setup();
    }

    @Before
    public void setUp() {
        // MainActivity does this before any of these screens can open.
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
    }

    @Test
    public void homeListsFeaturedMatches() {
        // 30102 (listing 2) is put before 30101 (listing 1), yet 30101 is expected first, so the
        // list is ordered by listing and not by key order.
        TestSupport.put(DB, "Featured", "{\"30102\":" + match("30102", 2, "120", "") + ",\"30101\":" + match("30101", 1, "150", "") + "}");
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Home()).commitNow();
        RecyclerView list = a.findViewById(R.id.recycler_featured);

        TestSupport.waitFor(() -> list.getChildCount() == 2);
        // The runs needed come from 181-150=31 and the balls from 120-92=28.
        assertTrue(shows(list.getChildAt(0), "Demo T20 Cup", "Match 1", "LIVE", "IND", "180/5", "AUS", "150/4", "15.2 Overs",
                "Australia need 31 runs in 28 balls"));
        // With 120 runs, Australia needs 181-120=61, and the balls left stay at 28.
        assertTrue(shows(list.getChildAt(1), "Match 2", "120/4", "Australia need 61 runs in 28 balls"));

        // Only one child of the node changes, and the row must update its score and need line from
        // that single change: 181-160=21.
        TestSupport.put(DB, "Featured/30101/team_2_runs", "\"160\"");
        TestSupport.waitFor(() -> shows(list.getChildAt(0), "160/4", "Australia need 21 runs in 28 balls"));

        a.findViewById(R.id.share).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.braretix.bust"));

        list.getChildAt(0).findViewById(R.id.match_layout).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Live_Line.class.getName(), open.getComponent().getClassName());
        assertEquals("30101", open.getStringExtra("id_match"));

        // A match added and one removed after the first load show too, and a recreated view is filled again.
        TestSupport.put(DB, "Featured/30103", match("30103", 3, "100", ""));
        TestSupport.put(DB, "Featured/30102", "null");
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2 && shows(list.getChildAt(1), "Match 3", "100/4"));
        Fragment home = a.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Detach and attach destroy and rebuild the fragment's view. The new RecyclerView must be
        // filled again, not left empty.
        a.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        RecyclerView again = a.findViewById(R.id.recycler_featured);
        TestSupport.waitFor(() -> again.getChildCount() == 2 && shows(again.getChildAt(1), "Match 3"));
    }

    @Test
    public void liveLineShowsMatch() {
        // Extra fields for the match node: the two batsmen, the bowler, rates, sessions, the last
        // six balls, the info texts and the playing elevens. With aghauFrom 'no', the screen uses
        // these node values rather than the Links feeds.
        String detail = q(",'aghauFrom':'no','aghauFrom_Session':'no','aghauFrom_Info':'no','mamaID':'777',"
                + "'favorite':'Australia','rate_1':'44','rate_2':'46','rate_hide':'no','extra_rate':'no',"
                + "'session_1':'168','session_2':'170','open':'165','min':'1000','max':'50000','session_overs':'18 OVER',"
                + "'ballx':'108','session_hide':'no','session_report':'',"
                + "'batsmen_strike':'player_1','batsmen_1_name':'Smith','batsmen_1_runs':'45','batsmen_1_balls':'30',"
                + "'batsmen_1_4s':'4','batsmen_1_6s':'2','batsmen_2_name':'Maxwell','batsmen_2_runs':'20','batsmen_2_balls':'12',"
                + "'batsmen_2_4s':'1','batsmen_2_6s':'1','bowler_name':'Bumrah','bowler_type':'Fast','power_play':'no',"
                + "'needed_runs_balls_hide':'no','last_wicket':'Warner 35 (22)','story_board':'','l6b_hide':'no',"
                + "'l6b':['1','4','W','0','6','1'],'live_line':'BALL','date':'Tue, 17 Dec 2024','time':'07:00 PM',"
                + "'stadium':'Wankhede','city':'Mumbai','umpires':'A, B','third_umpire':'C','referee':'D',"
                + "'toss':'India won the toss and opt to bat','team_1_playing_xi':'P1, P2','team_2_playing_xi':'Q1, Q2',"
                + "'team_1_bench':'P12','team_2_bench':'Q12'");
        TestSupport.put(DB, "Featured/30101", match("30101", 1, "150", detail));
        TestSupport.put(DB, "Ads_cBust", q("{'ad_1_cBust':'Text ad one','ad_2_cBust':'','image_ad_1_cBust':'','image_ad_2_cBust':''}"));
        TestSupport.put(API, "cbzios/match/30101", q("{'series_name':'Demo T20 Cup',"
                + "'header':{'match_desc':'3rd T20','start_time':'1734444000','end_time':'1734458400'},"
                + "'venue':{'name':'Wankhede Stadium','location':'Mumbai'},'toss':{'winner':'India','decision':'Fielding'},"
                + "'official':{'umpire1':{'name':'U One'},'umpire2':{'name':'U Two'},'umpire3':{'name':'U Three'},'referee':{'name':'R Ef'}},"
                + "'team1':{'id':'2','s_name':'IND','name':'India','squad':['101','102'],'squad_bench':['112']},"
                + "'team2':{'id':'4','s_name':'AUS','name':'Australia','squad':['201','202'],'squad_bench':['212']},"
                + "'players':[{'id':'101','f_name':'Rohit Sharma'},{'id':'102','f_name':'Virat Kohli'},{'id':'112','f_name':'Bench One'},"
                + "{'id':'201','f_name':'Steve Smith'},{'id':'202','f_name':'Glenn Maxwell'},{'id':'212','f_name':'Bench Two'}],"
                + "'scorecard':{'Innings':[{'bat_team_name':'India','score':'180','wkts':'5','ovr':'20.0',"
                + "'extras':{'t':'8','b':'0','lb':'2','nb':'1','p':'0'},'next_batsman_label':'Yet to bat','next_batsman':'112',"
                + "'fow':[{'id':'101','score':'50','over':'5.2'}],'bowlers':[{'id':'201','o':'4','m':'0','r':'30','w':'1'}],"
                + "'batsmen':[{'id':'101','r':'40','b':'28','4s':'4','6s':'2','out_desc':'c Smith b Starc'},"
                + "{'id':'102','r':'70','b':'45','4s':'6','6s':'3','out_desc':'not out'}]}]}}"));
        // The preferences turn speech on and language off, so a ball call plays a sound clip.
        // first_launch is set as well.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit()
                .putBoolean("first_launch", true).putBoolean("speech_ISon", true).putBoolean("lang_ISon", false).commit();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every clip reports a 100 ms length, so it finishes well within the one-second idle used
        // below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Each MediaPlayer the app creates is recorded, so later checks can find players by source
        // resource and state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        ActivityController<Live_Line> live = launch("30101");
        Live_Line a = live.get();
        assertEquals("IND vs AUS", a.getSupportActionBar().getTitle());
        ViewPager pager = a.findViewById(R.id.container);
        assertEquals("Scorecard", pager.getAdapter().getPageTitle(2));
        View line = page(a.getSupportFragmentManager(), Live_Line_Fragment.class);
        // Expected values: current rate 150/15.33 overs = 9.78, and required rate 31/28*6 = 6.64.
        // Strike rates are Smith 45/30*100=150.00 and Maxwell 20/12*100=166.67. "OPEN : 165" comes
        // from the node's open field.
        TestSupport.waitFor(() -> shows(line, "IND", "180/5", "20.0", "AUS", "150/4", "15.2", "BALL",
                "Australia need 31 runs in 28 balls", "9.78", "6.64", "Smith", "150.00", "Maxwell", "166.67", "Bumrah",
                "Australia", "44", "46", "168", "170", "OPEN : 165", "20", "Text ad one")
                && ((RecyclerView) line.findViewById(R.id.recycler_l6b)).getChildCount() == 6);
        RecyclerView l6b = line.findViewById(R.id.recycler_l6b);
        List<View> balls = new ArrayList<>();
        for (int i = 0; i < l6b.getChildCount(); i++) {
            balls.add(l6b.getChildAt(i));
        }
        // Child order in a RecyclerView need not match screen order, so the balls are sorted by
        // their left edge before they are read.
        balls.sort(Comparator.comparingInt(View::getLeft));
        StringBuilder strip = new StringBuilder();
        for (View ball : balls) {
            strip.append(((TextView) ball).getText());
        }
        // The strip must read the l6b array in order: 1, 4, W, 0, 6, 1.
        assertEquals("14W061", strip.toString());

        // Changing live_line to "4" must start a player for the four clip.
        TestSupport.put(DB, "Featured/30101/live_line", "\"4\"");
        TestSupport.waitFor(() -> players.stream().anyMatch(p -> p.getSourceResId() == R.raw.four
                && p.getState() == ShadowMediaPlayer.State.STARTED));
        // A clip's player is released once it has played.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(players.stream().filter(p -> p.getSourceResId() == R.raw.four).allMatch(p -> p.getState() == ShadowMediaPlayer.State.END));

        TestSupport.waitFor(() -> shows(page(a.getSupportFragmentManager(), Info.class), "Match 1", "Demo T20 Cup", "Wankhede", "Mumbai",
                "India won the toss and opt to bat", "India (Playing XI) :", "P1, P2", "P12", "Q1, Q2", "Q12"));
        pager.setCurrentItem(2);
        // Expected values: strike rates 40/28*100=142.86 and 70/45*100=155.56, and economy 30 runs
        // in 4 overs = 7.50. The extras line joins t with its parts, next_batsman id 112 becomes
        // Bench One, and the fall of wicket is shown as score-wicket number with the batsman and
        // over.
        TestSupport.waitFor(() -> shows(page(a.getSupportFragmentManager(), Scorecard.class), "India", "180/5 (20.0)", "Rohit Sharma", "c Smith b Starc",
                "142.86", "Virat Kohli", "155.56", "8 (b 0, lb 2, nb 1, p 0)", "Yet to bat: Bench One",
                "50-1 (Rohit Sharma, 5.2)", "Steve Smith", "7.50"));
        // A page marked visible before its view is made loads when the view is made.
        new Scorecard().setUserVisibleHint(true);

        // A rotation: the old view's listeners are taken off, so only the new view follows the match.
        live.recreate();
        TestSupport.waitFor(() -> players.stream().filter(p -> p.getSourceResId() == R.raw.four).count() == 2);
        TestSupport.put(DB, "Featured/30101/live_line", "\"6\"");
        TestSupport.waitFor(() -> players.stream().anyMatch(p -> p.getSourceResId() == R.raw.six));
        // The old fragment's view still shows "4" after the "6" call, so its listeners were
        // removed when it was destroyed.
        assertEquals("4", ((TextView) line.findViewById(R.id.live_line)).getText().toString());

        // Rates, sessions and favourites from the Links feeds, info from the web API.
        TestSupport.put(DB, "Links", q("{'mamaLINK_1':'https://" + FEEDS + "/sV1/{mamaID}/p0','mamaLINK_2':'https://" + FEEDS + "/sV1/{mamaID}/p2'}"));
        // Body for sV1/777: p0 holds the rates r/r2 (51/53), the sessions sn/sn2 (175/178) and the
        // open, min and max values. p2 holds the favourite names.
        TestSupport.put(FEEDS, "sV1/777", q("{'p0':{'r':'51','r2':'53','rT':'2.1','rT2':'2.2','rD':'1.8','rD2':'1.9',"
                + "'sn':'175','sn2':'178','s_o':'172','s_mi':'500','s_mx':'25000'},'p2':{'rt':'India','rt2':'Australia'}}"));
        // All three aghauFrom flags are set to "mama", so rates, sessions and info come from the
        // Links feeds and the web API instead of the node.
        TestSupport.put(DB, "Featured/30101/aghauFrom", "\"mama\"");
        TestSupport.put(DB, "Featured/30101/aghauFrom_Session", "\"mama\"");
        TestSupport.put(DB, "Featured/30101/aghauFrom_Info", "\"mama\"");
        Live_Line b = launch("30101").get();
        TestSupport.waitFor(() -> shows(page(b.getSupportFragmentManager(), Live_Line_Fragment.class), "India", "51", "53", "175", "178", "OPEN : 172", "MIN : 500"));
        // With aghauFrom_Info set to mama, info comes from the web API body. Its toss decision
        // Fielding is shown as "opt to bowl", and the players come from the squad ids.
        TestSupport.waitFor(() -> shows(page(b.getSupportFragmentManager(), Info.class), "3rd T20", "Wankhede Stadium", "India won the toss and opt to bowl",
                "U One, U Two", "Rohit Sharma, Virat Kohli", "Bench One", "Steve Smith, Glenn Maxwell", "Bench Two"));

        // Back to the match node's rates: the Links feed no longer writes them.
        TestSupport.put(DB, "Featured/30101/aghauFrom", "\"no\"");
        TextView rate_1 = page(b.getSupportFragmentManager(), Live_Line_Fragment.class).findViewById(R.id.rate_1);
        TestSupport.waitFor(() -> rate_1.getText().toString().equals("44"));
        // A later change in the feed must not reach the view. The test waits 1.5 s and then checks
        // that 44 was not replaced by 99.
        TestSupport.put(FEEDS, "sV1/777/p0/r", "\"99\"");
        long settled = System.currentTimeMillis() + 1500;
        TestSupport.waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals("44", rate_1.getText().toString());
    }

    @Test
    public void liveLineFlagsHideAndShowItsParts() {
        // Flags set: rates hidden with the extra rate shown, the required-runs line hidden, the
        // last six balls hidden, the power play on, the live badge off, and a session report
        // present.
        TestSupport.put(DB, "Featured/30103", match("30103", 1, "150", q(",'rate_hide':'yes','extra_rate':'yes',"
                + "'session_hide':'no','session_1':'0','session_2':'0','needed_runs_balls_hide':'yes','last_wicket':'',"
                + "'story_board':'','session_report':'16 over session: 142','bowler_type':'hide','power_play':'yes',"
                + "'l6b_hide':'yes','live_line':'BALL','live':'no'")));
        Live_Line c = launch("30103").get();
        View line = page(c.getSupportFragmentManager(), Live_Line_Fragment.class);
        // The ids that these flags must leave visible; hidden lists the ids they must leave off
        // screen.
        int[] shown = {R.id.odds_2_layout, R.id.odds_3_layout, R.id.rate_suspended, R.id.session_report_layout, R.id.power_play};
        int[] hidden = {R.id.odds_layout, R.id.needed_runs_balls, R.id.last_wicket, R.id.story_board_layout, R.id.bowler_type,
                R.id.l6b_layout, R.id.live};
        TestSupport.waitFor(() -> Arrays.stream(shown).allMatch(id -> line.findViewById(id).isShown())
                && Arrays.stream(hidden).noneMatch(id -> line.findViewById(id).isShown()));

        // session_hide and live are changed together, and both must switch at once from the
        // single-child updates.
        TestSupport.put(DB, "Featured/30103/session_hide", "\"yes\"");
        TestSupport.put(DB, "Featured/30103/live", "\"yes\"");
        TestSupport.waitFor(() -> !line.findViewById(R.id.session_layout).isShown() && line.findViewById(R.id.live).isShown());

        // No web API data for the match: the scorecard shows its sorry view instead of a spinner.
        TestSupport.waitFor(() -> page(c.getSupportFragmentManager(), Scorecard.class).findViewById(R.id.sorry_layout).getVisibility() == View.VISIBLE);
        // A call with regex signs is shown, and the next change does not trip over it.
        TestSupport.put(DB, "Featured/30103/live_line", "\"** FREE HIT **\"");
        TestSupport.waitFor(() -> shows(line, "** FREE HIT **"));
        TestSupport.put(DB, "Featured/30103/live", "\"no\"");
        TestSupport.waitFor(() -> !line.findViewById(R.id.live).isShown());
        // With a comma as decimal separator the runs needed and the required rate still show.
        Locale.setDefault(Locale.GERMANY);
        TestSupport.put(DB, "Featured/30103/needed_runs_balls_hide", "\"no\"");
        TestSupport.waitFor(() -> shows(line, "Australia need 31 runs in 28 balls", "6,64"));
    }
}
