/*
 * Returns the given JobScheduler limited to the fixed "androidx.work.systemjobscheduler"
 * namespace, so its jobs stay separate from jobs in other namespaces.
 */
package app.scheduling

import android.app.job.JobScheduler

internal object SystemJobSchedulerProvider {
    fun forWorkNamespace(jobScheduler: JobScheduler): JobScheduler {
        return jobScheduler.forNamespace("androidx.work.systemjobscheduler")
    }
}
