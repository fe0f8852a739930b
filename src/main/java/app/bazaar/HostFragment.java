/*
 * Base fragment that keeps its hosting context as a Host while attached, but only when that
 * context implements Host; the reference is cleared on detach.
 */
package app.bazaar;

import app.api.ScaffoldFragment;

import android.content.Context;

public abstract class HostFragment extends ScaffoldFragment {
    /**
     * Null while detached or when the host is not a Host, so subclasses must check it before use.
     */
    protected Host listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Host) {
            this.listener = (Host) context;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    public interface Host {
    }
}
