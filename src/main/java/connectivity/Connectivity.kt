/*
 * Reports whether the device has no usable network, once through isOffline and continuously
 * through observeOffline. observeOffline pushes the current state first, then every connectivity
 * broadcast, until the activity is destroyed. Each call registers its own receiver on the activity
 * and removes it on ON_DESTROY, so the activity must be both a Context and a LifecycleOwner.
 */
package connectivity

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.lanrodex.app.NetworkStatusBroadcastReceiver

/**
 * Whether the device is offline, now and as it changes (through NetworkStatusBroadcastReceiver).
 */
object Connectivity {
    @JvmStatic
    fun isOffline(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = manager.activeNetworkInfo
        // No active network counts as offline; a connection that is still being set up already
        // counts as online.
        return network == null || !network.isConnectedOrConnecting
    }

    /**
     * Tells onChange the current state, then each change while the activity lives.
     */
    @JvmStatic
    fun <T> observeOffline(activity: T, onChange: (Boolean) -> Unit) where T : Context, T : LifecycleOwner {
        onChange(isOffline(activity))
        val receiver = NetworkStatusBroadcastReceiver()
        receiver.addListener { connected -> onChange(!connected) }
        activity.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) activity.unregisterReceiver(receiver)
        })
    }
}
