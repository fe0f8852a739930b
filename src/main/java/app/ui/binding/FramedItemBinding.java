/*
 * Binds the framed item layout to an avatar image and three text views. inflate loads the layout
 * and bind looks those four children up in order, returning a binding only when all are present. A
 * missing child ends the lookups and raises a NullPointerException naming its id, so every public
 * field of a built binding is non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

/**
 * Binding of a notification's mail row (NotificationAdapter): the sender's avatar, the heading, the
 * quoted message and the time.
 */
public final class FramedItemBinding implements ViewBinding {
  /**
   * Typed FrameLayout, so the cast in bind fails if the layout's root element is of another type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView authorText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView titleText;

  private FramedItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView avatar,
      @NonNull TextView authorText, @NonNull TextView dateText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.authorText = authorText;
    this.dateText = dateText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FramedItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FramedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching because inflate with attach would return the parent instead of
    // the row, and bind needs the row's own root; any attaching is done by the explicit addView.
    View root = inflater.inflate(R.layout.framed_item, parent, false);
    // With attachToParent true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FramedItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.avatar;
      // The generic lookup result is assigned to the imported ImageView type, so a view with this
      // id of another class throws ClassCastException here instead of yielding null.
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.author_text;
      TextView authorText = ViewBindings.findChildViewById(rootView, id);
      if (authorText == null) {
        break missingId;
      }

      id = R.id.date_text;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new FramedItemBinding((FrameLayout) rootView, avatar, authorText, dateText, titleText);
    }
    // Only reached by a break; id is then the first of avatar, author_text, date_text and
    // title_text that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
