package codec

import android.net.Uri
import app.request.CodecContext
import java.io.File
import util.firstPathSegment
import util.isAssetUri

/**
 * A [Codec] that maps a raw local [Uri] to a [File].
 */
internal class FileUriMapper : Codec {
    /**
     * The cast throws ClassCastException when data is not a Uri.
     */
    override fun decode(data: Any, context: CodecContext): Any? {
        return mapToFile(data as Uri, context)
    }

    /**
     * Converts the [Uri] to a [File].
     *
     * @param data The [Uri] to convert. Its [Uri.getPath] must start with '/'.
     *             Optionally may have a "file" scheme.
     * @param context The [CodecContext] for this call.
     * @return The converted data (a [File] instance) or null if this Codec does not support the data.
     */
    fun mapToFile(data: Uri, context: CodecContext): File? {
        // Returns null rather than throwing so other codecs can try the data.
        if (!isLocalFileUri(data)) return null

        // Only a null or "file" scheme gets here, so removing it leaves the absolute path.
        val u = if (data.scheme != null) {
            // Strip the scheme so File(uri.toString()) gives a clean local path
            data.buildUpon().scheme(null).build()
        } else {
            data
        }

        return File(u.toString())
    }

    /**
     * Accepts only non-asset Uris with no scheme or "file", whose path starts with '/' and has a
     * first segment.
     */
    private fun isLocalFileUri(data: Uri): Boolean {
        if (data.isAssetUri()) return false
        if (data.scheme != null && data.scheme != "file") return false

        // A missing path counts as empty and fails the '/' check below.
        val path = data.path ?: ""
        if (!path.startsWith('/')) return false
        if (data.firstPathSegment() == null) return false

        return true
    }
}
