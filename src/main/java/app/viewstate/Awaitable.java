/*
 * Declares one method in the Java shape of a Kotlin suspend function.
 */
package app.viewstate;

import kotlin.coroutines.Continuation;

public interface Awaitable {

    Object awaitResult(Continuation continuation);

}
