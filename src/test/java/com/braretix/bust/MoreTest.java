/*
 * Builds each secondary screen and the push message service under Robolectric and checks what they
 * show, store and write back. The forum test seeds the Forum node, logs in, posts and refreshes,
 * then reads the node directly over HTTP through get to confirm what was stored, using top to
 * compare row positions. Settings is checked for switch states that persist across two instances,
 * the terms and privacy screens by their headings, and the service by the notifications it posts
 * and the token it writes to the FCM node.
 */
package com.braretix.bust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.braretix.bust.fcm.MyFirebaseMessagingService;
import com.braretix.bust.more_activities.Forum;
import com.braretix.bust.more_activities.Settings;
import com.braretix.bust.more_activities.TermAndServices;
import com.braretix.bust.more_activities.privacy;
import com.facebook.login.LoginManager;
import com.google.firebase.FirebaseApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

/**
 * The Forum, Settings, Terms and Privacy screens and the push message service.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    /**
     * Host of the database that the forum and token tests seed and read back.
     */
    private static final String DB = "bust-app.firebaseio.com";

    @Before
    public void setUp() {
        // The work of the manifest's FirebaseInitProvider, which Robolectric does not start.
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
    }

    /** The JSON of a node of the default database, read from the stand-in server. */
    private static String get(String path) {
        // Appending .json to a node path is the database's REST form, so the reply is that node's
        // JSON.
        try (InputStream in = new URL("http://" + DB + "/" + path + ".json").openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream; an empty reply would throw NoSuchElementException rather than return an
            // empty string.
            return s.useDelimiter("\\A").next();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Top of the row showing the given text. */
    private static int top(RecyclerView recycler, String text) {
        // Only attached children are searched, so the text must sit in a row the RecyclerView has
        // laid out, and the first match wins.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (TestSupport.texts(recycler.getChildAt(i)).contains(text)) {
                return recycler.getChildAt(i).getTop();
            }
        }
        throw new AssertionError(text + " not shown");
    }

    @Test
    public void forum() throws Exception {
        // Two posts whose keys sort -A1 before -A2; the test expects First post above Second post.
        TestSupport.put(DB, "Forum", "{\"-A1\":{\"name\":\"Asha\",\"comment\":\"First post\",\"date\":\"01/01/2024\",\"time\":\"(09:00 AM) \"},"
                + "\"-A2\":{\"name\":\"Ravi\",\"comment\":\"Second post\",\"date\":\"01/01/2024\",\"time\":\"(10:00 AM) \"}}");
        // Logging out first makes the screen open on its login layout.
        LoginManager.getInstance().logOut();
        Activity a = Robolectric.buildActivity(Forum.class).setup().get();
        View login = a.findViewById(R.id.login_layout);
        View forum = a.findViewById(R.id.forum_layout);
        RecyclerView recycler = a.findViewById(R.id.recycler);
        assertTrue(login.isShown());
        assertFalse(forum.isShown());

        // The wait covers both the login completing and the list loading.
        a.findViewById(R.id.login_button).performClick();
        TestSupport.waitFor(() -> forum.isShown() && TestSupport.texts(recycler).contains("Second post"));
        assertFalse(login.isShown());
        // A smaller top is higher on screen, so posts are listed in key order.
        assertTrue(top(recycler, "First post") < top(recycler, "Second post"));

        EditText comment = a.findViewById(R.id.comment_edittext);
        // Submitting an empty box sets an error on the field instead of posting.
        a.findViewById(R.id.submit).performClick();
        assertEquals("Enter Comment", String.valueOf(comment.getError()));

        // The box the user typed in has the focus (Robolectric keeps the current focus itself).
        shadowOf(a).setCurrentFocus(comment);
        comment.setText("Third post");
        a.findViewById(R.id.submit).performClick();
        TestSupport.waitFor(() -> TestSupport.texts(recycler).contains("Third post"));
        assertTrue(top(recycler, "Second post") < top(recycler, "Third post"));
        // Removing the two seeded keys leaves only the new post, whose generated key is unknown,
        // so the first remaining key is taken.
        JSONObject forum_node = new JSONObject(get("Forum"));
        forum_node.remove("-A1");
        forum_node.remove("-A2");
        JSONObject post = forum_node.getJSONObject(forum_node.keys().next());
        assertEquals("Local User", post.getString("name"));
        assertEquals("Third post", post.getString("comment"));
        // Date and time are stored in the same shape as the seeded posts: dd/MM/yyyy and a
        // bracketed 12-hour time followed by a space.
        assertTrue(post.getString("date").matches("\\d\\d/\\d\\d/\\d{4}"));
        assertTrue(post.getString("time").matches("\\(\\d\\d:\\d\\d [AaPp][Mm]\\) "));

        // The edit is written straight to the database, so the refresh button is what brings it
        // into the list.
        TestSupport.put(DB, "Forum/-A1/comment", "\"Edited post\"");
        SwipeRefreshLayout refresh_layout = a.findViewById(R.id.refresh_layout);
        a.findViewById(R.id.refresh).performClick();
        // The spinner turns on as soon as the button is clicked and turns off once the reload has
        // arrived.
        assertTrue(refresh_layout.isRefreshing());
        TestSupport.waitFor(() -> !refresh_layout.isRefreshing() && TestSupport.texts(recycler).contains("Edited post"));

        a.findViewById(R.id.logout).performClick();
        assertTrue(login.isShown());
        assertFalse(forum.isShown());
    }

    @Test
    public void settings() {
        Activity a = Robolectric.buildActivity(Settings.class).setup().get();
        Switch speech = a.findViewById(R.id.speech);
        Switch language = a.findViewById(R.id.language);
        // With no stored preferences the defaults are speech off and English.
        assertEquals("OFF", speech.getText().toString());
        assertEquals("ENGLISH", language.getText().toString());

        speech.performClick();
        language.performClick();
        assertEquals("ON", speech.getText().toString());
        assertEquals("HINDI", language.getText().toString());
        // Both switches are saved in the PREFERENCE file; lang_ISon, read with a default of true,
        // comes back false once Hindi is chosen.
        SharedPreferences prefs = a.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("speech_ISon", false));
        assertFalse(prefs.getBoolean("lang_ISon", true));

        // A fresh instance reads the stored values back, showing that they persist beyond the
        // first activity.
        Activity b = Robolectric.buildActivity(Settings.class).setup().get();
        assertTrue(((Switch) b.findViewById(R.id.speech)).isChecked());
        assertEquals("HINDI", ((Switch) b.findViewById(R.id.language)).getText().toString());
    }

    @Test
    public void termsAndPrivacy() {
        Activity terms = Robolectric.buildActivity(TermAndServices.class).setup().get();
        // The texts of all views in the window are joined into one string before searching for the
        // heading.
        assertTrue(String.join("", TestSupport.texts(terms.getWindow().getDecorView())).contains("Terms and Services"));
        Activity policy = Robolectric.buildActivity(privacy.class).setup().get();
        assertTrue(String.join("", TestSupport.texts(policy.getWindow().getDecorView())).contains("Privacy Policy"));
    }

    @Test
    public void pushMessages() throws Exception {
        // The gcm.notification.body extra marks this as a notification message carrying that body
        // text.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("gcm.notification.body", "Toss won by India");
        // startCommand hands the intent to the service as the platform would.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The service must have created its notification channel before posting.
        assertNotNull(manager.getNotificationChannel("10051996"));
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Toss won by India", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens MainActivity.
        Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        // A data-only message (no notification part) shows nothing.
        Intent data = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("score", "120/3");
        Robolectric.buildService(MyFirebaseMessagingService.class, data).create().startCommand(0, 1);
        // The count stays at one.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());

        // Clearing the FCM node first means any token found afterwards was written during this
        // run.
        TestSupport.put(DB, "FCM", "null");
        // A NEW_TOKEN intent delivers a token change to the service.
        Intent token = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "tok-123");
        Robolectric.buildService(MyFirebaseMessagingService.class, token).create().startCommand(0, 1);
        // The write is asynchronous, so the node is polled until the token appears.
        TestSupport.waitFor(() -> get("FCM").contains("tok-123"));
        JSONObject fcm = new JSONObject(get("FCM"));
        // The token is stored under a generated child key, so the first key is taken.
        assertEquals("tok-123", fcm.getJSONObject(fcm.keys().next()).getString("token"));
    }
}
