/*
 * Three consent states, each paired with a fixed lowercase text value that getValue returns.
 */
package app.consent;

import org.jetbrains.annotations.NotNull;

public enum OptInStatus {
    UNKNOWN("unknown"),
    OPT_IN("opted_in"),
    OPT_OUT("opted_out");

    @NotNull
    private final String value;

    OptInStatus(String value) {
        this.value = value;
    }

    @NotNull
    public final String getValue() {
        return value;
    }
}
