/*
 * Enumerates three coroutine state markers; entries holds them as an EnumEntries list built from
 * values().
 */
package coroutines;

import kotlin.enums.EnumEntries;

import enums.EnumEntriesFactory;

public enum CoroutineSingletons {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED;
    
    private static final EnumEntries entries = EnumEntriesFactory.create(values());
}
