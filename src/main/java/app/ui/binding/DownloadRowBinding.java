/*
 * Binds the children of a layout whose root is a LinearLayout and which repeats one group of views
 * three times. Each group is a RelativeLayout, a LinearLayout, an ImageView, a ProgressBar and a
 * TextView, all looked up one after another. A few single views follow the groups. bind resolves
 * all twenty-one children in a fixed order and throws NullPointerException naming the first one it
 * cannot find. inflate creates the tree and delegates to bind, and the finished binding holds only
 * final references plus the root that getRoot returns.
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

import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class DownloadRowBinding implements ViewBinding {
    /**
     * getRoot exposes this root typed as LinearLayout.
     */
    private final LinearLayout rootView;

    /**
     * Every field is final and set once by the constructor. The constructor is private and only
     * called after all null checks in bind, so none of these fields is null.
     */
    public final ImageView firstIcon;
    public final LinearLayout firstPanel;
    /**
     * The ProgressBar fields use the platform class, so their lookups accept any platform
     * ProgressBar with the right id.
     */
    public final ProgressBar firstProgress;
    public final RelativeLayout firstRow;
    public final TextView firstText;
    public final ImageView fourthIcon;
    public final ImageView secondIcon;
    public final LinearLayout secondPanel;
    public final ProgressBar secondProgress;
    public final RelativeLayout secondRow;
    public final TextView secondText;
    public final ImageView indicatorIsOnline;
    public final TextView statusText;
    public final TextView subtitleText;
    public final ImageView thirdIcon;
    public final LinearLayout thirdPanel;
    public final ProgressBar thirdProgress;
    public final RelativeLayout thirdRow;
    public final TextView thirdText;
    public final TextView titleText;
    public final ImageView fifthIcon;

    /**
     * Parameters are positional, and the list has runs of the same type: three ProgressBars, three
     * RelativeLayouts, and many ImageViews and TextViews. The call in bind must follow this exact
     * order, because a swap would still compile but put views in the wrong fields.
     */
    private DownloadRowBinding(LinearLayout rootView, ImageView firstIcon, LinearLayout firstPanel, ProgressBar firstProgress, RelativeLayout firstRow, TextView firstText, ImageView fourthIcon, ImageView secondIcon, LinearLayout secondPanel, ProgressBar secondProgress, RelativeLayout secondRow, TextView secondText, ImageView indicatorIsOnline, TextView statusText, TextView subtitleText, ImageView thirdIcon, LinearLayout thirdPanel, ProgressBar thirdProgress, RelativeLayout thirdRow, TextView thirdText, TextView titleText, ImageView fifthIcon) {
        this.rootView = rootView;
        this.firstIcon = firstIcon;
        this.firstPanel = firstPanel;
        this.firstProgress = firstProgress;
        this.firstRow = firstRow;
        this.firstText = firstText;
        this.fourthIcon = fourthIcon;
        this.secondIcon = secondIcon;
        this.secondPanel = secondPanel;
        this.secondProgress = secondProgress;
        this.secondRow = secondRow;
        this.secondText = secondText;
        this.indicatorIsOnline = indicatorIsOnline;
        this.statusText = statusText;
        this.subtitleText = subtitleText;
        this.thirdIcon = thirdIcon;
        this.thirdPanel = thirdPanel;
        this.thirdProgress = thirdProgress;
        this.thirdRow = thirdRow;
        this.thirdText = thirdText;
        this.titleText = titleText;
        this.fifthIcon = fifthIcon;
    }

    public static DownloadRowBinding bind(View rootView) {
        // id tracks the current lookup, so the exception at the end can report which view was
        // missing.
        int id = 2131362150;
        // The three groups are checked in the order first, second, third, and within each group as
        // row, panel, icon, progress, text. If the whole second group is absent, the message names
        // the id looked up for secondRow, since that lookup comes first in the group.
        RelativeLayout firstRow = ViewBindings.findChildViewById(rootView, 2131362150);
        if (firstRow != null) {
            id = 2131362151;
            LinearLayout firstPanel = ViewBindings.findChildViewById(rootView, 2131362151);
            if (firstPanel != null) {
                id = 2131362152;
                ImageView firstIcon = ViewBindings.findChildViewById(rootView, 2131362152);
                if (firstIcon != null) {
                    id = 2131362153;
                    // The view found here is assigned to a ProgressBar local. A view with this id
                    // but another class throws ClassCastException rather than the missing-view
                    // exception.
                    ProgressBar firstProgress = ViewBindings.findChildViewById(rootView, 2131362153);
                    if (firstProgress != null) {
                        id = 2131362154;
                        TextView firstText = ViewBindings.findChildViewById(rootView, 2131362154);
                        if (firstText != null) {
                            id = 2131362155;
                            RelativeLayout secondRow = ViewBindings.findChildViewById(rootView, 2131362155);
                            if (secondRow != null) {
                                id = 2131362156;
                                LinearLayout secondPanel = ViewBindings.findChildViewById(rootView, 2131362156);
                                if (secondPanel != null) {
                                    id = 2131362157;
                                    ImageView secondIcon = ViewBindings.findChildViewById(rootView, 2131362157);
                                    if (secondIcon != null) {
                                        id = 2131362158;
                                        ProgressBar secondProgress = ViewBindings.findChildViewById(rootView, 2131362158);
                                        if (secondProgress != null) {
                                            id = 2131362159;
                                            TextView secondText = ViewBindings.findChildViewById(rootView, 2131362159);
                                            if (secondText != null) {
                                                id = 2131362160;
                                                RelativeLayout thirdRow = ViewBindings.findChildViewById(rootView, 2131362160);
                                                if (thirdRow != null) {
                                                    id = 2131362161;
                                                    LinearLayout thirdPanel = ViewBindings.findChildViewById(rootView, 2131362161);
                                                    if (thirdPanel != null) {
                                                        id = 2131362162;
                                                        ImageView thirdIcon = ViewBindings.findChildViewById(rootView, 2131362162);
                                                        if (thirdIcon != null) {
                                                            id = 2131362163;
                                                            ProgressBar thirdProgress = ViewBindings.findChildViewById(rootView, 2131362163);
                                                            if (thirdProgress != null) {
                                                                id = 2131362164;
                                                                TextView thirdText = ViewBindings.findChildViewById(rootView, 2131362164);
                                                                if (thirdText != null) {
                                                                    id = 2131362261;
                                                                    // fourthIcon and fifthIcon are checked after the
                                                                    // three groups, each on its own, followed by the
                                                                    // remaining texts and the indicator.
                                                                    ImageView fourthIcon = ViewBindings.findChildViewById(rootView, 2131362261);
                                                                    if (fourthIcon != null) {
                                                                        id = 2131362938;
                                                                        // Other classes in this package bind the same id
                                                                        // literal, sometimes as other view types. This
                                                                        // lookup only succeeds on a layout where that id
                                                                        // belongs to an ImageView of the library class.
                                                                        ImageView fifthIcon = ViewBindings.findChildViewById(rootView, 2131362938);
                                                                        if (fifthIcon != null) {
                                                                            id = 2131362967;
                                                                            ImageView indicatorIsOnline = ViewBindings.findChildViewById(rootView, 2131362967);
                                                                            if (indicatorIsOnline != null) {
                                                                                id = 2131363666;
                                                                                TextView titleText = ViewBindings.findChildViewById(rootView, 2131363666);
                                                                                if (titleText != null) {
                                                                                    id = 2131363754;
                                                                                    TextView statusText = ViewBindings.findChildViewById(rootView, 2131363754);
                                                                                    if (statusText != null) {
                                                                                        id = 2131364059;
                                                                                        TextView subtitleText = ViewBindings.findChildViewById(rootView, 2131364059);
                                                                                        if (subtitleText != null) {
                                                                                            // Built only after all lookups succeed. The root
                                                                                            // cast comes last, so a root that is not a
                                                                                            // LinearLayout fails with ClassCastException after
                                                                                            // every child was found.
                                                                                            return new DownloadRowBinding((LinearLayout) rootView, firstIcon, firstPanel, firstProgress, firstRow, firstText, fourthIcon, secondIcon, secondPanel, secondProgress, secondRow, secondText, indicatorIsOnline, statusText, subtitleText, thirdIcon, thirdPanel, thirdProgress, thirdRow, thirdText, titleText, fifthIcon);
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
                            }
                        }
                    }
                }
            }
        }
        // Turns the last attempted id into its resource name; this line is reached only when some
        // lookup returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static DownloadRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so that inflate returns the new root and not parent;
        // attaching is done by hand below.
        View rootView = inflater.inflate(2131558974, parent, false);
        // parent must not be null when attachToParent is true.
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    /**
     * Returns the same LinearLayout that bind received, narrowed from View.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
