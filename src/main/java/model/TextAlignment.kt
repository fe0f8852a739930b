/*
 * Maps alignment keys to horizontal Gravity flags and looks entries up by key.
 */
package model

import android.view.Gravity
import common.Keyed
import common.findByKey

internal enum class TextAlignment(
    override val key: String,
    val gravity: Int,
) : Keyed {
    Left("left", Gravity.LEFT),
    /**
     * Center uses CENTER_HORIZONTAL, which carries no vertical component.
     */
    Center("center", Gravity.CENTER_HORIZONTAL),
    Right("right", Gravity.RIGHT);

    internal companion object {
        fun fromKey(key: String?): TextAlignment? {
            return findByKey(values(), key)
        }
    }
}
