/*
 * Gives code one source for a coroutine dispatcher, a main-thread executor and a serial executor.
 */
package app.dispatch;

import java.util.concurrent.Executor;

import kotlinx.coroutines.CoroutineDispatcher;

public interface DispatcherProvider {
   /**
    * Runs the task on the serial executor.
    */
   default void executeTask(Runnable runnable) {
      this.getSerialExecutor().execute(runnable);
   }

   CoroutineDispatcher getDispatcher();

   Executor getMainExecutor();

   SerialExecutor getSerialExecutor();
}
