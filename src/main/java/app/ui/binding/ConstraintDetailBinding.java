/*
 * Binds a ConstraintLayout-rooted layout holding sixteen required descendants, among them nested
 * ConstraintLayouts, a FragmentContainerView and two views held only as plain View. Both inflate
 * overloads end in bind, which finds each child by ID in a fixed order. It builds the binding only
 * when none of the lookups return null; otherwise it throws a NullPointerException naming the
 * first absent ID. Fields are public and final, so callers read the views straight from the
 * binding, and the layout itself is reached through getRoot.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class ConstraintDetailBinding implements ViewBinding {
  /**
   * The bound view itself, cast to ConstraintLayout by bind and exposed through getRoot.
   */
  private final ConstraintLayout root;

  public final ConstraintLayout headerLayout;

  public final TextView headerTitle;

  public final ConstraintLayout cardLayout;

  public final ImageView cardImage;

  public final TextView cardTitle;

  public final ImageView cardIcon;

  public final ConstraintLayout footerLayout;

  public final ImageView footerIcon;

  public final TextView footerTitle;

  public final ConstraintLayout bodyLayout;

  public final ImageView bodyIcon;

  public final TextView bodyTitle;

  public final TextView bodySubtitle;

  public final FragmentContainerView fragmentContainer;

  /**
   * Typed as plain View, so any view class under its ID is accepted.
   */
  public final View actionsHolder;

  /**
   * Also held as plain View, so bind imposes no widget class on it.
   */
  public final View browseBackButton;

  private ConstraintDetailBinding(ConstraintLayout root,
      ConstraintLayout headerLayout, TextView headerTitle,
      ConstraintLayout cardLayout, ImageView cardImage,
      TextView cardTitle, ImageView cardIcon,
      ConstraintLayout footerLayout, ImageView footerIcon,
      TextView footerTitle, ConstraintLayout bodyLayout,
      ImageView bodyIcon, TextView bodyTitle,
      TextView bodySubtitle, FragmentContainerView fragmentContainer, View actionsHolder, View browseBackButton) {
    this.root = root;
    this.headerLayout = headerLayout;
    this.headerTitle = headerTitle;
    this.cardLayout = cardLayout;
    this.cardImage = cardImage;
    this.cardTitle = cardTitle;
    this.cardIcon = cardIcon;
    this.footerLayout = footerLayout;
    this.footerIcon = footerIcon;
    this.footerTitle = footerTitle;
    this.bodyLayout = bodyLayout;
    this.bodyIcon = bodyIcon;
    this.bodyTitle = bodyTitle;
    this.bodySubtitle = bodySubtitle;
    this.fragmentContainer = fragmentContainer;
    this.actionsHolder = actionsHolder;
    this.browseBackButton = browseBackButton;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Passes a null parent and no attaching, so the root gets no layout parameters from a parent and
   * the caller must add it to a hierarchy itself.
   */
  public static ConstraintDetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ConstraintDetailBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets a non-null parent supply layout parameters,
    // while the choice to attach stays with the code below; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(2131558459, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ConstraintDetailBinding bind(View rootView) {
    // The first required view that is not found ends the block and is reported by name.
    int id;
    // id is overwritten before every lookup, so when a break leaves the block it names the view
    // whose lookup returned null.
    missingId: {
      id = 2131361883;
      // The lookup searches the descendants of rootView, not rootView itself, and the result is
      // cast to the declared type on assignment, so a wrong class throws ClassCastException
      // instead of breaking out.
      ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = 2131361906;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = 2131361907;
      ConstraintLayout cardLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardLayout == null) {
        break missingId;
      }

      id = 2131361908;
      ImageView cardImage = ViewBindings.findChildViewById(rootView, id);
      if (cardImage == null) {
        break missingId;
      }

      id = 2131361909;
      TextView cardTitle = ViewBindings.findChildViewById(rootView, id);
      if (cardTitle == null) {
        break missingId;
      }

      id = 2131362217;
      ImageView cardIcon = ViewBindings.findChildViewById(rootView, id);
      if (cardIcon == null) {
        break missingId;
      }

      id = 2131362218;
      ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = 2131362219;
      ImageView footerIcon = ViewBindings.findChildViewById(rootView, id);
      if (footerIcon == null) {
        break missingId;
      }

      id = 2131362220;
      TextView footerTitle = ViewBindings.findChildViewById(rootView, id);
      if (footerTitle == null) {
        break missingId;
      }

      id = 2131362824;
      ConstraintLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = 2131362825;
      ImageView bodyIcon = ViewBindings.findChildViewById(rootView, id);
      if (bodyIcon == null) {
        break missingId;
      }

      id = 2131362826;
      TextView bodyTitle = ViewBindings.findChildViewById(rootView, id);
      if (bodyTitle == null) {
        break missingId;
      }

      id = 2131364135;
      TextView bodySubtitle = ViewBindings.findChildViewById(rootView, id);
      if (bodySubtitle == null) {
        break missingId;
      }

      id = 2131364176;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // These two IDs are R.id constants instead of literals, but they are looked up and reported
      // the same way as the others.
      id = R.id.actions_holder;
      View actionsHolder = ViewBindings.findChildViewById(rootView, id);
      if (actionsHolder == null) {
        break missingId;
      }

      id = R.id.browse_back_button;
      View browseBackButton = ViewBindings.findChildViewById(rootView, id);
      if (browseBackButton == null) {
        break missingId;
      }

      // Runs only after all sixteen lookups succeed; the cast requires rootView to be a
      // ConstraintLayout.
      return new ConstraintDetailBinding((ConstraintLayout) rootView, headerLayout, headerTitle,
          cardLayout, cardImage, cardTitle, cardIcon, footerLayout, footerIcon, footerTitle,
          bodyLayout, bodyIcon, bodyTitle, bodySubtitle, fragmentContainer, actionsHolder, browseBackButton);
    }
    // Resolves the last ID stored in id to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
