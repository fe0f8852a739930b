package app.adapters

import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import com.lanrodex.R
import com.lanrodex.booxylibrary.ui.widget.TextView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * Binder for native ads
 */
object NativeAdBinder {
    /**
     * Fill native ad with content
     *
     * @param adView Ad view
     * @param nativeAd native ad
     */
    fun bindNativeAd(adView: NativeAdView, nativeAd: NativeAd) {
        // Every view is looked up in the layout passed in, so ad layouts must use these ids.
        val headlineView = adView.findViewById<TextView>(R.id.primary)
        val iconView = adView.findViewById<ImageView>(R.id.icon)
        val priceView = adView.findViewById<TextView>(R.id.secondary)
        val mediaView = adView.findViewById<MediaView>(R.id.ad_media)
        val storeView = adView.findViewById<TextView>(R.id.store)
        // Nullable because not every ad layout includes a rating bar.
        val starRatingView = adView.findViewById<RatingBar?>(R.id.stars)

        // Set the ad assets.
        adView.headlineView = headlineView
        // The views are registered with the ad view so the SDK knows which view holds each asset.
        adView.imageView = iconView
        adView.bodyView = priceView
        adView.mediaView = mediaView
        adView.advertiserView = storeView
        adView.starRatingView = starRatingView

        headlineView.text = nativeAd.headline


        // Optional assets are hidden when the ad does not provide them.
        iconView.setImageDrawable(nativeAd.icon?.drawable)
        // The icon, body and advertiser are optional assets. Each view is hidden when its asset is
        // null or empty, so a recycled view never shows an old value.
        iconView.visibility =
            if (nativeAd.icon != null) View.VISIBLE else View.GONE

        priceView.text = nativeAd.body
        priceView.visibility =
            if (nativeAd.body.isNullOrEmpty()) View.GONE else View.VISIBLE

        storeView.text = nativeAd.advertiser
        storeView.visibility =
            if (nativeAd.advertiser.isNullOrEmpty()) View.GONE else View.VISIBLE

        if (starRatingView != null) {
            // A missing rating sets 0 and hides the bar.
            starRatingView.rating = nativeAd.starRating?.toFloat() ?: 0.0f
        }
        if (starRatingView != null) {
            starRatingView.visibility =
                if (nativeAd.starRating != null) View.VISIBLE else View.GONE
        }
        // Without media content, the media view keeps whatever it already had.
        nativeAd.mediaContent?.let {
            mediaView.mediaContent = it
        }

        mediaView.setImageScaleType(ImageView.ScaleType.FIT_CENTER)

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd)
    }
}
