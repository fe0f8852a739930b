/*
 * Gives error handlers a default logError that passes each throwable to a_2.o.
 */
package app.logging2;

import errors.ErrorHandler;

public interface ErrorLogger extends ErrorHandler {

    @Override
    default void logError(Throwable t) {
        io.bidmachine.core.a_2.o(t);
    }
}
