/*
 * Bundles an event type and its task parameters with a source lowercased under English locale
 * rules.
 */
package model

import java.util.Locale

internal class EventRecord(
    val eventType: EventType,
    source: String,
    val eventTaskParamsList: List<EventTaskParams>
) {
    val source: String = source.lowercase(Locale.ENGLISH)
}
