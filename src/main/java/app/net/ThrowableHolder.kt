/*
 * Wraps a Throwable; its text form is the throwable's own.
 */
package app.net

class ThrowableHolder(val throwable: Throwable) {
    override fun toString(): String {
        return throwable.toString()
    }
}
