// Stand-in for com.facebook.appevents.AppEventsLogger (Facebook SDK app events): logs nothing.
package com.facebook.appevents;

import android.app.Application;

/**
 * App event logging that records and sends nothing.
 */
public class AppEventsLogger {

    public static void activateApp(Application application) {
    }
}
