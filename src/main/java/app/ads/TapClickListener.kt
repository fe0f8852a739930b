/*
 * Runs onClick on single tap-up unless the gesture's latest scroll step exceeded touchSlop; onDown
 * resets that flag for each gesture.
 */
package app.ads

import android.view.GestureDetector
import android.view.MotionEvent

internal class TapClickListener(
    private val touchSlop: Float = 10F,
    private val onClick: () -> Unit
) : GestureDetector.SimpleOnGestureListener() {
    private var scrolled = false

    override fun onDown(e: MotionEvent): Boolean {
        scrolled = false
        return true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        // Each scroll step is a delta that overwrites the flag, so deltas of 6 and 8 give 10,
        // which is not above the default slop.
        scrolled = Math.hypot(distanceX.toDouble(), distanceY.toDouble()).toFloat() > touchSlop
        return true
    }

    override fun onSingleTapUp(e: MotionEvent) = if (!scrolled) {
        onClick()
        true
    } else {
        false
    }
}
