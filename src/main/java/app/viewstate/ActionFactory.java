/*
 * Wraps an Action as an Awaitable by returning a new WrappedAction around it.
 */
package app.viewstate;

public abstract class ActionFactory {

    public static final Awaitable wrap(Action action) {
        return new WrappedAction(action);
    }
}
