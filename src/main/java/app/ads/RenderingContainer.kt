package app.ads

import androidx.core.view.WindowInsetsCompat
import insets.SystemInsets

/**
 * A container to pass measure specifications for rendering.
 *
 * @property width The width
 * @property height The height
 * @property density The density of the display that is rendered to
 */
internal data class RenderingContainer(
    val width: Int,
    val height: Int,
    val density: Float,
    val windowInsets: WindowInsetsCompat? = null,
    private val systemInsets: SystemInsets? = null
) {
    /**
     * Kept private with an explicit getter, unlike the other properties, which stay public vals.
     */
    fun getSystemInsets() = systemInsets

}
