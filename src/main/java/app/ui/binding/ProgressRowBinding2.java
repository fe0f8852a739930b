/*
 * Binds fifteen children of a layout with a RelativeLayout root, among them a CheckBox, a
 * ProgressBar, several icons and several texts. inflate creates the tree and passes it to bind.
 * bind looks up each child in a fixed order and throws NullPointerException naming the first
 * absent one. Otherwise the private constructor stores every view in a final field, and getRoot
 * returns the root that bind received.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.booxylibrary.ui.widget.CheckBox;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

import com.lanrodex.R;

public final class ProgressRowBinding2 implements ViewBinding {
    /**
     * Exposed through getRoot typed as RelativeLayout.
     */
    private final RelativeLayout rootView;

    /**
     * None of these fields is null once the constructor returns, because bind calls it only after
     * each lookup has succeeded.
     */
    public final CheckBox checkBox;
    /**
     * Typed LinearLayout, while other classes in this package bind the same id literal as a
     * FrameLayout; which class is required depends only on the layout given to bind.
     */
    public final LinearLayout coverFrame;
    public final ImageView statusIcon;
    public final LinearLayout contentRow;
    public final TextView detailText;
    public final ImageView leadIcon;
    public final TextView primaryText;
    public final ProgressBar loadingBar;
    public final ImageView progressIcon;
    public final TextView secondaryText;
    public final TextView statusText;
    public final ImageView lang;
    public final ImageView trailIcon;
    public final TextView subtitleText;
    public final TextView titleText;

    /**
     * The parameter order differs from the field order: trailIcon comes before lang, and titleText
     * before subtitleText. The call in bind follows this parameter order.
     */
    private ProgressRowBinding2(RelativeLayout rootView, CheckBox checkBox, LinearLayout coverFrame, ImageView statusIcon, LinearLayout contentRow, TextView detailText, ImageView leadIcon, TextView primaryText, ProgressBar loadingBar, ImageView progressIcon, TextView secondaryText, TextView statusText, ImageView trailIcon, ImageView lang, TextView titleText, TextView subtitleText) {
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.coverFrame = coverFrame;
        this.statusIcon = statusIcon;
        this.contentRow = contentRow;
        this.detailText = detailText;
        this.leadIcon = leadIcon;
        this.primaryText = primaryText;
        this.loadingBar = loadingBar;
        this.progressIcon = progressIcon;
        this.secondaryText = secondaryText;
        this.statusText = statusText;
        this.trailIcon = trailIcon;
        this.lang = lang;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    public static ProgressRowBinding2 bind(View rootView) {
        // id always holds the lookup in progress, so the thrown message names the view that was
        // missing.
        int id = 2131362020;
        TextView statusText = ViewBindings.findChildViewById(rootView, 2131362020);
        if (statusText != null) {
            id = 2131362184;
            ImageView leadIcon = ViewBindings.findChildViewById(rootView, 2131362184);
            if (leadIcon != null) {
                id = 2131362185;
                ImageView progressIcon = ViewBindings.findChildViewById(rootView, 2131362185);
                if (progressIcon != null) {
                    id = 2131362189;
                    LinearLayout contentRow = ViewBindings.findChildViewById(rootView, 2131362189);
                    if (contentRow != null) {
                        id = 2131362190;
                        TextView primaryText = ViewBindings.findChildViewById(rootView, 2131362190);
                        if (primaryText != null) {
                            id = 2131362335;
                            // The view with this id must be the library CheckBox class or a
                            // subclass of it; otherwise the assignment throws ClassCastException.
                            CheckBox checkBox = ViewBindings.findChildViewById(rootView, 2131362335);
                            if (checkBox != null) {
                                id = 2131362938;
                                ImageView statusIcon = ViewBindings.findChildViewById(rootView, 2131362938);
                                if (statusIcon != null) {
                                    id = 2131362943;
                                    LinearLayout coverFrame = ViewBindings.findChildViewById(rootView, 2131362943);
                                    if (coverFrame != null) {
                                        id = 2131363347;
                                        ImageView trailIcon = ViewBindings.findChildViewById(rootView, 2131363347);
                                        if (trailIcon != null) {
                                            id = 2131363956;
                                            // Uses the platform ProgressBar type, so any platform
                                            // ProgressBar with this id passes the check.
                                            ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, 2131363956);
                                            if (loadingBar != null) {
                                                id = 2131364027;
                                                TextView detailText = ViewBindings.findChildViewById(rootView, 2131364027);
                                                if (detailText != null) {
                                                    id = 2131364402;
                                                    TextView secondaryText = ViewBindings.findChildViewById(rootView, 2131364402);
                                                    if (secondaryText != null) {
                                                        // Fifteen arguments, several of the same type, are
                                                        // passed by position. Swapping two TextViews or
                                                        // ImageViews would compile but attach the wrong
                                                        // views to the fields.
                                                        id = R.id.lang;
                                                        // The last three lookups use named R.id constants.
                                                        // They are checked after all the literal ids, so one
                                                        // of them is reported missing only when every
                                                        // earlier view was found.
                                                        ImageView lang = ViewBindings.findChildViewById(rootView, R.id.lang);
                                                        if (lang != null) {
                                                            id = R.id.title_text;
                                                            TextView titleText = ViewBindings.findChildViewById(rootView, R.id.title_text);
                                                            if (titleText != null) {
                                                                id = R.id.subtitle_text;
                                                                TextView subtitleText = ViewBindings.findChildViewById(rootView, R.id.subtitle_text);
                                                                if (subtitleText != null) {
                                                                    // Only reached when all fifteen lookups succeeded;
                                                                    // rootView must be a RelativeLayout, or this cast
                                                                    // throws.
                                                                    return new ProgressRowBinding2((RelativeLayout) rootView, checkBox, coverFrame, statusIcon, contentRow, detailText, leadIcon, primaryText, loadingBar, progressIcon, secondaryText, statusText, trailIcon, lang, titleText, subtitleText);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Converts the saved id to its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static ProgressRowBinding2 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so the returned view is the new root; parent, if given,
        // still supplies layout parameters.
        View rootView = inflater.inflate(2131558720, parent, false);
        if (attachToParent) {
            // A non-null parent is required whenever attachToParent is true.
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    /**
     * Narrows the ViewBinding return type to RelativeLayout.
     */
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
