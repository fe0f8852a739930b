/*
 * Computes the target alpha and translation for one ad element's appear and disappear animations,
 * as an AnimationStrategy. getAppearValues and getDisappearValues choose values by AnimationEvent.
 * For the Appear event, getAppearValues reads the element's appearance and animation config. The
 * other cases go through fadeOrSlideValues, which gives a fade to zero alpha, a slide offset from
 * slideValues, or hiddenValues. startHidden decides whether hiddenValues forces alpha to zero. All
 * offsets come from AdAnimationConfig methods evaluated with the view's context.
 */
package app.ads.animation

import android.view.View
import model.AdAnimationConfig
import model.AdElementParams
import model.AnimationEvent
import model.Direction
import model.Edge
import model.TransitionType

class EventAnimationStrategy(private val params: AdElementParams, private val startHidden: Boolean
) : AnimationStrategy {

    /**
     * Translation stays where the view is. Alpha becomes zero only when startHidden is set;
     * otherwise the current alpha is kept, so the element does not fade.
     */
    private fun hiddenValues(view: View) =
        AdAnimationValues(alpha = if (startHidden) 0f else view.alpha,
                          translationX = view.translationX,
                          translationY = view.translationY)

    /**
     * Horizontal directions pick the sign of the slide distance from the enter edge, and vertical
     * directions pick it from the exit edge. Any other edge or direction keeps the current
     * translation. Example: Direction.Right with enter edge Right, slideDistanceX 100 and
     * leftOffset 20 gives 100 + (-20) = 80.
     */
    private fun slideValues(view: View, config: AdAnimationConfig, direction: Direction) =
        with(config) {
            val context = view.context
            // The enter values are the side offsets negated, and they are added to the signed
            // slide distance below.
            val enterLeftTransX = -leftOffset(context)
            val enterRightTransX = -rightOffset(context)
            val enterBottomTransY = -bottomOffset(context)
            val enterTopTransY = -topOffset(context)
            val leaveRightTransX = slideDistanceX(context)
            val leaveTopTransY = slideDistanceY(context)

            AdAnimationValues(
                alpha = view.alpha,
                translationX = when (direction) {
                        Direction.Left -> when (getEnterEdge()) {
                            Edge.Left -> -leaveRightTransX + enterRightTransX
                            Edge.Right -> leaveRightTransX + enterRightTransX
                            else -> view.translationX
                        }

                        Direction.Right -> when (getEnterEdge()) {
                            Edge.Left -> -leaveRightTransX + enterLeftTransX
                            Edge.Right -> leaveRightTransX + enterLeftTransX
                            else -> view.translationX
                        }

                        else -> view.translationX
                    },

                translationY = when (direction) {
                        // Top and Bottom exit edges give the same result here; only the direction
                        // changes the sign of the slide distance.
                        Direction.Top -> when (config.getExitEdge()) {
                            Edge.Top, Edge.Bottom -> leaveTopTransY + enterTopTransY
                            else -> view.translationY
                        }

                        Direction.Bottom -> when (config.getExitEdge()) {
                            Edge.Top, Edge.Bottom -> -leaveTopTransY + enterBottomTransY
                            else -> view.translationY
                        }

                        else -> view.translationY
                    })
        }

    /**
     * A null or unmatched transition falls back to hiddenValues, and so does Slide with a null
     * direction.
     */
    private fun fadeOrSlideValues(view: View, config: AdAnimationConfig, transition: TransitionType?,
                                  direction: Direction?) =
        when (transition) {
            TransitionType.Fade -> AdAnimationValues(
                alpha = 0f,
                translationX = view.translationX,
                translationY = view.translationY)

            TransitionType.Slide -> when (direction) {
                null -> hiddenValues(view)
                else -> slideValues(view, config, direction)
            }

            else -> hiddenValues(view)
        }

    /**
     * For Appear, alpha defaults to 1 when the appearance sets none. For Disappear, the Disappear
     * event's config is used with its direction reversed by opposite().
     */
    override fun getAppearValues(view: View, eventType: AnimationEvent) =
        with(params.animationConfig) {
            when (eventType) {
                AnimationEvent.Appear ->
                    AdAnimationValues(
                        alpha = params.appearance.alpha ?: 1.0f,
                        translationX = translationX(view.context),
                        translationY = translationY(view.context)
                    )

                AnimationEvent.Disappear -> {
                    val disappear = params.eventAnimations[AnimationEvent.Disappear]
                    fadeOrSlideValues(view, this, disappear?.transition, disappear?.direction?.opposite())
                }
            }
        }

    /**
     * For Appear, the Appear config's direction is used as is. A missing config gives a null
     * transition, which leads to hiddenValues.
     */
    override fun getDisappearValues(view: View, eventType: AnimationEvent) =
        when (eventType) {
            AnimationEvent.Appear ->
                with(params.eventAnimations[AnimationEvent.Appear]) {
                    fadeOrSlideValues(view, params.animationConfig, this?.transition, this?.direction)
                }
            AnimationEvent.Disappear -> hiddenValues(view)
        }
}
