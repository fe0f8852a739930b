package app.ads.animation

import model.AdAnimationConfig
import model.Edge

/**
 * Edge of the primary enter anchor, falling back to the secondary one.
 */
fun AdAnimationConfig.getEnterEdge(): Edge? = when {
    // The primary anchor wins whenever it is set; the secondary is used only when the primary is
    // null.
    primaryEnterAnchor != null -> primaryEnterAnchor?.edge
    secondaryEnterAnchor != null -> secondaryEnterAnchor?.edge
    else -> null
}

/**
 * Edge of the primary exit anchor, falling back to the secondary one.
 */
fun AdAnimationConfig.getExitEdge(): Edge? = when {
    // Same fallback as the enter edge, using the exit anchors.
    primaryExitAnchor != null -> primaryExitAnchor?.edge
    secondaryExitAnchor != null -> secondaryExitAnchor?.edge
    else -> null
}
