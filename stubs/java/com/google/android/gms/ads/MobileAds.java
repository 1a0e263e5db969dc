// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK): no ads are served here.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Starts nothing: the stand-in ad classes never contact a server.
 */
public class MobileAds {

    public static void initialize(Context context, String app_id) {
    }
}
