// Stand-in for com.google.android.gms.ads.formats.NativeAd (Google Mobile Ads SDK).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * Holds the image type of native ads.
 */
public abstract class NativeAd {

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
