/*
 * Builds a coroutine context from the job returned by SupervisorJobFactory.create, plus an error
 * handler stored under CoroutineErrorHandler.KEY whose handleException body is empty, so any
 * exception delivered to it is discarded.
 */
package app.util;

import coroutines.CoroutineErrorHandler;
import coroutines.SupervisorJobFactory;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.Job;

public abstract class CoroutineContexts {
    public static final CoroutineContext createExceptionContext(Job job) {
        // The job is passed on as given, including the null that the default bridge supplies.
        CoroutineContext context = SupervisorJobFactory.create(job);
        CoroutineErrorHandler.Key key = CoroutineErrorHandler.KEY;
        // Handler that silently ignores every exception it receives.
        class ExceptionHandler extends AbstractCoroutineContextElement implements CoroutineErrorHandler {
            @Override
            public void handleException(CoroutineContext context, Throwable exception) {
            }

            public ExceptionHandler(CoroutineErrorHandler.Key key) {
                super(key);
            }

        }

        // CoroutineContext.plus adds the handler under its key, replacing any element with the
        // same key already in context.
        return context.plus(new ExceptionHandler(key));
    }

    // Default-argument bridge: bit 0 of mask means the job argument was omitted.
    public static CoroutineContext createExceptionContextDefault(Job job, int mask, Object unused) {
        // For example, mask 1 drops the given job and passes null, while mask 0 keeps it; other
        // bits have no effect.
        if ((mask & 1) != 0) {
            job = null;
        }

        return createExceptionContext(job);
    }
}
