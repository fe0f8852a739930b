package search.ui;

import java.util.List;

/**
 * Exposes loaded native ads so adapters can place them among results.
 */
public interface NativeAdProvider {
  List getNativeAds();
}
