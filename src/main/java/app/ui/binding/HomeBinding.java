/*
 * Gives typed access to the views of the home layout, which is rooted at a RelativeLayout. Both
 * inflate overloads create the layout and pass its root to bind. bind looks up eight required
 * children by ID in a fixed order and builds the binding only when all of them are present;
 * otherwise it throws, naming the first missing ID. Every reference is final and is set once by
 * the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class HomeBinding implements ViewBinding {

    /**
     * contentBarrier is a ConstraintLayout Barrier helper, yet bind still treats it as a required
     * view, so dropping it from the layout makes bind fail.
     */
    @NonNull
    public final Barrier contentBarrier;

    @NonNull
    public final ConstraintLayout constraintLayout;

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView firstTextView;

    @NonNull
    public final TextView secondTextView;

    @NonNull
    public final TextView thirdTextView;

    @NonNull
    public final TextView titleTextView;

    /**
     * Private, so the root is reached only through getRoot, which returns it as a RelativeLayout
     * rather than a plain View.
     */
    @NonNull
    private final RelativeLayout rootLayout;

    @NonNull
    public static HomeBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is not attached and gets no layout parameters from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if given, only lets the inflater build matching layout parameters;
        // attachment happens through addView below, so the parent must be non-null whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomeBinding bind(@NonNull View view) {
        // i always holds the ID of the lookup in progress, so when a null check fails the throw
        // reports that exact ID. For example, if homeImageView is absent, i was set to it just
        // before the failed lookup, and the title, barrier and frame already found are discarded.
        int i = R.id.homeTitleTextView;
        TextView titleTextView = (TextView) ViewBindings.findChildViewById(view, R.id.homeTitleTextView);
        if (titleTextView != null) {
            i = R.id.contentBarrier;
            Barrier contentBarrier = (Barrier) ViewBindings.findChildViewById(view, R.id.contentBarrier);
            if (contentBarrier != null) {
                i = R.id.frameLayout;
                FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.frameLayout);
                if (frameLayout != null) {
                    i = R.id.homeImageView;
                    ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.homeImageView);
                    if (imageView != null) {
                        i = R.id.firstTextView;
                        TextView firstTextView = (TextView) ViewBindings.findChildViewById(view, R.id.firstTextView);
                        if (firstTextView != null) {
                            i = R.id.secondTextView;
                            TextView secondTextView = (TextView) ViewBindings.findChildViewById(view, R.id.secondTextView);
                            if (secondTextView != null) {
                                i = R.id.thirdTextView;
                                TextView thirdTextView = (TextView) ViewBindings.findChildViewById(view, R.id.thirdTextView);
                                if (thirdTextView != null) {
                                    i = R.id.constraintLayout;
                                    ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.constraintLayout);
                                    if (constraintLayout != null) {
                                        // Arguments follow the lookup order, not the field order.
                                        // The cast throws ClassCastException if the layout root is
                                        // not a RelativeLayout.
                                        return new HomeBinding((RelativeLayout) view, titleTextView, contentBarrier, frameLayout, imageView, firstTextView, secondTextView, thirdTextView, constraintLayout);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the message ends with the entry name, such as
        // id/homeImageView.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    private HomeBinding(@NonNull RelativeLayout rootLayout, @NonNull TextView titleTextView, @NonNull Barrier contentBarrier, @NonNull FrameLayout frameLayout, @NonNull ImageView imageView, @NonNull TextView firstTextView, @NonNull TextView secondTextView, @NonNull TextView thirdTextView, @NonNull ConstraintLayout constraintLayout) {
        this.rootLayout = rootLayout;
        this.titleTextView = titleTextView;
        this.contentBarrier = contentBarrier;
        this.frameLayout = frameLayout;
        this.imageView = imageView;
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
        this.thirdTextView = thirdTextView;
        this.constraintLayout = constraintLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootLayout;
    }
}
