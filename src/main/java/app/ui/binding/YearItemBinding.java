/*
 * Holds the year text and the check box of one row of the year picker, under a LinearLayout root.
 * inflate builds the row detached, adds it to the parent only when asked, and passes the root to
 * bind. bind finds both views by id and either returns the binding or throws, naming the first id
 * that is missing.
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
import com.lanrodex.booxylibrary.ui.widget.CheckBox;
import com.lanrodex.booxylibrary.ui.widget.TextView;

/**
 * Binding of a year row of the year picker (YearStatsSelectDialog).
 */
public final class YearItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView yearText;

  @NonNull
  public final CheckBox checkBox;

  private YearItemBinding(@NonNull LinearLayout rootView, @NonNull TextView yearText,
      @NonNull CheckBox checkBox) {
    this.rootView = rootView;
    this.yearText = yearText;
    this.checkBox = checkBox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YearItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YearItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach off keeps root as the row itself; the optional addView below attaches
    // it.
    View root = inflater.inflate(R.layout.year_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YearItemBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks out of this block with its own id still in id, so the code after the
    // block reports that view.
    missingId: {
      id = R.id.year_text;
      TextView yearText = ViewBindings.findChildViewById(rootView, id);
      if (yearText == null) {
        break missingId;
      }

      id = R.id.check_box;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      // The cast requires the row's top element to be a LinearLayout.
      return new YearItemBinding((LinearLayout) rootView, yearText, checkBox);
    }
    // The numeric id becomes its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
