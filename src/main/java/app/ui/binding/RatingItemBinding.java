/*
 * Holds the views of a RelativeLayout-rooted rating item: a title, two images of different widget
 * types, a frame, a RatingBar, four labels and a plain anchor view. inflate creates the root
 * without attaching it, optionally adds it to the parent, and passes it to bind. bind either
 * returns a fully populated binding or throws a NullPointerException naming the first id not
 * found. The binding only stores references and sets no text, rating or listeners.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class RatingItemBinding implements ViewBinding {
    public final FrameLayout frameContainer;
    public final TextView labelFour;
    public final TextView labelOne;
    public final TextView labelThree;
    public final TextView labelTwo;
    /**
     * Typed as the platform ImageView, unlike imageView below, which uses the imported custom
     * ImageView class.
     */
    public final android.widget.ImageView platformImage;
    public final RatingBar ratingBar;
    private final RelativeLayout rootView;
    /**
     * Filled from R.id.rating_title, not from a title_text id.
     */
    public final TextView titleText;
    public final ImageView imageView;

    /**
     * Stored as a plain View, so no widget-specific cast is applied; bind only requires that a
     * view with R.id.popup_anchor exists.
     */
    public final View popupAnchor;

    private RatingItemBinding(RelativeLayout rootView, TextView titleText, ImageView imageView, FrameLayout frameContainer, android.widget.ImageView platformImage, RatingBar ratingBar, TextView labelOne, TextView labelTwo, TextView labelThree, TextView labelFour, View popupAnchor) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.imageView = imageView;
        this.frameContainer = frameContainer;
        this.platformImage = platformImage;
        this.ratingBar = ratingBar;
        // labelOne to labelThree come from the rating_label_* ids, while labelFour comes from
        // label_four, matching the lookups in bind.
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.popupAnchor = popupAnchor;
    }

    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static RatingItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false so layout params come from parent without the view
        // being added twice. Because addView is called by hand below, parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.rating_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Eleven required views are checked in the same order as the constructor arguments; a missing one
     * stops the chain and its id goes into the exception.
     */
    public static RatingItemBinding bind(View rootView) {
        int id = R.id.rating_title;
        TextView textView = (TextView) ViewBindings.findChildViewById(rootView, R.id.rating_title);
        if (textView != null) {
            id = R.id.image_view;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, R.id.image_view);
            if (imageView != null) {
                id = R.id.rating_frame;
                FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.rating_frame);
                if (frameLayout != null) {
                    id = R.id.platform_image;
                    android.widget.ImageView imageView2 = (android.widget.ImageView) ViewBindings.findChildViewById(rootView, R.id.platform_image);
                    if (imageView2 != null) {
                        id = R.id.rating_bar;
                        RatingBar ratingBar = (RatingBar) ViewBindings.findChildViewById(rootView, R.id.rating_bar);
                        if (ratingBar != null) {
                            id = R.id.rating_label_one;
                            TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, R.id.rating_label_one);
                            if (textView2 != null) {
                                id = R.id.rating_label_two;
                                TextView textView3 = (TextView) ViewBindings.findChildViewById(rootView, R.id.rating_label_two);
                                if (textView3 != null) {
                                    id = R.id.rating_label_three;
                                    TextView textView4 = (TextView) ViewBindings.findChildViewById(rootView, R.id.rating_label_three);
                                    if (textView4 != null) {
                                        id = R.id.label_four;
                                        TextView textView5 = (TextView) ViewBindings.findChildViewById(rootView, R.id.label_four);
                                        if (textView5 != null) {
                                            id = R.id.popup_anchor;
                                            // No cast is needed here, since findChildViewById is
                                            // generic and View is the widest type it can return.
                                            View popupAnchor = ViewBindings.findChildViewById(rootView, R.id.popup_anchor);
                                            if (popupAnchor != null) {
                                                // The argument order must match the constructor:
                                                // title, image, frame, platform image, rating bar,
                                                // then the four labels and the anchor. Swapping two
                                                // TextView arguments would still compile but would
                                                // bind the wrong labels.
                                                return new RatingItemBinding((RelativeLayout) rootView, textView, imageView, frameLayout, imageView2, ratingBar, textView2, textView3, textView4, textView5, popupAnchor);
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
        // For example, if every lookup succeeds up to rating_label_two and that one returns null,
        // id still equals R.id.rating_label_two and the message reports its resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
