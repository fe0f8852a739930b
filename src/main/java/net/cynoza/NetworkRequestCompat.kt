/*
 * Holds an optional object and gives it value equality: two wrappers are equal exactly when their
 * wrapped values are equal, and an empty one hashes to 0.
 */
package net.cynoza

import android.net.NetworkRequest
import androidx.work.Logger

class NetworkRequestCompat(
    private val wrapped: Any? = null
) {
    companion object {
        val TAG: String = Logger.tagWithPrefix("NetworkRequestCompat")
    }

    /**
     * Throws ClassCastException for a non-null value that isn't a NetworkRequest.
     */
    fun getNetworkRequest(): NetworkRequest? {
        return wrapped as NetworkRequest?
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NetworkRequestCompat) return false
        if (wrapped != other.wrapped) return false

        return true
    }

    override fun hashCode(): Int {
        return wrapped?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "NetworkRequestCompat(wrapped=$wrapped)"
    }
}
