/*
 * Binds an input-field view tree to six typed child references under a ConstraintLayout root. The
 * only entry point is bind, which takes an existing root, looks up each child by id in a fixed
 * order and throws a NullPointerException naming the first id it cannot find. The fields are final
 * and are set once by the private constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.EditText;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.google.android.material.textfield.TextInputLayout;

public final class InputFieldBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final LinearLayout inputLayout;

  @NonNull
  public final EditText inputEdit;

  /**
   * textInput (a Material TextInputLayout) and inputEdit are found by separate lookups, so bind
   * does not check how they are nested.
   */
  @NonNull
  public final TextInputLayout textInput;

  @NonNull
  public final TextView hintText;

  /**
   * Filled from the view with id icon_view, so code that searches the tree for this view must use
   * that id.
   */
  @NonNull
  public final ImageView clearIcon;

  @NonNull
  public final LinearLayout carrierHolder;

  private InputFieldBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout inputLayout,
      @NonNull EditText inputEdit, @NonNull TextInputLayout textInput, @NonNull TextView hintText,
      @NonNull ImageView clearIcon, @NonNull LinearLayout carrierHolder) {
    this.rootLayout = rootView;
    this.inputLayout = inputLayout;
    this.inputEdit = inputEdit;
    this.textInput = textInput;
    this.hintText = hintText;
    this.clearIcon = clearIcon;
    this.carrierHolder = carrierHolder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static InputFieldBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // A failed lookup breaks out with id set to the missing view's id, and success returns inside
    // the block, so the two lines after it run only on a miss. Example: if hint_text is absent,
    // the error names hint_text and icon_view is never searched.
    missingId: {
      id = R.id.input_layout;
      LinearLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.input_edit;
      EditText inputEdit = ViewBindings.findChildViewById(rootView, id);
      if (inputEdit == null) {
        break missingId;
      }

      id = R.id.text_input;
      TextInputLayout textInput = ViewBindings.findChildViewById(rootView, id);
      if (textInput == null) {
        break missingId;
      }

      id = R.id.hint_text;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.icon_view;
      ImageView clearIcon = ViewBindings.findChildViewById(rootView, id);
      if (clearIcon == null) {
        break missingId;
      }

      id = R.id.carrier_holder;
      LinearLayout carrierHolder = ViewBindings.findChildViewById(rootView, id);
      if (carrierHolder == null) {
        break missingId;
      }

      // The cast comes only after all six children are found, so a root that is not a
      // ConstraintLayout raises ClassCastException instead of the missing-view error.
      return new InputFieldBinding((ConstraintLayout) rootView, inputLayout, inputEdit, textInput,
          hintText, clearIcon, carrierHolder);
    }
    // Converts the id to its package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
