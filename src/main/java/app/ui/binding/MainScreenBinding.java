/*
 * Binds the main screen layout, rooted at a ConstraintLayout, to ten typed child views plus a
 * nested InputFieldBinding built from the toolbar view. inflate creates the layout and passes its
 * root to bind. bind looks up each child in a fixed order and constructs the binding only when all
 * are present; otherwise it throws with the ID of the first missing view. All references are final
 * and are set once by the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.Button;
import com.lanrodex.booxylibrary.ui.widget.EditText;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class MainScreenBinding implements ViewBinding {

    @NonNull
    public final Button firstButton;

    @NonNull
    public final EditText editText;

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final LinearLayout firstLayout;

    @NonNull
    public final LinearLayout secondLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final Button secondButton;

    @NonNull
    public final TextView firstTextView;

    @NonNull
    public final TextView secondTextView;

    @NonNull
    public final TextView titleTextView;

    /**
     * Named toolbar but typed as InputFieldBinding. bind finds the view with ID toolbar and passes
     * it to InputFieldBinding.bind, so callers get that nested binding, not a raw View, for this
     * ID.
     */
    @NonNull
    public final InputFieldBinding toolbar;

    /**
     * Cast from the view given to bind only after all lookups succeed; a root of another type
     * fails with ClassCastException at construction.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public static MainScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so the explicit addView below does the attaching; parent
        // must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.main_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainScreenBinding bind(@NonNull View view) {
        // Up to the toolbar, i is set directly before each lookup, so a null result leaves it
        // naming the missing ID when control falls through to the throw.
        int i = R.id.firstButton;
        Button firstButton = (Button) ViewBindings.findChildViewById(view, R.id.firstButton);
        if (firstButton != null) {
            i = R.id.mainTitleTextView;
            TextView titleTextView = (TextView) ViewBindings.findChildViewById(view, R.id.mainTitleTextView);
            if (titleTextView != null) {
                i = R.id.mainFrameLayout;
                FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.mainFrameLayout);
                if (frameLayout != null) {
                    i = R.id.toolbar;
                    View toolbarView = ViewBindings.findChildViewById(view, R.id.toolbar);
                    if (toolbarView != null) {
                        // The toolbar is bound before the remaining lookups, so its nested binding
                        // is built even if a later view then turns out to be missing.
                        InputFieldBinding input = InputFieldBinding.bind(toolbarView);
                        // From here the pending ID is kept in i2, and each failing branch copies
                        // it into i. For example, a missing mainRecyclerView leaves i2 at that ID;
                        // its else branch sets i to it, and the message names mainRecyclerView
                        // rather than toolbar.
                        int i2 = R.id.mainFirstLayout;
                        LinearLayout firstLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.mainFirstLayout);
                        if (firstLayout != null) {
                            i2 = R.id.editText;
                            EditText editText = (EditText) ViewBindings.findChildViewById(view, R.id.editText);
                            if (editText != null) {
                                i2 = R.id.mainSecondLayout;
                                LinearLayout secondLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.mainSecondLayout);
                                if (secondLayout != null) {
                                    i2 = R.id.mainFirstTextView;
                                    TextView firstTextView = (TextView) ViewBindings.findChildViewById(view, R.id.mainFirstTextView);
                                    if (firstTextView != null) {
                                        i2 = R.id.mainSecondTextView;
                                        TextView secondTextView = (TextView) ViewBindings.findChildViewById(view, R.id.mainSecondTextView);
                                        if (secondTextView != null) {
                                            i2 = R.id.mainRecyclerView;
                                            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.mainRecyclerView);
                                            if (recyclerView != null) {
                                                i2 = R.id.secondButton;
                                                Button secondButton = (Button) ViewBindings.findChildViewById(view, R.id.secondButton);
                                                if (secondButton != null) {
                                                    // The argument order follows the lookup order, not
                                                    // the field declaration order, so a new view must be
                                                    // added at matching positions here and in the
                                                    // constructor.
                                                    return new MainScreenBinding((ConstraintLayout) view, firstButton, titleTextView, frameLayout, input, firstLayout, editText, secondLayout, firstTextView, secondTextView, recyclerView, secondButton);
                                                }
                                                // Same hand-off as the else branches: a missing
                                                // secondButton sets i to its ID before the shared
                                                // throw.
                                                i = i2;
                                            } else {
                                                i = i2;
                                            }
                                        } else {
                                            i = i2;
                                        }
                                    } else {
                                        i = i2;
                                    }
                                } else {
                                    i = i2;
                                }
                            } else {
                                i = i2;
                            }
                        } else {
                            i = i2;
                        }
                    }
                }
            }
        }
        // Shared failure path for every missing view; i names the first lookup that returned null.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    private MainScreenBinding(@NonNull ConstraintLayout rootLayout, @NonNull Button firstButton, @NonNull TextView titleTextView, @NonNull FrameLayout frameLayout, @NonNull InputFieldBinding toolbar, @NonNull LinearLayout firstLayout, @NonNull EditText editText, @NonNull LinearLayout secondLayout, @NonNull TextView firstTextView, @NonNull TextView secondTextView, @NonNull RecyclerView recyclerView, @NonNull Button secondButton) {
        this.rootLayout = rootLayout;
        this.firstButton = firstButton;
        this.titleTextView = titleTextView;
        this.frameLayout = frameLayout;
        this.toolbar = toolbar;
        this.firstLayout = firstLayout;
        this.editText = editText;
        this.secondLayout = secondLayout;
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
        this.recyclerView = recyclerView;
        this.secondButton = secondButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootLayout;
    }
}
