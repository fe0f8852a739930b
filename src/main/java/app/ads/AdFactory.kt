/*
 * Builds ad controllers and exposes the SDK's event tracker through static entry points that Java
 * callers can use.
 */
package app.ads

import app.mediation.NotificationType
import com.chartboost.sdk.impl.M_2

object AdFactory {
    @JvmStatic
    fun createAd(adType: String, location: String, notificationType: NotificationType?, eventTracker: EventTracker): AdController {
        return M_2(adType, location, notificationType, eventTracker)
    }

    /**
     * Looks up the component on every call instead of caching the tracker.
     */
    @JvmStatic
    fun getEventTracker(): EventTracker = SdkFacade.getComponent().getEventTracker()
}
