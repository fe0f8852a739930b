/*
 * Binds the form_scroll layout, whose root is a ScrollView, to twenty-nine typed final fields.
 * inflate creates the layout and passes its root to bind. bind resolves each id in the same order
 * as the fields are declared, breaking out at the first id with no view and throwing a
 * NullPointerException that names it, so no binding is ever made with a field missing. A layout
 * change that removes, renames or retypes any of these views therefore fails the first time the
 * form is inflated, not when a field is touched.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.Button;
import com.lanrodex.booxylibrary.ui.widget.CheckBox;
import com.lanrodex.booxylibrary.ui.widget.EditText;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

/**
 * Binding of the offer form (PrinovioCreateOfferFragment): seller's details, delivery address,
 * carrier and pick-up point, bank account, terms and the submit button.
 */
public final class FormScrollBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, as a ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * editText through editText10 are ten separate required EditText views of the custom widget
   * class; each id maps one to one onto the field of the same name.
   */
  @NonNull
  public final EditText editText;

  @NonNull
  public final EditText editText2;

  @NonNull
  public final EditText editText3;

  @NonNull
  public final EditText editText4;

  @NonNull
  public final EditText editText5;

  @NonNull
  public final EditText editText6;

  @NonNull
  public final EditText editText7;

  @NonNull
  public final EditText editText8;

  @NonNull
  public final EditText editText9;

  @NonNull
  public final EditText editText10;

  /**
   * A platform Spinner rather than a custom widget class, so the view under this id must be
   * android.widget.Spinner or a subclass of it.
   */
  @NonNull
  public final Spinner spinner;

  @NonNull
  public final ImageView imageView;

  /**
   * The only field of a Material Components type.
   */
  @NonNull
  public final TextInputLayout inputLayout6;

  /**
   * Custom CheckBox class; the assignment in bind casts to it, so a view not of this class under
   * the id throws ClassCastException.
   */
  @NonNull
  public final CheckBox checkBox;

  /**
   * textView3, textView6 and textView8 are looked up each by its own id, so the gaps in their
   * numbering do not matter to bind.
   */
  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView carrierMinPriceView;

  /**
   * This and the other holder fields are typed as plain View, so the layout may use any container
   * class under those ids without changing the binding.
   */
  @NonNull
  public final View carrierHolder;

  @NonNull
  public final View carrierPointHolder;

  @NonNull
  public final View nameHolder;

  @NonNull
  public final View emailHolder;

  @NonNull
  public final View dFullnameHolder;

  @NonNull
  public final View dAddressHolder;

  @NonNull
  public final View summaryHolder;

  /**
   * Also plain View, like loadingView; only its presence is checked.
   */
  @NonNull
  public final View editDisabledHint;

  /**
   * button2 and submitButton are both required custom Buttons.
   */
  @NonNull
  public final Button button2;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final View loadingView;

  /**
   * Private; bind is the only caller and supplies all twenty-nine views non-null.
   */
  private FormScrollBinding(@NonNull ScrollView rootView, @NonNull EditText editText,
      @NonNull EditText editText2, @NonNull EditText editText3, @NonNull EditText editText4,
      @NonNull EditText editText5, @NonNull EditText editText6, @NonNull EditText editText7,
      @NonNull EditText editText8, @NonNull EditText editText9, @NonNull EditText editText10,
      @NonNull Spinner spinner, @NonNull ImageView imageView, @NonNull TextInputLayout inputLayout6,
      @NonNull CheckBox checkBox, @NonNull TextView textView3, @NonNull TextView textView6,
      @NonNull TextView textView8, @NonNull TextView carrierMinPriceView,
      @NonNull View carrierHolder, @NonNull View carrierPointHolder, @NonNull View nameHolder,
      @NonNull View emailHolder, @NonNull View dFullnameHolder, @NonNull View dAddressHolder,
      @NonNull View summaryHolder, @NonNull View editDisabledHint, @NonNull Button button2,
      @NonNull Button submitButton, @NonNull View loadingView) {
    this.rootView = rootView;
    this.editText = editText;
    this.editText2 = editText2;
    this.editText3 = editText3;
    this.editText4 = editText4;
    this.editText5 = editText5;
    this.editText6 = editText6;
    this.editText7 = editText7;
    this.editText8 = editText8;
    this.editText9 = editText9;
    this.editText10 = editText10;
    this.spinner = spinner;
    this.imageView = imageView;
    this.inputLayout6 = inputLayout6;
    this.checkBox = checkBox;
    this.textView3 = textView3;
    this.textView6 = textView6;
    this.textView8 = textView8;
    this.carrierMinPriceView = carrierMinPriceView;
    this.carrierHolder = carrierHolder;
    this.carrierPointHolder = carrierPointHolder;
    this.nameHolder = nameHolder;
    this.emailHolder = emailHolder;
    this.dFullnameHolder = dFullnameHolder;
    this.dAddressHolder = dAddressHolder;
    this.summaryHolder = summaryHolder;
    this.editDisabledHint = editDisabledHint;
    this.button2 = button2;
    this.submitButton = submitButton;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FormScrollBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormScrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach; addView below does that only when attachToParent is
    // true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.form_scroll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormScrollBinding bind(@NonNull View rootView) {
    // Updated before every lookup so that, after a break, it holds the id that failed.
    int id;
    // Any break in this block jumps past the return to the exception at its end.
    missingId: {
      id = R.id.editText;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.editText2;
      EditText editText2 = ViewBindings.findChildViewById(rootView, id);
      if (editText2 == null) {
        break missingId;
      }

      id = R.id.editText3;
      EditText editText3 = ViewBindings.findChildViewById(rootView, id);
      if (editText3 == null) {
        break missingId;
      }

      id = R.id.editText4;
      EditText editText4 = ViewBindings.findChildViewById(rootView, id);
      if (editText4 == null) {
        break missingId;
      }

      id = R.id.editText5;
      EditText editText5 = ViewBindings.findChildViewById(rootView, id);
      if (editText5 == null) {
        break missingId;
      }

      id = R.id.editText6;
      EditText editText6 = ViewBindings.findChildViewById(rootView, id);
      if (editText6 == null) {
        break missingId;
      }

      id = R.id.editText7;
      EditText editText7 = ViewBindings.findChildViewById(rootView, id);
      if (editText7 == null) {
        break missingId;
      }

      id = R.id.editText8;
      EditText editText8 = ViewBindings.findChildViewById(rootView, id);
      if (editText8 == null) {
        break missingId;
      }

      id = R.id.editText9;
      EditText editText9 = ViewBindings.findChildViewById(rootView, id);
      if (editText9 == null) {
        break missingId;
      }

      id = R.id.editText10;
      EditText editText10 = ViewBindings.findChildViewById(rootView, id);
      if (editText10 == null) {
        break missingId;
      }

      id = R.id.spinner;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // Cast to the Material TextInputLayout type by the assignment, so a different view class
      // under inputLayout6 throws ClassCastException here.
      id = R.id.inputLayout6;
      TextInputLayout inputLayout6 = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout6 == null) {
        break missingId;
      }

      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.carrier_min_price_view;
      TextView carrierMinPriceView = ViewBindings.findChildViewById(rootView, id);
      if (carrierMinPriceView == null) {
        break missingId;
      }

      id = R.id.carrier_holder;
      View carrierHolder = ViewBindings.findChildViewById(rootView, id);
      if (carrierHolder == null) {
        break missingId;
      }

      id = R.id.carrier_point_holder;
      View carrierPointHolder = ViewBindings.findChildViewById(rootView, id);
      if (carrierPointHolder == null) {
        break missingId;
      }

      id = R.id.name_holder;
      View nameHolder = ViewBindings.findChildViewById(rootView, id);
      if (nameHolder == null) {
        break missingId;
      }

      id = R.id.email_holder;
      View emailHolder = ViewBindings.findChildViewById(rootView, id);
      if (emailHolder == null) {
        break missingId;
      }

      id = R.id.d_fullname_holder;
      View dFullnameHolder = ViewBindings.findChildViewById(rootView, id);
      if (dFullnameHolder == null) {
        break missingId;
      }

      id = R.id.d_address_holder;
      View dAddressHolder = ViewBindings.findChildViewById(rootView, id);
      if (dAddressHolder == null) {
        break missingId;
      }

      id = R.id.summary_holder;
      View summaryHolder = ViewBindings.findChildViewById(rootView, id);
      if (summaryHolder == null) {
        break missingId;
      }

      id = R.id.edit_disabled_hint;
      View editDisabledHint = ViewBindings.findChildViewById(rootView, id);
      if (editDisabledHint == null) {
        break missingId;
      }

      id = R.id.button2;
      Button button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      // submit_button is also an id in the checkout layout; each binding searches only beneath its
      // own root, so the two do not clash.
      id = R.id.submit_button;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // The last lookup; a missing loading_view is reported only when all twenty-eight earlier
      // views were found.
      id = R.id.loading_view;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // The root is cast to ScrollView without a check; any other root class throws
      // ClassCastException.
      return new FormScrollBinding((ScrollView) rootView, editText, editText2, editText3, editText4,
      editText5, editText6, editText7, editText8, editText9, editText10, spinner, imageView,
      inputLayout6, checkBox, textView3, textView6, textView8, carrierMinPriceView, carrierHolder,
      carrierPointHolder, nameHolder, emailHolder, dFullnameHolder, dAddressHolder, summaryHolder,
      editDisabledHint, button2, submitButton, loadingView);
    }
    // Example: if spinner is absent but every earlier view exists, ten EditText lookups pass and
    // the eleventh breaks with id equal to R.id.spinner, so the message ends with that id's
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
