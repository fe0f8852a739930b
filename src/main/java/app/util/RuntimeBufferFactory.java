/*
 * Picks the RuntimeBuffer implementation by flag: true gives a CachedRuntimeBuffer and false a
 * PlainRuntimeBuffer, new on each call.
 */
package app.util;

public abstract class RuntimeBufferFactory {
    public static final RuntimeBuffer create(boolean cacheHost) {
        return cacheHost ? new CachedRuntimeBuffer() : new PlainRuntimeBuffer();
    }
}
