/*
 * Binds a layout whose root is a Google Mobile Ads NativeAdView, exposing headline, icon, body,
 * call-to-action and media views as typed fields. inflate builds the tree and calls bind, which
 * looks up all five children and throws naming the first missing id. The code only finds these
 * views; nothing here registers them with the NativeAdView or fills them with ad content.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

public final class NativeAdCompactBinding implements ViewBinding {
  @NonNull
  private final NativeAdView rootView;

  @NonNull
  public final TextView body;

  @NonNull
  public final TextView callToAction;

  @NonNull
  public final TextView headline;

  @NonNull
  public final ImageView icon;

  /**
   * MediaView is the ads SDK view for an ad's main image or video.
   */
  @NonNull
  public final MediaView media;

  private NativeAdCompactBinding(@NonNull NativeAdView rootView, @NonNull TextView body,
      @NonNull TextView callToAction, @NonNull TextView headline, @NonNull ImageView icon,
      @NonNull MediaView media) {
    this.rootView = rootView;
    this.body = body;
    this.callToAction = callToAction;
    this.headline = headline;
    this.icon = icon;
    this.media = media;
  }

  @Override
  @NonNull
  public NativeAdView getRoot() {
    return rootView;
  }

  @NonNull
  public static NativeAdCompactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand, so bind gets the NativeAdView root; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(2131558440, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NativeAdCompactBinding bind(@NonNull View rootView) {
    // The first required child that is missing has its id reported below.
    int id;
    // Children are looked up in ascending id order (headline, icon, body, callToAction, media),
    // which differs from the constructor's parameter order. Only the first missing child is
    // reported.
    missingId: {
      id = 2131361888;
      TextView headline = ViewBindings.findChildViewById(rootView, id);
      if (headline == null) {
        break missingId;
      }

      id = 2131361889;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131361890;
      TextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = 2131361895;
      TextView callToAction = ViewBindings.findChildViewById(rootView, id);
      if (callToAction == null) {
        break missingId;
      }

      id = 2131361896;
      MediaView media = ViewBindings.findChildViewById(rootView, id);
      if (media == null) {
        break missingId;
      }

      // The root must be a NativeAdView, or this cast throws ClassCastException.
      return new NativeAdCompactBinding((NativeAdView) rootView, body, callToAction, headline,
          icon, media);
    }
    // Only reached by a break; the message names the missing child's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
