/*
 * Binds the list screen layout, a ConstraintLayout root holding twenty-two required children: text
 * and image views, two RecyclerViews, a ProgressBar, four buttons and several plain View holders.
 * inflate loads the layout detached and passes the root to bind. bind looks each child up in
 * declaration order and stops at the first missing one, throwing a NullPointerException that
 * carries its resource name. When all are found, the root is cast and the private constructor
 * copies every view into a final public field. A built binding therefore has no null fields and
 * never changes which views it holds.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.Button;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

/**
 * Binding of the offer's book list screen (anitq/offer/BooksFragment): the books and photos lists,
 * price progress toward the minimum, counts, help, reset, support and continue buttons, empty and
 * loading views.
 */
public final class ListScreenBinding implements ViewBinding {
  /**
   * bind's cast requires the layout's root element to be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any widget class may carry the toolbar id; a caller needing a specific
   * type must cast it.
   */
  @NonNull
  public final View toolbar;

  @NonNull
  public final TextView caption;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView comment;

  @NonNull
  public final ImageView icon;

  /**
   * list and secondaryList come from the separate list and secondary_list ids, so they are
   * distinct views and setting up one leaves the other untouched.
   */
  @NonNull
  public final RecyclerView list;

  @NonNull
  public final RecyclerView secondaryList;

  @NonNull
  public final ImageView noPhotosImage;

  /**
   * indefiniteCountHolder, progressHolder, priceCheckView, emptyView and loadingView are plain
   * View fields, so bind only checks that a view with each id exists, not its class.
   */
  @NonNull
  public final View indefiniteCountHolder;

  @NonNull
  public final TextView number;

  @NonNull
  public final View progressHolder;

  @NonNull
  public final TextView progressLabel;

  /**
   * The framework ProgressBar, while the other widgets use the imported TextView, ImageView and
   * Button types.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView priceLeftView;

  @NonNull
  public final View priceCheckView;

  @NonNull
  public final Button helpButton;

  @NonNull
  public final Button resetButton;

  @NonNull
  public final Button supportButton;

  /**
   * Held as a Button, so the lookup of compare_price throws ClassCastException if that id is on a
   * view of another class.
   */
  @NonNull
  public final Button comparePrice;

  @NonNull
  public final View emptyView;

  @NonNull
  public final View loadingView;

  /**
   * Twenty-three parameters in the same order as the lookups in bind; many share a type, so a
   * reordering would still compile and put views in the wrong fields.
   */
  private ListScreenBinding(@NonNull ConstraintLayout rootView, @NonNull View toolbar,
      @NonNull TextView caption, @NonNull TextView title, @NonNull TextView comment,
      @NonNull ImageView icon, @NonNull RecyclerView list, @NonNull RecyclerView secondaryList,
      @NonNull ImageView noPhotosImage, @NonNull View indefiniteCountHolder,
      @NonNull TextView number, @NonNull View progressHolder, @NonNull TextView progressLabel,
      @NonNull ProgressBar progressBar, @NonNull TextView price, @NonNull TextView priceLeftView,
      @NonNull View priceCheckView, @NonNull Button helpButton, @NonNull Button resetButton,
      @NonNull Button supportButton, @NonNull Button comparePrice, @NonNull View emptyView,
      @NonNull View loadingView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.caption = caption;
    this.title = title;
    this.comment = comment;
    this.icon = icon;
    this.list = list;
    this.secondaryList = secondaryList;
    this.noPhotosImage = noPhotosImage;
    this.indefiniteCountHolder = indefiniteCountHolder;
    this.number = number;
    this.progressHolder = progressHolder;
    this.progressLabel = progressLabel;
    this.progressBar = progressBar;
    this.price = price;
    this.priceLeftView = priceLeftView;
    this.priceCheckView = priceCheckView;
    this.helpButton = helpButton;
    this.resetButton = resetButton;
    this.supportButton = supportButton;
    this.comparePrice = comparePrice;
    this.emptyView = emptyView;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root gets no layout params from a parent and is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so it returns the root element itself, which bind
    // then casts.
    View root = inflater.inflate(R.layout.list_screen, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListScreenBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; after a break it names the view that was missing.
    int id;
    missingId: {
      // For a layout lacking only price_left_view, the fifteen lookups before it succeed, id is
      // left at R.id.price_left_view, and the remaining seven are skipped.
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.caption;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.comment;
      TextView comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.secondary_list;
      RecyclerView secondaryList = ViewBindings.findChildViewById(rootView, id);
      if (secondaryList == null) {
        break missingId;
      }

      id = R.id.no_photos_image;
      ImageView noPhotosImage = ViewBindings.findChildViewById(rootView, id);
      if (noPhotosImage == null) {
        break missingId;
      }

      id = R.id.indefinite_count_holder;
      View indefiniteCountHolder = ViewBindings.findChildViewById(rootView, id);
      if (indefiniteCountHolder == null) {
        break missingId;
      }

      id = R.id.number;
      TextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      // progressHolder, progressLabel and progressBar are each required on their own, so a present
      // holder does not excuse a missing label or bar.
      id = R.id.progress_holder;
      View progressHolder = ViewBindings.findChildViewById(rootView, id);
      if (progressHolder == null) {
        break missingId;
      }

      id = R.id.progress_label;
      TextView progressLabel = ViewBindings.findChildViewById(rootView, id);
      if (progressLabel == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.price_left_view;
      TextView priceLeftView = ViewBindings.findChildViewById(rootView, id);
      if (priceLeftView == null) {
        break missingId;
      }

      id = R.id.price_check_view;
      View priceCheckView = ViewBindings.findChildViewById(rootView, id);
      if (priceCheckView == null) {
        break missingId;
      }

      id = R.id.help_button;
      Button helpButton = ViewBindings.findChildViewById(rootView, id);
      if (helpButton == null) {
        break missingId;
      }

      id = R.id.reset_button;
      Button resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.support_button;
      Button supportButton = ViewBindings.findChildViewById(rootView, id);
      if (supportButton == null) {
        break missingId;
      }

      id = R.id.compare_price;
      Button comparePrice = ViewBindings.findChildViewById(rootView, id);
      if (comparePrice == null) {
        break missingId;
      }

      // emptyView and loadingView are looked up last, so a layout missing both reports empty_view.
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

      // Cast only after all twenty-two lookups succeed; a root that is not a ConstraintLayout
      // throws ClassCastException here.
      return new ListScreenBinding((ConstraintLayout) rootView, toolbar, caption, title, comment,
      icon, list, secondaryList, noPhotosImage, indefiniteCountHolder, number, progressHolder,
      progressLabel, progressBar, price, priceLeftView, priceCheckView, helpButton, resetButton,
      supportButton, comparePrice, emptyView, loadingView);
    }
    // Reached only by a break; id still holds the failed lookup's id, which getResourceName turns
    // into a name ending in id/ and the view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
