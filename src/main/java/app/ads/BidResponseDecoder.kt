/*
 * package app.ads
 */
package app.ads

import app.errors.LoadError

internal object BidResponseDecoder {
    fun decodeBidResponse(
        bidResponse: String?,
        base64Wrapper: Base64Wrapper,
        onLoadFailure: (id: String, m: LoadError.Type) -> Unit
    ): Result<String?> {
        // A null bidResponse skips decoding and leaves markup null.
        val markup: String? = bidResponse?.let { base64Wrapper.decode(it) }

        // A missing bid response is passed through; only an undecodable one fails
        return if (markup != null && markup.isEmpty()) {
            Logger.log("Cannot decode provided bidResponse.")
            // The failure is reported with an empty id, before the failed Result is returned to
            // the caller.
            onLoadFailure("", LoadError.Type.INVALID_RESPONSE)
            Result.failure(BidResponseError.DecodeFailed)
        } else {
            Result.success(markup)
        }
    }
}
