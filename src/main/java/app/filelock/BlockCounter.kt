/*
 * Counts active blocks under the instance monitor. block adds one and returns true unless the
 * counter is closed, in which case it returns false. unblock removes one and throws when the count
 * goes below zero.
 */
package app.filelock

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

internal class BlockCounter(
    private val closeAction: () -> Unit,
) {
    private val blockCount = AtomicInteger(0)
    private val closed = AtomicBoolean(false)

    private val isClosed get() = closed.get()

    // -- public functions --
    fun block(): Boolean = synchronized(this) {
        return if (!isClosed) {
            blockCount.incrementAndGet()

            true
        } else {
            false
        }
    }

    fun unblock() = synchronized(this) {
        // Check for unbalanced calls to unblock()
        if (blockCount.decrementAndGet() < 0) {
            // The decrement has already been applied when this throws.
            throw IllegalStateException("Unbalanced call to unblock() detected.")
        }
    }
}
