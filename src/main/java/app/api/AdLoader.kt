/*
 * Loads and shows Google Mobile Ads banner, native and interstitial ads, and starts the Appodeal
 * and Mobile Ads SDKs. Account settings from the app session decide whether ads appear and how
 * many showInterstitial calls pass between interstitials. One interstitial is cached in the
 * object: initAds preloads it, showInterstitial shows it once the counter reaches the interval,
 * and after a dismissal or a failed show it is cleared and a new one is requested. Load failures
 * for each format are logged, recorded through searchFilter.recordError and sent as analytics
 * events through reportError.
 */
package app.api

import android.app.Activity
import android.content.Context
import android.util.Log
import com.appodeal.ads.Appodeal
import com.appodeal.ads.initializing.ApdInitializationCallback
import com.appodeal.ads.initializing.ApdInitializationError
import com.lanrodex.app.App
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import app.storage.LibraryCore

object AdLoader {

    private val TAG: String = AdLoader::class.java.simpleName

    private const val AD_UNIT_ID_NATIVE: String = "YOUR_NATIVE_AD_UNIT_ID"
    private const val AD_UNIT_ID_INTERSTITIAL: String = "YOUR_INTERSTITIAL_AD_UNIT_ID"
    private const val AD_UNIT_ID_BANNER: String = "YOUR_BANNER_AD_UNIT_ID"

    /**
     * Counts showInterstitial calls made while ads are allowed and the interval is positive; only
     * a dismissed interstitial resets it.
     */
    private var adCounter: Int = 0
    /**
     * Holds a single cached interstitial. Each successful load replaces it, and a failed load, a
     * dismissal or a failed show clears it.
     */
    private var interstitialAd: InterstitialAd? = null

    /**
     * A missing session or account counts as allowed; only an explicit hasAdds == false disables
     * ads.
     */
    private fun canShowAds(): Boolean = App.getInstance().session?.account?.hasAdds != false

    /**
     * Maps adsFrequencyLevel to the number of calls between interstitials: level 1 waits for 35
     * calls, level 5 for 15. A missing session or account, or any other level, gives 0, which
     * turns interstitials off.
     */
    private fun getAdInterval(): Int = when (App.getInstance().session?.account?.adsFrequencyLevel) {
        1 -> 35
        2 -> 30
        3 -> 25
        4 -> 20
        5 -> 15
        else -> 0
    }

    private fun shouldShowInterstitial(): Boolean {
        val interval = getAdInterval()
        // The && short-circuits, so the counter only advances when ads are allowed and the
        // interval is positive. With an interval of 20, the 20th call returns true. The counter is
        // not reset here, so later calls keep returning true until a dismissal resets it.
        return canShowAds() && interval > 0 && ++adCounter >= interval
    }

