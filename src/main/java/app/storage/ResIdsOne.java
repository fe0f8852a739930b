package app.storage;

public abstract class ResIdsOne {
    /**
     * Resource ID constant, used as given.
     */
    public static final int firstId = 2131165497;
}
