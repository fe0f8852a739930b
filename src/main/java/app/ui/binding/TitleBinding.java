/*
 * Holds the views of one release row: a radio mark, a secondary text and an ISBN text, all under a
 * LinearLayout root. inflate never lets the inflater attach, adds the root to the parent itself
 * when asked, and then calls bind. bind checks the three ids in order and returns a binding only
 * when all are present; otherwise it throws, naming the first id it failed to find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.RadioButton;
import com.lanrodex.booxylibrary.ui.widget.TextView;

/**
 * Binding of a release row of the offer's book search (BookSearchFragment): radio mark, release
 * name and ISBN.
 */
public final class TitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton radio;

  @NonNull
  public final TextView secondary;

  @NonNull
  public final TextView isbnView;

  private TitleBinding(@NonNull LinearLayout rootView, @NonNull RadioButton radio,
      @NonNull TextView secondary, @NonNull TextView isbnView) {
    this.rootView = rootView;
    this.radio = radio;
    this.secondary = secondary;
    this.isbnView = isbnView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is always inflated detached, so bind gets the row's own root view even when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup leaves the missing view's id in id before breaking out of the labelled
    // block, so the error names that view.
    missingId: {
      id = R.id.radio;
      RadioButton radio = ViewBindings.findChildViewById(rootView, id);
      if (radio == null) {
        break missingId;
      }

      id = R.id.secondary;
      TextView secondary = ViewBindings.findChildViewById(rootView, id);
      if (secondary == null) {
        break missingId;
      }

      id = R.id.isbn_view;
      TextView isbnView = ViewBindings.findChildViewById(rootView, id);
      if (isbnView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so the row layout's top element must be a LinearLayout
      // or this cast throws.
      return new TitleBinding((LinearLayout) rootView, radio, secondary, isbnView);
    }
    // The message names the missing view by its resource name rather than by its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
