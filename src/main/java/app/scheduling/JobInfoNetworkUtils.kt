/*
 * Sets the network a scheduled job requires on its JobInfo builder; passing null means no network
 * is required.
 */
package app.scheduling

import android.app.job.JobInfo
import android.net.NetworkRequest

object JobInfoNetworkUtils {
    fun applyRequiredNetwork(builder: JobInfo.Builder, request: NetworkRequest?) {
        builder.setRequiredNetwork(request)
    }
}
