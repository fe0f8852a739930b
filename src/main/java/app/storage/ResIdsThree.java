/*
 * Holds three fixed int constants in a class that cannot be instantiated.
 */
package app.storage;

public abstract class ResIdsThree {
    public static final int firstId = 2131099806;
    public static final int secondId = 2131100711;
    public static final int thirdId = 2131100715;
}
