/*
 * Binds the item header layout. bind first finds the nested header view and wraps it in its own
 * RelativeRootBinding, then finds the title text view, and builds the binding only if both exist.
 * inflate creates the layout and passes its root to bind.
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

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class ItemHeaderBinding implements ViewBinding {

    /**
     * A nested binding rather than a raw View, built from the child with ID header before the
     * title is looked up.
     */
    @NonNull
    public final RelativeRootBinding header;

    @NonNull
    private final RelativeLayout rootLayout;

    @NonNull
    public final TextView titleTextView;

    @NonNull
    public static ItemHeaderBinding bind(@NonNull View view) {
        int i = R.id.header;
        View headerView = ViewBindings.findChildViewById(view, R.id.header);
        if (headerView != null) {
            RelativeRootBinding header = RelativeRootBinding.bind(headerView);
            // i2 holds the title ID and is copied into i only when the title is missing, so the
            // message names the title; a missing header leaves i at the header ID.
            int i2 = R.id.headerTitleTextView;
            TextView titleTextView = (TextView) ViewBindings.findChildViewById(view, R.id.headerTitleTextView);
            if (titleTextView != null) {
                return new ItemHeaderBinding((RelativeLayout) view, header, titleTextView);
            }
            i = i2;
        }
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ItemHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters; it must be non-null when attachToParent is
        // true, because addView is then called on it.
        View root = inflater.inflate(R.layout.item_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    private ItemHeaderBinding(@NonNull RelativeLayout rootLayout, @NonNull RelativeRootBinding header, @NonNull TextView titleTextView) {
        this.rootLayout = rootLayout;
        this.header = header;
        this.titleTextView = titleTextView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootLayout;
    }
}
