/*
 * Marks an Executor that runs tasks in a serial order.
 */
package app.dispatch;

import java.util.concurrent.Executor;

public interface SerialExecutor extends Executor {}
