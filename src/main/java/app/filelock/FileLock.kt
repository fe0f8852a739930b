package app.filelock

import java.io.File
import java.io.FileOutputStream
import java.nio.channels.FileChannel

internal class FileLock(filename: String) {
    // -- private fields --
    private var channel: FileChannel? = null
    /**
     * Locks a sibling file "<filename>.lck", never the data file itself.
     */
    private val path = "$filename.lck"

    // -- public functions --
    fun acquire() {
        // Do not reacquire the file lock if already aquired.
        if (channel != null)
            return

        // FileOutputStream truncates the lock file, and lock() blocks until no other process holds
        // it.
        try {
            val file = File(path)
            file.parentFile?.mkdirs()

            // Open a writable channel on the lock file through a FileOutputStream.

            channel = FileOutputStream(file).channel
            // Acquire an exclusive FileLock on the lock file.
            channel?.lock()
        } catch (cause: Throwable) {
            // Close the channel if the lock could not be successfully obtained.
            channel?.close()
            channel = null

            throw IllegalStateException("Unable to lock file: '$path'.", cause)
        }
    }

    fun release() {
        // Closing the channel releases the lock. The field is cleared even if close throws.
        val channel = channel ?: return

        try {
            channel.close()
        } finally {
            this.channel = null
        }
    }
}
