/*
 * Declares a name lookup with a fallback, plus a static helper that applies a default-argument
 * mask before delegating.
 */
package lookup;

public interface LookupMap {
    static Object getOrDefaultWithMask(LookupMap lookupMap, String programId, Object fallback, int bitmask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: toOrDefault");
        }
        // Bit value 2 marks the fallback as omitted: bitmask 2 or 3 passes null, while bitmask 1
        // keeps the given fallback.
        if ((bitmask & 2) != 0) {
            fallback = null;
        }
        return lookupMap.getOrDefault(programId, fallback);
    }
    
    Object getOrDefault(String programId, Object fallback);
}
