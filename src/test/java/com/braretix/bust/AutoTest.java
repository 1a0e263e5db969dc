/*
 * Robolectric tests of the Firebase-fed match screens: the Home_Auto and Live tab lists, and the
 * Live_Line_Auto pages that a row opens. Each test first writes JSON into named database paths
 * through TestSupport. It then hosts the screen under test, waits for its asynchronous listeners
 * to fill the views and checks the visible text. Match rows come from match(), so most numbers
 * asserted on the list and live line trace back to its fields. One test undoes host()'s client
 * set-up before building Live_Line_Auto, so that activity must do the set-up itself.
 */
package com.braretix.bust;

import static com.braretix.bust.TestSupport.page;
import static com.braretix.bust.TestSupport.q;
import static com.braretix.bust.TestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.braretix.bust.live_line_fragments_auto.Info;
import com.braretix.bust.live_line_fragments_auto.Live_Line_Fragment;
import com.braretix.bust.live_line_fragments_auto.Scorecard;
import com.braretix.bust.main_fragments.Home_Auto;
import com.braretix.bust.main_fragments.Live;
import com.braretix.bust.static_hold.staticHold;
import com.firebase.client.Firebase;
import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/**
 * The Home_Auto and Live lists of liveMatches, and the Live_Line_Auto screen
 * that a row opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoTest {

    /**
     * Host names of the databases written below. DB holds the ad node. FEEDS holds the live line
     * under sV1 and the match info under info.
     */
    private static final String DB = "bust-app.firebaseio.com";
    private static final String FEEDS = "cricket-exchange-6.firebaseio.com";

    /** A liveMatches child: AUS chasing IND's 180/5 at 150/4 in 92 balls. */
    private static String match(String status, int date, String t1, String series) {
        // ballsdone 92 is 15 overs and 2 balls, expected as "15.2 Overs", and 120 balls is "20.0
        // Overs". The target of 181 less the score of 150 gives the 31 runs of the comment, and
        // 120 less 92 gives its 28 balls. status, date, t1 and series_name vary per call so that
        // rows can be told apart and ordered.
        return q("{'status':'" + status + "','inning':'2','type':0,'order':1,'date':" + date + ",'t1':'" + t1 + "','t2':'AUS',"
                + "'flag1':'','flag2':'','score':150,'wicket':4,'ballsdone':92,'score2':180,'wicket2':5,'ballsdone2':120,"
                + "'rate_team':'AUS','rate':'45','rate2':'47','series_name':'" + series + "','match_number':'3rd T20',"
                + "'comment':'AUS need 31 runs in 28 balls','target':181}");
    }

    /** Hosts a tab fragment as MainActivity does, after its Firebase set-up. */
    private static AppCompatActivity host(Fragment tab) {
        // setup() takes the activity through create, start and resume before any fragment is
        // added.
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Both clients are initialised: the legacy Firebase client and FirebaseApp.
        Firebase.setAndroidContext(a);
        FirebaseApp.initializeApp(a);
        // commitNow adds the fragment synchronously, so its view exists once host returns.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return a;
    }

    private static View row(RecyclerView list, int position) {
        // Only laid-out rows have a holder. For any other position
        // findViewHolderForAdapterPosition returns null, which is why the tests scroll before
        // calling this.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void homeAutoListsLiveUpcomingRecentWithBanner() {
        // Seeds the banner node. The wait below expects staticHold.wh_phlink to take home_ad_link
        // once Home_Auto has read it.
        TestSupport.put(DB, "Ads_cBust", q("{'home_ad_link':'https://example.org/promo','image_home_ad_link':'http://i.cricketcb.com/ad.png'}"));
        // Three matches with status 2 (recent), 0 (upcoming) and 1 (live), dated 1, 2 and 3 in
        // that order.
        TestSupport.put("YOUR_PROJECT_ID.firebaseio.com", "liveMatches", "{\"8003\":" + match("2", 1, "PAK", "Recent Cup")
                + ",\"8002\":" + match("0", 2, "ENG", "Upcoming Cup") + ",\"8001\":" + match("1", 3, "IND", "Live Cup") + "}");
        Home_Auto home = new Home_Auto();
        AppCompatActivity a = host(home);
        RecyclerView list = a.findViewById(R.id.recycler_live);

        // Four rows: the three matches plus the banner, which the next asserts expect at position
        // 1, between the live match and the upcoming one.
        TestSupport.waitFor(() -> list.getChildCount() == 4 && "https://example.org/promo".equals(staticHold.wh_phlink));
        assertTrue(shows(list.getChildAt(0), "Live Cup", "LIVE", "IND", "180/5", "20.0 Overs", "AUS", "150/4", "15.2 Overs"));
        assertTrue(list.getChildAt(1).findViewById(R.id.adlayout).isShown());
        assertTrue(shows(list.getChildAt(2), "Upcoming Cup", "ENG"));
        assertFalse(shows(list.getChildAt(2), "LIVE"));
        assertTrue(shows(list.getChildAt(3), "Recent Cup", "PAK"));

        // A later change rewrites the row in place, the upcoming match (dated before the live
        // one) staying in its own row.
        TestSupport.put("YOUR_PROJECT_ID.firebaseio.com", "liveMatches/8001/score", "160");
        // Only score changed, so the live row should go from 150/4 to 160/4 while wickets stay at
        // 4.
        TestSupport.waitFor(() -> shows(list.getChildAt(0), "Live Cup", "160/4"));
        assertTrue(shows(list.getChildAt(2), "Upcoming Cup", "ENG"));

        // A banner holder reused for a match row shows the whole row again.
        RecyclerView.Adapter adapter = list.getAdapter();
        // A holder created for view type 0 is bound first as the banner and then as a match. It
        // must not keep the banner's hidden row.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 1);
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.relLayout).getVisibility());

        // Clicking the banner should start a chooser whose wrapped intent carries the link as its
        // data.
        list.getChildAt(1).findViewById(R.id.adlayout).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://example.org/promo", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        // A new view of the same fragment gets its own list, with each match once.
        a.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        RecyclerView again = a.findViewById(R.id.recycler_live);
        // The hidden progress bar marks the end of the reload.
        TestSupport.waitFor(() -> again.getAdapter() != null && !a.findViewById(R.id.progress).isShown());
        assertEquals(4, again.getAdapter().getItemCount());

        // No match at all: an empty list, not a crash.
        TestSupport.put("YOUR_PROJECT_ID.firebaseio.com", "liveMatches", "{}");
        AppCompatActivity empty = host(new Home_Auto());
        RecyclerView none = empty.findViewById(R.id.recycler_live);
        // data_layout is expected to be shown even though there are no rows.
        TestSupport.waitFor(() -> none.getAdapter() != null && empty.findViewById(R.id.data_layout).isShown());
        assertEquals(0, none.getAdapter().getItemCount());
    }

    @Test
    public void liveTabListsLiveMatchesAndUpdatesThem() {
        // Two live matches and one upcoming one on another host. The Live tab is expected to
        // report three items.
        TestSupport.put("live-scores-db.example", "liveMatches", "{\"8101\":" + match("1", 1, "IND", "Live Cup")
                + ",\"8102\":" + match("0", 2, "ENG", "Upcoming Cup") + ",\"8103\":" + match("1", 3, "NZ", "Live Cup") + "}");
        AppCompatActivity a = host(new Live());
        RecyclerView list = a.findViewById(R.id.recycler_featured);

        // Row 0 is expected to be IND, the live match with the earlier date.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3 && shows(row(list, 0), "IND", "150/4"));
        // Row 2 lies below the first screen, so it is scrolled into layout before row() reads it.
        list.scrollToPosition(2);
        TestSupport.waitFor(() -> shows(row(list, 2), "NZ", "LIVE"));
        assertFalse(a.findViewById(R.id.noLive).isShown());

        // Back to the top so that row 0 has a holder again.
        list.scrollToPosition(0);
        TestSupport.put("live-scores-db.example", "liveMatches/8101/score", "160");
        TestSupport.waitFor(() -> shows(row(list, 0), "IND", "160/4"));

        // A match that goes live later is added, one that ends is dropped, and a recreated view is filled again.
        TestSupport.put("live-scores-db.example", "liveMatches/8104", match("1", 0, "SL", "Live Cup"));
        // Dated 0, the new match is expected in row 0, ahead of IND.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 4 && shows(row(list, 0), "SL"));
        // Status "2" ends the match, so the count drops back to three.
        TestSupport.put("live-scores-db.example", "liveMatches/8103/status", "\"2\"");
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The Live tab is the fragment that host() put in android.R.id.content.
        Fragment live = a.getSupportFragmentManager().findFragmentById(android.R.id.content);
        a.getSupportFragmentManager().beginTransaction().detach(live).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(live).commitNow();
        RecyclerView again = a.findViewById(R.id.recycler_featured);
        // The rebuilt view must show the same three items, with SL first.
        TestSupport.waitFor(() -> again.getAdapter() != null && again.getAdapter().getItemCount() == 3 && shows(row(again, 0), "SL"));

        // Only an upcoming match is left, so a fresh Live tab should show its noLive view.
        TestSupport.put("live-scores-db.example", "liveMatches", "{\"8102\":" + match("0", 2, "ENG", "Upcoming Cup") + "}");
        AppCompatActivity b = host(new Live());
        TestSupport.waitFor(() -> b.findViewById(R.id.noLive).isShown() && shows(b.findViewById(R.id.noLive), "No live match"));
    }

    @Test
    public void rowOpensLiveLineAuto() throws Exception {
        // The same match id 8201 is seeded in the list, the live line, the info node and the
        // scorecards node, so the opened screen can read each of them.
        TestSupport.put("live-scores-db.example", "liveMatches", "{\"8201\":" + match("1", 1, "IND", "Live Cup") + "}");
        TestSupport.put(FEEDS, "sV1/8201", q("{'p0':{'r':'45','r2':'47','rT':'2.10','rT2':'2.20','rD':'1.8','rD2':'1.9',"
                + "'sn':'168','sn2':'170','s_o':'165','s_mi':'1000','s_mx':'50000'},"
                + "'p1':{'ap':'p1','bd':92,'cb':'4','lb':'1 4 W 0 6 4','nr':31,'rb':28,'s':150,'w':4,"
                + "'p1r':45,'p1b':30,'p14':4,'p16':2,'p2r':20,'p2b':12,'p24':1,'p26':1},"
                + "'p2':{'st':'AUS','pp':'0','b':'Bumrah','p1':'Smith','p2':'Maxwell','c2':'AUS need 31 off 28','i':'2',"
                + "'lw':'Warner 35 (22)','so':'18 OVER','rt':'AUS','rt2':'IND'}}"));
        TestSupport.put(FEEDS, "info/8201", q("{'a1':{'Match':'3rd T20'},'a2':{'Venue':'Wankhede, Mumbai'}}"));
        TestSupport.put("livescores.example", "scorecards/8201", q("{'team1':{'teamName':'IND','total':'180/5 (20.0)','extras':'8',"
                + "'yet_to_bat':'Bench One','FOW':{'a1':{'name':'Rohit','over':'5.2','score':'50-1'}},"
                + "'bowlers':{'a1':{'bowler':{'bowlerName':'Starc','maiden':'0','overs':'4','wickets':'1','run':'30'}}},"
                + "'players':{'a1':{'player':{'playerName':'Rohit','balls':'28','run':'40','fours':'4','sixes':'2'}},"
                + "'a2':{'player':{'playerName':'Kohli','balls':'45','run':'70','fours':'6','sixes':'3'}}}},"
                + "'team2':{'teamName':'AUS','total':'150/4','extras':'5','yet_to_bat':'Cummins',"
                + "'players':{'a1':{'player':{'playerName':'Smith','balls':'30','run':'45','fours':'4','sixes':'2'}}}}}"));
        AppCompatActivity home = host(new Live());
        RecyclerView list = home.findViewById(R.id.recycler_featured);
        TestSupport.waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.layout).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        // Robolectric only records the started intent; the activity is then built from that intent
        // by hand.
        assertEquals(Live_Line_Auto.class.getName(), open.getComponent().getClassName());

        // The screen must set up the legacy client itself, as when MainActivity has not run.
        Field context_set = Firebase.class.getDeclaredField("context_set");
        // context_set is a private static flag of the legacy client. Setting it to false undoes
        // the set-up that host() did.
        context_set.setAccessible(true);
        context_set.set(null, false);
        Live_Line_Auto a = Robolectric.buildActivity(Live_Line_Auto.class, open).setup().get();
        // The expected title is the row's t1 and t2 joined by " vs ".
        assertEquals("IND vs AUS", a.getSupportActionBar().getTitle());
        ViewPager pager = a.findViewById(R.id.container);
        assertEquals("Live Line", pager.getAdapter().getPageTitle(0));

        // 9.78 is the run rate: 150 runs over 92 balls, times 6. 6.64 is the required rate: 31
        // runs over 28 balls, times 6. 150.00 and 166.67 are Smith's 45 off 30 and Maxwell's 20
        // off 12, per 100 balls.
        TestSupport.waitFor(() -> shows(page(a.getSupportFragmentManager(), Live_Line_Fragment.class), "AUS 150/4", "(15.2 OVERS)", "4", "9.78", "6.64",
                "Need 31 runs on 28 balls.", "Smith", "45", "30", "150.00", "Maxwell", "166.67", "Bumrah", "AUS", "47",
                "18 OVER", "168", "170", "20", "16", "OPEN : 165", "1 4 W 0 6 4", "Warner 35 (22)", "AUS need 31 off 28"));
        TestSupport.waitFor(() -> shows(page(a.getSupportFragmentManager(), Info.class), "IND", "AUS", "Match", "3rd T20", "Venue", "Wankhede, Mumbai"));

        // The Scorecard page is at index 2. By default a ViewPager builds only the pages next to
        // the current one, so that page is selected before its RecyclerView is looked up.
        pager.setCurrentItem(2);
        RecyclerView cards = page(a.getSupportFragmentManager(), Scorecard.class).findViewById(R.id.recycler_view_main_scoreboard);
        TestSupport.waitFor(() -> cards.getChildCount() == 2);
        // 142.86 and 155.56 are 40 off 28 and 70 off 45, per 100 balls. 7.50 is Starc's 30 runs
        // over 4 overs (24 balls), times 6.
        assertTrue(shows(cards.getChildAt(0), "IND", "180/5 (20.0)", "Rohit", "40", "28", "142.86", "Kohli", "155.56", "8",
                "Yet to bat: Bench One", "50-1 (Rohit, 5.2 ov)", "Starc", "4", "0", "30", "1", "7.50"));
        // A one-row batting table, and no fall of wickets or bowlers.
        assertTrue(shows(cards.getChildAt(1), "AUS", "Smith", "150.00", "Yet to bat: Cummins", "-"));
        // team2 has no bowlers node, so no bowler name is written and the adapter skips every
        // slot.
        assertEquals(0, ((LinearLayout) cards.getChildAt(1).findViewById(R.id.bowlers)).getChildCount());
    }

    @Test
    public void liveLineAutoFollowsTypeAndSessionFlags() {
        // The same odds as before, but sn and sn2 are 0, ap is p2, cb is BALL and pp is 1.
        TestSupport.put(FEEDS, "sV1/8301", q("{'p0':{'r':'45','r2':'47','rT':'2.10','rT2':'2.20','rD':'1.8','rD2':'1.9',"
                + "'sn':'0','sn2':'0','s_o':'165','s_mi':'1000','s_mx':'50000'},"
                + "'p1':{'ap':'p2','bd':92,'cb':'BALL','lb':'1 4','nr':31,'rb':28,'s':150,'w':4,"
                + "'p1r':45,'p1b':30,'p14':4,'p16':2,'p2r':20,'p2b':12,'p24':1,'p26':1},"
                + "'p2':{'st':'AUS','pp':'1','b':'Bumrah','p1':'Smith','p2':'Maxwell','c2':'','i':'2',"
                + "'lw':'','so':'0','rt':'AUS','rt2':'IND'}}"));
        // type 1 shows the two extra odds rows and no chase line; so "0" hides the session block.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Live_Line_Auto.class).putExtra("id_match", "8301")
                .putExtra("title", "IND vs AUS").putExtra("from", "live_line").putExtra("type", 1).putExtra("live", "1");
        Live_Line_Auto a = Robolectric.buildActivity(Live_Line_Auto.class, intent).setup().get();
        View line = page(a.getSupportFragmentManager(), Live_Line_Fragment.class);
        // scrollview being shown marks the first snapshot as drawn.
        TestSupport.waitFor(() -> line.findViewById(R.id.scrollview).isShown());
        assertTrue(line.findViewById(R.id.odds_2_layout).isShown() && line.findViewById(R.id.odds_3_layout).isShown());
        assertTrue(line.findViewById(R.id.power_play).isShown());
        // Checked with getVisibility rather than isShown, so only this view's own flag is
        // asserted.
        assertEquals(View.VISIBLE, line.findViewById(R.id.rate_suspended).getVisibility());
        for (int id : new int[] {R.id.needed_runs_balls, R.id.session_layout, R.id.story_board_layout, R.id.last_wicket}) {
            // The resource entry name is the failure message, so a failure names the view that was
            // still shown.
            assertFalse(line.getResources().getResourceEntryName(id), line.findViewById(id).isShown());
        }
        // "ap" p2 puts the second player in the first row.
        assertEquals("Maxwell", ((TextView) line.findViewById(R.id.batsman_1)).getText().toString());
    }

    @Test
    public void liveLineAutoOpensOnScorecardTabAndWithoutMatchId() {
        // Only info is seeded for 8401; there is no live line and no scorecard.
        TestSupport.put(FEEDS, "info/8401", q("{'a1':{'Match':'5th ODI'}}"));
        // A 1x1 PNG as the team logo.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Live_Line_Auto.class).putExtra("id_match", "8401")
                .putExtra("title", "IND vs AUS").putExtra("from", "live_line").putExtra("nickname_1_txt", "IND")
                .putExtra("team_1_logo_txt", "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");
        // Opened on the Scorecard tab, the pager makes that page visible before its view is built.
        ActivityController<Live_Line_Auto> opening = Robolectric.buildActivity(Live_Line_Auto.class, intent).create();
        ((ViewPager) opening.get().findViewById(R.id.container)).setCurrentItem(2);
        // The rest of the lifecycle runs after the tab has been chosen.
        Live_Line_Auto a = opening.start().postCreate(null).resume().visible().get();
        // The logo check waits until the data URI has become a drawable.
        TestSupport.waitFor(() -> shows(page(a.getSupportFragmentManager(), Info.class), "IND", "Match", "5th ODI")
                && ((ImageView) page(a.getSupportFragmentManager(), Info.class).findViewById(R.id.team_1_logo)).getDrawable() != null);
        // No scorecard is kept for this match.
        TestSupport.waitFor(() -> page(a.getSupportFragmentManager(), Scorecard.class).findViewById(R.id.sorry_layout).isShown());

        // Without a match id, Info's "recent" source and the scorecard show their sorry views.
        AppCompatActivity bare = Robolectric.buildActivity(AppCompatActivity.class, new Intent().putExtra("from", "recent")).setup().get();
        Info info = new Info();
        Scorecard card = new Scorecard();
        // Both fragments go into the same container in one transaction. Their host's intent has
        // from set to recent and no id_match.
        bare.getSupportFragmentManager().beginTransaction().add(android.R.id.content, info).add(android.R.id.content, card).commitNow();
        TestSupport.waitFor(() -> info.requireView().findViewById(R.id.sorry_layout).isShown()
                && card.requireView().findViewById(R.id.sorry_layout).isShown());
    }
}
