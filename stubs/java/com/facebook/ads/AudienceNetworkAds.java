// Stand-in for com.facebook.ads.AudienceNetworkAds (Facebook Audience Network): no ads are served here.
package com.facebook.ads;

import android.content.Context;

/**
 * Audience Network entry point; the app never runs in an ads process here.
 */
public class AudienceNetworkAds {

    public static boolean isInAdsProcess(Context context) {
        return false;
    }
}
