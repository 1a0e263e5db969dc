package com.braretix.bust.static_hold;

/**
 * Holds the home banner ad process-wide: Home_Auto writes the link and the image address from
 * Ads_cBust, and the auto list adapter shows and opens them.
 */
public class staticHold {
    public static String wh_phlink = "", wh_imglink = "";
}
