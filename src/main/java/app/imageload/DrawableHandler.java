/*
 * Declares a single-step handler and the factory that builds one from a DrawableCallback and an
 * i_2 request; DEFAULT_FACTORY is a DrawableRequestDispatcher.Factory.
 */
package app.imageload;

import app.request.i_2;

public interface DrawableHandler {
    void execute();

    public interface HandlerFactory {
        public static final HandlerFactory DEFAULT_FACTORY = new DrawableRequestDispatcher.Factory();
        public static final FactoryHolder INSTANCE = FactoryHolder.INSTANCE;

        DrawableHandler create(DrawableCallback callback, i_2 request);

        public final class FactoryHolder {
            /**
             * FactoryHolder can only be built here, so this one instance is also what the
             * interface's INSTANCE field refers to.
             */
            static final FactoryHolder INSTANCE = new FactoryHolder();

            private FactoryHolder() {}
        }
    }
}
