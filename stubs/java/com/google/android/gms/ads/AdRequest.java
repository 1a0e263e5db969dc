// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK): an empty request.
package com.google.android.gms.ads;

/**
 * An ad request carrying nothing; every load made with it answers "no ad".
 */
public class AdRequest {

    /** Code given to onAdFailedToLoad when there is no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
