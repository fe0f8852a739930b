/*
 * Binds a ScrollView-rooted layout holding a ConstraintLayout content area, a guideline, a
 * ViewPager2, two buttons and a spacer view. The single-argument inflate delegates to the
 * three-argument one, which inflates and passes the root to bind. bind resolves six IDs in order
 * and returns a binding only if all are present. Otherwise it throws with the first absent one's
 * resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.lanrodex.booxylibrary.ui.widget.Button;

public final class ScrollPagerBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final Button prevStepButton;

  @NonNull
  public final View midSpacer;

  private ScrollPagerBinding(@NonNull ScrollView rootView, @NonNull ConstraintLayout content,
      @NonNull Guideline guideline, @NonNull Button primaryButton,
      @NonNull ViewPager2 viewPager, @NonNull Button prevStepButton, @NonNull View midSpacer) {
    this.rootView = rootView;
    this.content = content;
    this.guideline = guideline;
    this.primaryButton = primaryButton;
    this.viewPager = viewPager;
    this.prevStepButton = prevStepButton;
    this.midSpacer = midSpacer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching separately keeps root as the inflated ScrollView. With the inflater's own attach
    // the return value would be the parent, and bind would search the wrong tree.
    View root = inflater.inflate(2131558493, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollPagerBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      id = 2131362290;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = 2131363651;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = 2131363753;
      Button primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = 2131363858;
      // The lookup is generic and typed by the local variable. A view of another class at this ID
      // therefore throws ClassCastException here rather than yielding null.
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = 2131363935;
      Button prevStepButton = ViewBindings.findChildViewById(rootView, id);
      if (prevStepButton == null) {
        break missingId;
      }

      // The spacer ID comes from the app's R class, written fully qualified. It is looked up and
      // reported by name just like the literal IDs.
      id = com.lanrodex.R.id.mid_spacer;
      View midSpacer = ViewBindings.findChildViewById(rootView, id);
      if (midSpacer == null) {
        break missingId;
      }

      // The root cast to ScrollView comes last, after every child lookup has passed.
      return new ScrollPagerBinding((ScrollView) rootView, content, guideline, primaryButton,
          viewPager, prevStepButton, midSpacer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
