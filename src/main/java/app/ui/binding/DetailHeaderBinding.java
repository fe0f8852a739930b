/*
 * Maps the detail_header layout onto a LinearLayout root and six required child views: five text
 * views and one button. inflate builds the view tree and hands its root to bind. bind resolves
 * every id in field order and either constructs the binding or throws a NullPointerException
 * naming the first id it could not resolve.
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
import com.lanrodex.booxylibrary.ui.widget.Button;
import com.lanrodex.booxylibrary.ui.widget.TextView;

/**
 * Binding of the detail block of a shop offer row (ShopItemAdapter3): authors, ISBN, pages, year,
 * binding and the buy button.
 */
public final class DetailHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView subtitleText;

  /**
   * The only Button here; the action_button id must hold that custom Button class or a subclass,
   * or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Button actionButton;

  private DetailHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText,
      @NonNull TextView priceText, @NonNull TextView detailText, @NonNull TextView statusText,
      @NonNull TextView subtitleText, @NonNull Button actionButton) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.priceText = priceText;
    this.detailText = detailText;
    this.statusText = statusText;
    this.subtitleText = subtitleText;
    this.actionButton = actionButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater; only the addView step below attaches, so a null parent with
    // attachToParent true throws there.
    View root = inflater.inflate(R.layout.detail_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailHeaderBinding bind(@NonNull View rootView) {
    // Tracks the id currently being resolved; its value when the block is left tells the exception
    // which view was missing.
    int id;
    missingId: {
      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.price_text;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.detail_text;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.action_button;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // All six views are non-null by this point, matching the NonNull annotations on the fields.
      return new DetailHeaderBinding((LinearLayout) rootView, titleText, priceText, detailText,
      statusText, subtitleText, actionButton);
    }
    // Example: a layout missing only subtitle_text passes four lookups and breaks on the fifth,
    // and the message names subtitle_text's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
