/*
 * Binds a ConstraintLayout-rooted form with an input field, a submit button, several text views, a
 * container, a progress bar and two ConstraintLayout helpers, a Barrier and a Group. inflate
 * builds the tree, attaches it if asked, and calls bind. bind resolves all eleven children in a
 * fixed order and throws at the first one that is absent. Instances come only from bind through
 * the private constructor, so every public field of a binding is non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.booxylibrary.ui.widget.Button;
import com.lanrodex.booxylibrary.ui.widget.EditText;

public final class LoginFormBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText inputField;

  @NonNull
  public final Button submitButton;

  /**
   * This is the platform TextView. The other text fields use the library's TextView, which is why
   * those fields spell out the full class name.
   */
  @NonNull
  public final TextView titleView;

  @NonNull
  public final com.lanrodex.booxylibrary.ui.widget.TextView hintView;

  @NonNull
  public final com.lanrodex.booxylibrary.ui.widget.TextView errorView;

  @NonNull
  public final FrameLayout containerLayout;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * A Barrier is a view in the tree, so it needs an id and a lookup like any other child. Removing
   * it from the layout makes bind throw.
   */
  @NonNull
  public final Barrier barrier;

  /**
   * A ConstraintLayout Group sets the visibility of the views it references all at once. It must
   * still be present in the tree for bind to succeed.
   */
  @NonNull
  public final Group groupView;

  @NonNull
  public final com.lanrodex.booxylibrary.ui.widget.TextView labelView;

  @NonNull
  public final com.lanrodex.booxylibrary.ui.widget.TextView helperView;

  /**
   * Parameter order matches the order of the lookups in bind, and bind passes its locals
   * positionally. Swapping two parameters of the same type compiles but crosses the fields.
   */
  private LoginFormBinding(@NonNull ConstraintLayout rootView, @NonNull EditText inputField,
      @NonNull Button submitButton, @NonNull TextView titleView,
      @NonNull com.lanrodex.booxylibrary.ui.widget.TextView hintView,
      @NonNull com.lanrodex.booxylibrary.ui.widget.TextView errorView,
      @NonNull FrameLayout containerLayout,
      @NonNull ProgressBar progressBar, @NonNull Barrier barrier, @NonNull Group groupView,
      @NonNull com.lanrodex.booxylibrary.ui.widget.TextView labelView,
      @NonNull com.lanrodex.booxylibrary.ui.widget.TextView helperView) {
    this.rootView = rootView;
    this.inputField = inputField;
    this.submitButton = submitButton;
    this.titleView = titleView;
    this.hintView = hintView;
    this.errorView = errorView;
    this.containerLayout = containerLayout;
    this.progressBar = progressBar;
    this.barrier = barrier;
    this.groupView = groupView;
    this.labelView = labelView;
    this.helperView = helperView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately below, so attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(2131559226, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginFormBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      // The input field is checked first. If it and the helper text are both missing, only the
      // input field's id appears in the message.
      id = 2131362198;
      EditText inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = 2131362405;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = 2131362429;
      // The platform TextView declared here must match the view's actual class, or the generic
      // lookup throws ClassCastException instead of returning null.
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = 2131362601;
      com.lanrodex.booxylibrary.ui.widget.TextView hintView = ViewBindings.findChildViewById(rootView,
          id);
      if (hintView == null) {
        break missingId;
      }

      id = 2131362792;
      com.lanrodex.booxylibrary.ui.widget.TextView errorView = ViewBindings.findChildViewById(
          rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = 2131363386;
      FrameLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = 2131363949;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = 2131363950;
      // Barrier and Group are typed lookups as well, so a plain View under these ids fails with
      // ClassCastException.
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = 2131363952;
      Group groupView = ViewBindings.findChildViewById(rootView, id);
      if (groupView == null) {
        break missingId;
      }

      id = 2131364366;
      com.lanrodex.booxylibrary.ui.widget.TextView labelView = ViewBindings.findChildViewById(
          rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = 2131364529;
      com.lanrodex.booxylibrary.ui.widget.TextView helperView = ViewBindings.findChildViewById(
          rootView, id);
      if (helperView == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed. The root must also be a ConstraintLayout for
      // this cast.
      return new LoginFormBinding((ConstraintLayout) rootView, inputField, submitButton, titleView,
          hintView, errorView, containerLayout, progressBar, barrier, groupView, labelView,
          helperView);
    }
    // The id left from the failed lookup is turned into its resource name for the message. An id
    // unknown to these resources makes getResourceName throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
