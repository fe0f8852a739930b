/*
 * Binds thirteen children of a LinearLayout-rooted layout to final fields, including a Button, a
 * RatingIconView and two plain views. bind checks every child in a fixed order and throws
 * NullPointerException naming the first missing id. inflate creates the tree and delegates to
 * bind, and getRoot returns the root that bind received.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.Button;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.RatingIconView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class RatingRowBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * All fields are final and are filled only after bind has checked each lookup for null.
     */
    public final Button actionButton;
    public final ImageView arrowIcon;
    public final LinearLayout buttonRow;
    public final TextView countText;
    public final LinearLayout detailRow;
    public final FrameLayout iconFrame;
    public final ImageView iconImage;
    /**
     * The lookup for this field requires the view to be a RatingIconView or a subclass of it.
     */
    public final RatingIconView ratingIcon;
    public final LinearLayout ratingRow;
    public final TextView scoreText;
    public final TextView titleText;
    /**
     * following and follow are plain View, so only their presence is checked, not their class.
     */
    public final View following;
    public final View follow;

    /**
     * This parameter order puts follow before following, the reverse of the field declarations;
     * the call in bind matches this order.
     */
    private RatingRowBinding(LinearLayout rootView, Button actionButton, ImageView arrowIcon, LinearLayout buttonRow, TextView countText, LinearLayout detailRow, FrameLayout iconFrame, ImageView iconImage, RatingIconView ratingIcon, LinearLayout ratingRow, TextView scoreText, TextView titleText, View follow, View following) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.arrowIcon = arrowIcon;
        this.buttonRow = buttonRow;
        this.countText = countText;
        this.detailRow = detailRow;
        this.iconFrame = iconFrame;
        this.iconImage = iconImage;
        this.ratingIcon = ratingIcon;
        this.ratingRow = ratingRow;
        this.scoreText = scoreText;
        this.titleText = titleText;
        this.follow = follow;
        this.following = following;
    }

    public static RatingRowBinding bind(View rootView) {
        // id is kept in step with each lookup, so the exception can name the view that failed.
        int id = 2131362457;
        TextView titleText = ViewBindings.findChildViewById(rootView, 2131362457);
        if (titleText != null) {
            id = 2131362733;
            LinearLayout detailRow = ViewBindings.findChildViewById(rootView, 2131362733);
            if (detailRow != null) {
                id = 2131362735;
                Button actionButton = ViewBindings.findChildViewById(rootView, 2131362735);
                if (actionButton != null) {
                    id = 2131362736;
                    LinearLayout buttonRow = ViewBindings.findChildViewById(rootView, 2131362736);
                    if (buttonRow != null) {
                        id = 2131362938;
                        ImageView iconImage = ViewBindings.findChildViewById(rootView, 2131362938);
                        if (iconImage != null) {
                            id = 2131362943;
                            FrameLayout iconFrame = ViewBindings.findChildViewById(rootView, 2131362943);
                            if (iconFrame != null) {
                                id = 2131363347;
                                ImageView arrowIcon = ViewBindings.findChildViewById(rootView, 2131363347);
                                if (arrowIcon != null) {
                                    id = 2131363666;
                                    // Looked up as a LinearLayout, while another class in this
                                    // package binds the same id literal as a TextView; the
                                    // required type depends on the layout passed in.
                                    LinearLayout ratingRow = ViewBindings.findChildViewById(rootView, 2131363666);
                                    if (ratingRow != null) {
                                        id = 2131363709;
                                        TextView countText = ViewBindings.findChildViewById(rootView, 2131363709);
                                        if (countText != null) {
                                            id = 2131364027;
                                            TextView scoreText = ViewBindings.findChildViewById(rootView, 2131364027);
                                            if (scoreText != null) {
                                                id = 2131364044;
                                                RatingIconView ratingIcon = ViewBindings.findChildViewById(rootView, 2131364044);
                                                if (ratingIcon != null) {
                                                    // The named R.id constants are checked last, after
                                                    // every literal id.
                                                    id = R.id.follow;
                                                    View follow = ViewBindings.findChildViewById(rootView, R.id.follow);
                                                    if (follow != null) {
                                                        id = R.id.following;
                                                        View following = ViewBindings.findChildViewById(rootView, R.id.following);
                                                        if (following != null) {
                                                            // Constructed only when every lookup returned a
                                                            // view; the root cast to LinearLayout is the final
                                                            // check.
                                                            return new RatingRowBinding((LinearLayout) rootView, actionButton, arrowIcon, buttonRow, countText, detailRow, iconFrame, iconImage, ratingIcon, ratingRow, scoreText, titleText, follow, following);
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
        // Reached when any lookup returned null; the message carries the resource name of that id.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static RatingRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes inflate return the new root, so bind receives it rather than
        // parent.
        View rootView = inflater.inflate(2131558517, parent, false);
        // parent must be non-null whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    /**
     * Returns the root typed as LinearLayout.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
