// Stand-in of the Google Mobile Ads SDK (not served here): only the members the app calls.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** The root view of a native ad layout: holds which child shows which asset, and the ad. */
public class NativeAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View imageView;
    private View advertiserView;
    private View starRatingView;
    private View callToActionView;
    private MediaView mediaView;
    private NativeAd nativeAd;

    public NativeAdView(Context context) { super(context); }

    public NativeAdView(Context context, AttributeSet attrs) { super(context, attrs); }

    public View getHeadlineView() { return headlineView; }

    public void setHeadlineView(View view) { headlineView = view; }

    public View getBodyView() { return bodyView; }

    public void setBodyView(View view) { bodyView = view; }

    public View getImageView() { return imageView; }

    public void setImageView(View view) { imageView = view; }

    public View getAdvertiserView() { return advertiserView; }

    public void setAdvertiserView(View view) { advertiserView = view; }

    public View getStarRatingView() { return starRatingView; }

    public void setStarRatingView(View view) { starRatingView = view; }

    public void setCallToActionView(View view) { callToActionView = view; }

    public MediaView getMediaView() { return mediaView; }

    public void setMediaView(MediaView view) { mediaView = view; }

    /**
     * Only stores the ad, while the real view also registers the asset views set above for click
     * and impression tracking.
     */
    public void setNativeAd(NativeAd ad) { nativeAd = ad; }
}
