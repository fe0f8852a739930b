/*
 * Binds seven required children of a RelativeLayout-rooted layout to typed final fields. inflate
 * builds the view tree and passes its root to bind. bind checks each id in turn and throws
 * NullPointerException naming the first missing one. If none is missing, bind builds the binding
 * through the private constructor, and getRoot returns the same root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class BookRowBinding implements ViewBinding {
    /**
     * Exposed through getRoot as a RelativeLayout.
     */
    private final RelativeLayout rootView;

    /**
     * All fields are final and non-null once built, since the constructor runs only after every
     * lookup in bind succeeded.
     */
    public final TextView authorText;
    public final ImageView coverImage;
    public final FrameLayout container;
    public final TextView pagesText;
    public final TextView ratingText;
    public final TextView subtitleText;
    public final TextView titleText;

    private BookRowBinding(RelativeLayout rootView, TextView authorText, ImageView coverImage, FrameLayout container, TextView pagesText, TextView ratingText, TextView subtitleText, TextView titleText) {
        this.rootView = rootView;
        this.authorText = authorText;
        this.coverImage = coverImage;
        this.container = container;
        this.pagesText = pagesText;
        this.ratingText = ratingText;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    public static BookRowBinding bind(View rootView) {
        // id is updated before each lookup, so the failure message names the first missing view in
        // lookup order.
        int id = 2131362149;
        TextView titleText = ViewBindings.findChildViewById(rootView, 2131362149);
        if (titleText != null) {
            id = 2131362457;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, 2131362457);
            if (subtitleText != null) {
                id = 2131362938;
                ImageView coverImage = ViewBindings.findChildViewById(rootView, 2131362938);
                if (coverImage != null) {
                    id = 2131362943;
                    // The same id literal is bound as a LinearLayout by another class in this
                    // package; which class is required depends only on the layout passed to bind.
                    FrameLayout container = ViewBindings.findChildViewById(rootView, 2131362943);
                    if (container != null) {
                        id = 2131363898;
                        TextView authorText = ViewBindings.findChildViewById(rootView, 2131363898);
                        if (authorText != null) {
                            id = 2131364100;
                            TextView pagesText = ViewBindings.findChildViewById(rootView, 2131364100);
                            if (pagesText != null) {
                                id = 2131364402;
                                TextView ratingText = ViewBindings.findChildViewById(rootView, 2131364402);
                                if (ratingText != null) {
                                    // Reached only when all seven lookups succeed; the cast
                                    // requires the root to be a RelativeLayout.
                                    return new BookRowBinding((RelativeLayout) rootView, authorText, coverImage, container, pagesText, ratingText, subtitleText, titleText);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reports the resource name of the last id tried, which is the one whose lookup returned
        // null.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static BookRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so that the new root is returned; it is added to parent below
        // only when requested, and that case needs a non-null parent.
        View rootView = inflater.inflate(2131558504, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    /**
     * Returns the stored root typed as RelativeLayout.
     */
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
