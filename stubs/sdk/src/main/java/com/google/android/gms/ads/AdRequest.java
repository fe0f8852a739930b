// Stand-in of the Google Mobile Ads SDK (not served here): only the members the app calls.
package com.google.android.gms.ads;

/** An ad request (no targeting in this stand-in). */
public class AdRequest {
    public static class Builder {
        public AdRequest build() { return new AdRequest(); }
    }
}
