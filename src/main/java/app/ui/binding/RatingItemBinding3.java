/*
 * Binds the rating_item layout, whose RelativeLayout root holds a cover image, a star icon, a
 * rating bar, several text views and a popup anchor. inflate creates the tree and can attach it to
 * a parent, then bind looks up ten views one at a time in a fixed order. The found views are kept
 * in public final fields. The first lookup that returns null ends the search, so the error names
 * the earliest absent id in that order, even when later ones are absent too.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class RatingItemBinding3 implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView countText;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final android.widget.ImageView starIcon;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final View popupAnchor;

  /**
   * The call in bind is positional and passes five TextView arguments. Swapping two of them would
   * still compile and would bind the wrong views.
   */
  private RatingItemBinding3(@NonNull RelativeLayout rootView, @NonNull TextView countText,
      @NonNull ImageView coverImage, @NonNull FrameLayout frame,
      @NonNull android.widget.ImageView starIcon, @NonNull RatingBar ratingBar,
      @NonNull TextView dateText, @NonNull TextView nameText, @NonNull TextView statusText,
      @NonNull TextView summaryText, @NonNull View popupAnchor) {
    this.rootView = rootView;
    this.countText = countText;
    this.coverImage = coverImage;
    this.frame = frame;
    this.starIcon = starIcon;
    this.ratingBar = ratingBar;
    this.dateText = dateText;
    this.nameText = nameText;
    this.statusText = statusText;
    this.summaryText = summaryText;
    this.popupAnchor = popupAnchor;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RatingItemBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false makes the inflater create layout params for that
    // parent. The view is added only by the next step, and attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.rating_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RatingItemBinding3 bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.count_text;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      // coverImage is the library ImageView, while starIcon below is the platform
      // android.widget.ImageView. Each found view is cast to its variable's class, so a view of
      // another class under that id throws ClassCastException instead of reaching the null check.
      id = R.id.cover_image;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.star_icon;
      android.widget.ImageView starIcon = ViewBindings.findChildViewById(rootView, id);
      if (starIcon == null) {
        break missingId;
      }

      id = R.id.rating_bar;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.date_text;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.summary_text;
      TextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }


      // popupAnchor is typed as a plain View, so any view class under popup_anchor passes and only
      // its absence fails.
      id = R.id.popup_anchor;
      View popupAnchor = ViewBindings.findChildViewById(rootView, id);
      if (popupAnchor == null) {
        break missingId;
      }
      return new RatingItemBinding3((RelativeLayout) rootView, countText, coverImage, frame,
          starIcon, ratingBar, dateText, nameText, statusText, summaryText, popupAnchor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
