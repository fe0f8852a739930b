/*
 * A no-argument callback that first makes the controller's web view visible and then detaches the
 * supplied image view from its parent view group.
 */
package com.renlarix.sdk.ad.rendering.splashad

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.renlarix.sdk.StabilityHelper
import com.renlarix.sdk.exception.ExceptionHandlingStrategy
import kotlin.jvm.functions.Function0

class SplashAdControllerRequestTransitionLambda2(
    val imageView: ImageView?,
    private val controller: SplashAdController
) : Function0<Unit> {
    override fun invoke() {
        // Any failure while swapping the image for the web view is logged and ignored
        val strategy = ExceptionHandlingStrategy.LogAndIgnore
        try {
            controller.webView.visibility = View.VISIBLE
            // A null image view, or one whose parent is not a ViewGroup, skips the removal and
            // leaves only the visibility change.
            val parent = imageView?.parent as? ViewGroup
            parent?.removeView(imageView)
        } catch (e: Throwable) {
            // Only the LogAndIgnore branch runs, because the strategy is fixed above.
            when (strategy) {
                ExceptionHandlingStrategy.LogAndIgnore -> StabilityHelper.logException("[Automatically caught]", e)
                ExceptionHandlingStrategy.Ignore -> {}
            }
        }
    }
}
