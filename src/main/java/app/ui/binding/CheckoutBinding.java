/*
 * Gives the checkout layout's views to code as typed final fields. inflate turns the layout into a
 * view tree without attaching it unless asked. bind walks sixteen required ids in a fixed order,
 * stops at the first one not found and throws a NullPointerException that names it. Because every
 * lookup must succeed before the constructor runs, a CheckoutBinding never holds a missing view,
 * and a layout edited to drop or rename any of these ids fails at bind time rather than later,
 * when a field is used.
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
import com.lanrodex.booxylibrary.ui.widget.CheckBox;
import com.lanrodex.booxylibrary.ui.widget.TextView;

/**
 * Binding of the checkout screen (CheckoutFragment): items, billing and delivery information,
 * prices, note, terms and the order buttons.
 */
public final class CheckoutBinding implements ViewBinding {
  /**
   * Returned by getRoot; kept private so callers reach the root only through that method, with its
   * LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView billingInfoText;

  @NonNull
  public final TextView deliveryInformationView;

  @NonNull
  public final TextView deliveryLabel;

  @NonNull
  public final TextView deliveryPointDetailLink;

  @NonNull
  public final TextView deliveryPriceText;

  /**
   * Typed as plain View, so the layout may use any view class under this id without changing the
   * binding.
   */
  @NonNull
  public final View discountHolder;

  @NonNull
  public final TextView discountText;

  @NonNull
  public final LinearLayout itemsContainer;

  @NonNull
  public final TextView noteText;

  /**
   * orderButton and submitButton are separate required views; both must be present for bind to
   * succeed.
   */
  @NonNull
  public final Button orderButton;

  /**
   * Like discountHolder, only the View type is relied on.
   */
  @NonNull
  public final View podPriceHolder;

  @NonNull
  public final TextView podPriceText;

  @NonNull
  public final Button submitButton;

  /**
   * A custom CheckBox class, not android.widget.CheckBox; the view under terms_check_box must be
   * that class or a subclass of it.
   */
  @NonNull
  public final CheckBox termsCheckBox;

  @NonNull
  public final TextView termsText;

  @NonNull
  public final TextView totalPriceText;

  /**
   * Private; the only caller is bind, after all sixteen views are found.
   */
  private CheckoutBinding(@NonNull LinearLayout rootView, @NonNull TextView billingInfoText,
      @NonNull TextView deliveryInformationView, @NonNull TextView deliveryLabel,
      @NonNull TextView deliveryPointDetailLink, @NonNull TextView deliveryPriceText,
      @NonNull View discountHolder, @NonNull TextView discountText,
      @NonNull LinearLayout itemsContainer, @NonNull TextView noteText, @NonNull Button orderButton,
      @NonNull View podPriceHolder, @NonNull TextView podPriceText, @NonNull Button submitButton,
      @NonNull CheckBox termsCheckBox, @NonNull TextView termsText,
      @NonNull TextView totalPriceText) {
    this.rootView = rootView;
    this.billingInfoText = billingInfoText;
    this.deliveryInformationView = deliveryInformationView;
    this.deliveryLabel = deliveryLabel;
    this.deliveryPointDetailLink = deliveryPointDetailLink;
    this.deliveryPriceText = deliveryPriceText;
    this.discountHolder = discountHolder;
    this.discountText = discountText;
    this.itemsContainer = itemsContainer;
    this.noteText = noteText;
    this.orderButton = orderButton;
    this.podPriceHolder = podPriceHolder;
    this.podPriceText = podPriceText;
    this.submitButton = submitButton;
    this.termsCheckBox = termsCheckBox;
    this.termsText = termsText;
    this.totalPriceText = totalPriceText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only informs layout parameters here; attaching happens just below,
    // and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.checkout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckoutBinding bind(@NonNull View rootView) {
    // Set before each lookup, so it always names the current candidate when the block is left by
    // break.
    int id;
    missingId: {
      id = R.id.billing_info_text;
      TextView billingInfoText = ViewBindings.findChildViewById(rootView, id);
      if (billingInfoText == null) {
        break missingId;
      }

      id = R.id.delivery_information_view;
      TextView deliveryInformationView = ViewBindings.findChildViewById(rootView, id);
      if (deliveryInformationView == null) {
        break missingId;
      }

      id = R.id.delivery_label;
      TextView deliveryLabel = ViewBindings.findChildViewById(rootView, id);
      if (deliveryLabel == null) {
        break missingId;
      }

      id = R.id.delivery_point_detail_link;
      TextView deliveryPointDetailLink = ViewBindings.findChildViewById(rootView, id);
      if (deliveryPointDetailLink == null) {
        break missingId;
      }

      id = R.id.delivery_price_text;
      TextView deliveryPriceText = ViewBindings.findChildViewById(rootView, id);
      if (deliveryPriceText == null) {
        break missingId;
      }

      id = R.id.discount_holder;
      View discountHolder = ViewBindings.findChildViewById(rootView, id);
      if (discountHolder == null) {
        break missingId;
      }

      id = R.id.discount_text;
      TextView discountText = ViewBindings.findChildViewById(rootView, id);
      if (discountText == null) {
        break missingId;
      }

      id = R.id.items_container;
      // Must be a LinearLayout or a subclass of it, since the assignment casts the found view to
      // that type.
      LinearLayout itemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemsContainer == null) {
        break missingId;
      }

      id = R.id.note_text;
      TextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = R.id.order_button;
      Button orderButton = ViewBindings.findChildViewById(rootView, id);
      if (orderButton == null) {
        break missingId;
      }

      id = R.id.pod_price_holder;
      View podPriceHolder = ViewBindings.findChildViewById(rootView, id);
      if (podPriceHolder == null) {
        break missingId;
      }

      id = R.id.pod_price_text;
      TextView podPriceText = ViewBindings.findChildViewById(rootView, id);
      if (podPriceText == null) {
        break missingId;
      }

      id = R.id.submit_button;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.terms_check_box;
      CheckBox termsCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (termsCheckBox == null) {
        break missingId;
      }

      id = R.id.terms_text;
      TextView termsText = ViewBindings.findChildViewById(rootView, id);
      if (termsText == null) {
        break missingId;
      }

      id = R.id.total_price_text;
      TextView totalPriceText = ViewBindings.findChildViewById(rootView, id);
      if (totalPriceText == null) {
        break missingId;
      }

      // Runs only after all sixteen lookups succeed; the root is cast to LinearLayout, so a layout
      // with another root class throws ClassCastException.
      return new CheckoutBinding((LinearLayout) rootView, billingInfoText, deliveryInformationView,
      deliveryLabel, deliveryPointDetailLink, deliveryPriceText, discountHolder, discountText,
      itemsContainer, noteText, orderButton, podPriceHolder, podPriceText, submitButton,
      termsCheckBox, termsText, totalPriceText);
    }
    // Example: if discount_text is missing, the first six lookups succeed and the seventh breaks
    // out with id equal to R.id.discount_text; getResourceName turns that into the name shown in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
