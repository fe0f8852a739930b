package codec

import android.content.ContentResolver
import android.net.Uri
import androidx.core.net.toUri
import app.request.CodecContext

/**
 * A [Codec] that maps android resource Uris to a valid uri based on its own authority.
 * Use when the data represents an android resource Uri (see [Uri]) with its own package name.
 *
 * The resulting [Uri] has the form: `"android.resource://{packageName}/{resourceId}"`.
 */
class ResourceUriMapper : Codec {
    override fun decode(data: Any, context: CodecContext): Any? {
        return resolveResourceUri(data as Uri, context)
    }

    /**
     * Converts the [Uri] to a [Uri] based on its own authority.
     *
     * @param data The [Uri] to convert. Its path must hold the resource type and name.
     * @param context The [CodecContext] for this call.
     * @return The converted data (a [Uri] instance) or null if this Codec does not support the data.
     * @throws IllegalStateException if no such resource exists.
     */
    fun resolveResourceUri(data: Uri, context: CodecContext): Uri? {
        // Other Uris return null so other codecs can try them.
        if (!isAndroidResourceUri(data)) return null

        val packageName: String = data.authority.orEmpty()

        // Throws PackageManager.NameNotFoundException when the authority names no installed
        // package.
        val packageContext = context.context.packageManager.getResourcesForApplication(packageName)

        // The guard ensures exactly two segments: the first is the resource type, the second its
        // name.
        val (type, name) = data.pathSegments
        val resId = packageContext.getIdentifier(name, type, packageName)

        // getIdentifier returns 0 when nothing matches.
        check(resId != 0) { "Invalid android.resource URI: $data" }

        return "android.resource://${packageName}/${resId}".toUri()
    }

    private fun isAndroidResourceUri(data: Uri): Boolean {
        return data.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE
                && !data.authority.isNullOrBlank()
                && data.pathSegments.size == 2
    }
}
