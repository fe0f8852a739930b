// Stand-in of the Google Mobile Ads SDK (not served here): only the members the app calls.
package com.google.android.gms.ads.nativead;

/** The main image or video of a native ad. */
public interface MediaContent {
}
