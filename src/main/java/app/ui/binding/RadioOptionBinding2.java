/*
 * Holds the title, subtitle and radio button of one option row whose root is a ConstraintLayout.
 * bind finds the three children by id and throws a NullPointerException naming the first one it
 * cannot find. inflate inflates the row layout and hands the root to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.RadioButton;
import com.lanrodex.booxylibrary.ui.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RadioOptionBinding2 implements ViewBinding {
  @NonNull
  public final RadioButton radioButton;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  private final ConstraintLayout rootView;

  private RadioOptionBinding2(@NonNull final ConstraintLayout rootView,
      @NonNull final RadioButton radioButton, @NonNull final TextView subtitleText,
      @NonNull final TextView titleText) {
    this.rootView = rootView;
    this.radioButton = radioButton;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioOptionBinding2 bind(@NonNull final View rootView) {
    int id;
    missingId: {
      // Lookup order is title, radio button, subtitle. This order decides which id the error
      // names, and it differs from the constructor's parameter order.
      id = R.id.title_text;
      @Nullable final TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) break missingId;

      id = R.id.radio_button;
      @Nullable final RadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) break missingId;

      id = R.id.subtitle_text;
      @Nullable final TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) break missingId;

      // The root is cast, not looked up. A root that is not a ConstraintLayout throws a
      // ClassCastException after all three children have been found.
      return new RadioOptionBinding2((ConstraintLayout) rootView, radioButton, subtitleText, titleText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  @NonNull
  public static RadioOptionBinding2 inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // This is the only inflate entry, so callers must always choose a parent and an attach flag. A
    // null parent with attachToParent set to true fails at addView.
    final View root = inflater.inflate(R.layout.radio_option_binding_2, parent, false);
    if (attachToParent) parent.addView(root);

    return bind(root);
  }
}
