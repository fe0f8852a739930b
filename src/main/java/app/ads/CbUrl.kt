package app.ads

/**
 * Data class wrapping CB URL.
 */
internal data class CbUrl(
    val url: String,
    val shouldDismiss: Boolean?
) {
    /**
     * Overridden so the printed name reads CBUrl rather than the class name.
     */
    override fun toString(): String {
        return "CBUrl(url=$url, shouldDismiss=$shouldDismiss)"
    }
}
