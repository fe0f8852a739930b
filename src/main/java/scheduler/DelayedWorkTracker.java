/*
 * Defers handing a WorkSpec to the WorkScheduler until a given wall-clock time. It keeps at most
 * one pending Runnable per work id, so rescheduling or cancelling a work replaces or drops the
 * earlier one.
 */
package scheduler;

import androidx.work.Clock;
import androidx.work.Logger;
import androidx.work.RunnableScheduler;

import scheduling.WorkScheduler;
import app.caltedor.WorkSpec;

import java.util.HashMap;
import java.util.Map;

public class DelayedWorkTracker {
  static final String TAG = Logger.tagWithPrefix("DelayedWorkTracker");

  final WorkScheduler scheduler;
  private final RunnableScheduler handler;

  // Nyomon követésére használt Futtatható tárolására.
  private final Map runnables;
  private final Clock clock;

  public DelayedWorkTracker(
      WorkScheduler scheduler,
      RunnableScheduler runnableScheduler,
      Clock clock) {

    this.scheduler = scheduler;
    this.handler = runnableScheduler;
    this.clock = clock;
    this.runnables = new HashMap<>();
  }

  // Replaces any pending runnable of the same work and schedules a new one for the given time.
  public void schedule(final WorkSpec workSpec, long triggerAt) {
    // Removing and cancelling first keeps one pending runnable per id. Without this, a work
    // scheduled twice would be handed to the scheduler twice.
    Runnable existing = (Runnable) runnables.remove(workSpec.id);
    if (existing != null) {
      handler.cancel(existing);
    }

    Runnable runnable =
        new Runnable() {
          @Override
          public void run() {
            Logger.get().a(TAG, "Scheduling work " + workSpec.id);
            scheduler.schedule(workSpec);
          }
        };

    runnables.put(workSpec.id, runnable);
    // Turns the absolute time into a relative delay using the injected clock. For example, a
    // triggerAt of 10000 with the clock at 7500 gives 2500 ms.
    long delay = triggerAt - clock.currentTimeMillis();
    handler.scheduleWithDelay(delay, runnable);
  }

  public void cancel(String workSpecId) {
    Runnable runnable = (Runnable) runnables.remove(workSpecId);
    if (runnable != null) {
      handler.cancel(runnable);
    }
  }
}
