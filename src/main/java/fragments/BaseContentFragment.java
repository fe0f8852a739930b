/*
 * reload is only another name for refresh, which does nothing until a subclass overrides it.
 */
package fragments;

import app.api.ScaffoldFragment;

/**
 * A ScaffoldFragment whose content can be loaded again: refresh drops what it shows and asks for
 * it anew.
 */
public abstract class BaseContentFragment extends ScaffoldFragment {

    public void refresh() {
    }

    public void reload() {
        refresh();
    }
}
