/*
 * Holds the views of the scanner layout, so callers reach the ISBN input and the search button
 * without looking them up again. inflate always builds the layout detached and then adds it to the
 * parent itself if asked. bind then looks up each required child by id, in a fixed order. It
 * either returns a binding holding all of them or throws, naming the first id it could not find.
 * The root must be a ConstraintLayout, because bind casts it to one.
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

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.Button;
import com.lanrodex.booxylibrary.ui.widget.EditText;

/**
 * Binding of the offer's ISBN entry (ScannerFragment): input and search button.
 */
public final class ScannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final Button searchButton;

  private ScannerBinding(@NonNull ConstraintLayout rootView, @NonNull EditText searchInput,
      @NonNull Button searchButton) {
    this.rootView = rootView;
    this.searchInput = searchInput;
    this.searchButton = searchButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, because with attaching on it would return the parent
    // instead of the inflated root; attaching is done below with addView so that bind always gets
    // the layout's own root.
    View root = inflater.inflate(R.layout.scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScannerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break out of this block leaves id holding
    // exactly the view that was missing.
    missingId: {
      id = R.id.search_input;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.search_button;
      Button searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      // The binding is built only after both views are found, so its non-null fields are never
      // empty.
      return new ScannerBinding((ConstraintLayout) rootView, searchInput, searchButton);
    }
    // getResourceName turns the numeric id into its resource name, which makes the exception
    // message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
