/*
 * Supplies a main-thread executor that posts tasks to the main looper's handler, plus a serial
 * executor and a coroutine dispatcher. The serial executor and the dispatcher both run through one
 * QueueingExecutor, so blocking tasks and coroutines share the same queue over the given executor.
 */
package app.dispatch;

import concurrency.ExecutorDispatchers;

import android.os.Handler;
import android.os.Looper;

import executors.QueueingExecutor;

import java.util.concurrent.Executor;

import kotlinx.coroutines.CoroutineDispatcher;

public class DefaultDispatcherProvider implements DispatcherProvider {
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CoroutineDispatcher dispatcher;
    private final Executor mainExecutor;
    private final QueueingExecutor serialExecutor;

    public DefaultDispatcherProvider(Executor executor) {
        // Posting runs each task later on the main thread, even when execute is called from the
        // main thread.
        this.mainExecutor = new Executor() {
            @Override
            public void execute(Runnable runnable) {
                DefaultDispatcherProvider.this.mainHandler.post(runnable);
            }
        };
        QueueingExecutor queueingExecutor = new QueueingExecutor(executor);
        this.serialExecutor = queueingExecutor;
        // The dispatcher wraps the same queue instance returned by getSerialExecutor.
        this.dispatcher = ExecutorDispatchers.from(queueingExecutor);
    }

    @Override
    public CoroutineDispatcher getDispatcher() {
        return this.dispatcher;
    }

    @Override
    public Executor getMainExecutor() {
        return this.mainExecutor;
    }

    @Override
    public QueueingExecutor getSerialExecutor() {
        return this.serialExecutor;
    }
}
