/*
 * Binds a ConstraintLayout-rooted layout with two images and a caption, where the images use two
 * different ImageView classes. inflate builds the tree and passes it to bind. bind finds the three
 * children in order and throws on the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class ImageTextBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the platform android.widget.ImageView. secondImage uses the library's class of the
   * same simple name, which is why that field spells out its full package.
   */
  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final com.lanrodex.booxylibrary.ui.widget.ImageView secondImage;

  @NonNull
  public final TextView captionView;

  private ImageTextBinding2(@NonNull ConstraintLayout rootView, @NonNull ImageView firstImage,
      @NonNull com.lanrodex.booxylibrary.ui.widget.ImageView secondImage,
      @NonNull TextView captionView) {
    this.rootView = rootView;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.captionView = captionView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageTextBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params only. Attaching happens just below, and only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(2131558445, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageTextBinding2 bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = 2131362475;
      // findChildViewById returns whatever type the variable declares. A view of another class
      // under this id therefore throws ClassCastException here rather than reaching the null
      // check.
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = 2131362940;
      com.lanrodex.booxylibrary.ui.widget.ImageView secondImage = ViewBindings.findChildViewById(
          rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = 2131364404;
      TextView captionView = ViewBindings.findChildViewById(rootView, id);
      if (captionView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws after all three lookups have
      // succeeded.
      return new ImageTextBinding2((ConstraintLayout) rootView, firstImage, secondImage,
          captionView);
    }
    // id holds the lookup that failed, so the exception names the resource of the first missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
