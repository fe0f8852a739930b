/*
 * Inflates or wraps the relative_card layout and resolves eight children, three ImageViews and
 * five TextViews, into public final fields over a RelativeLayout root. Both inflate overloads feed
 * the fresh root to bind. bind checks each ID in a fixed order, starting with imageView3 and
 * textView5, and builds the binding only once all are found. The first absent ID is turned into
 * its resource name and thrown as a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

/**
 * Binding of the dashboard's external blog row (DashboardAdapter): blog logo and name, date, post
 * title and text, recommended badge and the follow/unfollow icons.
 */
public final class RelativeCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each field holds the view whose R.id constant has the same name, as bind shows.
   */
  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageView2;

  /**
   * Private; argument order matches the lookup order in bind, which is its only caller.
   */
  private RelativeCardBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageView3,
      @NonNull TextView textView5, @NonNull TextView textView, @NonNull TextView textView2,
      @NonNull TextView textView3, @NonNull TextView textView4, @NonNull ImageView imageView,
      @NonNull ImageView imageView2) {
    this.rootView = rootView;
    this.imageView3 = imageView3;
    this.textView5 = textView5;
    this.textView = textView;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.imageView = imageView;
    this.imageView2 = imageView2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RelativeCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached binding: no parent is given, so the caller must add getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RelativeCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so bind receives the layout root, which it casts to
    // RelativeLayout.
    View root = inflater.inflate(R.layout.relative_card, parent, false);
    // Needs a non-null parent when true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RelativeCardBinding bind(@NonNull View rootView) {
    int id;
    // The block ends either in the return below or in a break at the first null, leaving id set to
    // that view's ID.
    missingId: {
      // Checked first: if the layout lacked both imageView3 and imageView, the message would name
      // only imageView3.
      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout.
      return new RelativeCardBinding((RelativeLayout) rootView, imageView3, textView5, textView,
      textView2, textView3, textView4, imageView, imageView2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
