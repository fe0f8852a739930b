package connectivity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Whether the device is offline, now and as it changes.
 */
object Connectivity {
    @JvmStatic
    fun isOffline(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = manager.activeNetworkInfo
        return network == null || !network.isConnected
    }

    /**
     * Tells onChange the current state, then each change while the activity lives.
     */
    @JvmStatic
    fun <T> observeOffline(activity: T, onChange: (Boolean) -> Unit) where T : Context, T : LifecycleOwner {
        onChange(isOffline(activity))
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onChange(isOffline(context))
            }
        }
        activity.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) activity.unregisterReceiver(receiver)
        })
    }
}
