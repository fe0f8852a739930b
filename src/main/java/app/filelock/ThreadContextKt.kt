package app.filelock

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.asContextElement as threadLocalContextElement

// Wraps the thread local into a coroutine context element that carries the given value.
fun <T> ThreadLocal<T>.asContextElement(value: T): CoroutineContext.Element =
    threadLocalContextElement(value)

/**
 * A coroutine may resume on another thread, so this can change after suspension.
 */
internal fun currentThreadId(): Long = Thread.currentThread().id
