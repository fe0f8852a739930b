/*
 * Holds four padding values in top, right, bottom, left order and parses them from a
 * comma-separated string.
 */
package model

internal class Padding(val top: Float, val right: Float, val bottom: Float, val left: Float) {
    fun isZero() = top == 0f && right == 0f && bottom == 0f && left == 0f

    internal companion object {
        fun parse(entry: String?): Padding? {
            val parts = entry?.split(",")
            // Fewer than four parts yields null, and parts after the fourth are ignored, so
            // "1,2,3,4,5" still parses.
            if (parts == null || parts.size < 4) return null

            return try {
                Padding(
                    top = parts[0].trim().toFloat(),
                    right = parts[1].trim().toFloat(),
                    bottom = parts[2].trim().toFloat(),
                    left = parts[3].trim().toFloat()
                )
            } catch (_: Exception) {
                null
            }
        }
    }
}
