/*
 * Declares a single method, flow, returning a kotlinx coroutines Flow.
 */
package repository;

import kotlinx.coroutines.flow.Flow;

public interface FlowSource {
   Flow flow();
}
