/*
 * Holds typed references to the views of the view_checkbox_frame layout, so callers reach them
 * without repeated lookups. Both inflate overloads lead into bind. bind resolves six children
 * under the FrameLayout root, wraps the content_include child in its own SettingsFormBinding, and
 * passes everything to the private constructor. Once bind returns, every public field is set and
 * stays fixed. A layout lacking any listed id never yields an instance.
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

import com.lanrodex.booxylibrary.R;
import com.lanrodex.booxylibrary.ui.widget.Button;
import com.lanrodex.booxylibrary.ui.widget.CheckBox;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class CheckBoxFrameBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final CheckBox checkBox;

  /**
   * This is a nested binding for the included layout rather than a raw view, so the included
   * children are reached through this object.
   */
  @NonNull
  public final SettingsFormBinding contentInclude;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView valueText;

  private CheckBoxFrameBinding(@NonNull final FrameLayout rootView,
      @NonNull final CheckBox checkBox, @NonNull final TextView titleText,
      @NonNull final TextView subtitleText, @NonNull final SettingsFormBinding contentInclude,
      @NonNull final TextView valueText, @NonNull final Button actionButton) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.contentInclude = contentInclude;
    this.valueText = valueText;
    this.actionButton = actionButton;
  }

  /**
   * Returns the same FrameLayout that bind received, which is the view to add to a hierarchy or
   * set as content.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckBoxFrameBinding inflate(@NonNull final LayoutInflater inflater) {
    // Shorthand with no parent, so the root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckBoxFrameBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Passing false means the inflater never attaches, but a non-null parent still shapes the
    // root's layout params. Attaching happens below only on request, and attachToParent true needs
    // a non-null parent.
    final View root = inflater.inflate(R.layout.view_checkbox_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckBoxFrameBinding bind(@NonNull final View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.checkbox;
      final CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.check_title_text;
      final TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.check_subtitle_text;
      final TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.content_include;
      final View contentInclude = ViewBindings.findChildViewById(rootView, id);
      if (contentInclude == null) {
        break missingId;
      }
      // The included view is bound before the remaining ids are checked, so anything its bind
      // throws surfaces ahead of a missing check_value_text or check_action_button.
      final SettingsFormBinding binding_contentInclude = SettingsFormBinding.bind(contentInclude);

      id = R.id.check_value_text;
      final TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.check_action_button;
      final Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout; any other root type throws
      // ClassCastException here.
      return new CheckBoxFrameBinding((FrameLayout) rootView, checkBox, titleText, subtitleText, binding_contentInclude, valueText, actionButton);
    }
    // id still holds the lookup that failed, so the message names that resource. For example, a
    // break at check_subtitle_text reports that entry's full resource name.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
