/*
 * Holds an error message, and toString returns that message unchanged.
 */
package model

class ErrorInfo(val message: String) {
    override fun toString(): String {
        return message
    }

    internal companion object {
        @JvmStatic
        fun fromThrowable(throwable: Throwable): ErrorInfo {
            // A throwable with a null message falls back to "Unknown error".
            val message: String = throwable.message ?: "Unknown error"
            return ErrorInfo(message)
        }
    }
}