    fun initAds() {
        val context = App.getContext()
        // Set your Appodeal App Key; 519 is the mask of requested ad types
        Appodeal.initialize(context, "YOUR_APPODEAL_APP_KEY", 519, object : ApdInitializationCallback {
            override fun onInitializationFinished(errors: List<ApdInitializationError?>?) {
                Log.d(TAG, "Appodeal init finish. errors: ${errors != null}")
            }
        })
        MobileAds.initialize(App.getContext())
        MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder().build())
        // Starts loading the first interstitial, so one can be ready before the first
        // showInterstitial call.
        preloadInterstitial()
    }

    private fun preloadInterstitial() {
        loadInterstitial(App.getContext())
    }

    /**
     * Calls onDone with the loaded view on success, or with null after the failure has been logged
     * and reported.
     */
    fun loadBannerAd(context: Context, onDone: (adView: AdView?) -> Unit) {
        val adView: AdView = AdView(context)
        adView.adUnitId = AD_UNIT_ID_BANNER
        val adSize = AdSize.LARGE_BANNER
        adView.adSize = adSize
        adView.adListener = object : AdListener() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                super.onAdFailedToLoad(adError)
                val analytics = LibraryCore.getInstance().searchFilter
                val msg = adError.formatError(AdFormat2.Banner)
                Log.e("AdHelper", "onAdFailedToLoad: $msg")
                analytics.recordError(Throwable("FailedToLoadAd: $msg"))
                reportError(context, AdFormat2.Banner, adError.code, adError.message)
                onDone(null)
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                onDone(adView)
            }
        }
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }

    /**
     * The load is asynchronous and its result only lands in interstitialAd. A showInterstitial
     * call made before the callback runs finds no ad and just calls onClosed.
     */
    fun loadInterstitial(context: Context) {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(context, AD_UNIT_ID_INTERSTITIAL, adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(loadedAd: InterstitialAd) {
                    interstitialAd = loadedAd
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    val analytics = LibraryCore.getInstance().searchFilter
                    val msg = adError.formatError(AdFormat2.Interstitial)
                    Log.e("AdHelper", "onAdFailedToLoad: $msg")
                    analytics.recordError(Throwable("FailedToLoadAd: $msg"))
                    reportError(context, AdFormat2.Interstitial, adError.code, adError.message)
                    interstitialAd = null
                }
            })
    }

    /**
     * Returns without loading, and without calling the listener, when the account disables ads.
     * Loaded ads go straight to the caller's listener and nothing is cached here.
     */
    fun loadNativeAd(context: Context, adUnitId: String = AD_UNIT_ID_NATIVE, nativeAdLoadedListener: NativeAd.OnNativeAdLoadedListener) {
        if (!canShowAds()) return
        val builder: com.google.android.gms.ads.AdLoader.Builder = com.google.android.gms.ads.AdLoader.Builder(context, adUnitId)

        builder.forNativeAd(nativeAdLoadedListener)

        val videoOptions = VideoOptions.Builder().setStartMuted(true).build()
        val adOptions = NativeAdOptions.Builder()
            .setAdChoicesPlacement(3)
            .setVideoOptions(videoOptions)
            .build()

        builder.withNativeAdOptions(adOptions)

        // Only failures are handled here; a success is delivered through the forNativeAd listener
        // registered above.
        val adLoader: com.google.android.gms.ads.AdLoader = builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                val message: String = loadAdError.formatError(AdFormat2.Native)
                Log.e("AdHelper", message)
                LibraryCore.getInstance().searchFilter.recordError(Throwable("FailedToLoadAd: $message"))
                reportError(context, AdFormat2.Native, loadAdError.code, loadAdError.message)
            }
        }).build()

        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * onClosed runs directly on each path that shows no ad, and from the dismiss or failed-show
     * callback when an ad is shown, so the caller can continue its flow in one place.
     */
    fun showInterstitial(activity: Activity, onClosed: () -> Unit) {
        if (!shouldShowInterstitial()) {
            onClosed()
            return
        }

        // The callback is attached before show so that the dismiss and failure events reach it.
        // When the ad is null, the safe call skips this.
        interstitialAd?.fullScreenContentCallback = object: FullScreenContentCallback() {
            override fun onAdClicked() {
                // Called when a click is recorded for an ad.
                Log.d(TAG, "Ad was clicked.")
            }

            override fun onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                Log.d(TAG, "Ad dismissed fullscreen content.")
                // After a dismissal the used ad is dropped, the counter restarts from 0, and the
                // next ad is requested with the activity as context before control returns to the
                // caller.
                interstitialAd = null
                adCounter = 0
                loadInterstitial(activity)
                onClosed()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // Called when ad fails to show.
                Log.e(TAG, "Ad failed to show fullscreen content.")
                // A failed show clears and reloads the ad but leaves the counter as it is, so the
                // next showInterstitial call tries again at once.
                interstitialAd = null
                loadInterstitial(activity)
                onClosed()
            }

            override fun onAdImpression() {
                // Called when an impression is recorded for an ad.
                Log.d(TAG, "Ad recorded an impression.")
            }

            override fun onAdShowedFullScreenContent() {
                // Called when ad is shown.
                Log.d(TAG, "Ad showed fullscreen content.")
            }
        }

        // The counter can reach the interval while no ad has loaded yet. In that case the caller
        // just continues, and the next call tries again.
        if (interstitialAd != null) {
            interstitialAd?.show(activity)
        } else {
            onClosed()
        }
    }
}
