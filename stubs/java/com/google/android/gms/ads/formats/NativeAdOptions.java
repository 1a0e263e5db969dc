// Stand-in for com.google.android.gms.ads.formats.NativeAdOptions (Google Mobile Ads SDK).
package com.google.android.gms.ads.formats;

/**
 * Options for native ad requests; the stand-in loader ignores them.
 */
public class NativeAdOptions {

    public static final int ADCHOICES_TOP_RIGHT = 1;

    public static class Builder {

        public Builder setAdChoicesPlacement(int placement) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
