/*
 * Binds the four required children of template_header_bar under a RelativeLayout root: a name
 * label, an avatar image with its frame, and a time label. inflate builds the hierarchy and
 * delegates to bind. bind looks up each child in turn and throws a NullPointerException naming the
 * first one not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HeaderBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView nameText;

  /**
   * Bound to the view with id logo, not to an id starting with header.
   */
  @NonNull
  public final ImageView avatar;

  @NonNull
  public final FrameLayout avatarFrame;

  /**
   * Bound to the view with id label.
   */
  @NonNull
  public final TextView timeText;

  private HeaderBarBinding(@NonNull RelativeLayout rootView, @NonNull TextView nameText,
      @NonNull ImageView avatar, @NonNull FrameLayout avatarFrame, @NonNull TextView timeText) {
    this.rootView = rootView;
    this.nameText = nameText;
    this.avatar = avatar;
    this.avatarFrame = avatarFrame;
    this.timeText = timeText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root, which bind must receive; attaching is
    // done separately below.
    View root = inflater.inflate(R.layout.template_header_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderBarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // When a view is missing, control jumps past the return with id still set to the id that
    // failed.
    missingId: {
      id = R.id.header_name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.header_avatar_frame;
      FrameLayout avatarFrame = ViewBindings.findChildViewById(rootView, id);
      if (avatarFrame == null) {
        break missingId;
      }

      id = R.id.label;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // Reached only once all four views are found; rootView must be a RelativeLayout for the
      // cast.
      return new HeaderBarBinding((RelativeLayout) rootView, nameText, avatar, avatarFrame,
          timeText);
    }
    // For example, a missing header_avatar_frame becomes its full resource name here and appears
    // in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
