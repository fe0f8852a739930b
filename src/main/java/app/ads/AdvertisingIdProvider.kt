/*
 * Reads the ad-tracking flag and stored advertising id from secure settings and folds them into an
 * AdvertisingInfo whose id is set only in the enabled state.
 */
package app.ads

import android.content.ContentResolver
import android.content.Context
import android.provider.Settings

class AdvertisingIdProvider(
    context: Context,
    private val contentResolver: ContentResolver
) : ContextHolder(context) {

    fun fetchAdvertisingInfo(): AdvertisingInfo {
        var advertisingId: String? = null
        var trackingState = TrackingState.TRACKING_UNKNOWN

        try {
            // getInt without a default throws when the setting is absent, which also skips the id
            // read; any nonzero value, such as 1, counts as limited.
            val trackingLimited = Settings.Secure.getInt(contentResolver, "limit_ad_tracking") != 0
            val storedId = Settings.Secure.getString(contentResolver, "advertising_id")
            trackingState = if (trackingLimited || storedId == "00000000-0000-0000-0000-000000000000" || isEmulator()) {
                TrackingState.TRACKING_LIMITED
            } else {
                // The id is only handed out while tracking is allowed
                advertisingId = storedId
                TrackingState.TRACKING_ENABLED
            }
        } catch (_: Settings.SettingNotFoundException) {
            // The tracking state stays unknown
        }
        // After that exception the result is UNKNOWN with a null id.
        return AdvertisingInfo(trackingState, advertisingId)
    }
}
