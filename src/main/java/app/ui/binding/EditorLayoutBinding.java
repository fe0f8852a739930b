/*
 * Wraps the editor layout's view tree in an object whose public final fields hold thirteen child
 * views plus container, which is the root itself. Both inflate overloads build the tree and then
 * call bind; a root that is already inflated can also go straight to bind. bind looks up every
 * child by id in a fixed order and constructs the binding only when all of them are found. The
 * first absent id ends the search with a NullPointerException that names it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.Button;
import com.lanrodex.booxylibrary.ui.widget.EditText;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class EditorLayoutBinding implements ViewBinding {
  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final EditText titleInput;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout footerLayout;

  /**
   * statusText is typed as the platform TextView, while titleText uses the library TextView; the
   * lookup in bind uses the same type as the field.
   */
  @NonNull
  public final android.widget.TextView statusText;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final FrameLayout progressFrame;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final LinearLayout actionsLayout;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final ImageButton menuButton;

  /**
   * Refers to the same object as rootLayout, because bind passes the cast root view for both
   * parameters.
   */
  @NonNull
  public final ConstraintLayout container;

  /**
   * Only assigns references. All lookups, null checks and casts happen in bind, which is the only
   * place that can call this private constructor.
   */
  private EditorLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton closeButton,
      @NonNull LinearLayout headerLayout, @NonNull EditText titleInput,
      @NonNull FrameLayout contentFrame, @NonNull TextView titleText, @NonNull LinearLayout footerLayout,
      @NonNull android.widget.TextView statusText, @NonNull Button saveButton, @NonNull FrameLayout progressFrame,
      @NonNull Button cancelButton, @NonNull LinearLayout actionsLayout,
      @NonNull Button confirmButton, @NonNull ImageButton menuButton,
      @NonNull ConstraintLayout container) {
    this.rootLayout = rootView;
    this.closeButton = closeButton;
    this.headerLayout = headerLayout;
    this.titleInput = titleInput;
    this.contentFrame = contentFrame;
    this.titleText = titleText;
    this.footerLayout = footerLayout;
    this.statusText = statusText;
    this.saveButton = saveButton;
    this.progressFrame = progressFrame;
    this.cancelButton = cancelButton;
    this.actionsLayout = actionsLayout;
    this.confirmButton = confirmButton;
    this.menuButton = menuButton;
    this.container = container;
  }

  /**
   * Returned by getRoot. It is declared after the constructor, but because it is final it must
   * still be assigned there, which the constructor's first assignment does.
   */
  private final ConstraintLayout rootLayout;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates with no parent and does not attach. Without a parent the inflater does not apply the
   * layout root's layout_ attributes, so the root ends up with no LayoutParams.
   */
  @NonNull
  public static EditorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout's own root rather than
    // parent. parent is still passed so that the root receives LayoutParams that suit it.
    View root = inflater.inflate(R.layout.layout_editor, parent, false);
    // The view is attached by hand here, so parent must be non-null whenever attachToParent is
    // true; a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each failed lookup breaks out with id still holding that view's id, and full success returns
    // from inside the block, so the code below the block runs only on a miss. Because of the
    // lookup order, if close_button and menu_button are both absent, only close_button is
    // reported.
    missingId: {
      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.title_input;
      EditText titleInput = ViewBindings.findChildViewById(rootView, id);
      if (titleInput == null) {
        break missingId;
      }

      id = R.id.content_frame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.status_text;
      android.widget.TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.progress_frame;
      FrameLayout progressFrame = ViewBindings.findChildViewById(rootView, id);
      if (progressFrame == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.actions_layout;
      LinearLayout actionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionsLayout == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.menu_button;
      ImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      // The root is cast rather than looked up by id, and the cast throws ClassCastException if
      // the root is not a ConstraintLayout. It runs after every lookup, so a missing child is
      // reported before a wrong root type.
      ConstraintLayout container = (ConstraintLayout) rootView;

      return new EditorLayoutBinding((ConstraintLayout) rootView, closeButton, headerLayout,
          titleInput, contentFrame, titleText, footerLayout, statusText, saveButton, progressFrame,
          cancelButton, actionsLayout, confirmButton, menuButton, container);
    }
    // Turns the numeric id into its package:type/entry resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
