/*
 * Holds start-event data and flattens its optional error fields and mediation details into string
 * parameters.
 */
package app.ads

import app.mediation.NotificationType

internal data class StartEventPayload(
    val auctionId: String? = null,
    val errorString: String? = null,
    val errorCode: String? = null,
    val errorConstant: String? = null,
    val errorCauseDescription: String? = null,
    override val mediation: NotificationType?
): BasePayload(), MediationPayload {
    override fun getParams(): Map<String, String> {
        // Each error key is always present, and a missing code or constant is sent as an empty
        // string.
        val params = mapOf(
            "CB_ERROR" to errorString.getErrorString(errorCauseDescription),
            "CB_ERROR_CODE" to (errorCode ?: ""),
            "CB_ERROR_CONSTANT" to (errorConstant ?: "")
        )

        // If a mediation key matches an error key, plus keeps the mediation value.
        return params.plus(buildMediationParams(this))
    }
}
