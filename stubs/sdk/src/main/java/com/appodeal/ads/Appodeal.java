// Stand-in of the Appodeal ads SDK (not served here): only the members the app calls. There is no ad
// network here: initialization finishes at once with one error saying so, and no ad is ever shown.
package com.appodeal.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appodeal.ads.initializing.ApdInitializationCallback;
import com.appodeal.ads.initializing.ApdInitializationError;

import java.util.Collections;

public final class Appodeal {
    private Appodeal() {}

    public static void initialize(Context context, String appKey, int adTypes, ApdInitializationCallback callback) {
        // The app key and ad types are ignored here, while the real SDK uses them to start its ad
        // networks.
        new Handler(Looper.getMainLooper()).post(() -> callback.onInitializationFinished(
                Collections.singletonList(new ApdInitializationError("No ad network in this build"))));
    }
}
