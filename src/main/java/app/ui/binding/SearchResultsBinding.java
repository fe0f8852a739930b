/*
 * Binds the search_results layout: a ConstraintLayout root with a search input and clear icon in a
 * search holder, a results RecyclerView, an empty-state group, a loading overlay, a photo, two
 * buttons and a bottom bar. bind looks these views up in a fixed order and builds the binding. The
 * root is stored twice, as rootView and as contentLayout, so getRoot and contentLayout return the
 * same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.Button;
import com.lanrodex.booxylibrary.ui.widget.EditText;
import com.lanrodex.booxylibrary.ui.widget.ImageView;

public final class SearchResultsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button primaryButton;

  /**
   * searchClear comes from id clear_icon and uses the library ImageView.
   */
  @NonNull
  public final ImageView searchClear;

  /**
   * searchEmptyView is a ConstraintLayout Group found by id empty_group, not a single view.
   */
  @NonNull
  public final Group searchEmptyView;

  @NonNull
  public final FrameLayout loadingView;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * contentLayout is never looked up. bind assigns the root itself, so it is always the same
   * object as rootView.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final android.widget.ImageView photoImage;

  @NonNull
  public final LinearLayout bottomBar;

  /**
   * searchHolder comes from id search_layout and must be a ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout searchHolder;

  @NonNull
  public final EditText searchInput;

  /**
   * Twelve parameters, of which the first and eighth receive the same root from bind.
   * primaryButton and secondaryButton are both Button, so swapping them in the call would still
   * compile.
   */
  private SearchResultsBinding(@NonNull ConstraintLayout rootView, @NonNull Button primaryButton,
      @NonNull ImageView searchClear, @NonNull Group searchEmptyView, @NonNull FrameLayout loadingView,
      @NonNull Button secondaryButton, @NonNull RecyclerView recyclerView,
      @NonNull ConstraintLayout contentLayout, @NonNull android.widget.ImageView photoImage,
      @NonNull LinearLayout bottomBar, @NonNull ConstraintLayout searchHolder,
      @NonNull EditText searchInput) {
    this.rootView = rootView;
    this.primaryButton = primaryButton;
    this.searchClear = searchClear;
    this.searchEmptyView = searchEmptyView;
    this.loadingView = loadingView;
    this.secondaryButton = secondaryButton;
    this.recyclerView = recyclerView;
    this.contentLayout = contentLayout;
    this.photoImage = photoImage;
    this.bottomBar = bottomBar;
    this.searchHolder = searchHolder;
    this.searchInput = searchInput;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchResultsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is neither attached nor given parent-specific layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here. The add happens in the next step,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.search_results, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchResultsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      // primary_button is checked first, so it is the id reported when several views are absent.
      id = R.id.primary_button;
      Button primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.clear_icon;
      ImageView searchClear = ViewBindings.findChildViewById(rootView, id);
      if (searchClear == null) {
        break missingId;
      }

      id = R.id.empty_group;
      Group searchEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (searchEmptyView == null) {
        break missingId;
      }

      // The loadingView field is looked up by the id overlay, so the layout must provide a
      // FrameLayout with that id.
      id = R.id.overlay;
      FrameLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.secondary_button;
      Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root layout itself
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      // photoImage is the platform ImageView, while searchClear uses the library ImageView. Each
      // lookup expects its own class.
      id = R.id.photo_image;
      android.widget.ImageView photoImage = ViewBindings.findChildViewById(rootView, id);
      if (photoImage == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.search_layout;
      // search_layout is looked up from the root, and search_input after it is found wherever it
      // sits in the tree, not only inside this holder.
      ConstraintLayout searchHolder = ViewBindings.findChildViewById(rootView, id);
      if (searchHolder == null) {
        break missingId;
      }

      id = R.id.search_input;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      // The cast to ConstraintLayout ran between the recycler_view and photo_image lookups. A root
      // of another class therefore fails with ClassCastException before the last four views are
      // checked, and never reaches the missing-view message.
      return new SearchResultsBinding(contentLayout, primaryButton, searchClear, searchEmptyView,
          loadingView, secondaryButton, recyclerView, contentLayout, photoImage, bottomBar,
          searchHolder, searchInput);
    }
    // id still holds the id whose lookup returned null, since each step sets it before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
