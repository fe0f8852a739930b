/*
 * Sends error and debug messages to DebugOverlay, with both levels handled the same way.
 */
package app.utils

import app.logging.Logger
import app.overlay.DebugOverlay

class DebugLogger : Logger {

    /**
     * The message lambda runs only while the overlay is enabled, so disabled logging never builds
     * the string; a non-null context is passed as the source.
     */
    private fun log(context: Any?, message: () -> String) {
        if (!DebugOverlay.isEnabled()) return

        if (context != null) {
            DebugOverlay.logWithSource(
                context, message()
            )
        } else {
            DebugOverlay.logMessage(message())
        }
    }

    override fun logError(context: Any?, message: () -> String) {
        log(context, message)
    }

    override fun logDebug(context: Any?, message: () -> String) {
        log(context, message)
    }
}
