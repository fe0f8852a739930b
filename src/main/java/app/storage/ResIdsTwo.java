/*
 * Holds two fixed int constants in a class that cannot be instantiated.
 */
package app.storage;

public abstract class ResIdsTwo {
    public static final int firstId = 2131820544;
    public static final int secondId = 2131820545;
}
