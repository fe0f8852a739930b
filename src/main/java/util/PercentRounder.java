/*
 * Rounds a float to the nearest int with Math.round, where halves go upward: 12.5f gives 13, and
 * -12.5f gives -12.
 */
package util;

/**
 * Rounds a price that a percentage has been taken off to whole units of its currency.
 */
public final class PercentRounder {

    private PercentRounder() {
    }

    public static int round(float value) {
        return Math.round(value);
    }
}
