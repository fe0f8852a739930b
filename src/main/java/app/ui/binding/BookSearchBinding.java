/*
 * Holds typed references to the book search layout's views. inflate builds the layout and passes
 * its root to bind. bind looks up each required child by id and fails on the first one that is
 * absent, so a binding object only exists with every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.EditText;
import com.lanrodex.booxylibrary.ui.widget.ImageView;

/**
 * Binding of the offer's book search (BookSearchFragment): search input and clear icon, result rows
 * container, empty and loading views, drop target.
 */
public final class BookSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final ImageView searchClear;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final View emptyView;

  @NonNull
  public final View loadingView;

  @NonNull
  public final View dropTarget;

  /**
   * Private, so instances come only from bind, which has already checked every view.
   */
  private BookSearchBinding(@NonNull ConstraintLayout rootView, @NonNull EditText searchInput,
      @NonNull ImageView searchClear, @NonNull LinearLayout container, @NonNull View emptyView,
      @NonNull View loadingView, @NonNull View dropTarget) {
    this.rootView = rootView;
    this.searchInput = searchInput;
    this.searchClear = searchClear;
    this.container = container;
    this.emptyView = emptyView;
    this.loadingView = loadingView;
    this.dropTarget = dropTarget;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still given to the inflater so the root gets layout parameters for it, but
    // attaching is a separate step done only when asked; attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.book_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookSearchBinding bind(@NonNull View rootView) {
    // Always holds the id looked up last, so after a break it names the view that was not found.
    int id;
    // Breaking out of this block skips the return and falls through to the exception below;
    // completing the block returns early instead.
    missingId: {
      id = R.id.search_input;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.search_clear;
      ImageView searchClear = ViewBindings.findChildViewById(rootView, id);
      if (searchClear == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.loading_view;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.drop_target;
      View dropTarget = ViewBindings.findChildViewById(rootView, id);
      if (dropTarget == null) {
        break missingId;
      }

      // The root is cast without a check; a layout whose root is not a ConstraintLayout throws
      // ClassCastException here.
      return new BookSearchBinding((ConstraintLayout) rootView, searchInput, searchClear, container,
      emptyView, loadingView, dropTarget);
    }
    // Example: with search_input and search_clear present but container absent, id is
    // R.id.container and the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
