/*
 * Binds the recycler list layout: a ConstraintLayout root holding one required RecyclerView of the
 * imported widget type. inflate creates the layout and passes the root to bind, which either
 * builds the binding or throws when that child is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.RecyclerView;

public final class RecyclerListBinding7 implements ViewBinding {

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public static RecyclerListBinding7 inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root is neither attached nor given layout parameters
        // from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecyclerListBinding7 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.recycler_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecyclerListBinding7 bind(@NonNull View view) {
        // With a single lookup there is no ID to track, so the failure path below names
        // R.id.recyclerView directly.
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.recyclerView);
        if (recyclerView != null) {
            // The root cast to ConstraintLayout throws ClassCastException if the layout root has
            // another type.
            return new RecyclerListBinding7((ConstraintLayout) view, recyclerView);
        }
        String resourceName = view.getResources().getResourceName(R.id.recyclerView);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    private RecyclerListBinding7(@NonNull ConstraintLayout rootLayout, @NonNull RecyclerView recyclerView) {
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootLayout;
    }
}
