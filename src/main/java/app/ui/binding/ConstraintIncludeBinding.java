/*
 * Binds a ConstraintLayout-rooted layout with two required children: a header view, which is
 * itself wrapped in an IncludedLayoutBinding, and a footer text view. Both inflate overloads end
 * in bind, which either returns a finished binding or throws naming the id of the first child it
 * could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class ConstraintIncludeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IncludedLayoutBinding header;

  @NonNull
  public final TextView footerText;

  private ConstraintIncludeBinding(@NonNull ConstraintLayout rootView,
      @NonNull IncludedLayoutBinding header, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.header = header;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConstraintIncludeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for no parent and no attachment, so the inflated root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConstraintIncludeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131559223, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConstraintIncludeBinding bind(@NonNull View rootView) {
    // The first required child that is missing has its id reported below.
    int id;
    missingId: {
      id = 2131363857;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header view is passed to IncludedLayoutBinding.bind before the footer is looked up, so
      // any failure inside that call surfaces before the footer is checked.
      IncludedLayoutBinding binding_header = IncludedLayoutBinding.bind(header);

      id = 2131364135;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ConstraintIncludeBinding((ConstraintLayout) rootView, binding_header, footerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
