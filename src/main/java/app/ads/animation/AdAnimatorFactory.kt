package app.ads.animation

import util.AnimatorTag
import model.AdConfig
import model.AdElementParams
import model.AnimationEvent
import model.EventConfig

/**
 * Creates animators to apply to ad elements.
 */
object AdAnimatorFactory {

    /**
     * Returns an animator animating a single ad element.
     */
    @JvmStatic
    fun createElementAnimator(params: AdElementParams, startHidden: Boolean) =
        createAnimator(tag = AnimatorTag("AdElementAnimator (${params.id})"),
                       params.eventAnimations, EventAnimationStrategy(params, startHidden))

    /**
     * Returns an animator animating a whole ad phase.
     */
    @JvmStatic
    fun createPhaseAnimator(params: AdConfig) =
        createAnimator(tag = AnimatorTag("AdPhaseAnimator"),
                       params.eventAnimations, PhaseAnimationStrategy(params))

    /**
     * Each animator pairs the event config map with a strategy that supplies target values;
     * element and phase animators differ only in strategy and tag.
     */
    private fun createAnimator(tag: AnimatorTag, eventAnimations: Map<AnimationEvent, EventConfig>,
                               strategy: AnimationStrategy)
        = AdAnimator(tag, PropertyAnimatorBuilder(eventAnimations), strategy)
}
