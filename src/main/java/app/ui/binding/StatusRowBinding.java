/*
 * Binds the ten required children of template_status_row under a LinearLayout root: two icons,
 * each with a frame, four text views, and two status labels. inflate creates the row and calls
 * bind, and bind can also wrap an existing row. Lookups run in declaration order. The first id not
 * found aborts with a NullPointerException carrying its resource name, so a binding exists only
 * when all ten views do.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class StatusRowBinding implements ViewBinding {
  /**
   * The only binding among these files with a LinearLayout root; bind casts the root to this type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound to status_left, with leftIconFrame bound to status_left_frame.
   */
  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final FrameLayout leftIconFrame;

  /**
   * Bound to id title; secondText below is bound to time.
   */
  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  /**
   * Bound to thumbnail, with rightIconFrame bound to thumbnail_frame.
   */
  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final FrameLayout rightIconFrame;

  /**
   * Bound to caption, and fourthText below to label.
   */
  @NonNull
  public final TextView thirdText;

  @NonNull
  public final TextView fourthText;

  /**
   * Bound to status_label_one; labelTwo below is bound to status_label_two.
   */
  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelTwo;

  /**
   * Private; bind supplies every argument after a successful lookup.
   */
  private StatusRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView leftIcon,
      @NonNull FrameLayout leftIconFrame, @NonNull TextView firstText,
      @NonNull TextView secondText, @NonNull ImageView rightIcon,
      @NonNull FrameLayout rightIconFrame, @NonNull TextView thirdText,
      @NonNull TextView fourthText, @NonNull TextView labelOne, @NonNull TextView labelTwo) {
    this.rootView = rootView;
    this.leftIcon = leftIcon;
    this.leftIconFrame = leftIconFrame;
    this.firstText = firstText;
    this.secondText = secondText;
    this.rightIcon = rightIcon;
    this.rightIconFrame = rightIconFrame;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StatusRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the row itself as the return value, so bind receives it.
    View root = inflater.inflate(R.layout.template_status_row, parent, false);
    // A null parent here throws NullPointerException when attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatusRowBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // The break skips the constructor call, and id then holds the first id whose lookup returned
    // null.
    missingId: {
      id = R.id.status_left;
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.status_left_frame;
      FrameLayout leftIconFrame = ViewBindings.findChildViewById(rootView, id);
      if (leftIconFrame == null) {
        break missingId;
      }

      id = R.id.title;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.time;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.thumbnail_frame;
      FrameLayout rightIconFrame = ViewBindings.findChildViewById(rootView, id);
      if (rightIconFrame == null) {
        break missingId;
      }

      id = R.id.caption;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      id = R.id.label;
      TextView fourthText = ViewBindings.findChildViewById(rootView, id);
      if (fourthText == null) {
        break missingId;
      }

      id = R.id.status_label_one;
      TextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.status_label_two;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      // All ten views were found; the cast requires a LinearLayout root.
      return new StatusRowBinding((LinearLayout) rootView, leftIcon, leftIconFrame, firstText,
          secondText, rightIcon, rightIconFrame, thirdText, fourthText, labelOne, labelTwo);
    }
    // Example: if only status_label_two is missing, the nine earlier lookups pass and the message
    // names status_label_two.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
