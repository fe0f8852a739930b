// Stand-in of the Google Mobile Ads SDK (not served here): only the members the app calls.
package com.google.android.gms.ads;

/** Callbacks of a banner or native ad load. */
public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdFailedToLoad(LoadAdError error) {}
}
