/*
 * Binds the picker dialog layout, rooted at a FrameLayout, to two buttons, two linear layouts, a
 * scroll view and a title text view. inflate creates the layout and hands its root to bind. bind
 * looks up those six children in a fixed order and builds the binding only when each is found;
 * otherwise it throws with the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.Button;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class PickerDialogBinding implements ViewBinding {

    @NonNull
    public final Button primaryButton;

    @NonNull
    public final Button secondaryButton;

    @NonNull
    public final LinearLayout firstLayout;

    @NonNull
    public final LinearLayout secondLayout;

    /**
     * Private root exposed through getRoot. It is the view passed to bind, cast to FrameLayout
     * after every lookup has succeeded, so a root of another type throws ClassCastException there.
     */
    @NonNull
    private final FrameLayout rootFrame;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final TextView titleTextView;

    @NonNull
    public static PickerDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters here; attachment happens through addView,
        // which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.picker_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PickerDialogBinding bind(@NonNull View view) {
        // i is updated before each lookup, so when a null check fails the throw reports that ID.
        // For example, if scrollView is absent, i holds R.id.scrollView, and both buttons and both
        // layouts already found are discarded.
        int i = R.id.primaryButton;
        Button primaryButton = (Button) ViewBindings.findChildViewById(view, R.id.primaryButton);
        if (primaryButton != null) {
            i = R.id.secondaryButton;
            Button secondaryButton = (Button) ViewBindings.findChildViewById(view, R.id.secondaryButton);
            if (secondaryButton != null) {
                i = R.id.firstLayout;
                LinearLayout firstLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.firstLayout);
                if (firstLayout != null) {
                    i = R.id.secondLayout;
                    LinearLayout secondLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.secondLayout);
                    if (secondLayout != null) {
                        i = R.id.scrollView;
                        ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(view, R.id.scrollView);
                        if (scrollView != null) {
                            i = R.id.titleTextView;
                            TextView titleTextView = (TextView) ViewBindings.findChildViewById(view, R.id.titleTextView);
                            if (titleTextView != null) {
                                // Reached only when all six lookups returned non-null, so no field
                                // of the returned binding is null.
                                return new PickerDialogBinding((FrameLayout) view, primaryButton, secondaryButton, firstLayout, secondLayout, scrollView, titleTextView);
                            }
                        }
                    }
                }
            }
        }
        // The message ends with the resource entry, for instance id/scrollView.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    private PickerDialogBinding(@NonNull FrameLayout rootFrame, @NonNull Button primaryButton, @NonNull Button secondaryButton, @NonNull LinearLayout firstLayout, @NonNull LinearLayout secondLayout, @NonNull ScrollView scrollView, @NonNull TextView titleTextView) {
        this.rootFrame = rootFrame;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.scrollView = scrollView;
        this.titleTextView = titleTextView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootFrame;
    }
}
