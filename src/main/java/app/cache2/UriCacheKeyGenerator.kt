package app.cache2

import android.content.ContentResolver
import android.net.Uri
import app.request.CodecContext
import util.ImageUtils

/**
 * Generates cache keys for [Uri]s.
 */
class UriCacheKeyGenerator : KeyGenerator {

    override fun generateKey(data: Any, context: CodecContext): String? {
        // data must be a Uri; any other type throws ClassCastException.
        return buildUriKey(data as Uri, context)
    }

    /** For "android.resource" URIs the key also includes a value derived from the resources configuration. */
    fun buildUriKey(uri: Uri, context: CodecContext): String? {
        // Resource URIs get a configuration suffix, so one URI under different configurations
        // yields different keys: "<uri>-<configKey>".
        return if (uri.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            uri.toString() + "-" +
                    ImageUtils.getConfigurationKey(context.context.resources.configuration)
        } else {
            uri.toString()
        }
    }
}
