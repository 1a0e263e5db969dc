package com.braretix.bust.extras;

/**
 * Image address templates; "{id}" is replaced by the team id.
 */
public class ImageUrls {
    public static final String Flags_IMG_2 = "http://i.cricketcb.com/stats/img/flags/{id}.png";
}
