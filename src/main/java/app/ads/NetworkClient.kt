package app.ads

import http.HttpClient
import kotlinx.coroutines.CoroutineDispatcher

/**
 * A concrete implementation of [Network] using an HTTP client as the network layer
 *
 * @param okHttpClient An HTTP client
 * @param ioDispatcher The I/O dispatcher for switching threads
 */
internal class NetworkClient(
    private val okHttpClient: HttpClient,
    private val ioDispatcher: CoroutineDispatcher
) : Network {
    /**
     * Empty, but gives Kotlin code a place to attach companion extensions.
     */
    companion object
}
