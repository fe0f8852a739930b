// Stand-in of the Appodeal ads SDK (not served here; see com.appodeal.ads.Appodeal).
package com.appodeal.ads.initializing;

import java.util.List;

public interface ApdInitializationCallback {
    void onInitializationFinished(List<ApdInitializationError> errors);
}
