package app.ads

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent

class TapGestureHandler(context: Context) : GestureDetector.SimpleOnGestureListener() {

    private val gestureDetector = GestureDetector(context, this)
    var tapped = false
        private set

    /**
     * Passes a [MotionEvent] for processing.
     *
     * @param event The [MotionEvent] returned.
     *
     * @return True if the event is consumed, or false if the event should be delivered to the view as is.
     */
    fun handleTouchEvent(event: MotionEvent) = gestureDetector.onTouchEvent(event)

    /**
     * Resets the state of the gesture handler.
     */
    fun reset() {
        // Must be called between gestures, since nothing else clears tapped.
        tapped = false
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        tapped = true
        // The tap is only recorded and never consumed; the base implementation returns false.
        return super.onSingleTapUp(e)
    }
}
