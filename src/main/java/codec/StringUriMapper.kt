package codec

import android.net.Uri
import androidx.core.net.toUri
import app.request.CodecContext

/**
 * A [Codec] that maps data to a [Uri].
 * Use when the data represents a string path to a local or remote file or resource.
 */
class StringUriMapper : Codec {
    /**
     * The cast throws ClassCastException when data is not a String.
     */
    override fun decode(data: Any, context: CodecContext): Any? {
        return parseUri(data as String, context)
    }

    /**
     * Converts the [data] to a [Uri].
     *
     * @param data The string to convert.
     * @param context The [CodecContext] for this call.
     * @return The converted data (a [Uri] instance).
     */
    fun parseUri(data: String, context: CodecContext): Uri {
        return data.toUri()
    }
}
