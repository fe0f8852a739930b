/*
 * Turns an encoded image string into a drawable that repeats as a tile in both directions.
 */
package app.utils

import android.content.Context
import android.graphics.Shader
import android.graphics.drawable.Drawable
import app.common.BitmapUtils
import app.common.DataUriDecoder

object DrawableFactory {

    fun createDrawable(context: Context, encodedImage: String?): Drawable? {
        // Each step hands its result on through let, so null input, a null from any step or any
        // thrown exception all end with null.
        return runCatching {
            encodedImage
                ?.let { DataUriDecoder.extractData(it) }
                ?.let { DataUriDecoder.decode(it, android.util.Base64.DEFAULT) }
                ?.let { BitmapUtils.decodeBitmap(it) }
                ?.let { BitmapUtils.toDrawable(it, context) }
                ?.apply { setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT) }
        }.getOrNull()
    }
}
