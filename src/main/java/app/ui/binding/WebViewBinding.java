/*
 * Wraps view_webview, whose root is itself the WebView, so bind performs no child lookups and only
 * casts the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanrodex.booxylibrary.R;

public final class WebViewBinding implements ViewBinding {
  @NonNull
  private final WebView rootView;

  /**
   * Refers to the same object as rootView.
   */
  @NonNull
  public final WebView webView;

  private WebViewBinding(@NonNull final WebView rootView, @NonNull final WebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public WebView getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebViewBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View root = inflater.inflate(R.layout.view_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebViewBinding bind(@NonNull final View rootView) {
    // The argument is annotated non-null but still checked, so a null root fails with a message
    // naming the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a WebView throws ClassCastException here.
    final WebView webView = (WebView) rootView;

    return new WebViewBinding((WebView) rootView, webView);
  }
}
