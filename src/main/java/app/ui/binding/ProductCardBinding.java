/*
 * Inflates or wraps the product_card layout and resolves ten child views into public final fields
 * over a ConstraintLayout root. Both inflate overloads pass the fresh root to bind. bind looks up
 * each child by ID in a fixed order and calls the private constructor only when every lookup found
 * a view. Otherwise it throws a NullPointerException naming the first absent ID, and getRoot hands
 * back the root that bind cast.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

/**
 * Binding of a shop offer row (ShopItemAdapter3): cover, name, price, old price, badge, delivery
 * line and a frame that takes the row's detail block.
 */
public final class ProductCardBinding implements ViewBinding {
  /**
   * Kept private; getRoot exposes it typed as ConstraintLayout, so callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView brandText;

  /**
   * Typed only as View, so a view of any class with the overlay ID passes the lookup in bind.
   */
  @NonNull
  public final View overlay;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView oldPriceText;

  @NonNull
  public final TextView badgeText;

  @NonNull
  public final TextView ratingText;

  @NonNull
  public final TextView nameText;

  /**
   * Private, so instances come only from bind, which passes only views it has already checked for
   * null.
   */
  private ProductCardBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout frame,
      @NonNull TextView titleText, @NonNull TextView brandText, @NonNull View overlay,
      @NonNull ImageView image, @NonNull TextView priceText, @NonNull TextView oldPriceText,
      @NonNull TextView badgeText, @NonNull TextView ratingText, @NonNull TextView nameText) {
    this.rootView = rootView;
    this.frame = frame;
    this.titleText = titleText;
    this.brandText = brandText;
    this.overlay = overlay;
    this.image = image;
    this.priceText = priceText;
    this.oldPriceText = oldPriceText;
    this.badgeText = badgeText;
    this.ratingText = ratingText;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached card: no parent is given, nothing is attached, and the caller adds
    // getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build the root's layout params for it. attachToRoot
    // stays false so the returned view is the layout root, which bind casts to ConstraintLayout.
    View root = inflater.inflate(R.layout.product_card, parent, false);
    // A true flag needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductCardBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup, so after a break it still holds the ID of the view that was
    // not found.
    int id;
    // The labeled block is left either by the return on full success or by a break at the first
    // null, so the lines after it run only on failure.
    missingId: {
      id = R.id.frame;
      // findChildViewById is generic, so a view with this ID but of another class throws
      // ClassCastException at this assignment instead of reaching the break.
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.brand_text;
      TextView brandText = ViewBindings.findChildViewById(rootView, id);
      if (brandText == null) {
        break missingId;
      }

      id = R.id.overlay;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.price_text;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.old_price_text;
      TextView oldPriceText = ViewBindings.findChildViewById(rootView, id);
      if (oldPriceText == null) {
        break missingId;
      }

      id = R.id.badge_text;
      TextView badgeText = ViewBindings.findChildViewById(rootView, id);
      if (badgeText == null) {
        break missingId;
      }

      id = R.id.rating_text;
      TextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ProductCardBinding((ConstraintLayout) rootView, frame, titleText, brandText,
      overlay, image, priceText, oldPriceText, badgeText, ratingText, nameText);
    }
    // Example: if the layout has no view with R.id.badge_text, frame through oldPriceText were
    // found but are dropped. id still holds R.id.badge_text, and the message ends with its full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
