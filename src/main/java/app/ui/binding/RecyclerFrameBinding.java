/*
 * Binds a ConstraintLayout root that contains a FrameLayout container and a RecyclerView list.
 * inflate inflates the layout detached, adds it to the parent only when asked, and delegates to
 * bind. bind requires both children and throws a NullPointerException naming whichever is missing
 * first.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.R;

public final class RecyclerFrameBinding implements ViewBinding {
    public final FrameLayout frameContainer;
    public final RecyclerView recyclerList;
    private final ConstraintLayout rootView;

    private RecyclerFrameBinding(ConstraintLayout rootView, FrameLayout frameContainer, RecyclerView recyclerList) {
        this.rootView = rootView;
        this.frameContainer = frameContainer;
        this.recyclerList = recyclerList;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static RecyclerFrameBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent may be null only when attachToParent is false, because otherwise addView is
        // called on it.
        View root = inflater.inflate(R.layout.recycler_frame, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RecyclerFrameBinding bind(View rootView) {
        int id = R.id.frame_container;
        // The frame is looked up first, so when both children are missing the error names
        // frame_container.
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.frame_container);
        if (frameLayout != null) {
            id = R.id.recycler_list;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.recycler_list);
            if (recyclerView != null) {
                // The root must be a ConstraintLayout for this cast to succeed, even after both
                // children were found.
                return new RecyclerFrameBinding((ConstraintLayout) rootView, frameLayout, recyclerView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
