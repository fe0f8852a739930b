/*
 * Binds six required children of a LinearLayout-rooted layout to final fields. inflate builds the
 * view tree, and bind checks each child in a fixed order, throwing NullPointerException that names
 * the first missing id. Only after every check passes does the private constructor store the
 * views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class SummaryRowBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView authorText;
    public final ImageView badgeIcon;
    public final FrameLayout coverFrame;
    public final ImageView coverImage;
    public final TextView detailText;
    public final TextView titleText;

    private SummaryRowBinding(LinearLayout rootView, TextView authorText, ImageView badgeIcon, FrameLayout coverFrame, ImageView coverImage, TextView detailText, TextView titleText) {
        this.rootView = rootView;
        this.authorText = authorText;
        this.badgeIcon = badgeIcon;
        this.coverFrame = coverFrame;
        this.coverImage = coverImage;
        this.detailText = detailText;
        this.titleText = titleText;
    }

    public static SummaryRowBinding bind(View rootView) {
        // id tracks the current lookup, so the exception can report the first missing view.
        int id = 2131362457;
        TextView titleText = ViewBindings.findChildViewById(rootView, 2131362457);
        if (titleText != null) {
            id = 2131362938;
            ImageView coverImage = ViewBindings.findChildViewById(rootView, 2131362938);
            if (coverImage != null) {
                id = 2131362943;
                FrameLayout coverFrame = ViewBindings.findChildViewById(rootView, 2131362943);
                if (coverFrame != null) {
                    id = 2131363347;
                    ImageView badgeIcon = ViewBindings.findChildViewById(rootView, 2131363347);
                    if (badgeIcon != null) {
                        id = 2131363709;
                        TextView authorText = ViewBindings.findChildViewById(rootView, 2131363709);
                        if (authorText != null) {
                            id = 2131364027;
                            TextView detailText = ViewBindings.findChildViewById(rootView, 2131364027);
                            if (detailText != null) {
                                // Reached only after all six lookups succeed; rootView must be a
                                // LinearLayout, or the cast throws.
                                return new SummaryRowBinding((LinearLayout) rootView, authorText, badgeIcon, coverFrame, coverImage, detailText, titleText);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static SummaryRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, so the new root rather than parent is returned. The root is
        // added to parent only when requested, which needs a non-null parent.
        View rootView = inflater.inflate(2131558518, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
