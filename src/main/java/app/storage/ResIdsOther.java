/*
 * Holds one fixed int constant, firstId, in a class that cannot be instantiated.
 */
package app.storage;

public abstract class ResIdsOther {
    public static final int firstId = 2130969853;
}
