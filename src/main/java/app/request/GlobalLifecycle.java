/*
 * A lifecycle singleton that always reports the RESUMED state. addObserver at once drives each
 * DefaultLifecycleObserver through onCreate, onStart and onResume, passing a shared owner whose
 * lifecycle is this same instance. removeObserver does nothing, so observers are never told of
 * stop or destroy. Any other observer type is rejected with an IllegalArgumentException.
 */
package app.request;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public final class GlobalLifecycle extends androidx.lifecycle.Lifecycle {
    public static final GlobalLifecycle instance;
    private static final LifecycleOwner owner;

    static {
        instance = new GlobalLifecycle();
        owner = () -> {
            return GlobalLifecycle.getOwnerLifecycle();
        };
    }

    private GlobalLifecycle() {
    }

    private static final androidx.lifecycle.Lifecycle getOwnerLifecycle() {
        return instance;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        // All three callbacks run synchronously on the caller's thread, in create, start, resume
        // order, before addObserver returns.
        if (observer instanceof androidx.lifecycle.DefaultLifecycleObserver) {
            LifecycleOwner lifecycleOwner = owner;
            ((androidx.lifecycle.DefaultLifecycleObserver) observer).onCreate(lifecycleOwner);
            ((androidx.lifecycle.DefaultLifecycleObserver) observer).onStart(lifecycleOwner);
            ((androidx.lifecycle.DefaultLifecycleObserver) observer).onResume(lifecycleOwner);
            return;
        }
        throw new IllegalArgumentException((observer + " must implement androidx.lifecycle.DefaultLifecycleObserver.").toString());
    }

    @Override
    public androidx.lifecycle.Lifecycle.State getCurrentState() {
        return androidx.lifecycle.Lifecycle.State.RESUMED;
    }

    public String toString() {
        return "coil.request.GlobalLifecycle";
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
    }
}
