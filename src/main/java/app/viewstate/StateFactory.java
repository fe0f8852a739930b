/*
 * Creates a State.StateImpl for the given view resource id.
 */
package app.viewstate;

public abstract class StateFactory {

    public static final State.StateImpl create(int viewResourceId) {
        return new State.StateImpl(viewResourceId);
    }
}
