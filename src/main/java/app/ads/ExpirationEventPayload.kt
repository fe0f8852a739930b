/*
 * Holds an expiration event's auction ID, impression IDs, optional error fields and mediation, and
 * flattens them into a string map through toErrorMap.
 */
package app.ads

import app.mediation.Mediation

data class ExpirationEventPayload(
    val auctionId: String,
    val impressionIds: List<String>,
    val errorString: String? = null,
    val errorCode: String? = null,
    val errorConstant: String? = null,
    val errorCauseDescription: String? = null,
    override val mediation: Mediation?
) : BasePayload(), MediationPayload {
    override fun toErrorMap(): Map<String, String> {
        // A null code or constant becomes an empty string; baseMap() is added last, so its entries
        // win on any shared key.
        return mapOf(
            "CB_ERROR" to errorDescription(
                errorString,
                errorCauseDescription
            ),
            "CB_ERROR_CODE" to (errorCode ?: ""),
            "CB_ERROR_CONSTANT" to (errorConstant ?: "")
        ) + baseMap()
    }
}
