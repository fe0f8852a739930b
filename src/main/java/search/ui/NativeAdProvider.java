/*
 * Supplies the native ads loaded so far to whatever displays them.
 */
package search.ui;

import com.google.android.gms.ads.nativead.NativeAd;
import java.util.List;

public interface NativeAdProvider {
  List<NativeAd> getNativeAds();
}
