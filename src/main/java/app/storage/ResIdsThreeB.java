/*
 * Holds three fixed int constants in a class that cannot be instantiated.
 */
package app.storage;

public abstract class ResIdsThreeB {
    public static final int firstId = 2131558830;
    public static final int secondId = 2131558931;
    public static final int thirdId= 2131559448;
}
