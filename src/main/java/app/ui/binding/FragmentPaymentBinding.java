/*
 * Wraps the inflated payment layout in one object whose final fields hold five state containers
 * and four buttons, so callers reach each view through a field instead of repeated lookups. Either
 * inflate overload loads the layout and hands the root to bind. bind looks up every required child
 * in a fixed order and builds the binding only when all of them are found. The first absent child
 * stops the lookups and becomes a NullPointerException naming its id, so a binding never exists
 * with a null field. The private constructor sets the fields once, and they never change.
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
import com.lanrodex.booxylibrary.ui.widget.Button;

/**
 * Binding of the payment state screen (PaymentStatusFragment): one container per state and its
 * buttons.
 */
public final class FragmentPaymentBinding implements ViewBinding {
  /**
   * Typed FrameLayout because bind casts the given root to it, so a root element of another type
   * fails there with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View freeOrderPaidContainer;

  @NonNull
  public final View toPayContainer;

  @NonNull
  public final View invalidLinkContainer;

  @NonNull
  public final View podOrderContainer;

  @NonNull
  public final View fragmentPaymentResultContainer;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final Button payButton;

  @NonNull
  public final Button dismissButton;

  @NonNull
  public final Button exitButton;

  /**
   * Private so the only way to build one is through bind, which has already checked every argument
   * for null.
   */
  private FragmentPaymentBinding(@NonNull FrameLayout rootView,
      @NonNull View freeOrderPaidContainer, @NonNull View toPayContainer,
      @NonNull View invalidLinkContainer, @NonNull View podOrderContainer,
      @NonNull View fragmentPaymentResultContainer, @NonNull Button closeButton,
      @NonNull Button payButton, @NonNull Button dismissButton, @NonNull Button exitButton) {
    this.rootView = rootView;
    this.freeOrderPaidContainer = freeOrderPaidContainer;
    this.toPayContainer = toPayContainer;
    this.invalidLinkContainer = invalidLinkContainer;
    this.podOrderContainer = podOrderContainer;
    this.fragmentPaymentResultContainer = fragmentPaymentResultContainer;
    this.closeButton = closeButton;
    this.payButton = payButton;
    this.dismissButton = dismissButton;
    this.exitButton = exitButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout params built from a parent and comes back
   * unattached.
   */
  @NonNull
  public static FragmentPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root, and false stops it from
    // attaching, so it returns the root element itself and the addView below is the only attach.
    View root = inflater.inflate(R.layout.fragment_payment, parent, false);
    // parent must be non-null whenever attachToParent is true, or this addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id whose lookup
    // failed.
    int id;
    missingId: {
      // Each step sets id before its lookup; if free_order_paid_container is found but
      // to_pay_container is not, the break leaves id at R.id.to_pay_container and no later child
      // is searched.
      id = R.id.free_order_paid_container;
      View freeOrderPaidContainer = ViewBindings.findChildViewById(rootView, id);
      if (freeOrderPaidContainer == null) {
        break missingId;
      }

      id = R.id.to_pay_container;
      View toPayContainer = ViewBindings.findChildViewById(rootView, id);
      if (toPayContainer == null) {
        break missingId;
      }

      id = R.id.invalid_link_container;
      View invalidLinkContainer = ViewBindings.findChildViewById(rootView, id);
      if (invalidLinkContainer == null) {
        break missingId;
      }

      id = R.id.pod_order_container;
      View podOrderContainer = ViewBindings.findChildViewById(rootView, id);
      if (podOrderContainer == null) {
        break missingId;
      }

      id = R.id.fragment_payment_result_container;
      View fragmentPaymentResultContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPaymentResultContainer == null) {
        break missingId;
      }

      id = R.id.close_button;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.pay_button;
      Button payButton = ViewBindings.findChildViewById(rootView, id);
      if (payButton == null) {
        break missingId;
      }

      id = R.id.dismiss_button;
      Button dismissButton = ViewBindings.findChildViewById(rootView, id);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.exit_button;
      Button exitButton = ViewBindings.findChildViewById(rootView, id);
      if (exitButton == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the root cast runs only after that.
      return new FragmentPaymentBinding((FrameLayout) rootView, freeOrderPaidContainer,
      toPayContainer, invalidLinkContainer, podOrderContainer, fragmentPaymentResultContainer,
      closeButton, payButton, dismissButton, exitButton);
    }
    // getResourceName turns the int into a name of the form package:type/entry, so the message
    // ends in id/to_pay_container for the example above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
