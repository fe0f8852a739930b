/*
 * Adds to FlowSource a keyed fetch that takes a Continuation, plus an accepts check.
 */
package repository;

import kotlin.coroutines.Continuation;

public interface Source extends FlowSource {
   Object fetch(BazaarSelectDialog key, Continuation continuation);

   boolean accepts(BazaarSelectDialog key);
}
