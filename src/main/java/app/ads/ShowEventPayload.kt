/*
 * Holds show-event data and turns its error fields and mediation details into string parameters.
 */
package app.ads

import app.mediation.NotificationType

internal data class ShowEventPayload(
    val auctionId: String,
    val impressionIds: List<String>,
    val errorString: String? = null,
    val errorCode: String? = null,
    val errorCauseDescription: String? = null,
    val errorConstant: String? = null,
    override val mediation: NotificationType?
): BasePayload(), MediationPayload {
    override fun getParams(): Map<String, String> {
        // A null code or constant becomes an empty string, and the error text is built from
        // errorString and the cause description.
        val params = mapOf(
            "CB_ERROR" to errorString.getErrorString(errorCauseDescription),
            "CB_ERROR_CODE" to (errorCode ?: ""),
            "CB_ERROR_CONSTANT" to (errorConstant ?: "")
        )

        // Mediation entries are merged last, so a duplicate key replaces the error entry.
        return params.plus(buildMediationParams(this))
    }
}
