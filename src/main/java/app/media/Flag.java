/*
 * Provides two shared boolean entries, enabled and disabled; the private constructor makes them
 * the only instances.
 */
package app.media;

import model.Entry;

public final class Flag implements Entry {

    public static final Flag ENABLED = new Flag(true);
    public static final Flag DISABLED = new Flag(false);

    public final boolean value;

    private Flag(boolean value) {
        this.value = value;
    }

}
