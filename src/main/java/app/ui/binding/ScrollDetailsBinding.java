/*
 * Binds the scroll_details layout, a NestedScrollView holding ConstraintLayouts, groups, a
 * guideline, a barrier, tabs, a review card and many text and image views. inflate creates the
 * tree and can attach it, then bind finds 46 views below the root in a fixed order. bind fails at
 * the first view that is absent. Every lookup runs against the root, so a view nested at any depth
 * is found without going through its container. The binding holds each view in a public final
 * field and exposes the root both through getRoot and through a public field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.Button;
import com.lanrodex.booxylibrary.ui.widget.RatingIconView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.google.android.material.tabs.TabLayout;

public final class ScrollDetailsBinding implements ViewBinding {
  /**
   * Unlike the root field of the other bindings here, this one is public. getRoot returns the same
   * object.
   */
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextView authorText;

  /**
   * Group, Guideline and Barrier are ConstraintLayout helpers. They are still views in the tree,
   * so bind finds them by id like any other view.
   */
  @NonNull
  public final Group contentGroup;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final TextView descriptionText;

  /**
   * bannerImage and logoImage use the library ImageView, while iconImage and coverImage use
   * android.widget.ImageView. Each field's class must match the widget under its id, or bind
   * throws ClassCastException at that lookup.
   */
  @NonNull
  public final com.lanrodex.booxylibrary.ui.widget.ImageView bannerImage;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final TextView footerSubtext;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final TextView formatText;

  @NonNull
  public final com.lanrodex.booxylibrary.ui.widget.ImageView logoImage;

  @NonNull
  public final TextView isbnText;

  @NonNull
  public final TextView languageText;

  /**
   * headerLayout, infoLayout and footerLayout must each be a ConstraintLayout in the layout. bind
   * creates no nested binding for them.
   */
  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final TextView pagesText;

  /**
   * contentGroup, detailsGroup, footerGroup and reviewsGroup must be ConstraintLayout Group
   * helpers. A Group controls the visibility and elevation of the views it references rather than
   * holding them as children.
   */
  @NonNull
  public final Group detailsGroup;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView publisherText;

  @NonNull
  public final LinearLayout buttonBar;

  @NonNull
  public final TextView ratingText;

  @NonNull
  public final TextView reviewBodyText;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final Group footerGroup;

  @NonNull
  public final TextView reviewCountText;

  @NonNull
  public final TextView reviewDateText;

  @NonNull
  public final CardView reviewCard;

  @NonNull
  public final TextView reviewTitleText;

  @NonNull
  public final RatingIconView ratingIcon;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ConstraintLayout infoLayout;

  @NonNull
  public final Group reviewsGroup;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView yearText;

  /**
   * bindingGroup and bookInfoHolder, like isbnGroup, pagesGroup and yearGroup, are plain View
   * fields. The lookup accepts any widget class under their ids, and only absence fails.
   */
  @NonNull
  public final View bindingGroup;

  @NonNull
  public final View bookInfoHolder;

  @NonNull
  public final TextView categoriesView;

  @NonNull
  public final ImageView coverImage;

  /**
   * descriptionView comes from id description_view and is a different view from descriptionText,
   * which comes from description_text.
   */
  @NonNull
  public final TextView descriptionView;

  @NonNull
  public final View isbnGroup;

  @NonNull
  public final LinearLayout moreItemsContainer;

  @NonNull
  public final TextView moreItemsLabel;

  @NonNull
  public final View pagesGroup;

  @NonNull
  public final View yearGroup;

  /**
   * Takes the root and the 46 child views by position. Many neighbouring parameters share the type
   * TextView, so the compiler cannot catch a swapped argument in the call at the end of bind. That
   * call must follow this list exactly.
   */
  private ScrollDetailsBinding(@NonNull NestedScrollView rootView, @NonNull Button actionButton,
      @NonNull TextView authorText, @NonNull Group contentGroup, @NonNull TextView captionText,
      @NonNull TextView descriptionText, @NonNull com.lanrodex.booxylibrary.ui.widget.ImageView bannerImage,
      @NonNull ConstraintLayout footerLayout, @NonNull TextView footerSubtext,
      @NonNull Guideline guideline, @NonNull TextView footerText, @NonNull ImageView iconImage,
      @NonNull Barrier barrier, @NonNull TextView formatText,
      @NonNull com.lanrodex.booxylibrary.ui.widget.ImageView logoImage, @NonNull TextView isbnText,
      @NonNull TextView languageText, @NonNull ConstraintLayout headerLayout,
      @NonNull TextView pagesText, @NonNull Group detailsGroup, @NonNull TextView priceText,
      @NonNull TextView publisherText, @NonNull LinearLayout buttonBar,
      @NonNull TextView ratingText, @NonNull TextView reviewBodyText, @NonNull TabLayout tabs,
      @NonNull Group footerGroup, @NonNull TextView reviewCountText,
      @NonNull TextView reviewDateText, @NonNull CardView reviewCard,
      @NonNull TextView reviewTitleText, @NonNull RatingIconView ratingIcon,
      @NonNull TextView subtitleText, @NonNull ConstraintLayout infoLayout,
      @NonNull Group reviewsGroup, @NonNull TextView titleText, @NonNull TextView yearText, @NonNull View bindingGroup, @NonNull View bookInfoHolder, @NonNull TextView categoriesView, @NonNull ImageView coverImage, @NonNull TextView descriptionView, @NonNull View isbnGroup, @NonNull LinearLayout moreItemsContainer, @NonNull TextView moreItemsLabel, @NonNull View pagesGroup, @NonNull View yearGroup) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.authorText = authorText;
    this.contentGroup = contentGroup;
    this.captionText = captionText;
    this.descriptionText = descriptionText;
    this.bannerImage = bannerImage;
    this.footerLayout = footerLayout;
    this.footerSubtext = footerSubtext;
    this.guideline = guideline;
    this.footerText = footerText;
    this.iconImage = iconImage;
    this.barrier = barrier;
    this.formatText = formatText;
    this.logoImage = logoImage;
    this.isbnText = isbnText;
    this.languageText = languageText;
    this.headerLayout = headerLayout;
    this.pagesText = pagesText;
    this.detailsGroup = detailsGroup;
    this.priceText = priceText;
    this.publisherText = publisherText;
    this.buttonBar = buttonBar;
    this.ratingText = ratingText;
    this.reviewBodyText = reviewBodyText;
    this.tabs = tabs;
    this.footerGroup = footerGroup;
    this.reviewCountText = reviewCountText;
    this.reviewDateText = reviewDateText;
    this.reviewCard = reviewCard;
    this.reviewTitleText = reviewTitleText;
    this.ratingIcon = ratingIcon;
    this.subtitleText = subtitleText;
    this.infoLayout = infoLayout;
    this.reviewsGroup = reviewsGroup;
    this.titleText = titleText;
    this.yearText = yearText;
    this.bindingGroup = bindingGroup;
    this.bookInfoHolder = bookInfoHolder;
    this.categoriesView = categoriesView;
    this.coverImage = coverImage;
    this.descriptionView = descriptionView;
    this.isbnGroup = isbnGroup;
    this.moreItemsContainer = moreItemsContainer;
    this.moreItemsLabel = moreItemsLabel;
    this.pagesGroup = pagesGroup;
    this.yearGroup = yearGroup;
  }

  /**
   * Returns the same object as the public rootView field.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, which leaves the root unattached and without parent layout params.
   */
  @NonNull
  public static ScrollDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build fitting layout params. attachToRoot
    // stays false and the add happens below, which needs a non-null parent whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.scroll_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollDetailsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Each step sets id before its lookup. When a break leaves the block, id therefore holds
    // exactly the id whose view was null, and the throw after the block relies on that.
    missingId: {
      id = R.id.action_button;
      // The lookup searches below the root and never matches the root's own id, so the scroll view
      // cannot stand in for any of these views.
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.author_text;
      TextView authorText = ViewBindings.findChildViewById(rootView, id);
      if (authorText == null) {
        break missingId;
      }

      id = R.id.content_group;
      Group contentGroup = ViewBindings.findChildViewById(rootView, id);
      if (contentGroup == null) {
        break missingId;
      }

      id = R.id.caption_text;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.banner_image;
      com.lanrodex.booxylibrary.ui.widget.ImageView bannerImage = ViewBindings.findChildViewById(rootView, id);
      if (bannerImage == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.footer_subtext;
      TextView footerSubtext = ViewBindings.findChildViewById(rootView, id);
      if (footerSubtext == null) {
        break missingId;
      }

      // The guideline only positions other views, but bind still requires it. A layout without a
      // guideline of this id makes bind throw.
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.format_text;
      TextView formatText = ViewBindings.findChildViewById(rootView, id);
      if (formatText == null) {
        break missingId;
      }

      id = R.id.logo_image;
      com.lanrodex.booxylibrary.ui.widget.ImageView logoImage =
          ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.isbn_text;
      TextView isbnText = ViewBindings.findChildViewById(rootView, id);
      if (isbnText == null) {
        break missingId;
      }

      id = R.id.language_text;
      TextView languageText = ViewBindings.findChildViewById(rootView, id);
      if (languageText == null) {
        break missingId;
      }

      id = R.id.header_layout;
      ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.pages_text;
      TextView pagesText = ViewBindings.findChildViewById(rootView, id);
      if (pagesText == null) {
        break missingId;
      }

      id = R.id.details_group;
      Group detailsGroup = ViewBindings.findChildViewById(rootView, id);
      if (detailsGroup == null) {
        break missingId;
      }

      id = R.id.price_text;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.publisher_text;
      TextView publisherText = ViewBindings.findChildViewById(rootView, id);
      if (publisherText == null) {
        break missingId;
      }

      id = R.id.button_bar;
      LinearLayout buttonBar = ViewBindings.findChildViewById(rootView, id);
      if (buttonBar == null) {
        break missingId;
      }

      id = R.id.rating_text;
      TextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      id = R.id.review_body_text;
      TextView reviewBodyText = ViewBindings.findChildViewById(rootView, id);
      if (reviewBodyText == null) {
        break missingId;
      }

      // tabs must be a material TabLayout, and this binding adds no tabs to it.
      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.footer_group;
      Group footerGroup = ViewBindings.findChildViewById(rootView, id);
      if (footerGroup == null) {
        break missingId;
      }

      id = R.id.review_count_text;
      TextView reviewCountText = ViewBindings.findChildViewById(rootView, id);
      if (reviewCountText == null) {
        break missingId;
      }

      id = R.id.review_date_text;
      TextView reviewDateText = ViewBindings.findChildViewById(rootView, id);
      if (reviewDateText == null) {
        break missingId;
      }

      // reviewCard is an androidx CardView. The review title, date, body and count texts are
      // looked up from the root like every other view, wherever they sit in the tree.
      id = R.id.review_card;
      CardView reviewCard = ViewBindings.findChildViewById(rootView, id);
      if (reviewCard == null) {
        break missingId;
      }

      id = R.id.review_title_text;
      TextView reviewTitleText = ViewBindings.findChildViewById(rootView, id);
      if (reviewTitleText == null) {
        break missingId;
      }

      // ratingIcon is the library's RatingIconView, the only field of that class in this binding.
      id = R.id.rating_icon;
      RatingIconView ratingIcon = ViewBindings.findChildViewById(rootView, id);
      if (ratingIcon == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.info_layout;
      ConstraintLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.reviews_group;
      Group reviewsGroup = ViewBindings.findChildViewById(rootView, id);
      if (reviewsGroup == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.year_text;
      TextView yearText = ViewBindings.findChildViewById(rootView, id);
      if (yearText == null) {
        break missingId;
      }

      id = R.id.binding_group;
      View bindingGroup = ViewBindings.findChildViewById(rootView, id);
      if (bindingGroup == null) {
        break missingId;
      }

      id = R.id.book_info_holder;
      View bookInfoHolder = ViewBindings.findChildViewById(rootView, id);
      if (bookInfoHolder == null) {
        break missingId;
      }

      id = R.id.categories_view;
      TextView categoriesView = ViewBindings.findChildViewById(rootView, id);
      if (categoriesView == null) {
        break missingId;
      }

      // Here the view under cover_image is cast to android.widget.ImageView, while ListItemBinding
      // and RatingItemBinding3 cast their cover_image views to the library ImageView. Each binding
      // checks only its own layout.
      id = R.id.cover_image;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.description_view;
      TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.isbn_group;
      View isbnGroup = ViewBindings.findChildViewById(rootView, id);
      if (isbnGroup == null) {
        break missingId;
      }

      // moreItemsContainer is a LinearLayout, and moreItemsLabel below is a separate text view.
      // bind requires both, regardless of what they hold.
      id = R.id.more_items_container;
      LinearLayout moreItemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (moreItemsContainer == null) {
        break missingId;
      }

      id = R.id.more_items_label;
      TextView moreItemsLabel = ViewBindings.findChildViewById(rootView, id);
      if (moreItemsLabel == null) {
        break missingId;
      }

      id = R.id.pages_group;
      View pagesGroup = ViewBindings.findChildViewById(rootView, id);
      if (pagesGroup == null) {
        break missingId;
      }

      // year_group is the last id tried, so it is reported only when all 45 earlier views were
      // found.
      id = R.id.year_group;
      View yearGroup = ViewBindings.findChildViewById(rootView, id);
      if (yearGroup == null) {
        break missingId;
      }

      // The cast to NestedScrollView runs only after all 46 lookups succeed. A root of another
      // class throws ClassCastException rather than the missing-view error.
      return new ScrollDetailsBinding((NestedScrollView) rootView, actionButton, authorText,
          contentGroup, captionText, descriptionText, bannerImage, footerLayout, footerSubtext,
          guideline, footerText, iconImage, barrier, formatText, logoImage, isbnText,
          languageText, headerLayout, pagesText, detailsGroup, priceText, publisherText,
          buttonBar, ratingText, reviewBodyText, tabs, footerGroup, reviewCountText,
          reviewDateText, reviewCard, reviewTitleText, ratingIcon, subtitleText, infoLayout,
          reviewsGroup, titleText, yearText, bindingGroup, bookInfoHolder, categoriesView, coverImage, descriptionView, isbnGroup, moreItemsContainer, moreItemsLabel, pagesGroup, yearGroup);
    }
    // getResourceName gives the id in package:type/entry form, for example ending in
    // id/year_group. The message appends that name to the fixed text.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is thrown as a NullPointerException, so bind never returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
