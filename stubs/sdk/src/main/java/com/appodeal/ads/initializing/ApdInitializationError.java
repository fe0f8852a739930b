// Stand-in of the Appodeal ads SDK (not served here; see com.appodeal.ads.Appodeal).
package com.appodeal.ads.initializing;

public class ApdInitializationError extends Exception {
    public ApdInitializationError(String message) {
        super(message);
    }
}
