/*
 * Turns ad load failures into an "adLoadError" analytics event with the ad type label, the error
 * code and the message, and formats a LoadAdError as one log line.
 */
package app.api

import android.content.Context
import com.lanrodex.app.App
import com.google.android.gms.ads.LoadAdError
import java.util.Locale

fun reportError(context: Context, adType: AdFormat2, code: Int, message: String) {
    sendErrorEvent(context, adType, code, message)
}

/**
 * For example, code 3 gives "adType: <label>, code: 3, message: <message>", with the digits
 * formatted for the default locale.
 */
fun LoadAdError.formatError(adType: AdFormat2) =
    String.format(Locale.getDefault(), "adType: %s, code: %d, message: %s", adType.label, code, message)

private fun sendErrorEvent(context: Context, adType: AdFormat2, code: Int, message: String) {
    App.getInstance().analytics.logEvent(
        context,
        "adLoadError",
        "type" to adType.label,
        "code" to code.toString(),
        "message" to message,
    )
}
