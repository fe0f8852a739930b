/*
 * Holds direct references to the child views of the template_card layout, so callers read fields
 * instead of repeating id lookups. Callers either call inflate, which builds the layout and hands
 * its root to bind, or call bind on a view that already holds that layout. bind looks up each
 * required child in a fixed order. The first child not found aborts with a NullPointerException
 * naming its resource, so a returned binding never has a null field. The root must be a
 * RelativeLayout because bind casts it.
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

public final class CardBinding2 implements ViewBinding {
  /**
   * Root of the bound hierarchy, returned by getRoot; every other field is a view found beneath
   * it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView logo;

  /**
   * Bound to the view with id card_title; bodyText below is bound to card_text.
   */
  @NonNull
  public final TextView headlineText;

  @NonNull
  public final TextView bodyText;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final TextView footnoteText;

  /**
   * Bound to the view with id side_image, and photoFrame below to side_image_frame.
   */
  @NonNull
  public final ImageView photo;

  @NonNull
  public final FrameLayout photoFrame;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private CardBinding2(@NonNull RelativeLayout rootView, @NonNull ImageView logo,
      @NonNull TextView headlineText, @NonNull TextView bodyText, @NonNull TextView captionText,
      @NonNull TextView footnoteText, @NonNull ImageView photo,
      @NonNull FrameLayout photoFrame) {
    this.rootView = rootView;
    this.logo = logo;
    this.headlineText = headlineText;
    this.bodyText = bodyText;
    this.captionText = captionText;
    this.footnoteText = footnoteText;
    this.photo = photo;
    this.photoFrame = photoFrame;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than parent, which is what
    // bind needs; parent is still used to build layout params for that root.
    View root = inflater.inflate(R.layout.template_card, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardBinding2 bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Each lookup stores its id before searching, so after a break id still names the view that
    // was not found.
    missingId: {
      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.card_title;
      TextView headlineText = ViewBindings.findChildViewById(rootView, id);
      if (headlineText == null) {
        break missingId;
      }

      id = R.id.card_text;
      TextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = R.id.caption;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.footnote;
      TextView footnoteText = ViewBindings.findChildViewById(rootView, id);
      if (footnoteText == null) {
        break missingId;
      }

      id = R.id.side_image;
      ImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.side_image_frame;
      FrameLayout photoFrame = ViewBindings.findChildViewById(rootView, id);
      if (photoFrame == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the cast throws ClassCastException if
      // rootView is not a RelativeLayout.
      return new CardBinding2((RelativeLayout) rootView, logo, headlineText, bodyText,
          captionText, footnoteText, photo, photoFrame);
    }
    // getResourceName turns the numeric id into a readable name. For example, a missing card_title
    // gives a name ending in id/card_title, which goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
