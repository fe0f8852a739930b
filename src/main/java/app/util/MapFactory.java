/*
 * Returns a new SimpleMap as a plain Map on each call, so callers do not depend on the concrete
 * class.
 */
package app.util;

import java.util.Map;

public abstract class MapFactory {
    public static final Map newMap() {
        return new SimpleMap();
    }
}
