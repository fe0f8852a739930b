/*
 * Holds typed references to the ten required child views of one ConstraintLayout-rooted layout, so
 * callers reach each view through a final field instead of searching by id each time. inflate
 * builds the view tree from a fixed layout resource and hands its root straight to bind. bind
 * looks up each child by id in a fixed order and either builds the binding or throws a
 * NullPointerException naming the first id it could not find. Once built, the instance does not
 * change, because every field is final and is set only by the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.booxylibrary.ui.widget.Button;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class ConstraintButtonsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final LinearLayout buttonBar;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  private ConstraintButtonsBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
      @NonNull LinearLayout buttonBar, @NonNull TextView detailText, @NonNull TextView labelOne,
      @NonNull TextView labelThree, @NonNull TextView labelTwo, @NonNull Button primaryButton,
      @NonNull Button secondaryButton, @NonNull TextView subtitleText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.buttonBar = buttonBar;
    this.detailText = detailText;
    this.labelOne = labelOne;
    this.labelThree = labelThree;
    this.labelTwo = labelTwo;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConstraintButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the new layout root rather than
    // the parent, while still using a given parent to build layout params. Attaching is then done
    // by hand, so bind always receives the layout root. A true attachToParent with a null parent
    // fails at addView, so callers must supply a parent in that case.
    View root = inflater.inflate(2131558723, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConstraintButtonsBinding bind(@NonNull View rootView) {
    // The first required child that is missing has its id reported below.
    int id;
    // Each step writes its id into id before searching, so a break leaves id holding exactly the
    // child that was missing. Lookups run in the written order, so when two children are missing
    // only the earlier one is reported.
    missingId: {
      id = 2131362289;
      LinearLayout buttonBar = ViewBindings.findChildViewById(rootView, id);
      if (buttonBar == null) {
        break missingId;
      }

      id = 2131362973;
      Button primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = 2131362974;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131362975;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131362976;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = 2131362977;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = 2131362978;
      Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = 2131362979;
      TextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = 2131362980;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = 2131362981;
      TextView labelThree = ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      // The passed view must be a ConstraintLayout, or this cast throws ClassCastException even
      // when every child was found.
      return new ConstraintButtonsBinding((ConstraintLayout) rootView, barrier, buttonBar,
          detailText, labelOne, labelThree, labelTwo, primaryButton, secondaryButton, subtitleText,
          titleText);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
