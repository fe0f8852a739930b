/*
 * Single-use wrapper: the handled flag only ever goes from false to true, so an event built with
 * handled set to true never delivers its content.
 */
package events

/**
 * A value the scanner publishes once: the first getContentIfNotHandled() hands it out, later calls
 * (a re-delivery to a new observer) get null.
 */
class ScanEvent<T>(private val content: T, private var handled: Boolean = false) {

    fun getContentIfNotHandled(): T? {
        if (handled) return null
        handled = true
        return content
    }
}
