/*
 * Launches FullScreenActivity for this ad after storing the ad in current, and if starting the
 * activity throws anything, current is cleared and the ad reports an error.
 */
package fullscreen

import android.content.Context
import app.overlay.IntentUtils
import io.bidmachine.rendering.ad.fullscreen.FullScreenActivity
import model.ErrorInfo

// Ad handed over to FullScreenActivity
var current: FullScreenAd? = null

fun FullScreenAd.show(context: Context) {
    try {
        current = this
        context.startActivity(
            IntentUtils.createIntent(
                context,
                FullScreenActivity::class.java
            )
        )
    } catch (ignore: Throwable) {
        current = null
        showError(ErrorInfo("Ad is null"))
    }
}
