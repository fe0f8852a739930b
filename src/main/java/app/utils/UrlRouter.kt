/*
 * Routes URLs to the handler that accepts them and also exposes single handlers directly. The init
 * block builds one IntentUrlHandler and two further handler objects that PrimaryUrlHandler and
 * SecondaryUrlHandler share, so every entry point reuses the same instances. openUrl turns the
 * string into a Uri with parseUrl and then tries the handler list in order. pingUrl sends a GET
 * request to a decoded URL without reading the reply.
 */
package app.utils

import android.content.Context
import android.net.Uri
import app.common.Base64Decoder
import app.common.UrlCallback
import app.executors.ExecutorProvider
import app.handlers.DefaultUrlHandler
import app.handlers.PrimaryUrlHandler
import app.handlers.SecondaryUrlHandler
import app.handlers.UrlHandler
import app.overlay.IntentUrlHandler
import io.bidmachine.iab.mraid.l_2
import io.bidmachine.rendering.internal.q_2

object UrlRouter {
    private val intentHandler: IntentUrlHandler
    private val primaryHandler: UrlHandler
    private val secondaryHandler: UrlHandler
    /**
     * Checked in order by openUrl, with DefaultUrlHandler last.
     */
    private val handlers: List<UrlHandler>

    init {
        intentHandler = IntentUrlHandler()

        val mraidHandler = l_2()
        val marketHandler = q_2()

        primaryHandler = PrimaryUrlHandler(mraidHandler, intentHandler)
        secondaryHandler = SecondaryUrlHandler(mraidHandler, marketHandler)
        handlers = listOf(
            primaryHandler,
            secondaryHandler,
            DefaultUrlHandler()
        )
    }

    @JvmStatic
    fun openUri(context: Context, uri: Uri, callback: UrlCallback?) {
        intentHandler.launch(context, uri, callback)
    }

    @JvmStatic
    fun openPrimary(context: Context, url: String, callback: UrlCallback?) {
        primaryHandler.handleUrl(context, url, callback)
    }

    @JvmStatic
    fun openUrl(context: Context, url: String, callback: UrlCallback?) {
        val uri = parseUrl(url)
        // The first handler whose canHandle is true takes the Uri and ends the search; if none
        // accepts it, the Uri goes to the intent handler.
        for (handler in handlers) {
            if (handler.canHandle(uri)) {
                handler.handle(context, uri, callback)
                return
            }
        }
        openUri(context, uri, callback)
    }

    @JvmStatic
    fun parseUrl(url: String): Uri {
        val base64Uri = Uri.parse(url)

        // Without a scheme or leading slash, a decoded form is used if it yields one
        if (base64Uri.scheme.isNullOrEmpty() && !url.startsWith("/")) {
            val decodedUri = Base64Decoder.decodeToUri(url)
            if (decodedUri != null &&
                (!decodedUri.scheme.isNullOrEmpty() || decodedUri.toString().startsWith("/"))
            ) {
                return decodedUri
            }
        }
        return base64Uri
    }

    @JvmStatic
    fun openSecondary(context: Context, url: String, callback: UrlCallback?) {
        secondaryHandler.handleUrl(context, url, callback)
    }

    @JvmStatic
    fun pingUrl(base64Url: String?) {
        // A null argument or a failed decode returns silently, and an empty decoded string sends
        // nothing.
        val decodedUrl = Base64Decoder.decodeToString(base64Url) ?: return
        if (decodedUrl.isNotEmpty()) {
            // The request runs on the default executor, and nothing here reads its result.
            HttpRequest.Builder(decodedUrl, HttpRequest.Method.Get)
                .setExecutor(ExecutorProvider.getDefaultExecutor())
                .execute()
        }
    }
}
