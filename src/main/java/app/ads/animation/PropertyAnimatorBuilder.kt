/*
 * Starts a ViewPropertyAnimator that moves a view toward the given AdAnimationValues, with the
 * duration and easing of the EventConfig registered for the event. Events without a config get
 * null, and the view is not animated.
 */
package app.ads.animation

import android.animation.TimeInterpolator
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import model.AnimationEvent
import model.EaseType
import model.EventConfig

/**
 * Applies property animator
 */
class PropertyAnimatorBuilder(private val eventAnimations: Map<AnimationEvent, EventConfig>) {
    /**
     * A null ease type, or one not listed, gives a linear interpolator.
     */
    private fun createInterpolator(easeType: EaseType?): TimeInterpolator = when (easeType) {
        EaseType.EaseIn -> AccelerateInterpolator()
        EaseType.EaseOut -> DecelerateInterpolator()
        EaseType.EaseInOut -> AccelerateDecelerateInterpolator()
        else -> LinearInterpolator()
    }

    /**
     * Returns null before touching the view when the event has no config. Otherwise alpha and both
     * translations animate together to the target values.
     */
    fun animateTo(view: View, eventType: AnimationEvent, targetValues: AdAnimationValues): ViewPropertyAnimator? {
        val config = eventAnimations[eventType] ?: return null
        return view.animate()
            .alpha(targetValues.alpha)
            .translationX(targetValues.translationX)
            .translationY(targetValues.translationY)
            .setDuration(config.duration)
            .withStartAction{ noOp() }  // start action that does nothing
            .apply { interpolator = createInterpolator(config.easeType) }
    }

    private fun noOp() {}
}
