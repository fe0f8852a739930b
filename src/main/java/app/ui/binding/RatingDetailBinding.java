/*
 * Inflates or wraps the rating_detail layout and resolves seventeen child views, from arrowIcon to
 * actionButton, into public final fields over a LinearLayout root. Both inflate overloads pass the
 * fresh root to bind. bind looks up each child by ID in declaration order and calls the private
 * constructor only after every lookup succeeded. The first absent ID ends the search and becomes
 * the message of a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.Button;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.RatingIconView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

/**
 * Binding of the book card of the book screen (BookDetailPresenter): cover, photo badge, names,
 * rating, prices, categories, follow state and the summary button.
 */
public final class RatingDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView arrowIcon;

  /**
   * Typed as View, so the lookup accepts any view class with this ID; the same holds for infoRow,
   * follow and following.
   */
  @NonNull
  public final View badgeContainer;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ImageView badgeIcon;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final View infoRow;

  @NonNull
  public final TextView ratingText;

  /**
   * Typed as the library's RatingIconView; a view with the rating_icon ID of any other class fails
   * its assignment in bind with ClassCastException.
   */
  @NonNull
  public final RatingIconView ratingIcon;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView oldPriceText;

  /**
   * Declared as LinearLayout, so the layout's categories_tags_holder must be a LinearLayout or a
   * subclass of it.
   */
  @NonNull
  public final LinearLayout categoriesTagsHolder;

  @NonNull
  public final View follow;

  @NonNull
  public final View following;

  @NonNull
  public final Button actionButton;

  /**
   * Private; bind is the only caller and passes the root already cast to LinearLayout.
   */
  private RatingDetailBinding(@NonNull LinearLayout rootView, @NonNull ImageView arrowIcon,
      @NonNull View badgeContainer, @NonNull TextView subtitleText, @NonNull ImageView badgeIcon,
      @NonNull ImageView thumbnail, @NonNull ImageView logo, @NonNull TextView nameText,
      @NonNull TextView infoText, @NonNull View infoRow, @NonNull TextView ratingText,
      @NonNull RatingIconView ratingIcon, @NonNull TextView priceText,
      @NonNull TextView oldPriceText, @NonNull LinearLayout categoriesTagsHolder,
      @NonNull View follow, @NonNull View following, @NonNull Button actionButton) {
    this.rootView = rootView;
    this.arrowIcon = arrowIcon;
    this.badgeContainer = badgeContainer;
    this.subtitleText = subtitleText;
    this.badgeIcon = badgeIcon;
    this.thumbnail = thumbnail;
    this.logo = logo;
    this.nameText = nameText;
    this.infoText = infoText;
    this.infoRow = infoRow;
    this.ratingText = ratingText;
    this.ratingIcon = ratingIcon;
    this.priceText = priceText;
    this.oldPriceText = oldPriceText;
    this.categoriesTagsHolder = categoriesTagsHolder;
    this.follow = follow;
    this.following = following;
    this.actionButton = actionButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RatingDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns an unattached binding; the caller adds getRoot() to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RatingDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build the root's layout params for it. false keeps the
    // returned view equal to the layout root.
    View root = inflater.inflate(R.layout.rating_detail, parent, false);
    // A true flag with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RatingDetailBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup so that, after a break, it holds the ID that was not found.
    int id;
    // This block completes normally only through the return, so the code after it is reached only
    // by a break.
    missingId: {
      id = R.id.arrow_icon;
      // Searches the root's descendants for the ID; a null result means the view is absent and
      // ends the block.
      ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon == null) {
        break missingId;
      }

      id = R.id.badge_container;
      View badgeContainer = ViewBindings.findChildViewById(rootView, id);
      if (badgeContainer == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.badge_icon;
      ImageView badgeIcon = ViewBindings.findChildViewById(rootView, id);
      if (badgeIcon == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.info_text;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.info_row;
      View infoRow = ViewBindings.findChildViewById(rootView, id);
      if (infoRow == null) {
        break missingId;
      }

      id = R.id.rating_text;
      TextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      id = R.id.rating_icon;
      RatingIconView ratingIcon = ViewBindings.findChildViewById(rootView, id);
      if (ratingIcon == null) {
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

      id = R.id.categories_tags_holder;
      LinearLayout categoriesTagsHolder = ViewBindings.findChildViewById(rootView, id);
      if (categoriesTagsHolder == null) {
        break missingId;
      }

      // follow and following are both required. The binding does not choose between them; it only
      // holds both views.
      id = R.id.follow;
      View follow = ViewBindings.findChildViewById(rootView, id);
      if (follow == null) {
        break missingId;
      }

      id = R.id.following;
      View following = ViewBindings.findChildViewById(rootView, id);
      if (following == null) {
        break missingId;
      }

      id = R.id.action_button;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned views; the cast of rootView throws
      // ClassCastException for a root of another type.
      return new RatingDetailBinding((LinearLayout) rootView, arrowIcon, badgeContainer,
      subtitleText, badgeIcon, thumbnail, logo, nameText, infoText, infoRow, ratingText, ratingIcon,
      priceText, oldPriceText, categoriesTagsHolder, follow, following, actionButton);
    }
    // Example: a layout lacking R.id.logo fails after thumbnail was found, and the message carries
    // the resource name of logo's ID. Views after it are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
