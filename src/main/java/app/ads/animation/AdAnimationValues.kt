package app.ads.animation

import android.view.View

/**
 * Alpha and X and Y translation of a view.
 */
data class AdAnimationValues(val alpha: Float, val translationX: Float, val translationY: Float) {
    /**
     * Captures the view's current alpha and translation, for example as a starting point.
     */
    constructor(view: View) : this(view.alpha, view.translationX, view.translationY)
}
