/*
 * Binds a RelativeLayout-rooted layout with three required descendants, a title, an image and a
 * subtitle. inflate creates the tree from a fixed layout resource and passes it to bind, attaching
 * it first if asked. bind resolves each ID in order and throws a NullPointerException naming the
 * first one not found.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class RelativeItemBinding implements ViewBinding {
  private final RelativeLayout root;

  public final TextView title;

  public final ImageView image;

  public final TextView subtitle;

  private RelativeItemBinding(RelativeLayout root, TextView title,
      ImageView image, TextView subtitle) {
    this.root = root;
    this.title = title;
    this.image = image;
    this.subtitle = subtitle;
  }

  @Override
  public RelativeLayout getRoot() {
    return root;
  }

  public static RelativeItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // A non-null parent supplies layout parameters here, but attaching waits for attachToParent,
    // which needs a non-null parent.
    View root = inflater.inflate(2131558742, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RelativeItemBinding bind(View rootView) {
    // The first required view that is not found ends the block and is reported by name.
    int id;
    // Writing each ID into id before its lookup lets the code after the block report the absent
    // view.
    missingId: {
      id = 2131362020;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131362938;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = 2131364402;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // Only reached when all three views exist; rootView must be a RelativeLayout for this cast.
      return new RelativeItemBinding((RelativeLayout) rootView, title, image, subtitle);
    }
    // Resolves the remembered ID to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
