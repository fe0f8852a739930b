/*
 * Binds the compact layout, a title text and a RecyclerView inside a ConstraintLayout root. Two
 * inflate overloads lead to bind; the shorter one inflates with no parent and does not attach.
 * bind finds list_title and then item_list, and throws a NullPointerException naming the first one
 * that is absent.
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
import com.lanrodex.booxylibrary.ui.widget.RecyclerView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class RecyclerListBinding4 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * Looked up under the id list_title.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final RecyclerView itemList;

  private RecyclerListBinding4(@NonNull ConstraintLayout rootView, @NonNull TextView titleText,
      @NonNull RecyclerView itemList) {
    this.rootLayout = rootView;
    this.titleText = titleText;
    this.itemList = itemList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * Passes a null parent and false. The root's layout_ attributes are then not applied, so whoever
   * adds the root to a container decides its LayoutParams.
   */
  @NonNull
  public static RecyclerListBinding4 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerListBinding4 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the layout root is returned. Attaching is done by hand below and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_compact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerListBinding4 bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // A miss breaks out with id naming that view, and success returns inside the block. If
    // list_title is absent, item_list is never searched.
    missingId: {
      id = R.id.list_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.item_list;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      // The cast follows both lookups; a root of another type throws ClassCastException.
      return new RecyclerListBinding4((ConstraintLayout) rootView, titleText, itemList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
