/*
 * Holds typed references to the icon and two text views of one inflated item layout whose root is
 * a ConstraintLayout. Callers either call inflate, which hands the new root to bind, or pass an
 * already inflated root straight to bind. bind looks up each child by id and builds the holder
 * only when all three are present; otherwise it throws.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class ConstraintItemBinding implements ViewBinding {
    public final ImageView iconView;
    public final TextView subtitleText;
    public final TextView titleText;
    private final ConstraintLayout rootView;

    private ConstraintItemBinding(ConstraintLayout rootView, ImageView iconView, TextView titleText, TextView subtitleText) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ConstraintItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated detached so the parent can still supply layout params, and
        // attaching is done by hand below. This means parent must be non-null when attachToParent
        // is true.
        View root = inflater.inflate(R.layout.constraint_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ConstraintItemBinding bind(View rootView) {
        // id is set before each lookup, so the exception names the first view that was not found.
        int id = R.id.icon_view;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, R.id.icon_view);
        if (imageView != null) {
            id = R.id.title_text;
            TextView textView = (TextView) ViewBindings.findChildViewById(rootView, R.id.title_text);
            if (textView != null) {
                id = R.id.subtitle_text;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, R.id.subtitle_text);
                if (textView2 != null) {
                    return new ConstraintItemBinding((ConstraintLayout) rootView, imageView, textView, textView2);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
