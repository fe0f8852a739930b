/*
 * Lists three ad formats, each with a display label equal to its constant name, returned by
 * getLabel.
 */
package app.api;

import kotlin.enums.EnumEntries;

public enum AdFormat2 {

    Native("Native"),
    Banner("Banner"),
    Interstitial("Interstitial");

    private static final EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());

    private final String label;

    AdFormat2(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }
}
