/*
 * Wraps an analytics parameter name and its value into a Kotlin Pair; the private constructor
 * leaves the static factory as the only entry.
 */
package analytics;

import kotlin.Pair;

/**
 * One parameter of an analytics event (AnalyticsTracker.logEvent).
 */
public final class EventParams {

    private EventParams() {
    }

    public static Pair<String, String> of(String name, String value) {
        return new Pair<>(name, value);
    }
}
