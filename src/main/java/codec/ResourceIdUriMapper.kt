package codec

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import androidx.core.net.toUri
import app.request.CodecContext

/**
 * A [Codec] that maps resource ids ([Int]) to android resource Uris.
 * Use when the data represents an [Int] resource ID without package name.
 *
 * The resulting [Uri] has the form: `"android.resource://{packageName}/{resourceId}"`.
 */
class ResourceIdUriMapper : Codec {
    /**
     * Any Number is accepted and truncated by toInt, so 2.9 becomes 2.
     */
    override fun decode(data: Any, context: CodecContext): Any? {
        return toResourceUri((data as Number).toInt(), context)
    }

    /**
     * Converts the [Int] resource id to a [Uri].
     *
     * @param data The [Int] resource id to convert. Must name an existing resource.
     * @param context The [CodecContext] for this call.
     * @return The converted data (a [Uri] instance) or null if this Codec does not support the data.
     */
    fun toResourceUri(data: Int, context: CodecContext): Uri? {
        // Ids unknown to this app's resources give null instead of a Uri that fails later.
        if (!isValidResourceId(data, context.context)) return null
        return "android.resource://${context.context.packageName}/$data".toUri()
    }

    /**
     * A missing id makes getResourceEntryName throw NotFoundException, which is mapped to false.
     */
    private fun isValidResourceId(resId: Int, context: Context): Boolean {
        return try {
            context.resources.getResourceEntryName(resId) != null
        } catch (_: Resources.NotFoundException) {
            false
        }
    }
}
