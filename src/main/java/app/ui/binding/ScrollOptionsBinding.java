/*
 * Binds a layout whose root is a ScrollView holding check boxes, radio buttons, two buttons and
 * two inner LinearLayouts. Both inflate overloads lead to bind. bind looks up ten children in
 * order and takes the scroll view from the root itself. A binding is returned only when everything
 * is found, and otherwise the first missing id is named in the exception.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.booxylibrary.ui.widget.Button;
import com.lanrodex.booxylibrary.ui.widget.CheckBox;
import com.lanrodex.booxylibrary.ui.widget.RadioButton;

public final class ScrollOptionsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CheckBox firstCheckBox;

  @NonNull
  public final CheckBox secondCheckBox;

  @NonNull
  public final Button applyButton;

  @NonNull
  public final RadioButton firstRadioButton;

  @NonNull
  public final RadioButton secondRadioButton;

  @NonNull
  public final Button resetButton;

  /**
   * This refers to the same object as rootView, because the root itself is the scroll view.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final CheckBox thirdCheckBox;

  @NonNull
  public final CheckBox fourthCheckBox;

  /**
   * Parameters line up with the lookup order in bind and are passed positionally. Several share a
   * type, so a reordering would compile but swap the views.
   */
  private ScrollOptionsBinding(@NonNull ScrollView rootView, @NonNull CheckBox firstCheckBox,
      @NonNull CheckBox secondCheckBox, @NonNull Button applyButton,
      @NonNull RadioButton firstRadioButton, @NonNull RadioButton secondRadioButton,
      @NonNull Button resetButton, @NonNull ScrollView scrollView,
      @NonNull LinearLayout firstLayout, @NonNull LinearLayout secondLayout,
      @NonNull CheckBox thirdCheckBox, @NonNull CheckBox fourthCheckBox) {
    this.rootView = rootView;
    this.firstCheckBox = firstCheckBox;
    this.secondCheckBox = secondCheckBox;
    this.applyButton = applyButton;
    this.firstRadioButton = firstRadioButton;
    this.secondRadioButton = secondRadioButton;
    this.resetButton = resetButton;
    this.scrollView = scrollView;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.thirdCheckBox = thirdCheckBox;
    this.fourthCheckBox = fourthCheckBox;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * No parent and no attaching, so the root has no container layout params until the caller adds
   * it.
   */
  @NonNull
  public static ScrollOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. Attaching follows separately and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(2131559227, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollOptionsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      // The check boxes are looked up before the buttons and radio buttons. If firstCheckBox and
      // resetButton are both absent, the message names firstCheckBox.
      id = 2131362337;
      CheckBox firstCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (firstCheckBox == null) {
        break missingId;
      }

      id = 2131362338;
      CheckBox secondCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (secondCheckBox == null) {
        break missingId;
      }

      id = 2131362571;
      Button applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = 2131364013;
      RadioButton firstRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (firstRadioButton == null) {
        break missingId;
      }

      id = 2131364016;
      RadioButton secondRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (secondRadioButton == null) {
        break missingId;
      }

      id = 2131364122;
      Button resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      // The root is used directly, with no id lookup, so id still holds resetButton's value at
      // this point. The cast throws ClassCastException if the root is not a ScrollView.
      ScrollView scrollView = (ScrollView) rootView;

      id = 2131364205;
      // findChildViewById searches beneath rootView, which is why the root itself was not looked
      // up by id above.
      LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = 2131364206;
      LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = 2131364207;
      CheckBox thirdCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (thirdCheckBox == null) {
        break missingId;
      }

      id = 2131364209;
      CheckBox fourthCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (fourthCheckBox == null) {
        break missingId;
      }

      // The root is passed twice: once as the private rootView returned by getRoot, and once as
      // the public scrollView field.
      return new ScrollOptionsBinding((ScrollView) rootView, firstCheckBox, secondCheckBox,
          applyButton, firstRadioButton, secondRadioButton, resetButton, scrollView, firstLayout,
          secondLayout, thirdCheckBox, fourthCheckBox);
    }
    // id names the first failed lookup, turned into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
