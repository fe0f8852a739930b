package com.facebook

import android.content.Intent
import com.facebook.internal.CallbackManagerImpl

/**
 * Manages the callbacks for Facebook SDK operations.
 */
public interface CallbackManager {

    /**
     * Called when an activity completes and the activity result should be handed back to the SDK.
     * @param requestCode Request code from the activity result.
     * @param resultCode Result code from the activity result.
     * @param data Intent from the activity result.
     * @return True if the SDK consumed the result.
     */
    public fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ): Boolean

    /**
     * Contains data received in the [onActivityResult] call.
     * @param requestCode Request code from the activity result.
     * @param resultCode Result code from the activity result.
     * @param data Intent from the activity result.
     */
    public data class ActivityResultParameters(
        val requestCode: Int,
        val resultCode: Int,
        val data: Intent?
    )

    /**
     * Factory object for the callback manager
     */
    public object Factory {
        /**
         * Creates a new callback manager.
         */
        @JvmStatic
        public fun create(): CallbackManager {
            // Every call returns a new instance, so activity results must be passed to the same
            // manager the caller keeps, not to one made by a later call.
            return CallbackManagerImpl()
        }
    }
}
