/*
 * Reports which capabilities and transports a NetworkRequest asks for, as int arrays. From API 31
 * each query is delegated to NetworkCapabilitiesApi31.impl. Earlier releases test every constant
 * of a fixed local list through NetworkCapabilityChecker.impl and keep the matches in list order.
 */
@file:JvmName("NetworkRequestHelper")

package net.cynoza

import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build

/**
 * getDefaultCapabilities returns this same instance rather than a copy, so a caller that writes
 * into it changes it for every later caller.
 */
private val defaultCapabilities = intArrayOf(
    NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED,
    NetworkCapabilities.NET_CAPABILITY_NOT_VPN,
    NetworkCapabilities.NET_CAPABILITY_TRUSTED
)

fun getDefaultCapabilities(): IntArray {
    return defaultCapabilities
}

fun getCapabilities(request: NetworkRequest): IntArray {
    // Below API 31 the request cannot hand back its own capability list, so the else branch probes
    // each known constant.
    return if (Build.VERSION.SDK_INT >= 31) {
        NetworkCapabilitiesApi31.impl.getCapabilities(request)
    } else {
        // A capability missing from this list is never reported on releases below 31, even if the
        // request has it.
        val ALL_CAPABILITIES = intArrayOf(
            NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL,
            NetworkCapabilities.NET_CAPABILITY_CBS,
            NetworkCapabilities.NET_CAPABILITY_DUN,
            NetworkCapabilities.NET_CAPABILITY_EIMS,
            NetworkCapabilities.NET_CAPABILITY_ENTERPRISE,
            NetworkCapabilities.NET_CAPABILITY_FOREGROUND,
            NetworkCapabilities.NET_CAPABILITY_FOTA,
            NetworkCapabilities.NET_CAPABILITY_HEAD_UNIT,
            NetworkCapabilities.NET_CAPABILITY_IA,
            NetworkCapabilities.NET_CAPABILITY_IMS,
            NetworkCapabilities.NET_CAPABILITY_INTERNET,
            NetworkCapabilities.NET_CAPABILITY_LOCAL_NETWORK,
            NetworkCapabilities.NET_CAPABILITY_MCX,
            NetworkCapabilities.NET_CAPABILITY_MMS,
            NetworkCapabilities.NET_CAPABILITY_MMTEL,
            NetworkCapabilities.NET_CAPABILITY_NOT_CONGESTED,
            NetworkCapabilities.NET_CAPABILITY_NOT_METERED,
            NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED,
            NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING,
            NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED,
            NetworkCapabilities.NET_CAPABILITY_NOT_VPN,
            NetworkCapabilities.NET_CAPABILITY_PRIORITIZE_BANDWIDTH,
            NetworkCapabilities.NET_CAPABILITY_PRIORITIZE_LATENCY,
            NetworkCapabilities.NET_CAPABILITY_RCS,
            NetworkCapabilities.NET_CAPABILITY_SUPL,
            NetworkCapabilities.NET_CAPABILITY_TEMPORARILY_NOT_METERED,
            NetworkCapabilities.NET_CAPABILITY_TRUSTED,
            NetworkCapabilities.NET_CAPABILITY_VALIDATED,
            NetworkCapabilities.NET_CAPABILITY_WIFI_P2P,
            NetworkCapabilities.NET_CAPABILITY_XCAP
        )
        // For example, a request with NOT_VPN and INTERNET returns INTERNET then NOT_VPN,
        // following list order. A request that matches none of them returns an empty array.
        ALL_CAPABILITIES.filter { NetworkCapabilityChecker.impl.hasCapability(request, it) }.toIntArray()
    }
}

/**
 * Uses the same API split as getCapabilities, applied to transport types.
 */
fun getTransports(request: NetworkRequest): IntArray {
    return if (Build.VERSION.SDK_INT >= 31) {
        NetworkCapabilitiesApi31.impl.getTransports(request)
    } else {
        val ALL_TRANSPORTS = intArrayOf(
            NetworkCapabilities.TRANSPORT_BLUETOOTH,
            NetworkCapabilities.TRANSPORT_CELLULAR,
            NetworkCapabilities.TRANSPORT_ETHERNET,
            NetworkCapabilities.TRANSPORT_LOWPAN,
            NetworkCapabilities.TRANSPORT_SATELLITE,
            NetworkCapabilities.TRANSPORT_THREAD,
            NetworkCapabilities.TRANSPORT_USB,
            NetworkCapabilities.TRANSPORT_VPN,
            NetworkCapabilities.TRANSPORT_WIFI,
            NetworkCapabilities.TRANSPORT_WIFI_AWARE
        )
        // A request for WIFI and CELLULAR returns CELLULAR then WIFI, in list order.
        ALL_TRANSPORTS.filter { NetworkCapabilityChecker.impl.hasTransport(request, it) }.toIntArray()
    }
}
