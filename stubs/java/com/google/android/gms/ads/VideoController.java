// Stand-in for com.google.android.gms.ads.VideoController (Google Mobile Ads SDK).
package com.google.android.gms.ads;

/**
 * Video controller of a native ad; there is never a video, so callbacks are ignored.
 */
public class VideoController {

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public static class VideoLifecycleCallbacks {
    }
}
