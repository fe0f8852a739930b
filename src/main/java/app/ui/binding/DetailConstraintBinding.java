/*
 * Binds the view_detail_constraint layout, a ConstraintLayout holding twenty-one required
 * children: nested layouts, buttons, images, texts, a progress bar and four plain views. inflate
 * inflates that layout and passes the root to bind. bind looks the ids up one by one and stops at
 * the first absent id. Fields are filled only through the private constructor, so an instance
 * always carries every view, each typed as bind cast it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.booxylibrary.R;
import com.lanrodex.booxylibrary.ui.widget.Button;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class DetailConstraintBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final Button buttonOne;

  @NonNull
  public final Button buttonTwo;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView imageFive;

  @NonNull
  public final ImageView imageFour;

  @NonNull
  public final ImageView imageOne;

  @NonNull
  public final ImageView imageSix;

  /**
   * Declared with the platform ImageView type, unlike the imported ImageView class used by the
   * other image fields.
   */
  @NonNull
  public final android.widget.ImageView imageSeven;

  @NonNull
  public final ImageView imageThree;

  @NonNull
  public final ImageView imageTwo;

  @NonNull
  public final LinearLayout innerLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textOne;

  @NonNull
  public final TextView textThree;

  @NonNull
  public final TextView textTwo;

  @NonNull
  public final LinearLayout topLayout;

  /**
   * The four trailing fields are typed as plain View, so callers must cast to reach anything
   * beyond the View API.
   */
  @NonNull
  public final View follow;

  @NonNull
  public final View following;

  @NonNull
  public final View indicatorIsOnline;

  @NonNull
  public final View reportView;

  /**
   * The argument list mirrors the lookup order in bind. With twenty-two arguments, many of the
   * same type, a swapped pair still compiles, so match positions carefully.
   */
  private DetailConstraintBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final LinearLayout topLayout, @NonNull final ImageView imageOne,
      @NonNull final ImageView imageTwo, @NonNull final Button buttonOne,
      @NonNull final ImageView imageThree, @NonNull final Button buttonTwo,
      @NonNull final ImageView imageFour, @NonNull final LinearLayout innerLayout,
      @NonNull final FrameLayout frameLayout, @NonNull final ImageView imageFive,
      @NonNull final TextView textOne, @NonNull final ImageView imageSix,
      @NonNull final TextView textTwo, @NonNull final ProgressBar progressBar,
      @NonNull final android.widget.ImageView imageSeven, @NonNull final TextView textThree,
      @NonNull final LinearLayout bottomLayout, @NonNull View follow, @NonNull View following, @NonNull View indicatorIsOnline, @NonNull View reportView) {
    this.rootView = rootView;
    this.topLayout = topLayout;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.buttonOne = buttonOne;
    this.imageThree = imageThree;
    this.buttonTwo = buttonTwo;
    this.imageFour = imageFour;
    this.innerLayout = innerLayout;
    this.frameLayout = frameLayout;
    this.imageFive = imageFive;
    this.textOne = textOne;
    this.imageSix = imageSix;
    this.textTwo = textTwo;
    this.progressBar = progressBar;
    this.imageSeven = imageSeven;
    this.textThree = textThree;
    this.bottomLayout = bottomLayout;
    this.follow = follow;
    this.following = following;
    this.indicatorIsOnline = indicatorIsOnline;
    this.reportView = reportView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No single-argument overload exists here; pass null and false for a detached root.
   */
  @NonNull
  public static DetailConstraintBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // attachToRoot is always false at inflate time, so the view is added by hand only on request.
    // The parent, if any, still shapes the root's layout params, and attachToParent true requires
    // a non-null parent.
    final View root = inflater.inflate(R.layout.view_detail_constraint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailConstraintBinding bind(@NonNull final View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // findChildViewById searches the root's children and their descendants, never the root
      // itself. A non-ViewGroup root makes every lookup return null.
      id = R.id.top_layout;
      final LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.image_one;
      final ImageView imageOne = ViewBindings.findChildViewById(rootView, id);
      if (imageOne == null) {
        break missingId;
      }

      id = R.id.image_two;
      final ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      id = R.id.button_one;
      final Button buttonOne = ViewBindings.findChildViewById(rootView, id);
      if (buttonOne == null) {
        break missingId;
      }

      id = R.id.image_three;
      final ImageView imageThree = ViewBindings.findChildViewById(rootView, id);
      if (imageThree == null) {
        break missingId;
      }

      id = R.id.button_two;
      final Button buttonTwo = ViewBindings.findChildViewById(rootView, id);
      if (buttonTwo == null) {
        break missingId;
      }

      // Field name and id differ here: imageFour is bound from icon_view. Renaming that layout id
      // means editing this lookup, not the field.
      id = R.id.icon_view;
      final ImageView imageFour = ViewBindings.findChildViewById(rootView, id);
      if (imageFour == null) {
        break missingId;
      }

      id = R.id.inner_layout;
      final LinearLayout innerLayout = ViewBindings.findChildViewById(rootView, id);
      if (innerLayout == null) {
        break missingId;
      }

      // frameLayout is filled from detail_frame_layout, not from a frame_layout id.
      id = R.id.detail_frame_layout;
      final FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.image_five;
      final ImageView imageFive = ViewBindings.findChildViewById(rootView, id);
      if (imageFive == null) {
        break missingId;
      }

      id = R.id.text_one;
      final TextView textOne = ViewBindings.findChildViewById(rootView, id);
      if (textOne == null) {
        break missingId;
      }

      id = R.id.image_six;
      final ImageView imageSix = ViewBindings.findChildViewById(rootView, id);
      if (imageSix == null) {
        break missingId;
      }

      id = R.id.text_two;
      final TextView textTwo = ViewBindings.findChildViewById(rootView, id);
      if (textTwo == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      final ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.image_seven;
      // Assigned to the platform ImageView type, so a view of that class or any subclass satisfies
      // the cast.
      final android.widget.ImageView imageSeven = ViewBindings.findChildViewById(rootView, id);
      if (imageSeven == null) {
        break missingId;
      }

      id = R.id.text_three;
      final TextView textThree = ViewBindings.findChildViewById(rootView, id);
      if (textThree == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      final LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.follow;
      // These last four locals are plain View, so any view class carrying these ids passes; only
      // absence fails.
      View follow = ViewBindings.findChildViewById(rootView, id);
      if (follow == null) {
        break missingId;
      }

      id = R.id.following;
      View following = ViewBindings.findChildViewById(rootView, id);
      if (following == null) {
        break missingId;
      }

      id = R.id.indicator_is_online;
      View indicatorIsOnline = ViewBindings.findChildViewById(rootView, id);
      if (indicatorIsOnline == null) {
        break missingId;
      }

      id = R.id.report_view;
      View reportView = ViewBindings.findChildViewById(rootView, id);
      if (reportView == null) {
        break missingId;
      }

      // All twenty-one lookups succeeded at this point. Arguments go to the constructor in the
      // order they were found, and the root must be a ConstraintLayout or the cast throws.
      return new DetailConstraintBinding((ConstraintLayout) rootView, topLayout, imageOne, imageTwo, buttonOne, imageThree, buttonTwo, imageFour, innerLayout, frameLayout, imageFive, textOne, imageSix, textTwo, progressBar, imageSeven, textThree, bottomLayout, follow, following, indicatorIsOnline, reportView);
    }
    // Only the first missing id is reported. For example, if both button_two and report_view were
    // absent, the message names button_two, because the lookups stop at the first break.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
