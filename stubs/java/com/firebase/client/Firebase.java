// Stand-in for com.firebase.client.Firebase (legacy Firebase 2.x client), working against the stand-in server in
// stubs/server through com.google.firebase.database.StandIn.
package com.firebase.client;

import android.content.Context;

import com.google.firebase.database.StandIn;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A location given by its full URL (https://host/path). As in the real client, setAndroidContext must come first.
 */
public class Firebase extends Query {

    private static boolean context_set;

    public Firebase(String url) {
        super(parse(url), null);
    }

    public static void setAndroidContext(Context context) {
        context_set = true;
    }

    private static String parse(String url) {
        if (!context_set) {
            throw new RuntimeException("You need to set the Android context using Firebase.setAndroidContext() before using Firebase.");
        }
        try {
            URL parsed = new URL(url);
            return StandIn.url(parsed.getProtocol() + "://" + parsed.getAuthority(), parsed.getPath());
        } catch (MalformedURLException e) {
            throw new RuntimeException("Invalid Firebase url specified: " + url, e);
        }
    }
}
