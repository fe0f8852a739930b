/*
 * Ties a coroutine Job to a lifecycle: start registers this delegate as an observer, complete
 * unregisters it, and a destroy event cancels the job.
 */
package app.request;

import androidx.lifecycle.LifecycleOwner;

import kotlinx.coroutines.Job;

public final class RequestDelegate extends LifecycleDelegate {
    private final androidx.lifecycle.Lifecycle lifecycle;
    private final Job job;

    public RequestDelegate(androidx.lifecycle.Lifecycle lifecycle, Job job) {
        super(null);
        this.lifecycle = lifecycle;
        this.job = job;
    }

    @Override
    public void complete() {
        this.lifecycle.removeObserver(this);
    }

    @Override
    public void start() {
        this.lifecycle.addObserver(this);
    }

    public void cancelJob() {
        // Cancels the job without giving a cause.
        Job.DefaultImpls.cancel$default(this.job, null, 1, null);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        cancelJob();
    }
}
