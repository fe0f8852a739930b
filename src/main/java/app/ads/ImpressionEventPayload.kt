/*
 * Carries an auction id, impression ids and optional error details, and flattens the error fields
 * and mediation entries into a string map for an event.
 */
package app.ads

import mediation.Mediation

data class ImpressionEventPayload internal constructor(
    internal val auctionId: String,
    internal val impressionIds: List<String>,
    internal val errorString: String? = null,
    internal val errorCode: String? = null,
    internal val errorConstant: String? = null,
    internal val errorCauseDescription: String? = null,
    override val mediation: Mediation?
) : BasePayload(), MediationPayload {

    /**
     * A null error code or constant becomes an empty string, and because the mediation map is
     * added with plus, any duplicate key it holds replaces these entries.
     */
    override fun toMap(): Map<String, String> =
        mapOf<String, String>(
            "CB_ERROR" to displayEventError(
                errorString,
                errorCauseDescription
            ),
            "CB_ERROR_CODE" to (errorCode ?: ""),
            "CB_ERROR_CONSTANT" to (errorConstant ?: "")
        ) + toMediationMap()
}
