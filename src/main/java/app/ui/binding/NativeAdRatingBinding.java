/*
 * Binds a NativeAdView-rooted layout holding the same five ad views as NativeAdCompactBinding,
 * looked up with the same ids, plus a RatingBar. Because the ids match, the five shared fields
 * resolve the same way in both layouts. inflate builds the tree and calls bind, which either
 * returns the binding or throws naming the first missing id. Nothing here attaches these views to
 * the NativeAdView or sets their content.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

public final class NativeAdRatingBinding implements ViewBinding {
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

  @NonNull
  public final MediaView media;

  /**
   * A platform RatingBar, and the only child this binding requires beyond the compact ad layout's
   * five.
   */
  @NonNull
  public final RatingBar rating;

  private NativeAdRatingBinding(@NonNull NativeAdView rootView, @NonNull TextView body,
      @NonNull TextView callToAction, @NonNull TextView headline, @NonNull ImageView icon,
      @NonNull MediaView media, @NonNull RatingBar rating) {
    this.rootView = rootView;
    this.body = body;
    this.callToAction = callToAction;
    this.headline = headline;
    this.icon = icon;
    this.media = media;
    this.rating = rating;
  }

  @Override
  @NonNull
  public NativeAdView getRoot() {
    return rootView;
  }

  @NonNull
  public static NativeAdRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and then added, so bind receives the NativeAdView root; a true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(2131558439, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NativeAdRatingBinding bind(@NonNull View rootView) {
    // The first required child that is missing has its id reported below.
    int id;
    // Each lookup stores its id first, so a break reports the child that was being checked.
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

      // Checked last, so a layout without the rating fails here only after the five shared views
      // have all been found.
      id = 2131361900;
      RatingBar rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      // The root must be a NativeAdView, or this cast throws ClassCastException.
      return new NativeAdRatingBinding((NativeAdView) rootView, body, callToAction, headline,
          icon, media, rating);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
