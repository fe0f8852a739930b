/*
 * Returns the WebView class loader and a given WebView's looper directly from the platform
 * methods.
 */
package webkit.compat;

import android.os.Looper;
import android.webkit.WebView;

public abstract class WebViewLoader {
  public static ClassLoader getClassLoader() {
    return WebView.getWebViewClassLoader();
  }

  public static Looper getLooper(WebView view) {
    return view.getWebViewLooper();
  }
}
