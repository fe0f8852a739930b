/*
 * Converts a Padding's publisher dimensions to pixels and applies them to a View, and a null
 * Padding changes nothing.
 */
package model

import android.view.View
import common.publisherDimensionToPx

internal fun View.applyPadding(padding: Padding?) {
    if (padding == null) return

    val resolvedTop = context.publisherDimensionToPx(padding.top)
    val resolvedRight = context.publisherDimensionToPx(padding.right)
    val resolvedBottom = context.publisherDimensionToPx(padding.bottom)
    val resolvedLeft = context.publisherDimensionToPx(padding.left)

    // setPadding takes left, top, right, bottom, unlike Padding's top-first order.
    setPadding(resolvedLeft, resolvedTop, resolvedRight, resolvedBottom)
}
