/*
 * Gives typed access to the eleven required children of a ConstraintLayout-rooted layout that
 * holds an input field, a result list, a fragment container, two image buttons, a text button and
 * two linear bars. Both inflate overloads produce the root and pass it to bind. bind looks up the
 * children one by one, recording each id as it goes, and either builds the binding or throws
 * naming the first id that was not found. Field types come partly from the platform and partly
 * from the imported widget library, and each lookup returns whatever type its field declares.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.Button;
import com.lanrodex.booxylibrary.ui.widget.EditText;
import com.lanrodex.booxylibrary.ui.widget.RecyclerView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class ConstraintSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final Button filterButton;

  @NonNull
  public final LinearLayout footerBar;

  /**
   * FragmentContainerView is a layout that hosts fragments; this binding only holds the reference
   * and adds no fragment to it.
   */
  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final TextView emptyText;

  /**
   * Typed as the library RecyclerView imported above, so code reading this field gets that type
   * rather than the androidx RecyclerView used by ConstraintRecyclerBinding and
   * FrameRecyclerBinding.
   */
  @NonNull
  public final RecyclerView resultList;

  @NonNull
  public final LinearLayout searchBar;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final TextView titleText;

  /**
   * Typed as plain View, so the layout may use any widget class for this child; callers must cast
   * to reach anything beyond View.
   */
  @NonNull
  public final View scannerContainer;

  private ConstraintSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backButton, @NonNull ImageButton closeButton,
      @NonNull Button filterButton, @NonNull LinearLayout footerBar,
      @NonNull FragmentContainerView fragmentContainer, @NonNull TextView emptyText,
      @NonNull RecyclerView resultList, @NonNull LinearLayout searchBar,
      @NonNull EditText searchInput, @NonNull TextView titleText, @NonNull View scannerContainer) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.closeButton = closeButton;
    this.filterButton = filterButton;
    this.footerBar = footerBar;
    this.fragmentContainer = fragmentContainer;
    this.emptyText = emptyText;
    this.resultList = resultList;
    this.searchBar = searchBar;
    this.searchInput = searchInput;
    this.titleText = titleText;
    this.scannerContainer = scannerContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConstraintSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConstraintSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and then added by hand, so the binding keeps the layout root; a true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(2131558442, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConstraintSearchBinding bind(@NonNull View rootView) {
    // The first required child that is missing has its id reported below.
    int id;
    // Numeric ids are checked in ascending order and the named scanner_container id last, so
    // scannerContainer is checked only after every other child has been found. The id variable
    // always holds the child currently being checked.
    missingId: {
      id = 2131362429;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131362824;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = 2131363015;
      LinearLayout searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = 2131363301;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = 2131363756;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      // The same numeric id is looked up for the lists in ConstraintRecyclerBinding and
      // FrameRecyclerBinding.
      id = 2131364076;
      RecyclerView resultList = ViewBindings.findChildViewById(rootView, id);
      if (resultList == null) {
        break missingId;
      }

      id = 2131364128;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = 2131364131;
      Button filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = 2131364132;
      LinearLayout footerBar = ViewBindings.findChildViewById(rootView, id);
      if (footerBar == null) {
        break missingId;
      }

      id = 2131364307;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // Unlike the other lookups, this one uses a named R.id constant.
      id = R.id.scanner_container;
      View scannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (scannerContainer == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ConstraintSearchBinding((ConstraintLayout) rootView, backButton, closeButton,
          filterButton, footerBar, fragmentContainer, emptyText, resultList, searchBar, searchInput,
          titleText, scannerContainer);
    }
    // Only reached by a break; the message carries the resource name of the first missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
