/*
 * Picks the callback method from the runtime type of the target. A p_2 target passes its own a()
 * result to callback.a, and an e_2 target passes target.a() to callback.c. Any other type makes
 * execute do nothing.
 */
package app.imageload;

import app.request.e_2;
import app.request.i_2;
import app.request.p_2;

public final class DrawableRequestDispatcher implements DrawableHandler {
    private final DrawableCallback callback;
    private final i_2 target;

    public static final class Factory implements DrawableHandler.HandlerFactory {
        @Override
        public DrawableHandler create(DrawableCallback callback, i_2 request) {
            return new DrawableRequestDispatcher(callback, request);
        }

        /**
         * Factory holds no state, so every instance is equal to every other and all share one hash
         * code.
         */
        @Override
        public boolean equals(Object other) {
            return other instanceof Factory;
        }

        @Override
        public int hashCode() {
            return Factory.class.hashCode();
        }
    }

    public DrawableRequestDispatcher(DrawableCallback callback, i_2 target) {
        this.callback = callback;
        this.target = target;
    }

    @Override
    public void execute() {
        // Copied to a local so the instanceof checks and the cast below work on one reference.
        Object target = this.target;
        if (target instanceof p_2) {
            this.callback.a(((p_2) target).a());
        } else if (target instanceof e_2) {
            this.callback.c(this.target.a());
        }
    }
}
