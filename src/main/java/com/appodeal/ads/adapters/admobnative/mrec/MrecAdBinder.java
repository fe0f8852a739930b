/*
 * Fills a medium-rectangle native ad layout that reuses the banner layout's view ids: headline,
 * body and call-to-action text are copied and registered. Unlike the banner binding, the media
 * view is made visible and registered with the NativeAdView so the ad's main media can be rendered
 * in it. The icon is shown only when the ad has one.
 */
package com.appodeal.ads.adapters.admobnative.mrec;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.appodeal.ads.adapters.admob.R;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public abstract class MrecAdBinder {

    public static final void bindMrec(NativeAdView nativeAdView, NativeAd nativeAd) {
        TextView headlineView = (TextView) nativeAdView.findViewById(R.id.apd_admob_banner_headline);
        TextView bodyView = (TextView) nativeAdView.findViewById(R.id.apd_admob_banner_body);
        TextView ctaView = (Button) nativeAdView.findViewById(R.id.apd_admob_banner_cta);
        MediaView mediaView = (MediaView) nativeAdView.findViewById(R.id.apd_admob_banner_media);
        headlineView.setText(nativeAd.getHeadline());
        nativeAdView.setHeadlineView(headlineView);
        bodyView.setText(nativeAd.getBody());
        bodyView.setSelected(true);
        nativeAdView.setBodyView(bodyView);
        ctaView.setText(nativeAd.getCallToAction());
        nativeAdView.setCallToActionView(ctaView);
        mediaView.setVisibility(0);
        nativeAdView.setMediaView(mediaView);
        ImageView iconView = (ImageView) nativeAdView.findViewById(R.id.apd_admob_banner_icon);
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon != null) {
            iconView.setVisibility(0);
            iconView.setClipToOutline(true);
            iconView.setImageDrawable(icon.getDrawable());
        } else {
            // GONE rather than INVISIBLE, so an ad without an icon frees the icon's space.
            iconView.setVisibility(8);
        }
        // Runs after all asset views, including the media view, are registered.
        nativeAdView.setNativeAd(nativeAd);
    }
}
