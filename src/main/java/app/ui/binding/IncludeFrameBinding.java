/*
 * Binds a FrameLayout-rooted layout holding two icons, three labels and an included row, whose own
 * views are wrapped in a nested StatusRowBinding. inflate creates the root detached, adds it to
 * the parent only on request, then delegates to bind. bind checks the required children in a fixed
 * order and stops at the first missing one, reporting its resource name in a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class IncludeFrameBinding implements ViewBinding {
    /**
     * Wraps the included row's root, so the row's own views are reached through this nested
     * binding.
     */
    public final StatusRowBinding includedItem;
    public final TextView labelOne;
    public final TextView labelThree;
    public final TextView labelTwo;
    public final ImageView iconPrimary;
    private final FrameLayout rootView;
    public final ImageView iconSecondary;

    private IncludeFrameBinding(FrameLayout rootView, ImageView iconPrimary, StatusRowBinding includedItem, TextView labelOne, TextView labelTwo, ImageView iconSecondary, TextView labelThree) {
        this.rootView = rootView;
        this.iconPrimary = iconPrimary;
        this.includedItem = includedItem;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.iconSecondary = iconSecondary;
        this.labelThree = labelThree;
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static IncludeFrameBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is inflated detached and added by hand below, so with attachToParent true the
        // parent must not be null.
        View root = inflater.inflate(R.layout.include_frame, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static IncludeFrameBinding bind(View rootView) {
        int id = R.id.icon_primary;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, R.id.icon_primary);
        if (imageView != null) {
            id = R.id.included_item;
            // The included view is fetched as a plain View and handed to StatusRowBinding.bind
            // before label_one is looked up. If label_one is missing, the nested binding has
            // already been built when the exception is thrown.
            View included_item_item = ViewBindings.findChildViewById(rootView, R.id.included_item);
            if (included_item_item != null) {
                StatusRowBinding includedItem = StatusRowBinding.bind(included_item_item);
                id = R.id.label_one;
                TextView textView = (TextView) ViewBindings.findChildViewById(rootView, R.id.label_one);
                if (textView != null) {
                    id = R.id.label_two;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, R.id.label_two);
                    if (textView2 != null) {
                        id = R.id.icon_secondary;
                        ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.icon_secondary);
                        if (imageView2 != null) {
                            id = R.id.label_three;
                            TextView textView3 = (TextView) ViewBindings.findChildViewById(rootView, R.id.label_three);
                            if (textView3 != null) {
                                // This cast assumes the root is a FrameLayout; a root of another
                                // type fails with ClassCastException even though every child was
                                // found.
                                return new IncludeFrameBinding((FrameLayout) rootView, imageView, includedItem, textView, textView2, imageView2, textView3);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null, and id then holds that lookup's id. For
        // example, with label_two absent, the message ends in label_two's resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
