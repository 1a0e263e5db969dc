// Stand-in for com.google.android.gms.ads.formats.UnifiedNativeAdView (Google Mobile Ads SDK).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Root of a native ad layout, remembering which child shows which asset.
 */
public class UnifiedNativeAdView extends FrameLayout {

    private View headline_view;
    private View body_view;
    private View call_to_action_view;

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageView(View view) {
    }

    public void setMediaView(MediaView view) {
    }

    public void setHeadlineView(View view) {
        headline_view = view;
    }

    public void setBodyView(View view) {
        body_view = view;
    }

    public void setCallToActionView(View view) {
        call_to_action_view = view;
    }

    public void setPriceView(View view) {
    }

    public void setStoreView(View view) {
    }

    public View getHeadlineView() {
        return headline_view;
    }

    public View getBodyView() {
        return body_view;
    }

    public View getCallToActionView() {
        return call_to_action_view;
    }

    /**
     * Ignores the ad in this stub, unlike the SDK, which registers it with this view for click and
     * impression tracking.
     */
    public void setNativeAd(UnifiedNativeAd ad) {
    }
}
