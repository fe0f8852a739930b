/*
 * Fills a banner-style native ad layout from a NativeAd: headline, body and call-to-action text
 * are copied and registered with the NativeAdView, the media view is hidden, and the icon is shown
 * only when the ad supplies one. The view must contain every looked-up id, since each result is
 * used without a null check.
 */
package com.appodeal.ads.adapters.admobnative.banner;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.appodeal.ads.adapters.admob.R;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public abstract class BannerAdBinder {

    public static final void bindBanner(NativeAdView nativeAdView, NativeAd nativeAd) {
        TextView headlineView = (TextView) nativeAdView.findViewById(R.id.apd_admob_banner_headline);
        TextView bodyView = (TextView) nativeAdView.findViewById(R.id.apd_admob_banner_body);
        TextView ctaView = (Button) nativeAdView.findViewById(R.id.apd_admob_banner_cta);
        ((MediaView) nativeAdView.findViewById(R.id.apd_admob_banner_media)).setVisibility(8);
        headlineView.setText(nativeAd.getHeadline());
        nativeAdView.setHeadlineView(headlineView);
        bodyView.setText(nativeAd.getBody());
        // Selected state lets the body scroll as a marquee if the layout enables that ellipsizing.
        bodyView.setSelected(true);
        nativeAdView.setBodyView(bodyView);
        ctaView.setText(nativeAd.getCallToAction());
        nativeAdView.setCallToActionView(ctaView);
        ImageView iconView = (ImageView) nativeAdView.findViewById(R.id.apd_admob_banner_icon);
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon != null) {
            iconView.setVisibility(0);
            iconView.setClipToOutline(true);
            iconView.setImageDrawable(icon.getDrawable());
        } else {
            iconView.setVisibility(8);
        }
        // Runs last, after every asset view is registered.
        nativeAdView.setNativeAd(nativeAd);
    }
}
