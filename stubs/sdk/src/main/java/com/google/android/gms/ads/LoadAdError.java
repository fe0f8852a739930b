// Stand-in of the Google Mobile Ads SDK (not served here): only the members the app calls.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** The error a load reports. This stand-in has no ad network, so every load ends in NO_FILL. */
public class LoadAdError extends AdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill: no ad network in this build", "com.google.android.gms.ads");
    }

    /** Reports on the main thread, after the caller returns, as the SDK does. */
    static void postNoFill(AdListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(noFill()));
        }
    }
}
