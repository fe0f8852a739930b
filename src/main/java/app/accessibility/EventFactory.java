/*
 * Builds a new accessibility event of the given type through one static helper.
 */
package app.accessibility;

import android.view.accessibility.AccessibilityEvent;

public abstract class EventFactory {

    public static AccessibilityEvent createEvent(int type) {
        return new AccessibilityEvent(type);
    }

}
