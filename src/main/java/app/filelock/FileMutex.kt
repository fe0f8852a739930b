package app.filelock

import java.util.concurrent.locks.ReentrantLock

internal class FileMutex(
    filename: String,
    withFileLock: Boolean,
) {
    // -- private static functions --
    companion object Factory {
        /**
         * One ReentrantLock per exact filename string, shared by every FileMutex in the process.
         */
        private val locks = mutableMapOf<String, ReentrantLock>()

        private fun lookupLock(filename: String): ReentrantLock = synchronized(Factory) {
            return locks.getOrPut(filename) { ReentrantLock() }
        }

        private fun newFileLock(filename: String): FileLock {
            return FileLock(filename)
        }
    }

    private val lock = lookupLock(filename)
    private val fileLock = if (withFileLock) newFileLock(filename) else null

    // -- public functions --
    fun <T> runExclusive(
        onLocked: () -> T,
        onLockError: (Throwable) -> Nothing,
    ): T {
        // Acquire exclusive lock for the specified file.
        lock.lock()

        // Becomes true once the file lock is held, or at once when none is used; any error after
        // that, including a release failure, is rethrown.
        var fileLocked = false
        try {
            // The thread lock is taken first because a second channel lock on the same file within
            // one JVM throws instead of waiting.
            fileLock?.acquire()
            fileLocked = true

            try {
                return onLocked()
            } finally {
                // -- release file and process locks --
                fileLock?.release()
            }
        } catch (cause: Throwable) {
            // Errors raised by onLocked are rethrown; only locking failures go to onLockError.
            if (fileLocked) {
                throw cause
            }
            onLockError(cause)
        } finally {
            // --- release thread lock ---

            lock.unlock()
        }
    }
}
