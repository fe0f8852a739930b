/*
 * Holds references to the tabbed screen's header, tab strip, list, frames, fragment container and
 * three holder views, all under a ConstraintLayout root. bind finds each required child by id in a
 * fixed order and throws a NullPointerException naming the first one missing; otherwise it returns
 * a complete instance. inflate delegates to inflateWithParent, which inflates the layout,
 * optionally attaches it, and then runs bind, so every path applies the same checks.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.Button;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TabbedScreenBinding implements ViewBinding {
  @NonNull
  public final Button actionButton;

  /**
   * Filled from the id bottom_frame, whose name differs from this field's name.
   */
  @NonNull
  public final FrameLayout bottomHolder;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final View headerDivider;

  /**
   * Filled from the id tab_layout, not from an id matching the field name.
   */
  @NonNull
  public final TabLayout tabIndicator;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final FrameLayout topFrame;

  /**
   * Declared as plain View, so any view class under books_holder is accepted without a cast
   * failure. The same holds for infoView and priceCheckView.
   */
  @NonNull
  public final View booksHolder;

  @NonNull
  public final View infoView;

  @NonNull
  public final View priceCheckView;

  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Reached only from bind. topFrame and bottomHolder are both FrameLayout and sit next to each
   * other, so swapping them would compile and silently wire the wrong frame.
   */
  private TabbedScreenBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final View headerDivider, @NonNull final ConstraintLayout contentLayout,
      @NonNull final RecyclerView itemList, @NonNull final FrameLayout topFrame,
      @NonNull final FrameLayout bottomHolder, @NonNull final Button actionButton,
      @NonNull final ImageView iconImage, @NonNull final TextView titleText,
      @NonNull final FragmentContainerView fragmentContainer, @NonNull final TabLayout tabIndicator, @NonNull View booksHolder, @NonNull View infoView, @NonNull View priceCheckView) {
    this.rootView = rootView;
    this.headerDivider = headerDivider;
    this.contentLayout = contentLayout;
    this.itemList = itemList;
    this.topFrame = topFrame;
    this.bottomHolder = bottomHolder;
    this.actionButton = actionButton;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.fragmentContainer = fragmentContainer;
    this.tabIndicator = tabIndicator;
    this.booksHolder = booksHolder;
    this.infoView = infoView;
    this.priceCheckView = priceCheckView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabbedScreenBinding bind(@NonNull final View rootView) {
    // Kept outside the labeled block so that, after a break, it still holds the id of the failed
    // lookup for the error message.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first miss. If both item_list and tab_layout are
      // absent, the message names item_list.
      id = R.id.header_divider;
      @Nullable final View headerDivider = ViewBindings.findChildViewById(rootView, id);
      if (headerDivider == null) break missingId;

      id = R.id.content_layout;
      @Nullable final ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) break missingId;

      id = R.id.item_list;
      @Nullable final RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) break missingId;

      id = R.id.top_frame;
      @Nullable final FrameLayout topFrame = ViewBindings.findChildViewById(rootView, id);
      if (topFrame == null) break missingId;

      // The local is named bottomHolder but looks up bottom_frame. A renamed id must be changed
      // here, not guessed from the field name.
      id = R.id.bottom_frame;
      @Nullable final FrameLayout bottomHolder = ViewBindings.findChildViewById(rootView, id);
      if (bottomHolder == null) break missingId;

      id = R.id.action_button;
      @Nullable final Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) break missingId;

      id = R.id.icon_image;
      @Nullable final ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) break missingId;

      id = R.id.title_text;
      @Nullable final TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) break missingId;

      id = R.id.fragment_container;
      @Nullable final FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) break missingId;

      // tabIndicator is read from tab_layout. A view of another class under that id throws a
      // ClassCastException at this assignment.
      id = R.id.tab_layout;
      @Nullable final TabLayout tabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tabIndicator == null) break missingId;

      // These three lookups are untyped Views, so they can fail only by being absent, not by being
      // the wrong class.
      id = R.id.books_holder;
      View booksHolder = ViewBindings.findChildViewById(rootView, id);
      if (booksHolder == null) {
        break missingId;
      }

      id = R.id.info_view;
      View infoView = ViewBindings.findChildViewById(rootView, id);
      if (infoView == null) {
        break missingId;
      }

      id = R.id.price_check_view;
      View priceCheckView = ViewBindings.findChildViewById(rootView, id);
      if (priceCheckView == null) {
        break missingId;
      }

      // The argument order must match the constructor exactly, with topFrame before bottomHolder.
      return new TabbedScreenBinding((ConstraintLayout) rootView, headerDivider, contentLayout,
          itemList, topFrame, bottomHolder, actionButton, iconImage, titleText, fragmentContainer,
          tabIndicator, booksHolder, infoView, priceCheckView);
    }
    // The error names the failing lookup by its full resource name, ending in id/ and the entry,
    // for example id/top_frame.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  @NonNull
  public static TabbedScreenBinding inflate(@NonNull final LayoutInflater inflater) {
    // A null parent means the root's own layout_ attributes get no layout params from a parent.
    return inflateWithParent(inflater, null, false);
  }

  @NonNull
  public static TabbedScreenBinding inflateWithParent(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater only builds layout params;
    // attaching is handled on the next line.
    final View root = inflater.inflate(R.layout.tabbed_screen_binding, parent, false);
    // attachToParent set to true requires a non-null parent. The view is added before bind, so a
    // failed bind leaves it attached.
    if (attachToParent) parent.addView(root);

    return bind(root);
  }
}
