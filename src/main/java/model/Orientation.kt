/*
 * Maps each orientation key to an ActivityInfo sensor orientation code, so rotation follows the
 * sensor within portrait or landscape.
 */
package model

import android.content.pm.ActivityInfo
import common.Keyed

internal enum class Orientation(
    override val key: String,
    val code: Int,
) : Keyed {
    Portrait("portrait", ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT),
    Landscape("landscape", ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

    internal companion object
}
