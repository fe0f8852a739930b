/*
 * Binds a RelativeLayout-rooted layout whose card child is itself bound through CardItemBinding,
 * alongside a label text view. Both inflate overloads funnel into bind. bind resolves the card
 * view, hands its inner lookups to CardItemBinding.bind, then finds the label.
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

import com.lanrodex.booxylibrary.ui.widget.TextView;

/**
 * Binding whose card field is itself a nested CardItemBinding rather than a plain view.
 */
public final class ContainerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardItemBinding card;

  @NonNull
  public final TextView label;

  private ContainerBinding(@NonNull RelativeLayout rootView, @NonNull CardItemBinding card,
      @NonNull TextView label) {
    this.rootView = rootView;
    this.card = card;
    this.label = label;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload passes no parent, so the inflated root gets no parent-derived layout params
    // and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131558905, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContainerBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      id = 2131362165;
      View card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }
      // The nested bind runs before the label lookup, so a view missing inside the card makes
      // CardItemBinding.bind throw with its own ID before the label is checked. The card view must
      // also be a ConstraintLayout for that inner cast to succeed.
      CardItemBinding binding_content = CardItemBinding.bind(card);

      id = 2131363649;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new ContainerBinding((RelativeLayout) rootView, binding_content, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
