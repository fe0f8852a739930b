/*
 * Holds the four views of the search layout: the text input, the results list, and the empty and
 * loading views. inflate always inflates detached, adds the root to the parent only when asked,
 * and then hands that root to bind. bind looks up the children in a fixed order: input, results,
 * empty view, loading view. It returns a binding only when all four exist, and otherwise throws a
 * NullPointerException naming the first id not found. The root view is cast to ConstraintLayout,
 * so the layout's top element must be one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.EditText;

/**
 * Binding of the delivery point search (BuyingDeliveryPointSelectDialogActivity): input, results,
 * empty and loading views.
 */
public final class SearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText input;

  @NonNull
  public final RecyclerView results;

  @NonNull
  public final View emptyView;

  @NonNull
  public final View loadingView;

  private SearchBinding(@NonNull ConstraintLayout rootView, @NonNull EditText input,
      @NonNull RecyclerView results, @NonNull View emptyView, @NonNull View loadingView) {
    this.rootView = rootView;
    this.input = input;
    this.results = results;
    this.emptyView = emptyView;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the inflated root, not the parent; addView below
    // does the attaching when attachToParent is true.
    View root = inflater.inflate(R.layout.search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchBinding bind(@NonNull View rootView) {
    int id;
    // A lookup that fails breaks out with id still set to the view just searched for, which is the
    // one reported after the block.
    missingId: {
      id = R.id.input;
      EditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.results;
      RecyclerView results = ViewBindings.findChildViewById(rootView, id);
      if (results == null) {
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

      // This is reached only when none of the four lookups broke out, so every field of the
      // binding holds a found view.
      return new SearchBinding((ConstraintLayout) rootView, input, results, emptyView, loadingView);
    }
    // The numeric id is turned into its resource name so that the message says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
