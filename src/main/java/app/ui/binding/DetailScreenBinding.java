/*
 * Holds direct, final references to every view of the detail screen layout, so callers reach them
 * without repeated id lookups. bind walks the view tree once, finds each required child by id in a
 * fixed order, and either returns a fully populated instance or throws a NullPointerException
 * naming the first id it could not find. The root must itself be a ScrollView; it is stored both
 * as the value returned by getRoot and as contentScroll. inflate and inflateWithParent inflate the
 * layout and then pass the result through bind, so all three entry points apply the same checks.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DetailScreenBinding implements ViewBinding {
  @NonNull
  public final View actionDivider;

  @NonNull
  public final TextView actionLabelOne;

  @NonNull
  public final ImageView actionIconOne;

  @NonNull
  public final TextView badgeLabel;

  @NonNull
  public final TextView badgeValue;

  @NonNull
  public final ImageView badgeIcon;

  /**
   * Refers to the same ScrollView object as rootView, since bind casts the root rather than
   * searching for a child.
   */
  @NonNull
  public final ScrollView contentScroll;

  @NonNull
  public final TextView coverCaption;

  /**
   * Typed as the library widget, not android.widget.ImageView, so the view under this id must be
   * that class or a subclass of it.
   */
  @NonNull
  public final com.lanrodex.booxylibrary.ui.widget.ImageView coverImage;

  @NonNull
  public final TextView coverFooter;

  @NonNull
  public final TextView coverSubtitle;

  @NonNull
  public final LinearLayout detailsContainer;

  @NonNull
  public final View footerDivider;

  @NonNull
  public final TextView galleryCaption;

  @NonNull
  public final com.lanrodex.booxylibrary.ui.widget.ImageView galleryImage;

  @NonNull
  public final TextView galleryFooter;

  @NonNull
  public final TextView galleryTitle;

  @NonNull
  public final TextView headerDetailOne;

  @NonNull
  public final TextView headerDetailTwo;

  @NonNull
  public final ImageView headerIcon;

  /**
   * Filled from the id detail_header_divider, whose name differs from this field's name.
   */
  @NonNull
  public final View headerDivider;

  @NonNull
  public final TextView headerSubtitle;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final TextView infoLabelOne;

  @NonNull
  public final TextView infoLabelTwo;

  @NonNull
  public final TextView infoValueOne;

  @NonNull
  public final TextView infoValueTwo;

  @NonNull
  public final TextView reviewCount;

  @NonNull
  public final TextView reviewSummary;

  @NonNull
  public final LinearLayout reviewsContainer;

  @NonNull
  public final ImageView ratingStarFive;

  @NonNull
  public final ImageView ratingStarFour;

  @NonNull
  public final ImageView ratingStarOne;

  @NonNull
  public final ImageView ratingStarThree;

  @NonNull
  public final TextView statusLabel;

  @NonNull
  public final ImageView ratingStarTwo;

  @NonNull
  public final TextView statusValue;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final View thumbnailDivider;

  @NonNull
  public final TextView sectionTitle;

  @NonNull
  public final TextView sectionBody;

  @NonNull
  public final View sectionDivider;

  /**
   * Kept private and exposed only through getRoot; it holds the same object as contentScroll.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Reached only from bind. The parameter order differs from the field declaration order, and most
   * parameters share the TextView or ImageView type, so two swapped arguments still compile and
   * silently wire a field to the wrong view.
   */
  private DetailScreenBinding(@NonNull final ScrollView rootView,
      @NonNull final View actionDivider, @NonNull final ImageView actionIconOne,
      @NonNull final TextView actionLabelOne, @NonNull final TextView badgeLabel,
      @NonNull final TextView badgeValue, @NonNull final TextView statusLabel,
      @NonNull final ImageView thumbnail, @NonNull final View thumbnailDivider,
      @NonNull final TextView statusValue, @NonNull final TextView infoLabelOne,
      @NonNull final TextView infoLabelTwo, @NonNull final TextView infoValueOne,
      @NonNull final ImageView badgeIcon, @NonNull final View footerDivider,
      @NonNull final TextView infoValueTwo,
      @NonNull final com.lanrodex.booxylibrary.ui.widget.ImageView coverImage,
      @NonNull final TextView coverCaption, @NonNull final TextView coverFooter,
      @NonNull final TextView coverSubtitle, @NonNull final ImageView headerIcon,
      @NonNull final TextView headerDetailOne, @NonNull final TextView headerDetailTwo,
      @NonNull final TextView headerSubtitle, @NonNull final TextView headerTitle,
      @NonNull final View headerDivider, @NonNull final TextView reviewCount,
      @NonNull final TextView reviewSummary, @NonNull final View sectionDivider,
      @NonNull final LinearLayout reviewsContainer, @NonNull final ScrollView contentScroll,
      @NonNull final com.lanrodex.booxylibrary.ui.widget.ImageView galleryImage,
      @NonNull final TextView galleryCaption, @NonNull final TextView galleryFooter,
      @NonNull final TextView galleryTitle, @NonNull final ImageView ratingStarFive,
      @NonNull final ImageView ratingStarFour, @NonNull final ImageView ratingStarOne,
      @NonNull final ImageView ratingStarThree, @NonNull final ImageView ratingStarTwo,
      @NonNull final LinearLayout detailsContainer, @NonNull final TextView sectionTitle,
      @NonNull final TextView sectionBody) {
    // No null checks are made here; bind has already rejected every missing view before calling
    // this constructor.
    this.rootView = rootView;
    this.actionDivider = actionDivider;
    this.actionLabelOne = actionLabelOne;
    this.actionIconOne = actionIconOne;
    this.badgeLabel = badgeLabel;
    this.badgeValue = badgeValue;
    this.badgeIcon = badgeIcon;
    this.contentScroll = contentScroll;
    this.coverCaption = coverCaption;
    this.coverImage = coverImage;
    this.coverFooter = coverFooter;
    this.coverSubtitle = coverSubtitle;
    this.detailsContainer = detailsContainer;
    this.footerDivider = footerDivider;
    this.galleryCaption = galleryCaption;
    this.galleryImage = galleryImage;
    this.galleryFooter = galleryFooter;
    this.galleryTitle = galleryTitle;
    this.headerDetailOne = headerDetailOne;
    this.headerDetailTwo = headerDetailTwo;
    this.headerIcon = headerIcon;
    this.headerDivider = headerDivider;
    this.headerSubtitle = headerSubtitle;
    this.headerTitle = headerTitle;
    this.infoLabelOne = infoLabelOne;
    this.infoLabelTwo = infoLabelTwo;
    this.infoValueOne = infoValueOne;
    this.infoValueTwo = infoValueTwo;
    this.reviewCount = reviewCount;
    this.reviewSummary = reviewSummary;
    this.reviewsContainer = reviewsContainer;
    this.ratingStarFive = ratingStarFive;
    this.ratingStarFour = ratingStarFour;
    this.ratingStarOne = ratingStarOne;
    this.ratingStarThree = ratingStarThree;
    this.statusLabel = statusLabel;
    this.ratingStarTwo = ratingStarTwo;
    this.statusValue = statusValue;
    this.thumbnail = thumbnail;
    this.thumbnailDivider = thumbnailDivider;
    this.sectionTitle = sectionTitle;
    this.sectionBody = sectionBody;
    this.sectionDivider = sectionDivider;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the same object as contentScroll, so callers may use either one.
    return rootView;
  }

  /**
   * Fails fast: callers never get an instance with a null field. They either receive a complete
   * binding or an exception.
   */
  @NonNull
  public static DetailScreenBinding bind(@NonNull final View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id of the
    // lookup that failed and the throw below can name it.
    int id;
    // Each break jumps past the return straight to the throw, so the return is reached only when
    // every lookup has succeeded.
    missingId: {
      // The id is assigned before each lookup. A new lookup added without updating id first would
      // make the error name the previous view instead.
      id = R.id.action_divider;
      @Nullable final View actionDivider = ViewBindings.findChildViewById(rootView, id);
      // Lookups stop at the first miss, so only the earliest missing id in this sequence is
      // reported. For example, if both badge_label and review_count are absent, the message names
      // badge_label.
      if (actionDivider == null) break missingId;

      id = R.id.action_icon_one;
      @Nullable final ImageView actionIconOne = ViewBindings.findChildViewById(rootView, id);
      if (actionIconOne == null) break missingId;

      id = R.id.action_label_one;
      @Nullable final TextView actionLabelOne = ViewBindings.findChildViewById(rootView, id);
      if (actionLabelOne == null) break missingId;

      id = R.id.badge_label;
      @Nullable final TextView badgeLabel = ViewBindings.findChildViewById(rootView, id);
      if (badgeLabel == null) break missingId;

      id = R.id.badge_value;
      @Nullable final TextView badgeValue = ViewBindings.findChildViewById(rootView, id);
      if (badgeValue == null) break missingId;

      id = R.id.status_label;
      @Nullable final TextView statusLabel = ViewBindings.findChildViewById(rootView, id);
      if (statusLabel == null) break missingId;

      id = R.id.thumbnail;
      @Nullable final ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) break missingId;

      id = R.id.thumbnail_divider;
      @Nullable final View thumbnailDivider = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailDivider == null) break missingId;

      id = R.id.status_value;
      @Nullable final TextView statusValue = ViewBindings.findChildViewById(rootView, id);
      if (statusValue == null) break missingId;

      id = R.id.info_label_one;
      @Nullable final TextView infoLabelOne = ViewBindings.findChildViewById(rootView, id);
      if (infoLabelOne == null) break missingId;

      id = R.id.info_label_two;
      @Nullable final TextView infoLabelTwo = ViewBindings.findChildViewById(rootView, id);
      if (infoLabelTwo == null) break missingId;

      id = R.id.info_value_one;
      @Nullable final TextView infoValueOne = ViewBindings.findChildViewById(rootView, id);
      if (infoValueOne == null) break missingId;

      id = R.id.badge_icon;
      @Nullable final ImageView badgeIcon = ViewBindings.findChildViewById(rootView, id);
      if (badgeIcon == null) break missingId;

      id = R.id.footer_divider;
      @Nullable final View footerDivider = ViewBindings.findChildViewById(rootView, id);
      if (footerDivider == null) break missingId;

      id = R.id.info_value_two;
      @Nullable final TextView infoValueTwo = ViewBindings.findChildViewById(rootView, id);
      if (infoValueTwo == null) break missingId;

      id = R.id.cover_image;
      // The generic lookup is cast to the declared type at this assignment. A view of an unrelated
      // class under this id raises a ClassCastException, not the missing-view message.
      @Nullable final com.lanrodex.booxylibrary.ui.widget.ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) break missingId;

      id = R.id.cover_caption;
      @Nullable final TextView coverCaption = ViewBindings.findChildViewById(rootView, id);
      if (coverCaption == null) break missingId;

      id = R.id.cover_footer;
      @Nullable final TextView coverFooter = ViewBindings.findChildViewById(rootView, id);
      if (coverFooter == null) break missingId;

      id = R.id.cover_subtitle;
      @Nullable final TextView coverSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (coverSubtitle == null) break missingId;

      id = R.id.header_icon;
      @Nullable final ImageView headerIcon = ViewBindings.findChildViewById(rootView, id);
      if (headerIcon == null) break missingId;

      id = R.id.header_detail_one;
      @Nullable final TextView headerDetailOne = ViewBindings.findChildViewById(rootView, id);
      if (headerDetailOne == null) break missingId;

      id = R.id.header_detail_two;
      @Nullable final TextView headerDetailTwo = ViewBindings.findChildViewById(rootView, id);
      if (headerDetailTwo == null) break missingId;

      id = R.id.header_subtitle;
      @Nullable final TextView headerSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (headerSubtitle == null) break missingId;

      id = R.id.header_title;
      @Nullable final TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) break missingId;

      // The id detail_header_divider is bound to the field headerDivider. Renaming either one
      // needs care, because the names do not match.
      id = R.id.detail_header_divider;
      @Nullable final View headerDivider = ViewBindings.findChildViewById(rootView, id);
      if (headerDivider == null) break missingId;

      id = R.id.review_count;
      @Nullable final TextView reviewCount = ViewBindings.findChildViewById(rootView, id);
      if (reviewCount == null) break missingId;

      id = R.id.review_summary;
      @Nullable final TextView reviewSummary = ViewBindings.findChildViewById(rootView, id);
      if (reviewSummary == null) break missingId;

      id = R.id.section_divider;
      @Nullable final View sectionDivider = ViewBindings.findChildViewById(rootView, id);
      if (sectionDivider == null) break missingId;

      id = R.id.reviews_container;
      @Nullable final LinearLayout reviewsContainer = ViewBindings.findChildViewById(rootView, id);
      if (reviewsContainer == null) break missingId;

      // The root view itself is the content scroll view.
      final ScrollView contentScroll = (ScrollView) rootView;

      id = R.id.gallery_image;
      @Nullable final com.lanrodex.booxylibrary.ui.widget.ImageView galleryImage = ViewBindings.findChildViewById(rootView, id);
      if (galleryImage == null) break missingId;

      id = R.id.gallery_caption;
      @Nullable final TextView galleryCaption = ViewBindings.findChildViewById(rootView, id);
      if (galleryCaption == null) break missingId;

      id = R.id.gallery_footer;
      @Nullable final TextView galleryFooter = ViewBindings.findChildViewById(rootView, id);
      if (galleryFooter == null) break missingId;

      id = R.id.gallery_title;
      @Nullable final TextView galleryTitle = ViewBindings.findChildViewById(rootView, id);
      if (galleryTitle == null) break missingId;

      id = R.id.rating_star_five;
      @Nullable final ImageView ratingStarFive = ViewBindings.findChildViewById(rootView, id);
      if (ratingStarFive == null) break missingId;

      id = R.id.rating_star_four;
      @Nullable final ImageView ratingStarFour = ViewBindings.findChildViewById(rootView, id);
      if (ratingStarFour == null) break missingId;

      id = R.id.rating_star_one;
      @Nullable final ImageView ratingStarOne = ViewBindings.findChildViewById(rootView, id);
      if (ratingStarOne == null) break missingId;

      id = R.id.rating_star_three;
      @Nullable final ImageView ratingStarThree = ViewBindings.findChildViewById(rootView, id);
      if (ratingStarThree == null) break missingId;

      id = R.id.rating_star_two;
      @Nullable final ImageView ratingStarTwo = ViewBindings.findChildViewById(rootView, id);
      if (ratingStarTwo == null) break missingId;

      id = R.id.details_container;
      @Nullable final LinearLayout detailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailsContainer == null) break missingId;

      id = R.id.section_title;
      @Nullable final TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) break missingId;

      id = R.id.section_body;
      @Nullable final TextView sectionBody = ViewBindings.findChildViewById(rootView, id);
      if (sectionBody == null) break missingId;

      // contentScroll is passed twice, first as the root and again as its own field, because both
      // parameters are the same object.
      return new DetailScreenBinding(contentScroll, actionDivider, actionIconOne,
          actionLabelOne, badgeLabel, badgeValue, statusLabel, thumbnail, thumbnailDivider,
          statusValue, infoLabelOne, infoLabelTwo, infoValueOne, badgeIcon, footerDivider,
          infoValueTwo, coverImage, coverCaption, coverFooter, coverSubtitle, headerIcon,
          headerDetailOne, headerDetailTwo, headerSubtitle, headerTitle, headerDivider,
          reviewCount, reviewSummary, sectionDivider, reviewsContainer, contentScroll,
          galleryImage, galleryCaption, galleryFooter, galleryTitle, ratingStarFive,
          ratingStarFour, ratingStarOne, ratingStarThree, ratingStarTwo, detailsContainer,
          sectionTitle, sectionBody);
    }
    // The message is built by appending the resource's full name, which ends in id/ and the entry
    // name, for example id/badge_label. This lets the absent view be identified without looking up
    // the number.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  @NonNull
  public static DetailScreenBinding inflate(@NonNull final LayoutInflater inflater) {
    // Passes a null parent, so the inflater has no parent to build layout params from and the
    // root's own layout_ attributes do not take effect.
    return inflateWithParent(inflater, null, false);
  }

  @NonNull
  public static DetailScreenBinding inflateWithParent(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater uses it only to build matching
    // layout params. Attaching is done separately on the next line.
    final View root = inflater.inflate(R.layout.detail_screen_binding, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws. The view is attached
    // before bind runs, so if bind fails the inflated view stays in the parent.
    if (attachToParent) parent.addView(root);

    // Reuses bind, so an inflated layout missing any required id fails exactly as a bound one
    // would.
    return bind(root);
  }
}
