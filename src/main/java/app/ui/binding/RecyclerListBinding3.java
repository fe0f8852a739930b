/*
 * Binds a ConstraintLayout-rooted layout with a library RecyclerView, an image and two text views.
 * inflate produces the tree and calls bind, which resolves the four children in order. bind
 * returns a complete binding or throws, naming the first child it could not find.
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

import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.RecyclerView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class RecyclerListBinding3 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * ButtonListBinding also uses this id for its listView. Each bind searches only the tree it is
   * given, so the shared id does not mix up the two layouts.
   */
  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  private RecyclerListBinding3(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView listView, @NonNull ImageView imageView, @NonNull TextView titleView,
      @NonNull TextView subtitleView) {
    this.rootView = rootView;
    this.listView = listView;
    this.imageView = imageView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerListBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params. When attachToParent is true the root is added
    // afterwards, which requires a non-null parent.
    View root = inflater.inflate(2131558726, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerListBinding3 bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      // The list is looked up first. If it and subtitleView are both missing, only the list's id
      // appears in the exception.
      id = 2131364076;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = 2131364178;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = 2131364238;
      // The two text views are looked up by separate ids, so the title and subtitle cannot be
      // resolved to the same view.
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = 2131364239;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws after all the lookups have
      // succeeded.
      return new RecyclerListBinding3((ConstraintLayout) rootView, listView, imageView, titleView,
          subtitleView);
    }
    // id holds the failed lookup here, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
