/*
 * Turns the layout inflated by inflate, or any view passed to bind, into a typed holder of ten
 * child views, including a RatingBar and a ProgressBar. inflate always hands its new root straight
 * to bind. bind resolves each literal ID in turn and reaches the private constructor only when
 * none is null. Layout and view IDs appear as literal integers rather than R constants.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

/**
 * Holds the views of one inflated layout whose root is a RelativeLayout. Every field is filled
 * once in bind() and is never null afterwards.
 */
public final class RatingItemBinding2 implements ViewBinding {
  /**
   * getRoot returns this field typed as RelativeLayout, narrowing ViewBinding's View return type
   * so callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final FrameLayout badgeContainer;

  @NonNull
  public final TextView caption;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final FrameLayout container;

  /**
   * Private; only bind calls it, after every argument was found non-null.
   */
  private RatingItemBinding2(@NonNull RelativeLayout rootView, @NonNull ImageView badge,
      @NonNull FrameLayout badgeContainer, @NonNull TextView caption,
      @NonNull ProgressBar progress, @NonNull RatingBar ratingBar,
      @NonNull TextView description, @NonNull TextView subtitle, @NonNull TextView title,
      @NonNull ImageView thumbnail, @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.badge = badge;
    this.badgeContainer = badgeContainer;
    this.caption = caption;
    this.progress = progress;
    this.ratingBar = ratingBar;
    this.description = description;
    this.subtitle = subtitle;
    this.title = title;
    this.thumbnail = thumbnail;
    this.container = container;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * The view is always inflated with attachToParent false so that bind() receives the layout's own
   * root, not the parent. It is added to the parent afterwards. Passing true with a null parent
   * throws a NullPointerException at addView.
   */
  @NonNull
  public static RatingItemBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because parent is passed, the inflater builds the root's layout params for that parent even
    // though it does not attach the view.
    View root = inflater.inflate(2131558861, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each child must be present and of the declared type, or this throws. The cast of rootView
   * fails with a ClassCastException if the root is not a RelativeLayout.
   */
  @NonNull
  public static RatingItemBinding2 bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // The lookups run in field order, so the exception names only the first ID that is missing.
    // Later views go unchecked.
    missingId: {
      id = 2131362938;
      // The lookup searches the root's descendants and never matches rootView itself.
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = 2131362943;
      FrameLayout badgeContainer = ViewBindings.findChildViewById(rootView, id);
      if (badgeContainer == null) {
        break missingId;
      }

      id = 2131363320;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      // Example: if the view with ID 2131363956 is absent, badge, badgeContainer and caption were
      // already found but are discarded. id keeps 2131363956, and the exception names that
      // resource.
      id = 2131363956;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = 2131364027;
      // RatingBar and ProgressBar here are the platform android.widget classes, not library
      // widgets, so the matching layout views must be those classes or subclasses.
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = 2131364365;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = 2131364394;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = 2131364468;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131364469;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      // container is the last lookup, so a layout lacking only it still runs all nine earlier
      // searches before failing.
      id = 2131364470;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // All ten lookups succeeded at this point, which is how every field meets its @NonNull
      // annotation.
      return new RatingItemBinding2((RelativeLayout) rootView, badge, badgeContainer, caption,
          progress, ratingBar, description, subtitle, title, thumbnail, container);
    }
    // The ID is turned into its resource name only on failure, so the success path never touches
    // Resources.
    String missingId = rootView.getResources().getResourceName(id);
    // If id is not a known resource, getResourceName throws Resources.NotFoundException before
    // this NullPointerException is built.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
