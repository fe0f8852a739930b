/*
 * Binds a LinearLayout-rooted layout with a Button, a ProgressBar and four text views, all
 * required. inflate creates the tree from a fixed layout resource and forwards it to bind,
 * attaching it first only if asked. bind resolves each child by ID in a fixed order and builds the
 * binding only after the last lookup succeeds. Otherwise it throws a NullPointerException naming
 * the missing ID.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.Button;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class LinearProgressBinding implements ViewBinding {
  private final LinearLayout root;

  public final Button button;

  /**
   * Uses the platform ProgressBar class, so any ProgressBar subclass under this ID is accepted.
   */
  public final ProgressBar progressBar;

  public final TextView status;

  public final TextView message;

  public final TextView detail;

  public final TextView release;

  private LinearProgressBinding(LinearLayout root, Button button,
      ProgressBar progressBar, TextView status, TextView message,
      TextView detail, TextView release) {
    this.root = root;
    this.button = button;
    this.progressBar = progressBar;
    this.status = status;
    this.message = message;
    this.detail = detail;
    this.release = release;
  }

  @Override
  public LinearLayout getRoot() {
    return root;
  }

  public static LinearProgressBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating unattached still lets a non-null parent set layout parameters; the addView below
    // runs only on request and needs a parent.
    View root = inflater.inflate(2131558758, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LinearProgressBinding bind(View rootView) {
    // The first required view that is not found ends the block and is reported by name.
    int id;
    // id is set before every lookup, so after a break it holds the ID whose view was absent.
    missingId: {
      id = 2131362285;
      // The assignment casts the lookup result, so a view of another class throws
      // ClassCastException instead of breaking out.
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = 2131363956;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = 2131363962;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = 2131363965;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = 2131364081;
      TextView detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      // Looked up through an R.id constant rather than a literal, with the same failure handling.
      id = R.id.release;
      TextView release = ViewBindings.findChildViewById(rootView, id);
      if (release == null) {
        break missingId;
      }

      return new LinearProgressBinding((LinearLayout) rootView, button, progressBar, status,
          message, detail, release);
    }
    // Resolves the last ID tried into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
